/*
 * Looks up the TV mini player's extra controls once, when constructed from a root view. The shared
 * controls and the texture view come from a MiniPlayerBaseViewHolder built over the same root.
 */
package ua.solletec.olltv.miniplayer

import android.view.View
import android.widget.ImageButton
import ua.solletec.olltv.R
import ua.solletec.olltv.player.screen.widget.PlayerTextureView

class MiniPlayerTvViewHolder(mRootView: View) {
    val mBaseViewHolder: MiniPlayerBaseViewHolder = MiniPlayerBaseViewHolder(mRootView)
    val mPrev: ImageButton
    val mNext: ImageButton
    val mPlayLive: View
    var mPlayLiveText: View

    /**
     * Read through the base holder on each access rather than stored here.
     */
    val textureView: PlayerTextureView
        get() = mBaseViewHolder.textureView

    /**
     * Each cast fails at construction if its id is missing from the root view or belongs to
     * another view type.
     */
    init {
        mPrev = mRootView.findViewById(R.id.prev) as ImageButton
        mNext = mRootView.findViewById(R.id.next) as ImageButton
        mPlayLive = mRootView.findViewById(R.id.ffwd) as View
        mPlayLiveText = mRootView.findViewById(R.id.ffwd_text) as View
    }

}
