/*
 * Contract for a host that sets and shows a custom title from a string resource.
 */
package ua.solletec.olltv.ui.common.activity

import android.support.annotation.StringRes

interface ToolbarHolder {
    fun setAndShowCustomTitle(@StringRes title: Int)
}
