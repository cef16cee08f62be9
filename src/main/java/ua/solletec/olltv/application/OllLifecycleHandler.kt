/*
 * Counts activity lifecycle callbacks to tell whether any activity is visible (started above
 * stopped) or resumed (resumed above paused). When a start follows a hidden state, it reconnects
 * realtime services and checks auth. When a stop leaves no started activity, it disconnects them,
 * clears the cache and, with the trial banner feature on, collapses the banner and stops its
 * timer. The counters only grow; state comes from their difference.
 */
package ua.solletec.olltv.application

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import ua.solletec.olltv.datalayer.cache.CacheController
import ua.solletec.olltv.manager.feature.AppFactory
import ua.solletec.olltv.utils.BannerManager

class OllLifecycleHandler(private val application: OllTvApplication) : Application.ActivityLifecycleCallbacks {
    private var started = 0
    private var stopped = 0
    private var resumed = 0
    private var paused = 0
    /**
     * Starts true, so the first start after launch is not treated as a return from background.
     */
    private var prevStateVisible = true

    companion object {
        private var TAG = "OllLifecycleHandler"
    }

    /**
     * @return true while more activities have been started than stopped
     * (counted in [android.app.Activity.onStart] and [android.app.Activity.onStop] calls)
     */
    fun isApplicationVisible(): Boolean {
        return started > stopped
    }

    /**
     * @return true while more activities have been resumed than paused
     * (counted in [android.app.Activity.onResume] and [android.app.Activity.onPause] calls)
     */
    fun isApplicationInForeground(): Boolean {
        return resumed > paused
    }

    override fun onActivityPaused(activity: Activity) {
        paused++
        Log.w(TAG, "application is in foreground: " + (resumed > paused).toString())
    }

    override fun onActivityResumed(activity: Activity) {
        resumed++
    }

    override fun onActivityStarted(activity: Activity) {
        started++
        if (!application.isOnStartAppAuthSent) {
            application.checkAuth()
        }

        // Example: one activity, started 1 and stopped 0; user leaves, stopped 1, hidden; returns,
        // started 2 above 1 with prev false, so services reconnect.
        if (isApplicationVisible() && !prevStateVisible) {
            application.connectRealtimeServices()
            application.checkAuth()
        }
        prevStateVisible = isApplicationVisible()
    }

    override fun onActivityStopped(activity: Activity) {
        stopped++
        Log.w(TAG, "application is visible: " + (started > stopped).toString())
        prevStateVisible = isApplicationVisible()

        if (!prevStateVisible) {
            application.disconnectRealtimeServices()
            CacheController.getInstance().clearCache()
            if (AppFactory.getFeatureManager().trialBannerEnabled()) {
                BannerManager.bannerExpanded(false)
                OllTvApplication.stopBannerTimer()
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
