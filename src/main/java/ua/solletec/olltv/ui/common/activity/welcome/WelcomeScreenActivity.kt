/*
 * Shows a swipeable welcome pager whose pages come from the solution manager, with a page
 * indicator and an endlessly rotating background. onCreate sets the orientation, inflates the
 * layout, wires the pager and builds the rotation animator. onResume and onPause both use that
 * animator, so it has to be built in onCreate. While the screen is in the foreground it runs full
 * screen and the background spins; pausing brings back the status bar and ends the rotation.
 */
package ua.solletec.olltv.ui.common.activity.welcome

import android.animation.ObjectAnimator
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.WindowManager
import android.view.animation.LinearInterpolator

import kotlinx.android.synthetic.main.activity_welcome_screen.*

import ua.solletec.olltv.R
import ua.solletec.olltv.application.DeviceDetector
import ua.solletec.olltv.manager.feature.AppFactory
import ua.solletec.olltv.ui.common.activity.ErrorHandlerActivity

class WelcomeScreenActivity : ErrorHandlerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupScreenOrientation()
        setContentView(R.layout.activity_welcome_screen)
        setupViewPager()
        // This must run in onCreate, because onResume calls start() on the lateinit
        // clockwiseRotate, which would throw if it had not been set.
        initBackgroundAnimation()
    }

    private fun setupViewPager() {
        welcomeViewPager.adapter = WelcomePagerAdapter(supportFragmentManager, createFragments())
        welcomePagerIndicator.setViewPager(welcomeViewPager)
    }

    private fun setupScreenOrientation() {
        // Tablets may turn between both landscape directions by sensor, while every other device
        // is fixed to portrait.
        requestedOrientation = if (DeviceDetector().isTablet(applicationContext))
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        else
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    private fun hideStatusBar() {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
    }

    private fun showStatusBar() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun onResume() {
        super.onResume()
        // FLAG_FULLSCREEN hides the status bar only while the screen is visible, and onPause
        // clears it again. FLAG_LAYOUT_IN_SCREEN is never cleared.
        hideStatusBar()
        clockwiseRotate.start()
    }

    override fun onPause() {
        super.onPause()
        showStatusBar()
        clockwiseRotate.end()
    }

    private lateinit var clockwiseRotate: ObjectAnimator

    private fun initBackgroundAnimation() {
        // Animates the rotation property of welcomeBackground from 0 to 360 degrees, so each cycle
        // is one full turn.
        clockwiseRotate = ObjectAnimator.ofFloat(welcomeBackground, "rotation", FROM_ANIMATION_VALUE, TO_ANIMATION_VALUE)
        clockwiseRotate.duration = ANIMATION_DURATION
        clockwiseRotate.interpolator = LinearInterpolator()
        // The linear interpolator and infinite repeat give a steady spin, at 360 degrees per 20666
        // ms, or about 17.4 degrees per second.
        clockwiseRotate.repeatCount = ObjectAnimator.INFINITE
    }

    private fun createFragments(): List<Fragment> {
        return AppFactory.getSolutionManager().welcomeScreenFragments
    }

    companion object {
        private const val FROM_ANIMATION_VALUE = 0F
        private const val TO_ANIMATION_VALUE = 360F
        const val ANIMATION_DURATION: Long = 20666
    }

    class WelcomePagerAdapter(fm: FragmentManager, private val fragments: List<Fragment>) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            // Page order follows the list order, so position must be in 0 until fragments.size.
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return ""
        }
    }

}
