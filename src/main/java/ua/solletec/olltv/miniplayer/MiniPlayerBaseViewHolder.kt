/*
 * Looks up the mini player's child views by id once, when the holder is built from the inflated
 * root. It keeps those references so MiniPlayerBaseView can reach them without searching again.
 */
package ua.solletec.olltv.miniplayer

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import ua.solletec.olltv.R
import ua.solletec.olltv.player.screen.widget.PlayerTextureView

class MiniPlayerBaseViewHolder(rootView: View) {

    val root: View = rootView

    val textureView: PlayerTextureView = rootView.findViewById(R.id.mini_player_texture_view)

    val title: TextView = rootView.findViewById(R.id.playbar_bottom_title)

    val playPause: ImageButton = rootView.findViewById(R.id.play_pause)

    val timeElapsed: TextView = rootView.findViewById(R.id.current_time)

    val timeTotal: TextView = rootView.findViewById(R.id.total_time)

    val fullScreen: ImageView = rootView.findViewById(R.id.mini_player_fullscreen)

    /**
     * Found through root, which is the same view as rootView; unlike the other references, this
     * one can be reassigned.
     */
    var progressBar: ProgressBar = root.findViewById(R.id.progress_bar)

    val progressContainer: View = rootView.findViewById(R.id.progress_container)

    val playerShader: View = rootView.findViewById(R.id.player_shader)
}
