package ua.solletec.olltv.ui.phone.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.UserService;
import ua.solletec.olltv.datalayer.cache.CacheController;
import ua.solletec.olltv.entities.AuthStatus;
import ua.solletec.olltv.event.CreateFragmentEvent;
import ua.solletec.olltv.event.ShowLoadingProgressCircle;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.activity.ActionBarActivity;
import ua.solletec.olltv.ui.common.activity.Authorizator;
import ua.solletec.olltv.ui.common.fragments.settings.AboutSettingsFragment;
import ua.solletec.olltv.ui.common.fragments.settings.system.LanguagesSettingsFragment;
import ua.solletec.olltv.ui.common.fragments.settings.system.PlayerSettingsFragment;
import ua.solletec.olltv.ui.phone.fragments.settings.SubscriberSettingsPhoneFragment;
import ua.solletec.olltv.ui.phone.fragments.settings.SystemPhoneFragment;
import ua.solletec.olltv.ui.phone.fragments.settings.TariffsSettingsFragmentPhone;
import ua.solletec.olltv.ui.phone.fragments.settings.ParentalControlSettingsPhoneFragment;
import ua.solletec.olltv.utils.Navigator;

/**
 * The phone settings screen: a menu of sections (subscriber, system, parental control, tariffs,
 * about, promo code, logout; a signed-out user sees system, about and login). A section opens in
 * place of the menu with a back stack entry, so Back returns to the menu.
 */
public class SettingsActivity extends ActionBarActivity {

    private static final String TAG = "SettingsActivityPhone";

    private static final int ITEM_SUBSCRIBER = 0;
    private static final int ITEM_SYSTEM = 1;
    private static final int ITEM_PARENTAL = 2;
    private static final int ITEM_TARIFFS = 3;
    private static final int ITEM_ABOUT = 4;
    private static final int ITEM_PROMO = 5;
    private static final int ITEM_LOGOUT = 6;
    private static final int ITEM_LOGIN = 7;

    // Bound by SettingsActivity_ViewBinding; the ones ActionBarActivity also declares are handed
    // to it in onCreate.
    ListView mListSlidermenu;
    ImageView mMiniPlayerButton;
    DrawerLayout mDrawerLayout;
    LinearLayout mRoot;
    FrameLayout mSearchFrame;
    TextView mMiniPlayerText;
    View mMiniPlayerLine;
    View mMiniPlayerRoot;
    ProgressBar mProgressBar;
    Toolbar mToolbar;

    private ListView mMenuList;
    private View mFragmentContainer;
    /**
     * The section of each menu row, in the order the rows are shown.
     */
    private final List<Integer> mItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_phone);
        ButterKnife.bind(this);
        mMenuList = findViewById(R.id.settings_menu_list);
        mFragmentContainer = findViewById(R.id.settings_fragment_container);

        setSupportActionBar(mToolbar);
        configureActionBar();
        configureDrawerLayout(mDrawerLayout);
        ContentActivityPhone.configureSlideMenu(this, mListSlidermenu, mDrawerLayout);
        setMiniPlayerLayouts(mMiniPlayerButton, mMiniPlayerText, mMiniPlayerLine, mMiniPlayerRoot);
        configureMiniPlayer();
        mProgressBar.setVisibility(View.GONE);

        configureMenu();
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    showMenu();
                }
            }
        });
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            showMenu();
        } else {
            mMenuList.setVisibility(View.GONE);
            mFragmentContainer.setVisibility(View.VISIBLE);
            setIsShowingContent(true);
            updateToggleToArrow();
        }
        BusWrapper.INSTANCE.register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        int position = AppFactory.getFeatureManager().getSettingsPhoneMenuPosition();
        if (position >= 0) {
            mListSlidermenu.setItemChecked(position, true);
        }
    }

    @Override
    protected void onDestroy() {
        BusWrapper.INSTANCE.unregister(this);
        super.onDestroy();
    }

    @Override
    public View getRootLayout() {
        return mRoot;
    }

    @Override
    public View getSearchFragmentLayout() {
        return mSearchFrame;
    }

    private void configureMenu() {
        mItems.clear();
        if (ApiParamsHolder.getHolder().getAuthorizationStatus()) {
            mItems.add(ITEM_SUBSCRIBER);
            mItems.add(ITEM_SYSTEM);
            mItems.add(ITEM_PARENTAL);
            if (AppFactory.getFeatureManager().needToShowTariffs()) mItems.add(ITEM_TARIFFS);
            mItems.add(ITEM_ABOUT);
            if (AppFactory.getFeatureManager().needToShowPromo()) mItems.add(ITEM_PROMO);
            mItems.add(ITEM_LOGOUT);
        } else {
            mItems.add(ITEM_SYSTEM);
            mItems.add(ITEM_ABOUT);
            mItems.add(ITEM_LOGIN);
        }
        List<String> titles = new ArrayList<>();
        for (int item : mItems) {
            titles.add(getString(getTitle(item)));
        }
        mMenuList.setAdapter(new ArrayAdapter<>(this, R.layout.item_settings_phone_menu, R.id.settings_menu_title, titles));
        mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onMenuItemClick(mItems.get(position));
            }
        });
    }

    private static int getTitle(int item) {
        switch (item) {
            case ITEM_SUBSCRIBER:
                return R.string.subscriber;
            case ITEM_SYSTEM:
                return R.string.system;
            case ITEM_PARENTAL:
                return R.string.parental_settings_title;
            case ITEM_TARIFFS:
                return R.string.settings_tariffs_title;
            case ITEM_ABOUT:
                return R.string.settings_about;
            case ITEM_PROMO:
                return R.string.promo_code_title;
            case ITEM_LOGOUT:
                return R.string.settings_logout;
            default:
                return R.string.settings_login;
        }
    }

    private void onMenuItemClick(int item) {
        switch (item) {
            case ITEM_SUBSCRIBER:
                showSection(new SubscriberSettingsPhoneFragment());
                break;
            case ITEM_SYSTEM:
                showSection(new SystemPhoneFragment());
                break;
            case ITEM_PARENTAL:
                showSection(new ParentalControlSettingsPhoneFragment());
                break;
            case ITEM_TARIFFS:
                showSection(new TariffsSettingsFragmentPhone());
                break;
            case ITEM_ABOUT:
                showSection(new AboutSettingsFragment());
                break;
            case ITEM_PROMO:
                PromoPopup.createPromoPopup(this).show();
                break;
            case ITEM_LOGOUT:
                confirmLogout();
                break;
            case ITEM_LOGIN:
                AppFactory.getSolutionManager().startLoginWizard(this);
                break;
        }
    }

    /**
     * Opens a section in place of the menu, with a back stack entry.
     */
    private void showSection(Fragment fragment) {
        mMenuList.setVisibility(View.GONE);
        mFragmentContainer.setVisibility(View.VISIBLE);
        setIsShowingContent(true);
        updateToggleToArrow();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.settings_fragment_container, fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    private void showMenu() {
        mFragmentContainer.setVisibility(View.GONE);
        mMenuList.setVisibility(View.VISIBLE);
        setIsShowingContent(false);
        updateToggleToHamburger();
        setFragmentTitle(getString(R.string.settings_title));
    }

    /**
     * Opens the language or player settings that the system section asks for.
     */
    @Subscribe
    public void onCreateFragment(CreateFragmentEvent event) {
        if (!isActivityAlive()) {
            return;
        }
        if (event.getFragmentClass() == CreateFragmentEvent.FragmentClass.SETTINGS_SYSTEM_LANG_FRAGMENT) {
            showSection(new LanguagesSettingsFragment());
        } else if (event.getFragmentClass() == CreateFragmentEvent.FragmentClass.SETTINGS_SYSTEM_PLAYER_FRAGMENT) {
            showSection(new PlayerSettingsFragment());
        }
    }

    @Subscribe
    public void onProgressCircleStateChanged(ShowLoadingProgressCircle event) {
        if (isActivityAlive()) {
            mProgressBar.setVisibility(event.isShowCircle() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The licence offer started by the login row (request 0) was accepted: on to the activation
     * code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            AppFactory.getSolutionManager().startLoginWizardWithoutChecks(this);
        }
    }

    private void confirmLogout() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.settings_logout)
                .setMessage(R.string.settings_logout_text)
                .setNegativeButton(R.string.promo_code_cancel, null)
                .setPositiveButton(R.string.settings_logout, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                })
                .show();
    }

    /**
     * Signs the device out on the server, forgets the account here and starts the application
     * over.
     */
    private void logout() {
        mProgressBar.setVisibility(View.VISIBLE);
        ServiceGenerator.createService(UserService.class).logout().enqueue(new Callback<AuthStatus>() {
            @Override
            public void onResponse(Call<AuthStatus> call, Response<AuthStatus> response) {
                SharedPreferences preferences = getSharedPreferences("UTK.TV.PREFS.FILE", MODE_PRIVATE);
                Authorizator authorizator = Authorizator.getInstance(getApplicationContext());
                authorizator.saveAuthStatusLogout(response.body(), preferences);
                authorizator.clearContractNumber(preferences);
                CacheController.getInstance().clearCache();
                Navigator.restartApplication(SettingsActivity.this);
            }

            @Override
            public void onFailure(Call<AuthStatus> call, Throwable t) {
                Log.e(TAG, "Logout failed.", t);
                if (isActivityAlive()) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
    }
}
