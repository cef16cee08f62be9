/*
 * Tablet variant of the football match card fragment. Like the phone variant, it passes seek-bar,
 * logo and back events to base-class helpers and sets the drawer item on resume. It also draws the
 * upsell state: UpsellUtils fills the messages for live football content, the poster, overlay and
 * play button are hidden, and the match timer is hidden too. A tap on the upsell button goes to
 * the presenter. The child-fragment setup and stream badge hooks have empty bodies.
 */
package ua.solletec.olltv.ui.common.mvp.football

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.OnClick
import org.greenrobot.eventbus.Subscribe
import ua.solletec.olltv.R
import ua.solletec.olltv.entities.SubscriptionEntity
import ua.solletec.olltv.entities.football.FootballMatch
import ua.solletec.olltv.event.BackFromScreenEvent
import ua.solletec.olltv.manager.feature.AppFactory
import ua.solletec.olltv.player.ContentType
import ua.solletec.olltv.player.bus.events.HideFootballLogoEvent
import ua.solletec.olltv.player.bus.events.SeekBarTouchEvent
import ua.solletec.olltv.ui.common.adapters.football.FootballMatchBestAdapter
import ua.solletec.olltv.ui.phone.activity.HomeScreenActivityPhone
import ua.solletec.olltv.ui.phone.activity.NewFootballActivityPhone
import ua.solletec.olltv.utils.UpsellUtils

class KtFootballMatchCardFragmentTablet : KtFootballMatchCardFragment() {

    private var mAdapter1: FootballMatchBestAdapter? = null

    override fun processSeekBarTouchEvent(event: SeekBarTouchEvent) {
        processSeekBarTouchEvents(event.pressing)
    }

    @Subscribe
    override fun onHideFootballLogoEvent(event: HideFootballLogoEvent) {
        hideFootballLogo()
    }

    @Subscribe
    override fun onBackPressed(onBackPressed: BackFromScreenEvent) {
        this.back()
    }

    override fun onResume() {
        super.onResume()

        if (activity is HomeScreenActivityPhone) {
            (activity as HomeScreenActivityPhone).changeDrawerItem(AppFactory.getFeatureManager().footballPhoneMenuPosition)
        } else if(activity is NewFootballActivityPhone) {
            (activity as NewFootballActivityPhone).changeDrawerItem(AppFactory.getFeatureManager().footballPhoneMenuPosition)
        }
    }

    /**
     * The parameter is a string resource id. view!! throws when the fragment has no view, so this
     * may only run while the view exists.
     */
    override fun setPhoneMessage(upsell_phone_string: Int) {
        val message_phone = view!!.findViewById<TextView>(R.id.phone_message)
        message_phone.text = resources.getString(upsell_phone_string)
    }

    /**
     * The message views are looked up from the root on each call, and view!! throws if the
     * fragment has no view at that moment.
     */
    override fun showUpsellLayout(subscription: SubscriptionEntity?) {
        UpsellUtils.setUpsellMessages(
            view!!.findViewById(R.id.message),
            view!!.findViewById(R.id.phone_message),
            subscription,
            ContentType.FootballLive,
            context
        )

        // INVISIBLE keeps the poster and its overlay in the layout, taking up space, while GONE
        // removes the play button from the layout entirely.
        poster.visibility = View.INVISIBLE
        view!!.findViewById<ImageView>(R.id.transparent_foreground).visibility = View.INVISIBLE
        view!!.findViewById<ImageView>(R.id.play_button).visibility = View.GONE

        // The match timer is hidden as well, through the base-class helper.
        updateTimerVisibilityMatch(View.GONE)
    }

    @OnClick(R.id.btn_upsell)
    fun onClick() {
        presenter.onUpsellClickClick()
    }

    /**
     * The body is empty, so no child fragments or tabs are set up for the match on this screen.
     */
    override fun configureFragments(
        match: FootballMatch,
        tournamentTableEnabled: Boolean,
        onlyHighlightsWithoutTabs: Boolean
    ) {
    }

    /**
     * The body is empty, so the stream badges that the phone variant toggles are never shown here.
     */
    override fun setupUEFAStreamIcons(footballMatch: FootballMatch) {

    }

}
