/*
 * Defines what the genre-selection presenter needs from its view: a context, the list and alphabet
 * widgets to fill, the floating buttons manager, and a callback for the chosen position.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary

import android.content.Context
import android.widget.LinearLayout
import android.widget.ListView
import com.hannesdorfmann.mosby.mvp.MvpView
import ua.solletec.olltv.utils.FloatingButtonsManager

interface VLGenresSelectionFragmentView:MvpView{
    fun getContext():Context?
    fun getListView():ListView
    fun getAlphabetView():LinearLayout
    fun saveSelectedGenre(position:Int)
    fun getFloatingButtonsManager(): FloatingButtonsManager
}
