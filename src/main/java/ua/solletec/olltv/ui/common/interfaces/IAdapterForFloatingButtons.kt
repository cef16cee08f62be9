/*
 * Exposes an adapter's item lookup by position and its data-change notification.
 */
package ua.solletec.olltv.ui.common.interfaces

interface IAdapterForFloatingButtons {
    fun getItem(position: Int): Any
    fun notifyDataSetChanged()
}
