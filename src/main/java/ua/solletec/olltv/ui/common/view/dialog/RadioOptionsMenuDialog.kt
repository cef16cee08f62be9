/*
 * Shows a small untitled options popup in the top-right of the screen with a favorite toggle and a
 * share action. The factory builds the dialog, inflates its layout and wires both actions to the
 * caller's callbacks, and each action closes the dialog after it fires. show then places the
 * window before it appears. updateState relabels the favorite entry afterwards.
 */
package ua.solletec.olltv.ui.common.view.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import ua.solletec.olltv.R

class RadioOptionsMenuDialog (context: Context):SafeDialog(context, R.style.Theme_ApplicationDialogTheme) {

    /**
     * The window settings are applied before super.show() so the popup first appears transparent,
     * undimmed and already in place.
     */
    override fun show() {
        window!!.setBackgroundDrawable(ColorDrawable(0))
        val wm = window!!.attributes
        // With RIGHT and TOP gravity, x and y are offsets inward from the right and top edges,
        // taken from dimension resources.
        wm.gravity = Gravity.RIGHT or Gravity.TOP
        wm.x = context.resources.getDimension(R.dimen.popup_menu_window_mr).toInt()
        wm.y = context.resources.getDimension(R.dimen.popup_menu_window_mt).toInt()
        // Clears only the dim-behind bit with a mask and keeps the other window flags.
        wm.flags = wm.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
        window!!.attributes = wm
        super.show()
    }

    interface FavoriteClickCallback {
        fun onFavClick()
    }

    interface ShareClickCallback {
        fun onShareClick()
    }

    /**
     * Relabels the favorite entry to match the new state; it needs the content view set by
     * createOptionsMenuPopup, or the view is not found and the cast fails.
     */
    fun updateState (isFavorite: Boolean){
        val favoriteActionButton = findViewById(R.id.favorite_action) as TextView
        favoriteActionButton.setText(if (isFavorite) R.string.menu_remove_from_favorite else R.string.menu_add_to_favorite)
    }

    companion object {
        fun createOptionsMenuPopup(context: Context, isAuthorized: Boolean, isFavorite: Boolean,
                                   favoriteClickCallback: FavoriteClickCallback, shareClickCallback: ShareClickCallback): RadioOptionsMenuDialog {
            val dialog = RadioOptionsMenuDialog(context)
            dialog.setCanceledOnTouchOutside(true)
            // The title feature is requested before setContentView because window features must be
            // set before content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)


            dialog.setContentView(R.layout.radio_overflow_popup_menu)
            val favoriteActionButton = dialog.findViewById(R.id.favorite_action) as TextView
            favoriteActionButton.setText(if (isFavorite) R.string.menu_remove_from_favorite else R.string.menu_add_to_favorite)

            // When not authorized, the favorite entry is greyed out and gets no click listener, so
            // tapping it does nothing.
            if(!isAuthorized){
                favoriteActionButton.setTextColor(context.resources.getColor(R.color.inactive_menu_item_color))
            }else{
                favoriteActionButton.setOnClickListener {
                    favoriteClickCallback.onFavClick()
                    dialog.dismiss()
                }
            }

            // The share entry is cast with as?, so a layout without it leaves share unwired
            // instead of failing.
            val shareActionButton = dialog.findViewById(R.id.share_action) as? View
            shareActionButton?.setOnClickListener {
                shareClickCallback.onShareClick()
                dialog.dismiss()
            }

            return dialog
        }
    }
}
