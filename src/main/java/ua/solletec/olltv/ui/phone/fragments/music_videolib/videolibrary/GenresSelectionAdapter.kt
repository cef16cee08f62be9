/*
 * Fills a ListView of genre rows in which only the row at checkedPosition is shown as selected.
 * getView reuses recycled rows through a ViewHolder kept in the view's tag, so findViewById runs
 * once per inflated row. Each row shows the genre title, hides the favorite and submenu icons, and
 * shows a lock for genres under parental protection.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import java.util.ArrayList
import ua.solletec.olltv.R
import ua.solletec.olltv.entities.GenreEntity
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons

class GenresSelectionAdapter(var mGenres: ArrayList<GenreEntity>, var checkedPosition: Int) : BaseAdapter(), IAdapterForFloatingButtons {

    class ViewHolder(view: View) {
        var text:TextView = view.findViewById(R.id.text)
        var fav:ImageView = view.findViewById(R.id.fav)
        var check:ImageView = view.findViewById(R.id.icon_check)
        var subMenu:ImageView = view.findViewById(R.id.icon_submenu)
        var lock:ImageView = view.findViewById(R.id.lock)
    }

    override fun getView(position:Int, view:View?, viewGroup:ViewGroup):View? {
        var view = view
        val holder:ViewHolder
        // A null view means there is nothing to recycle, so a row is inflated and its holder is
        // stored in its tag. A recycled row reuses the holder already stored there.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_phone_genre_selection, viewGroup, false)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            holder = view.tag as ViewHolder
        }
        holder.text.text = mGenres[position].title
        // With checkedPosition 2, only row 2 has its text and check icon activated. With -1, no
        // row is activated.
        holder.text.isActivated = position == checkedPosition
        holder.fav.visibility = View.GONE
        holder.check.isActivated = position == checkedPosition
        holder.subMenu.visibility = View.GONE
        holder.lock.visibility = if (mGenres[position]!!.isUnderParentalProtect) View.VISIBLE else View.GONE
        return view
    }

    override fun getItem(position:Int):Any {
        return mGenres[position]
    }

    override fun getItemId(position:Int):Long {
        return 0
    }

    override fun getCount():Int {
        return mGenres!!.size
    }
}
