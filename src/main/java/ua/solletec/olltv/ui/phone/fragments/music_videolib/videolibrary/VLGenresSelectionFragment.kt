/*
 * Shows a list of genres for the user to pick from and reports the choice back to the parent
 * NewVLOtherFragment. Its state comes only from the secondary constructor, and the presenter then
 * fills the list from that state once the view exists. A chosen row must first pass a
 * parental-control check. Only after that is the position stored and sent to the parent, and the
 * fragment removed from the back stack.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView
import com.hannesdorfmann.mosby.mvp.MvpFragment
import java.util.ArrayList
import ua.solletec.olltv.R
import ua.solletec.olltv.entities.GenreEntity
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.fragments.NewVLOtherFragment
import ua.solletec.olltv.utils.FloatingButtonsManager
import ua.solletec.olltv.utils.SocialButtonsController

class VLGenresSelectionFragment(): MvpFragment<VLGenresSelectionFragmentView,VLGenresSelectionPresenter>(),VLGenresSelectionFragmentView{
    /**
     * -1 means no genre is selected yet, and it stays -1 until a choice passes the parental check.
     */
    var mSelectedPosition:Int = -1
    lateinit var mGenres:ArrayList<GenreEntity>
    lateinit var parentFragment:NewVLOtherFragment
    lateinit var floatingButtonManager:FloatingButtonsManager

    @SuppressLint("ValidFragment")
    constructor(genres:ArrayList<GenreEntity>, selectedPosition:Int, parentFragment:NewVLOtherFragment, floatingButtonManager:FloatingButtonsManager) : this() {
        mGenres = genres
        mSelectedPosition = selectedPosition
        this.parentFragment = parentFragment
        this.floatingButtonManager = floatingButtonManager
    }

    override fun createPresenter():VLGenresSelectionPresenter {
        return VLGenresSelectionPresenter()
    }

    override fun getListView():ListView {
        // These lookups are valid only while the fragment's view exists. Before onCreateView, or
        // after the view is destroyed, getView() is null.
        return getView()!!.findViewById(R.id.genres_list)
    }

    override fun getAlphabetView():LinearLayout {
        return getView()!!.findViewById(R.id.alphabet_indexes)
    }

    override fun onCreateView(inflater:LayoutInflater, container:ViewGroup?, savedInstanceState:Bundle?):View? {
        return inflater.inflate(R.layout.genre_selection_layout, container, false)
    }

    override fun onViewCreated(view:View, savedInstanceState:Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!::mGenres.isInitialized) {
            // Re-created by the system without its arguments, so there is nothing to show.
            fragmentManager?.popBackStack()
            return
        }
        // The stored selection is passed along so the presenter can mark that row when it builds
        // the list.
        presenter.initGenresList(mGenres, mSelectedPosition)
    }

    override fun saveSelectedGenre(position:Int) {
        val callback = object:ParentalAccessCallback {
            override fun accessIsProvided() {
                // The position is changed and the fragment closed only inside accessIsProvided.
                // Without access, the earlier selection is kept.
                mSelectedPosition = position
                closeFragment()
            }
        }
        SocialButtonsController.checkIfUnderParentalControl(mGenres[position], activity, callback)
    }

    fun closeFragment() {
        // The parent gets the position before this fragment is popped.
        notifyParentFragment()
        fragmentManager?.popBackStackImmediate()
    }

    fun notifyParentFragment() {
        parentFragment.setSelectedPosition(mSelectedPosition)
    }

    override fun getFloatingButtonsManager():FloatingButtonsManager {
        return floatingButtonManager
    }
}
