/*
 * Phone variant of the football match card fragment. newInstance stores only the match id in the
 * arguments. The @Subscribe methods receive seek-bar, logo-hiding and back events through EventBus
 * and pass each one to a base-class helper. On resume it marks the football item in the host
 * activity's drawer. Once the view exists it hides the host's top navigation items and keeps two
 * stream badge views, which setupUEFAStreamIcons shows or hides together according to the match's
 * live type.
 */
package ua.solletec.olltv.ui.common.mvp.football

import android.app.Activity
import android.os.Bundle
import android.view.View
import org.greenrobot.eventbus.Subscribe
import ua.solletec.olltv.R
import ua.solletec.olltv.entities.football.FootballMatch
import ua.solletec.olltv.event.BackFromScreenEvent
import ua.solletec.olltv.manager.feature.AppFactory
import ua.solletec.olltv.player.bus.events.HideFootballLogoEvent
import ua.solletec.olltv.player.bus.events.SeekBarTouchEvent
import ua.solletec.olltv.ui.common.fragments.CommonFragment
import ua.solletec.olltv.ui.phone.activity.HomeScreenActivityPhone
import ua.solletec.olltv.ui.phone.activity.NewFootballActivityPhone

class KtFootballMatchCardFragmentPhone : KtFootballMatchCardFragment() {
    /**
     * Set in onAttach only when the host activity implements TopNavItemsHolder. Otherwise it stays
     * null and the top navigation items are not hidden.
     */
    private var mTopNavItemsHolder: CommonFragment.TopNavItemsHolder? = null
    private var ivNoCommentator: View? = null
    private var ivSdQuality: View? = null


    companion object {
        @JvmStatic
        fun newInstance(match: FootballMatch): KtFootballMatchCardFragmentPhone {
            return KtFootballMatchCardFragmentPhone().also {
                it.arguments = Bundle().apply {
                    // Only the match id goes into the bundle, not the match object.
                    putString("FootballMatchCardFragment.FOOTBALL_MENU", match.id)
                }
            }
        }
    }

    /**
     * Each EventBus handler only passes the event on to a base-class helper.
     */
    @Subscribe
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
        // Both known host activities receive the same drawer position from the feature manager;
        // any other host is left unchanged.
        if (activity is HomeScreenActivityPhone) {
            (activity as HomeScreenActivityPhone).changeDrawerItem(AppFactory.getFeatureManager().footballPhoneMenuPosition)
        } else if(activity is NewFootballActivityPhone) {
            (activity as NewFootballActivityPhone).changeDrawerItem(AppFactory.getFeatureManager().footballPhoneMenuPosition)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // onAttach runs before onViewCreated, so the holder is already known here if the host
        // provides one.
        mTopNavItemsHolder?.hideAllNavItemsTop()

        // The badge fields are nullable and setupUEFAStreamIcons uses safe calls on them, so a
        // call made before this point does nothing.
        ivNoCommentator = view.findViewById(R.id.iv_no_commentator)
        ivSdQuality = view.findViewById(R.id.iv_sd_quality)
    }

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        if (activity is CommonFragment.TopNavItemsHolder) {
            mTopNavItemsHolder = activity
        }
    }
    override fun setupUEFAStreamIcons(footballMatch: FootballMatch) {
        // Live type 14 shows both badges and every other type hides both, so the two views always
        // have the same visibility.
        if (footballMatch.liveTypeId == 14) {
            ivSdQuality?.setVisibility(View.VISIBLE);
            ivNoCommentator?.setVisibility(View.VISIBLE);
        } else {
            ivSdQuality?.setVisibility(View.GONE);
            ivNoCommentator?.setVisibility(View.GONE);
        }
    }


}
