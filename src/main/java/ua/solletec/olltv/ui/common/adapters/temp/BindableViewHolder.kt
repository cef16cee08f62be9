/*
 * Gives a RecyclerView holder a single abstract bind(position) hook that each subclass implements.
 */
package ua.solletec.olltv.ui.common.adapters.temp

import android.support.v7.widget.RecyclerView
import android.view.View

abstract class BindableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(position: Int)
}
