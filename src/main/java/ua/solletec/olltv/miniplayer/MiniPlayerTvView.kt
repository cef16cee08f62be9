/*
 * Adapts a MiniPlayerTvViewHolder to IMiniPlayerTvView by exposing its previous, next, play-live
 * button and label, and texture views. Texture, progress and play/pause visibility are delegated
 * to a MiniPlayerBaseView built over the holder's base holder, so both objects act on the same
 * views. The TV-only buttons are switched directly with setVisibleOrGone. The is…Visible queries
 * compare against VISIBLE, so INVISIBLE and GONE both read as false.
 */
package ua.solletec.olltv.miniplayer

import android.view.View
import ua.solletec.olltv.player.screen.widget.PlayerTextureView
import ua.solletec.olltv.setVisibleOrGone

class MiniPlayerTvView(private val miniPlayerTvViewHolder: MiniPlayerTvViewHolder) : IMiniPlayerTvView {
    /**
     * Built once at construction from the holder's base holder, so it shares the views this class
     * reads through the holder.
     */
    override val miniPlayerBaseView: MiniPlayerBaseView = MiniPlayerBaseView(miniPlayerTvViewHolder.mBaseViewHolder)

    override val next: View
        get() = miniPlayerTvViewHolder.mNext

    override val playLiveText: View
        get() = miniPlayerTvViewHolder.mPlayLiveText

    override val playLive: View
        get() = miniPlayerTvViewHolder.mPlayLive

    override val prev: View
        get() = miniPlayerTvViewHolder.mPrev

    override val textureView: PlayerTextureView
        get() = miniPlayerTvViewHolder.textureView

    override fun setTextureViewVisibility(visible: Boolean) {
        miniPlayerBaseView.setTextureViewVisibility(visible)
    }

    override fun setPlayLiveVisibility(visible: Boolean) {
        miniPlayerTvViewHolder.mPlayLive.setVisibleOrGone(visible)
    }


    override fun setPrevVisibility(visible: Boolean) {
        miniPlayerTvViewHolder.mPrev.setVisibleOrGone(visible)
    }

    override fun setProgressVisible(visible: Boolean) {
        miniPlayerBaseView.setProgressVisible(visible)
    }

    override fun setPlayPauseVisible(visible: Boolean) {
        miniPlayerBaseView.setPlayPauseVisible(visible)
    }

    /**
     * Only VISIBLE gives true; a view hidden with setVisibleOrGone(false) reads as not visible.
     */
    override fun isPlayLiveVisible(): Boolean {
        return miniPlayerTvViewHolder.mPlayLive.visibility == View.VISIBLE
    }

    override fun isPrevVisible(): Boolean {
        return miniPlayerTvViewHolder.mPrev.visibility == View.VISIBLE
    }

    override fun isPlayLiveTextVisible(): Boolean {
        return miniPlayerTvViewHolder.mPlayLiveText.visibility == View.VISIBLE
    }

    override fun setPlayLiveTextVisible(visible: Boolean) {
        miniPlayerTvViewHolder.mPlayLiveText.setVisibleOrGone(visible)
    }

    override fun setNextVisibility(visible: Boolean) {
        miniPlayerTvViewHolder.mNext.setVisibleOrGone(visible)
    }

    override fun isNextVisible(): Boolean {
        return miniPlayerTvViewHolder.mNext.visibility == View.VISIBLE
    }

    /**
     * The TV mini player does nothing on this event.
     */
    override fun triggerPlayEvent() = Unit
}
