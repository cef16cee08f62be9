package ua.solletec.olltv.ui.common.interfaces

import android.content.Context
import android.os.Bundle

/**
 * Lifecycle callbacks that a screen forwards to its presenter, so the presenter can start and stop
 * its work together with the activity or fragment that owns it.
 */
interface ActivityLifecycle {
    fun onCreate(context: Context, savedInstanceState: Bundle?)
    fun onResume()
    fun onPause()
    fun onStop()
    fun onDestroy()
}
