package ua.solletec.olltv.miniplayer

import android.content.Context
import android.view.View

import com.hannesdorfmann.mosby.mvp.MvpView

import ua.solletec.olltv.player.screen.widget.PlayerTextureView

/**
 * The inline mini player's views as its presenter drives them: the root, the video surface, the
 * seek bar and the controls.
 */
interface IMiniPlayerBaseView : MvpView {
    var context: Context?

    var root: View?

    var seekBar: View?

    val textureView: PlayerTextureView

    fun setRootVisible(visible: Boolean)

    fun setPlayButtonVisible(visible: Boolean)

    fun setTextureViewVisibility(visible: Boolean)

    fun setProgressVisible(visible: Boolean)

    fun setPlayPauseVisible(visible: Boolean)

    fun setFullScreenVisible(visible: Boolean)

    fun setPlayerShaderVisible(visible: Boolean)

    fun setFullScreenOnClickListener(onClick: () -> Unit)

    fun setTitle(title: String?)

    fun setRootClickListener(onClick: () -> Unit)

    fun requestRootFocus()

    fun cleanRootListener()

    fun setTitleVisible(visible: Boolean)

    fun isSeekBarVisible(): Boolean

    fun setSeekBarVisible(visible: Boolean)
}
