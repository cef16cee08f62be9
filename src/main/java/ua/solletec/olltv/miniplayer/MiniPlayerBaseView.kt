/*
 * Adapts a MiniPlayerBaseViewHolder to the IMiniPlayerBaseView interface, so callers can drive a
 * mini player without touching its child views. Each method forwards to one view found by the
 * holder, mostly toggling visibility through setVisibleOrGone or attaching and clearing click
 * listeners. No state lives here beyond the holder itself, so several instances built over one
 * holder act on the same views.
 */
package ua.solletec.olltv.miniplayer

import android.content.Context
import android.util.Log
import android.view.View

import ua.solletec.olltv.isVisible
import ua.solletec.olltv.player.screen.widget.PlayerTextureView
import ua.solletec.olltv.setVisibleOrGone

class MiniPlayerBaseView(private val miniPlayerBaseViewHolder: MiniPlayerBaseViewHolder) : IMiniPlayerBaseView {

    // Getters always read from the view holder; setters only store the value
    override var context: Context? = null
        get() = miniPlayerBaseViewHolder.root.context
    override var root: View? = null
        get() = miniPlayerBaseViewHolder.root
    override var seekBar: View? = null
        get() = miniPlayerBaseViewHolder.progressContainer

    override val textureView: PlayerTextureView
        get() = miniPlayerBaseViewHolder.textureView

    override fun setRootVisible(visible: Boolean) {
        miniPlayerBaseViewHolder.root.setVisibleOrGone(visible)
    }

    /**
     * Toggles the same playPause button as setPlayPauseVisible.
     */
    override fun setPlayButtonVisible(visible: Boolean) {
        miniPlayerBaseViewHolder.playPause.setVisibleOrGone(visible)
    }

    override fun setTextureViewVisibility(visible: Boolean) {
        textureView.setVisibleOrGone(visible)
    }

    /**
     * Acts on progressBar only; the seek bar methods below use progressContainer, which is a
     * separate view.
     */
    override fun setProgressVisible(visible: Boolean) {
        miniPlayerBaseViewHolder.progressBar.setVisibleOrGone(visible)
    }

    override fun setPlayPauseVisible(visible: Boolean) {
        miniPlayerBaseViewHolder.apply {
            playPause.setVisibleOrGone(visible)
        }
    }

    override fun setFullScreenVisible(visible: Boolean) {
        miniPlayerBaseViewHolder.fullScreen.setVisibleOrGone(visible)
    }

    override fun setPlayerShaderVisible(visible: Boolean) {
        miniPlayerBaseViewHolder.playerShader.setVisibleOrGone(visible)
    }

    /**
     * Wraps the lambda in a View.OnClickListener; a later call replaces the earlier listener,
     * since a view holds only one.
     */
    override fun setFullScreenOnClickListener(onClick:() -> Unit) {
        miniPlayerBaseViewHolder.fullScreen.setOnClickListener(View.OnClickListener { onClick() })
    }


    override fun setTitle(title: String?) {
        miniPlayerBaseViewHolder.title.text = title
    }

    /**
     * Uses the same wrapping as the fullscreen listener; cleanRootListener removes it again by
     * passing null.
     */
    override fun setRootClickListener(onClick: () -> Unit) {
        root?.let {
            it.setOnClickListener(View.OnClickListener { onClick() })
        }
    }

    /**
     * Only acts when root is not already focused. It requests focus for root.
     */
    override fun requestRootFocus() {
        if (root?.isFocused == false) {
            root?.requestFocus()
        }
    }

    override fun cleanRootListener() {
        root?.setOnClickListener(null)
    }

    override fun setTitleVisible(visible: Boolean) {
        miniPlayerBaseViewHolder.title.setVisibleOrGone(visible)
    }

    /**
     * Reports the visibility of progressContainer, the same view that the seekBar getter returns
     * and setSeekBarVisible toggles.
     */
    override  fun isSeekBarVisible() = miniPlayerBaseViewHolder.progressContainer.isVisible()

    override fun setSeekBarVisible(visible : Boolean ) {
        Log.d("MinPlaybackProgressView","visible $visible")
        miniPlayerBaseViewHolder.progressContainer.setVisibleOrGone(visible)
    }

}
