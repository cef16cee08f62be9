/*
 * Shows a welcome banner with close, sign-up and sign-in controls, and fills its quantity and
 * free-days texts through BannerManager once the view exists. Each click goes to actionsListener
 * when one is set. Otherwise the fragment falls back to Navigator: sign-up and sign-in both open
 * the login activity with a different flag, and close calls launchMainActivityIfUnauthorized.
 * Sign-up clicks are also reported to analytics as a registration banner click when analytics is
 * enabled.
 */
package ua.solletec.olltv.ui.common.fragments.welcome

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import ua.solletec.olltv.R
import ua.solletec.olltv.analytics.AnalyticsEventLogger
import ua.solletec.olltv.ui.customview.CarvedButton
import ua.solletec.olltv.utils.BannerManager
import ua.solletec.olltv.utils.Navigator

class BannerFragment : Fragment() {

    /**
     * Optional hook set by the host. When it is non-null it handles all three click actions, and
     * the Navigator fallbacks are not used.
     */
    var actionsListener: BannerFragmentActionsListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_banner, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This runs here because the fragment's view is already set when onViewCreated is called,
        // so the view!! lookups in setupTexts find the inflated layout.
        setupTexts()
        view.findViewById<ImageView>(R.id.welcomeCloseImage)
                .setOnClickListener { onCloseClicked() }
        view.findViewById<CarvedButton>(R.id.welcomeSignUpButton)
                .setOnClickListener { onSignUpClicked() }
        view.findViewById<TextView>(R.id.welcomeSignInText)
                .setOnClickListener { onSignInClicked() }
        // The sign-in text and its arrow both lead to the same action.
        view.findViewById<ImageView>(R.id.welcomeSignInArrow)
                .setOnClickListener { onSignInClicked() }

        super.onViewCreated(view, savedInstanceState)
    }

    private fun setupTexts() {
        val context = this.context
        // Without a context the texts are left as they are in the layout, because BannerManager is
        // given the context to fill them.
        if (context != null) {
            val quantityText = view!!.findViewById<TextView>(R.id.welcomeQuantityText)
            val daysForFreeText = view!!.findViewById<TextView>(R.id.welcomeDaysForFreeText)
            BannerManager.fillBannerViewsWithContent(context, quantityText, daysForFreeText, false)
        }
    }

    private fun onSignInClicked() {
        // The fallback passes false here, while the sign-up path passes true, so the flag tells
        // the login activity which of the two paths started it.
        if (actionsListener != null)
            actionsListener?.onSignInClicked()
        else
            Navigator.launchLoginActivity(activity, false)
    }

    private fun onSignUpClicked() {
        if (actionsListener != null)
            actionsListener?.onSignUpClicked()
        else
            Navigator.launchLoginActivity(activity, true)

        // This runs after either branch, so the click is logged whether the listener or Navigator
        // handled it, but only when analytics is enabled.
        AnalyticsEventLogger.getInstance().apply{
            if (this.isAnalyticsEnabled()) {
                this.registrationBannerClicked(true)
            }
        }
    }

    private fun onCloseClicked() {
        if (actionsListener != null)
            actionsListener?.onCloseClicked()
        else
            Navigator.launchMainActivityIfUnauthorized(activity)
    }
}
