/*
 * Runs the tariff purchase flow, starting from a TariffFragment built from the MediaEntity in the
 * launching intent. A payment-button callback adds SubscriptionPaymentFragment on top with a
 * back-stack entry. A payment-success callback shows SuccessPaymentFragment: as a dialog on
 * tablets, or on phones as a full-screen replacement after the back stack is cleared and the
 * status bar and toolbar are hidden. The fragments reach the activity through the listener
 * interfaces it implements, and the success button restarts the application through Navigator.
 */
package ua.solletec.olltv.ui.common.activity

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout

import butterknife.ButterKnife

import kotlinx.android.synthetic.main.activity_subscr_purchase_card.*

import ua.solletec.olltv.R
import ua.solletec.olltv.entities.MediaEntity
import ua.solletec.olltv.entities.subscriptions.TariffOption
import ua.solletec.olltv.ui.common.fragments.tariffs.SuccessPaymentFragment
import ua.solletec.olltv.ui.common.fragments.tariffs.payment.SubscriptionPaymentFragment
import ua.solletec.olltv.ui.common.fragments.tariffs.tariff.TariffFragment
import ua.solletec.olltv.utils.Navigator

class TariffPurchaseActivity :
        ActionBarActivity(),
        TariffFragment.OnPaymentButtonClickListener,
        SubscriptionPaymentFragment.SubscriptionPaymentResultListener,
        SuccessPaymentFragment.SuccessPaymentFragmentListener, ToolbarHolder {

    /**
     * Read once in onCreate from a resource flag; it decides both the locked orientation and how
     * payment success is presented.
     */
    private var isTablet: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setBackgroundDrawable(null)
        setContentView(R.layout.activity_subscr_purchase_card);
        ButterKnife.bind(this)
        isSearchNeed = false
        isTablet = resources.getBoolean(R.bool.isTablet)
        // Phones are locked to portrait and tablets to landscape.
        requestedOrientation = if (!isTablet) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        configureActionBar()
        showBackToolbarWithSearch(resources.getString(R.string.tariff_fragment_title), true)
        // The extra must be present and must be a MediaEntity; otherwise this cast throws and the
        // activity fails to start.
        val mediaEntity = intent.getParcelableExtra<Parcelable>("extra.MEDIA_ENTITY") as MediaEntity

        // After recreation the fragment manager restores its fragments itself, so adding the
        // tariff fragment again would stack a duplicate.
        if (savedInstanceState == null) {
            val fragment = TariffFragment.newInstance(mediaEntity)
            supportFragmentManager.beginTransaction().add(R.id.fragmentContainer, fragment).commit()
        }
    }

    override fun getRootLayout(): View? {
        return fragmentContainer as FrameLayout
    }

    /**
     * Back first pops added fragments, for example returning from the payment screen to the tariff
     * list, and leaves the activity only when the stack is empty.
     */
    override fun onBackPressed() {
        val fm = supportFragmentManager
        if (fm.backStackEntryCount == 0) {
            super.onBackPressed();
        } else {
            fm.popBackStack();
        }
    }

    override fun onPaymentSuccess() {
        if (isTablet){
            showSuccessDialog()
        } else {
            // Emptying the stack before the replace, which adds no entry, keeps Back from
            // returning to the tariff or payment screens after success.
            clearBackStack()
            replaceFragment(SuccessPaymentFragment.newInstance())
            hideStatusBar()
            hideToolbar()
        }
    }

    override fun onPaymentError() {

    }

    private fun showSuccessDialog() {
        val fragment = SuccessPaymentFragment.newInstance()
        fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_ApplicationTheme_Dialog)
        fragment.dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        fragment.dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        fragment.show(supportFragmentManager, "dialog")
    }

    private fun hideToolbar() {
        toolbar.visibility = View.GONE
        custom_title.visibility = View.GONE
    }

    /**
     * Leaving the flow after a successful purchase restarts the whole application.
     */
    override fun onSuccessPaymentFragmentButtonClicked() {
        Navigator.restartApplication(this)
    }

    /**
     * The payment screen is added over the tariff fragment instead of replacing it, so popping its
     * entry shows the tariff screen again.
     */
    override fun onPaymentButtonClicked(tariffOption: TariffOption) {
        addFragment(SubscriptionPaymentFragment.newInstance(tariffOption), true)
    }

    /**
     * Both helpers commit with commitAllowingStateLoss, so a commit made after the activity's
     * state has been saved does not throw, though the change may not survive recreation.
     */
    private fun replaceFragment(fragment: Fragment, addToBackStack: Boolean = false) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.fragmentContainer, fragment)
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(fragment.javaClass.simpleName);
        }

        fragmentTransaction.commitAllowingStateLoss()
    }

    private fun addFragment(fragment: Fragment, addToBackStack: Boolean = false) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.fragmentContainer, fragment)
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(fragment.javaClass.simpleName);
        }

        fragmentTransaction.commitAllowingStateLoss()
    }

    /**
     * A null name with POP_BACK_STACK_INCLUSIVE pops every entry synchronously; this is skipped
     * once the activity is finishing.
     */
    private fun clearBackStack() {
        if (!isFinishing) {
            supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    /**
     * Together these flags make the phone success screen fill the whole display without the status
     * bar.
     */
    private fun hideStatusBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
    }
}
