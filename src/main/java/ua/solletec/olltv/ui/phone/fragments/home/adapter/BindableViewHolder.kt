/*
 * Gives adapters one call, bind(position), which each holder subclass implements to fill its
 * views.
 */
package ua.solletec.olltv.ui.phone.fragments.home.adapter

import android.support.v7.widget.RecyclerView
import android.view.View

abstract class BindableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(position: Int)
}
