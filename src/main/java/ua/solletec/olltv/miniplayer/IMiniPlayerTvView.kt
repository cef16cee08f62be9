/*
 * Defines what a Mosby MVP presenter can ask of a TV mini player view. It can read and set the
 * visibility of the previous, next and play-live controls, toggle the progress indicator,
 * play/pause button and video surface, and fire a play event.
 */
package ua.solletec.olltv.miniplayer

import android.content.Context
import android.view.View

import com.hannesdorfmann.mosby.mvp.MvpView

import ua.solletec.olltv.player.screen.widget.PlayerTextureView

interface IMiniPlayerTvView : MvpView {
    val miniPlayerBaseView: IMiniPlayerBaseView

    fun isPrevVisible(): Boolean

    fun isNextVisible(): Boolean

    fun isPlayLiveVisible(): Boolean

    fun isPlayLiveTextVisible(): Boolean

    val prev: View

    val next: View

    val playLive: View

    val playLiveText: View

    fun setPrevVisibility(visible: Boolean)

    fun setNextVisibility(visible: Boolean)

    fun setPlayLiveVisibility(visible: Boolean)

    fun setPlayLiveTextVisible(visible: Boolean)

    fun setProgressVisible(visible: Boolean)

    fun setPlayPauseVisible(visible: Boolean)

    fun setTextureViewVisibility(visible: Boolean)

    fun triggerPlayEvent()

    /**
     * Root, context and texture view default to the wrapped miniPlayerBaseView, so implementers
     * only need to supply that base view and the TV-specific controls.
     */
    val root: View?
        get() = miniPlayerBaseView.root

    val context: Context?
        get() = miniPlayerBaseView.context

    val textureView: PlayerTextureView
        get() = miniPlayerBaseView.textureView
}
