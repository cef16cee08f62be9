/*
 * Puts a full-screen banner over an activity's content view and slides it up from below the screen
 * or back down. The banner is a BannerFragment on top of a slowly rotating background image. A
 * mini banner in the layout expands the full banner when tapped. Whether the banner should show,
 * whether it is expanded, whether the banner timer must start and the trial length are kept in
 * SharedPreferences, read through the current activity that OllTvApplication reports, so every
 * BannerManager shares them. After subscribe(), BannerChangeEvent posts on the bus drive showing
 * and hiding, and the companion formats trial-length text with plural forms.
 */
package ua.solletec.olltv.utils

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.os.Build
import android.support.v7.app.AppCompatActivity
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import java.util.Locale
import java.util.Random
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.Subscribe

import ua.solletec.olltv.R
import ua.solletec.olltv.application.OllTvApplication
import ua.solletec.olltv.datalayer.ApiParamsHolder
import ua.solletec.olltv.event.BannerChangeEvent
import ua.solletec.olltv.player.bus.BusWrapper
import ua.solletec.olltv.ui.common.fragments.welcome.BannerFragment
import ua.solletec.olltv.ui.common.fragments.welcome.BannerFragmentActionsListener

/**
 * The activity supplies the fragment manager, the window flags and the screen height, and
 * contentView holds both the overlay and the mini banner views.
 */
class BannerManager(
        val activity: AppCompatActivity,
        val contentView: ViewGroup
) : BannerFragmentActionsListener {

    private lateinit var backgroundImage: ImageView
    private lateinit var bannerContainer: FrameLayout
    private lateinit var layoutParams: FrameLayout.LayoutParams
    /**
     * Holds the latest rotation angle from the animator's update listener; the animator reads it
     * only once, when it is built, as its start value of 0.
     */
    private var rotationValue = 0f
    private lateinit var clockwiseRotate: ObjectAnimator
    /**
     * Stays null unless needToShowBanner() was true at construction, which is why every use is
     * null-safe.
     */
    private var miniBannerView: ViewGroup? = null

    /**
     * Order matters here: the container must be in contentView and have its id before the fragment
     * transaction targets that id, and backgroundImage must exist before the animator that rotates
     * it. The container starts GONE and parked at y equal to the screen height, just below the
     * visible area.
     */
    init {
        val screenHeight = getScreenHeight(activity)
        bannerContainer = FrameLayout(activity)
        bannerContainer.visibility = View.GONE
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        bannerContainer.y = screenHeight.toFloat()
        contentView.addView(bannerContainer)
        bannerContainer.id = generateUniqueViewId(contentView)
        createAndAddBackground()
        createAndAddBannerFragment()
        initBackgroundAnimation()
        startTimerIfNeed()
        // Storing false marks the first launch as done, so isFirstLaunch reads false from now on.
        writeNumberOfLaunch(false)
        initMiniBanner(contentView)
    }

    /**
     * On API 17 and up the platform generator is used. Below that, random ids in
     * 1..Int.MAX_VALUE-1 are tried until none is found in contentView's subtree; nextInt(MAX-1)
     * gives 0..MAX-2, and adding 1 shifts that range.
     */
    private fun generateUniqueViewId(contentView: ViewGroup): Int{
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return View.generateViewId()
        } else{
            val random = Random()
            while (true) {
                val randomId = random.nextInt(Int.MAX_VALUE - 1) + 1
                if (contentView.findViewById<android.view.View>(randomId) == null) return randomId
            }
        }
    }

    private fun initMiniBanner(contentView: ViewGroup) {
        if (needToShowBanner()) {
            // The non-null casts require the layout to contain miniBannerRoot and both text views
            // whenever the show flag is set.
            miniBannerView = contentView.findViewById<ViewGroup>(R.id.miniBannerRoot) as ViewGroup
            val bannerTrialDurationView: TextView = miniBannerView?.findViewById<TextView>(R.id.miniBannerTrialDuration) as TextView
            val miniBannerTrialTextView: TextView = miniBannerView?.findViewById<TextView>(R.id.miniBannerTrialText) as TextView
            fillBannerViewsWithContent(activity, bannerTrialDurationView, miniBannerTrialTextView, true)
            miniBannerView?.visibility = View.VISIBLE
            miniBannerView?.setOnClickListener { startAnimationShow() }
        }
    }

    private fun startTimerIfNeed() {
        // The flag is cleared before the timer starts, so a later BannerManager will not start it
        // again until setBannerEnabled(true) sets the flag.
        if (needToStartTimer()) {
            setNeedToStartTimer(false)
            OllTvApplication.startBannerTimer()
        }
    }

    private fun createAndAddBackground() {
        backgroundImage = ImageView(activity)
        backgroundImage.scaleType = ImageView.ScaleType.CENTER_INSIDE
        backgroundImage.setImageResource(R.drawable.gra_bg)
        backgroundImage.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        backgroundImage.isFocusable = true
        // Consumes clicks so they don't reach the views below the banner
        backgroundImage.setOnClickListener { }
        val outScale = TypedValue()
        // Passing resolveRefs=true resolves the dimen and its references, and the float is then
        // used as a uniform scale for both axes.
        activity.resources.getValue(R.dimen.feedback_background_scale, outScale, true)
        backgroundImage.scaleX = outScale.float
        backgroundImage.scaleY = outScale.float
        bannerContainer.addView(backgroundImage)
    }

    private fun initBackgroundAnimation() {
        // Turns the image from 0 to 360 degrees every 20666 ms, linearly and endlessly. The values
        // are fixed here, so each start() begins again at 0.
        clockwiseRotate = ObjectAnimator.ofFloat(backgroundImage, "rotation", rotationValue, 360f)
        clockwiseRotate.duration = 20666
        clockwiseRotate.interpolator = LinearInterpolator()
        clockwiseRotate.repeatCount = ObjectAnimator.INFINITE
        clockwiseRotate.addUpdateListener { animation -> rotationValue = animation.animatedValue as Float }
    }

    private fun createAndAddBannerFragment() {
        val bannerFragment = BannerFragment()
        bannerFragment.actionsListener = this
        val transaction = activity.supportFragmentManager
                .beginTransaction()
                .add(bannerContainer.id, bannerFragment, BannerFragment::class.java.simpleName)
        // When the activity is already finishing, the built transaction is dropped and no fragment
        // is added.
        if (activity.isFinishing)
            return
        transaction.commit()
    }

    private fun getScreenHeight(context: Context): Int {
        val displayMetrics = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(displayMetrics)
        // Gives the raw pixel height of the default display, which is the y that hides the
        // container below the screen.
        return displayMetrics.heightPixels
    }

    fun subscribe() {
        // Once registered, onBannerChangeEvent receives bus posts; unsubscribe() or dispose()
        // undoes this.
        BusWrapper.register(this)
    }

    fun unsubscribe() {
        BusWrapper.unregister(this)
        // The expanded state comes from the shared preference, so an expanded banner slides down
        // when this manager stops listening.
        if (isBannerExpanded) {
            startAnimationHide()
        }
    }

    /**
     * Three cases: show and expand while not expanded slides the banner up; show without expand
     * always runs the hide animation and restarts the timer; not showing stops rotation, restores
     * the status bar, clears the expanded flag if set and hides the container at once, without
     * animation.
     */
    @Subscribe
    fun onBannerChangeEvent(event: BannerChangeEvent) {
        if (activity.isFinishing) {
            return
        }
        if (event.isShowBanner && event.isExpandBanner && !isBannerExpanded) {
            startAnimationShow()
        }
        if (event.isShowBanner && !event.isExpandBanner) {
            startAnimationHide()
        }
        if (!event.isShowBanner) {
            if (isBannerExpanded) {
                clockwiseRotate.end()
                showStatusBar()
                bannerExpanded(false)
            }
            bannerContainer.visibility = View.GONE
        }
    }

    /**
     * Makes the container visible first so its slide down is seen, then sets GONE at the end of
     * the 400 ms slide. The expanded flag is stored as false right away, before the animation
     * ends.
     */
    private fun startAnimationHide() {
        bannerContainer.visibility = View.VISIBLE
        clockwiseRotate.end()
        showStatusBar()
        bannerContainer.animate()
                .y(getScreenHeight(activity).toFloat())
                .setDuration(DURATION)
                .withEndAction { bannerContainer.visibility = View.GONE }
                .start()
        bannerExpanded(false)
        OllTvApplication.startBannerTimer()
    }

    /**
     * Slides the container from its parked y to 0 in 400 ms while the background starts rotating
     * and the status bar is hidden; the expanded flag is stored true at once.
     */
    private fun startAnimationShow() {
        bannerContainer.visibility = View.VISIBLE
        clockwiseRotate.start()
        hideStatusBar()
        bannerContainer.animate()
                .y(0f)
                .setDuration(DURATION)
                .start()
        bannerExpanded(true)
    }

    private fun hideStatusBar() {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
    }

    private fun showStatusBar() {
        // Only FLAG_FULLSCREEN is cleared; FLAG_LAYOUT_IN_SCREEN, added by hideStatusBar, stays
        // set.
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun onSignInClicked() {
        // Sign-in and sign-up differ only in the boolean passed to launchLoginActivity.
        Navigator.launchLoginActivity(activity as Activity, false)
    }

    override fun onSignUpClicked() {
        Navigator.launchLoginActivity(activity as Activity, true)
    }

    override fun onCloseClicked() {
        startAnimationHide()
    }

    /**
     * Stops bus delivery, detaches the overlay and hides the mini banner; the stored flags and the
     * window flags are left as they are.
     */
    fun dispose() {
        BusWrapper.unregister(this)
        contentView.removeView(bannerContainer)
        miniBannerView?.visibility = View.GONE
    }

    fun toggleMiniBannerVisibility(bannerVisible: Boolean) {
        if (bannerVisible) miniBannerView?.visibility = View.VISIBLE else miniBannerView?.visibility = View.GONE
    }

    /**
     * Every preference helper below goes through OllTvApplication.getCurrentActivity(): with no
     * current activity, readers return false, 0 or null and writers do nothing. Writers use
     * commit(), which writes synchronously.
     */
    companion object {
        private const val BACKGROUND_IMAGE_SCALE = 2.05f
        private const val DURATION = 400L
        private const val PREFS_FILE = "UTK.TV.PREFS.FILE"
        private val TAG = BannerManager::class.java.simpleName
        private val SHARED_FIRST_LAUNCH_KEY = TAG + ".is_first_launch"
        private val SHARED_BANNER_EXPANDED_KEY = TAG + ".is_banner_expanded"
        private val SHARED_BANNER_SHOWN_KEY = TAG + ".is_banner_shown"
        private val SHARED_NEED_TO_START_TIMER = TAG + ".need_to_start_timer"
        private val SHARED_TRIAL_DURATION = TAG + ".trial_duration"
        val KEY_REGISTRATION_SCREEN = TAG + ".key_enter_registration_screen"

        /**
         * Defaults to true when the key was never written, but is false when there is no current
         * activity.
         */
        val isFirstLaunch: Boolean
            get() = if (OllTvApplication.getCurrentActivity() != null){
                OllTvApplication.getCurrentActivity().getSharedPreferences(PREFS_FILE, Activity.MODE_PRIVATE)?.getBoolean(SHARED_FIRST_LAUNCH_KEY, true) ?: true
            } else{
                    false
            }

        fun writeNumberOfLaunch(firstLaunch : Boolean){
            if (OllTvApplication.getCurrentActivity() != null){
                OllTvApplication.getCurrentActivity().getSharedPreferences(PREFS_FILE,Activity.MODE_PRIVATE)?.edit()?.putBoolean(SHARED_FIRST_LAUNCH_KEY, firstLaunch)?.commit();
            }
        }

        val isBannerExpanded: Boolean
            get() = if (OllTvApplication.getCurrentActivity() != null){
                OllTvApplication.getCurrentActivity().getSharedPreferences(PREFS_FILE, Activity.MODE_PRIVATE)?.getBoolean(SHARED_BANNER_EXPANDED_KEY, false) ?: false
            } else{
                false
            }

        fun bannerExpanded(expanded: Boolean) {
            if (OllTvApplication.getCurrentActivity() != null){
                OllTvApplication.getCurrentActivity().getSharedPreferences(PREFS_FILE,Activity.MODE_PRIVATE)?.edit()?.putBoolean(SHARED_BANNER_EXPANDED_KEY, expanded)?.commit();
            }
        }

        fun needToShowBanner(): Boolean {
            return if (OllTvApplication.getCurrentActivity() != null){
                OllTvApplication.getCurrentActivity().getSharedPreferences(PREFS_FILE, Activity.MODE_PRIVATE)?.getBoolean(SHARED_BANNER_SHOWN_KEY, false) ?: false
            } else{
                false
            }
        }

        /**
         * Enabling stores both the show and timer flags as true and starts the banner timer;
         * disabling stores them false, clears the expanded flag and stops the timer. No views are
         * touched.
         */
        fun setBannerEnabled(enabled: Boolean) {
            setNeedToShowBanner(enabled)
            setNeedToStartTimer(enabled)
            if (enabled) {
                OllTvApplication.startBannerTimer()
            } else {
                bannerExpanded(false)
                OllTvApplication.stopBannerTimer()
            }
        }

        fun setNeedToShowBanner(show: Boolean) {
            if (OllTvApplication.getCurrentActivity() != null){
                OllTvApplication.getCurrentActivity().getSharedPreferences(PREFS_FILE, Activity.MODE_PRIVATE)?.edit()?.putBoolean(SHARED_BANNER_SHOWN_KEY, show)?.commit();
            }
        }

        fun needToStartTimer(): Boolean {
            return if (OllTvApplication.getCurrentActivity() != null){
                OllTvApplication.getCurrentActivity().getSharedPreferences(PREFS_FILE, Activity.MODE_PRIVATE)?.getBoolean(SHARED_NEED_TO_START_TIMER, false) ?: false
            } else{
                false
            }
        }

        fun setNeedToStartTimer(show: Boolean) {
            if (OllTvApplication.getCurrentActivity() != null){
                OllTvApplication.getCurrentActivity().getSharedPreferences(PREFS_FILE,Activity.MODE_PRIVATE)?.edit()?.putBoolean(SHARED_NEED_TO_START_TIMER, show)?.commit();
            }
        }

        fun saveTrialDuration(duration : Long){
            if (OllTvApplication.getCurrentActivity() != null){
                OllTvApplication.getCurrentActivity().getSharedPreferences(PREFS_FILE,Activity.MODE_PRIVATE)?.edit()?.putLong(SHARED_TRIAL_DURATION, duration)?.commit()
            }
        }

        /**
         * The stored value is in seconds, with 0 when unset or when there is no current activity.
         */
        fun getTrialDurationInSeconds() : Long{
            return if (OllTvApplication.getCurrentActivity() != null){
                OllTvApplication.getCurrentActivity().getSharedPreferences(PREFS_FILE, Activity.MODE_PRIVATE)?.getLong(SHARED_TRIAL_DURATION, 0) ?: 0
            } else{
                0
            }
        }

        /**
         * Returns null when there is no activity, no preferences or a stored 0.
         */
        fun getTrialDuration(forTitle : Boolean) : String? {
            if (OllTvApplication.getCurrentActivity() == null) {
                return null
            }
            val sharedPreferences = OllTvApplication.getCurrentActivity().getSharedPreferences(PREFS_FILE, Activity.MODE_PRIVATE) ?: return null
            val trialDuration = sharedPreferences.getLong(SHARED_TRIAL_DURATION, 0)
            if (trialDuration == 0L) {
                return null
            }
            // Plural form follows the last digit; 5..20 always take the "many" form
            if (trialDuration > 24 * 60 * 60) {
                val days = TimeUnit.SECONDS.toDays(trialDuration)
                if (ApiParamsHolder.getHolder().languageCode == "en" && !forTitle) {
                    return "$days-day"
                }
                if (days in 5L..20L) {
                    return "$days ${OllTvApplication.getCurrentActivity().resources.getString(R.string.tv_banner_days_3)}"
                }
                return if (days.toString().endsWith("1")) {
                    "$days ${OllTvApplication.getCurrentActivity().resources.getString(R.string.tv_banner_days_1)}"
                } else if (!days.toString().endsWith("2") && !days.toString().endsWith("3") && !days.toString().endsWith("4")) {
                    "$days ${OllTvApplication.getCurrentActivity().resources.getString(R.string.tv_banner_days_3)}"
                } else {
                    "$days ${OllTvApplication.getCurrentActivity().resources.getString(R.string.tv_banner_days_2)}"
                }
            }
            // Here the duration is at most 86400 s. For example, 86400 s gives 24 hours, which
            // ends in 4 and uses hours_2; 3600 s gives 1 hour with hours_1. Under 3600 s, the
            // count truncates to 0, which takes hours_3.
            val hours = TimeUnit.SECONDS.toHours(trialDuration)
            if (ApiParamsHolder.getHolder().languageCode == "en" && !forTitle) {
                return "$hours-hour"
            }
            if (hours in 5L..20L) {
                return "$hours ${OllTvApplication.getCurrentActivity().resources.getString(R.string.tv_banner_hours_3)}"
            }
            return if (hours.toString().endsWith("1")) {
                "$hours ${OllTvApplication.getCurrentActivity().resources.getString(R.string.tv_banner_hours_1)}"
            } else if (!hours.toString().endsWith("2") && !hours.toString().endsWith("3") && !hours.toString().endsWith("4")) {
                "$hours ${OllTvApplication.getCurrentActivity().resources.getString(R.string.tv_banner_hours_3)}"
            } else {
                "$hours ${OllTvApplication.getCurrentActivity().resources.getString(R.string.tv_banner_hours_2)}"
            }
        }

        /**
         * Puts the bare number into one view and the localized plural word, formatted into the
         * free-trial string, into the other. isMiniBanner picks which format string is used.
         */
        fun fillBannerViewsWithContent(context: Context, bannerTrialDurationView: TextView, miniBannerTrialTextView: TextView, isMiniBanner: Boolean) {
            val trialDurationInSeconds = getTrialDurationInSeconds()
            val textToPlurals = context.getString(if (isMiniBanner) R.string.mini_banner_trial_duration_for_free else R.string.banner_trial_duration_for_free)
            // Switches to days from one full day (at least 86400 s): 90000 s shows 1 day, while
            // 7200 s shows 2 hours and an unset duration shows 0 hours.
            if (TimeUnit.SECONDS.toDays(trialDurationInSeconds) > 0) {
                val days = TimeUnit.SECONDS.toDays(trialDurationInSeconds).toInt()
                bannerTrialDurationView.text = days.toString()
                miniBannerTrialTextView.text = String.format(Locale.getDefault(), textToPlurals, context.resources.getQuantityString(R.plurals.prurals_days, days))
            } else {
                val hours = TimeUnit.SECONDS.toHours(trialDurationInSeconds).toInt()
                bannerTrialDurationView.text = hours.toString()
                miniBannerTrialTextView.text = String.format(Locale.getDefault(), textToPlurals, context.resources.getQuantityString(R.plurals.prurals_hours, hours))
            }
        }
    }
}
