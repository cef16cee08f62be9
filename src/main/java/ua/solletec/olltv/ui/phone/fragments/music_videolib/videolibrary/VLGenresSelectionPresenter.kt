/*
 * Binds a genre list to the view through an adapter, with click and long-click handlers. When at
 * least MIN_GENRES_FOR_ALPHABET genres are given, it also shows a side alphabet strip. In that
 * case the genres are sorted by the current locale's collation, the checked position is remapped,
 * and one letter row is built per distinct first character. Touches on the strip turn the finger's
 * y coordinate into a row and scroll the list to the first genre starting with that letter.
 * alphabetIndex and selectedAlphabetIndex are shared between building the strip and handling
 * touches; view calls are skipped while no view is attached.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter

import java.text.Collator
import java.util.Collections
import java.util.LinkedHashMap

import ua.solletec.olltv.R
import ua.solletec.olltv.setVisibleOrGone
import ua.solletec.olltv.datalayer.ApiParamsHolder
import ua.solletec.olltv.entities.GenreEntity
import ua.solletec.olltv.player.ContentType
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons
import ua.solletec.olltv.ui.common.listeners.FloatingButtonsLongClickListener
import ua.solletec.olltv.utils.LanguageController

class VLGenresSelectionPresenter : MvpBasePresenter<VLGenresSelectionFragmentView>() {

    private val MIN_GENRES_FOR_ALPHABET = 22
    var selectedAlphabetIndex: Int = 0
    var alphabetIndex: LinkedHashMap<String, Int> = LinkedHashMap()

    fun initGenresList(genres: ArrayList<GenreEntity>, selectedPosition: Int) {
        val adapter = GenresSelectionAdapter(genres, selectedPosition)
        view?.getListView()?.adapter = adapter
        view?.getListView()?.setOnItemClickListener { _, _, position, _ ->
            view?.saveSelectedGenre(position)
        }
        val holder = ApiParamsHolder.getHolder()
        val authorizationStatus = holder.getAuthorizationStatus()
        view?.getListView()?.onItemLongClickListener = FloatingButtonsLongClickListener(adapter as IAdapterForFloatingButtons,
                false, authorizationStatus, false, ContentType.Movie,
                view?.getFloatingButtonsManager())
        // At 22 or more genres the strip is shown; below that it is gone and the list keeps its
        // given order.
        val needApplyAlphabet = genres.size >= MIN_GENRES_FOR_ALPHABET
        view?.getAlphabetView().setVisibleOrGone(needApplyAlphabet)
        if (needApplyAlphabet) {
            // Sorting reorders the genres list after the adapter was built with it, so the checked
            // position is recomputed and the adapter is notified.
            adapter.checkedPosition = sortGenres(genres, selectedPosition)
            adapter.notifyDataSetChanged()
            initAlphabetIndexes(genres)
        }
    }

    /**
     * Remembers the selected genre object before sorting, then finds its new index with indexOf,
     * which returns the first equal element.
     */
    private fun sortGenres(genreEntities: ArrayList<GenreEntity>, selGenrePosition: Int): Int {
        val selectedGenre = genreEntities.get(selGenrePosition)
        val collator = Collator.getInstance(LanguageController.getLocale())
        Collections.sort(genreEntities, object : Comparator<GenreEntity> {
            override fun compare(g1: GenreEntity, g2: GenreEntity): Int {
                return collator.compare(g1.title, g2.title)
            }
        })
        return genreEntities.indexOf(selectedGenre)
    }

    /**
     * Because the list is already sorted, keys are inserted in display order, for example Action,
     * Adventure, Comedy gives A to 0 and C to 2.
     */
    private fun initAlphabetIndexes(genreEntities: ArrayList<GenreEntity>) {
        alphabetIndex.clear()
        var i = 0
        val count = genreEntities.size
        while (i < count) {
            val firstLetter = genreEntities.get(i).title.substring(0, 1)
            if (!alphabetIndex.containsKey(firstLetter)) {
                alphabetIndex.put(firstLetter, i)
            }
            i++
        }
        val alphabetChars = alphabetIndex.keys
        val inflater = LayoutInflater.from(view?.getContext())
        for (character in alphabetChars) {
            if (alphabetIndex.containsKey(character)) {
                val item = inflater.inflate(R.layout.item_of_alphabet_index, null)
                (item as TextView).text = character
                item.isClickable = false
                item.isFocusable = false
                view?.getAlphabetView()?.addView(item)
            }
        }
        view?.getAlphabetView()?.setOnTouchListener({ v, event ->
            handleAlphabetTouch(view?.getAlphabetView()!! as ViewGroup, event)
            true
        })
        // Highlights the row at selectedAlphabetIndex, which keeps its previous value rather than
        // being reset.
        setAlphabetIndexActivated(true)
    }

    private fun handleAlphabetTouch(root: ViewGroup, event: MotionEvent) {
        if (root.childCount == 0) {
            return
        }
        // Rows are assumed to share the first row's height; with a height of 40 and y of 130, the
        // row is 3.
        val itemHeight = root.getChildAt(0).height
        val position = (event.y / itemHeight).toInt()
        // Touches above or below the strip are ignored.
        if (position < 0 || position >= root.childCount) return
        if (position != selectedAlphabetIndex) {
            // The old row is deactivated before the index changes, so only one row stays
            // highlighted.
            setAlphabetIndexActivated(false)
            selectedAlphabetIndex = position
            setAlphabetIndexActivated(true)
        }
        val item = root.getChildAt(selectedAlphabetIndex) as TextView
        val letter = item.text.toString()
        if (alphabetIndex.containsKey(letter)) {
            // Scrolls the list to the first genre stored for the touched letter.
            view?.getListView()?.setSelection(alphabetIndex[letter]!!)
        }
    }

    private fun setAlphabetIndexActivated(activated: Boolean) {
        view?.getAlphabetView()?.getChildAt(selectedAlphabetIndex)?.setActivated(activated)
    }

}
