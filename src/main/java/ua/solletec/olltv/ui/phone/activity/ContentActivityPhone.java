package ua.solletec.olltv.ui.phone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastSession;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.cast.MediaRouteButtonHolder;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.MenuListEntity;
import ua.solletec.olltv.entities.model.NavDrawerItem;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.fragment.PlayerWithDescriptionFragment;
import ua.solletec.olltv.ui.common.activity.ActionBarActivity;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.common.view.CustomViewPager;
import ua.solletec.olltv.ui.common.view.dialog.PlayServicesAreRequiredPopup;
import ua.solletec.olltv.ui.phone.fragments.ViewPagerRootFragment;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary.VLPhoneFragment;

/**
 * Base of the phone screens with the slide menu, a toolbar, optional tabs and a content frame. Tab
 * pages live in the view pager; full-screen content (a player, a card) goes into the
 * fragment_placeholder frame on top of it, with a back stack entry, and the tabs come back when
 * the back stack empties.
 */
public abstract class ContentActivityPhone extends ActionBarActivity implements
        CommonFragment.TopNavItemsHolder,
        PlayerWithDescriptionFragment.ToolbarHolder,
        VLPhoneFragment.RootHolder,
        CommonFragment.NavigationArrowHolder,
        MediaRouteButtonHolder {

    /**
     * Argument under which loadContentFragmentAddToBackStack hands the entity to the fragment.
     */
    public static final String ARG_CONTENT_ENTITY = "ContentActivityPhone.CONTENT_ENTITY";

    // Bound by ContentActivityPhone_ViewBinding. The ones ActionBarActivity also declares are
    // handed to it in onCreate.
    public TabLayout tabLayout;
    public ListView mListSlidermenu;
    protected DrawerLayout mDrawerLayout;
    protected FrameLayout mSearchContentFrame;
    protected ImageView mMiniPlayerButton;
    protected TextView mMiniPlayerText;
    protected View mMiniPlayerLine;
    protected View mMiniPlayerRoot;
    protected ViewGroup mRoot;
    protected ProgressBar mProgressBar;
    protected Toolbar mToolbar;
    protected AppBarLayout mAppbar;
    protected CustomViewPager mViewPager;
    protected View actionBarLogoPhone;
    protected View mCastController;
    protected View mCastMiniControllerFragment;
    protected View mToolbarRoot;

    /**
     * The fragment the user works with now; the setXxxArgToFragment methods write its arguments.
     */
    protected Fragment mFragment;
    private Fragment mPreviousFragment;
    /**
     * Simple class name of the shown screen, kept in step with the back stack.
     */
    protected String currentFragment;
    protected ArrayList<ViewPagerRootFragment> mFragments;

    // The genre selection result of the first tab.
    protected String mCategoryId;
    protected String mGenreId;
    protected String mTypeId;
    protected int mSelectedGenresActivityPosition = -1;
    protected int mSelectedGenresFragmentPosition = -1;

    private MediaRouteSelector mMediaRouteSelector;
    private MediaRouteButton mRouteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_phone);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        super.mSearchContentFrame = mSearchContentFrame;
        super.actionBarLogoPhone = actionBarLogoPhone;
        configureActionBar();
        configureDrawerLayout(mDrawerLayout);
        configureSlideMenu(this, mListSlidermenu, mDrawerLayout);
        setMiniPlayerLayouts(mMiniPlayerButton, mMiniPlayerText, mMiniPlayerLine, mMiniPlayerRoot);
        configureMiniPlayer();
        createMediaRouteButton();

        getSupportFragmentManager().addOnBackStackChangedListener(getListener());
    }

    /**
     * Fills the slide menu with the flavour's sections. A tap opens the section's screen, or just
     * closes the menu when that screen is already shown.
     */
    static void configureSlideMenu(final Activity activity, final ListView list, final DrawerLayout drawerLayout) {
        final List<NavDrawerItem> items = AppFactory.getFeatureManager().getSlideMenuBuilder().getSlideMenuItems(activity);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new SlideMenuAdapter(items));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawer(GravityCompat.START);
                Class screen = items.get(position).getActivityClass();
                if (screen == null || screen.equals(activity.getClass())) {
                    return;
                }
                Intent intent = new Intent(activity, screen);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public View getRootLayout() {
        return mRoot;
    }

    @Override
    public View getSearchFragmentLayout() {
        return mSearchContentFrame;
    }

    /**
     * Keeps the screen in step with the back stack: the name of the top entry becomes the shown
     * screen, and an empty back stack brings the tabs and the menu icon back.
     */
    public FragmentManager.OnBackStackChangedListener getListener() {
        final FragmentManager.OnBackStackChangedListener actionBarListener = getListenerActionBarActivity();
        return new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                actionBarListener.onBackStackChanged();
                FragmentManager fragmentManager = getSupportFragmentManager();
                int count = fragmentManager.getBackStackEntryCount();
                if (count > 0) {
                    String name = fragmentManager.getBackStackEntryAt(count - 1).getName();
                    if (name != null) {
                        currentFragment = name;
                    }
                } else {
                    if (mViewPager != null) mViewPager.setVisibility(View.VISIBLE);
                    Fragment shown = fragmentManager.findFragmentById(R.id.fragment_placeholder);
                    if (shown == null && hasTabs() && mViewPager != null) {
                        shown = mFragments.get(mViewPager.getCurrentItem()).getInnerFragment();
                    }
                    if (shown != null) setFragment(shown);
                    showAllNavItemsTop();
                    setIsShowingContent(false);
                    setContentFragment(false);
                    updateActionBarMainState();
                    invalidateOptionsMenu();
                }
            }
        };
    }

    // Progress and top bar

    @Override
    public void showProgressBar() {
        if (mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressBar() {
        if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void showTabs() {
        if (tabLayout != null && hasTabs()) tabLayout.setVisibility(View.VISIBLE);
    }

    public void expandAppBar() {
        if (mAppbar != null) mAppbar.setExpanded(true, true);
    }

    @Override
    public void showAllNavItemsTop() {
        showTabs();
    }

    @Override
    public void hideAllNavItemsTop() {
        if (tabLayout != null) tabLayout.setVisibility(View.GONE);
    }

    @Override
    public void showToolbar() {
        if (mToolbarRoot != null) mToolbarRoot.setVisibility(View.VISIBLE);
        if (mAppbar != null) mAppbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideToolbar() {
        if (mAppbar != null) mAppbar.setVisibility(View.GONE);
    }

    /**
     * A content screen shows its own title, so the tabs and the logo go away.
     */
    @Override
    public void hideInFragment() {
        hideAllNavItemsTop();
        setLogoVisibility(View.GONE);
    }

    public void setDrawerSelectedItem(int position) {
        if (mListSlidermenu != null && position >= 0) mListSlidermenu.setItemChecked(position, true);
    }

    public CustomViewPager getViewPager() {
        return mViewPager;
    }

    @Override
    protected void castIsConnected(CastSession castSession) {
        super.castIsConnected(castSession);
        if (mCastController != null) mCastController.setVisibility(View.VISIBLE);
    }

    @Override
    protected void castIsDisconnected(Context context) {
        super.castIsDisconnected(context);
        if (mCastController != null) mCastController.setVisibility(View.GONE);
    }

    @Override
    public void createMediaRouteButton() {
        mMediaRouteSelector = new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast(getResources().getString(R.string.app_id)))
                .build();
        mRouteButton = new MediaRouteButton(this);
        try {
            CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), mRouteButton);
        } catch (RuntimeException e) {
            new PlayServicesAreRequiredPopup(this, true).show();
        }
    }

    @Override
    public MediaRouteButton getMediaRouteButton() {
        return mRouteButton;
    }

    @Override
    public MediaRouteSelector getMediaRouteSelector() {
        return mMediaRouteSelector;
    }

    // Tabs

    /**
     * Builds the screen's tabs: mFragments then configureTabs.
     */
    public abstract void reConfigureTabs();

    /**
     * Shows one tab per page of mFragments, titled in the same order.
     */
    protected void configureTabs(final ArrayList<String> titles) {
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setVisibility(View.VISIBLE);
    }

    private boolean hasTabs() {
        return mFragments != null && !mFragments.isEmpty();
    }

    public boolean isFirstTab() {
        return mViewPager == null || mViewPager.getCurrentItem() == 0;
    }

    // Fragments

    public void setFragment(Fragment fragment) {
        if (fragment != mFragment) {
            mPreviousFragment = mFragment;
        }
        mFragment = fragment;
        currentFragment = fragment != null ? fragment.getClass().getSimpleName() : null;
    }

    /**
     * Goes back to the fragment that was current before the last setFragment.
     */
    public void revertFragment() {
        if (mPreviousFragment != null) {
            mFragment = mPreviousFragment;
            currentFragment = mPreviousFragment.getClass().getSimpleName();
            mPreviousFragment = null;
        }
    }

    /**
     * Puts fragment into the content frame in place of the shown one, with no back stack entry.
     */
    public void loadFragmentNoBackstack(Fragment fragment) {
        setFragment(fragment);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_placeholder, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Puts fragment into the given tab in place of the tab's current fragment. Without tabs it
     * goes into the content frame.
     */
    public void loadFragmentNoBackstack(Fragment fragment, int tab) {
        if (!hasTabs() || tab < 0 || tab >= mFragments.size()) {
            loadFragmentNoBackstack(fragment);
            return;
        }
        mFragments.get(tab).setInnerFragment(fragment);
        if (mViewPager.getCurrentItem() == tab) {
            setFragment(fragment);
        }
    }

    /**
     * Puts fragment into the given tab with the argument key set to value.
     */
    public void loadFragment(Fragment fragment, String key, String value, int tab) {
        Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
        args.putString(key, value);
        fragment.setArguments(args);
        loadFragmentNoBackstack(fragment, tab);
    }

    /**
     * Puts fragment into the content frame with a back stack entry named after its class, so
     * Back returns to the previous screen.
     */
    public void loadFragment(Fragment fragment) {
        setFragment(fragment);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_placeholder, fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
        expandAppBar();
    }

    /**
     * Shows fragment as a content screen over the tabs, with a back stack entry. The entity, when
     * given, goes to the fragment under ARG_CONTENT_ENTITY.
     *
     * @param tab the tab the content was opened from
     */
    public void loadContentFragment(Fragment fragment, ChannelVideoItemEntity entity, int tab) {
        if (hasTabs() && tab >= 0 && tab < mFragments.size()) {
            mViewPager.setCurrentItem(tab, false);
        }
        loadContentFragmentAddToBackStack(fragment, entity);
    }

    public void loadContentFragmentAddToBackStack(Fragment fragment, ChannelVideoItemEntity entity) {
        if (entity != null) {
            Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
            args.putParcelable(ARG_CONTENT_ENTITY, (Parcelable) entity);
            fragment.setArguments(args);
        }
        hideAllNavItemsTop();
        setIsShowingContent(true);
        updateToggleToArrow();
        if (hasTabs()) {
            // The page stays in the pager, hidden under the content until the back stack empties.
            mViewPager.setVisibility(View.INVISIBLE);
        }
        loadFragment(fragment);
    }

    public void setStringArgToFragment(String key, String value) {
        getFragmentArguments().putString(key, value);
    }

    public void setSerializableToFragment(String key, Serializable value) {
        getFragmentArguments().putSerializable(key, value);
    }

    public void setBoolArgToFragment(String key, boolean value) {
        getFragmentArguments().putBoolean(key, value);
    }

    public void setIntArgToFragment(String key, int value) {
        getFragmentArguments().putInt(key, value);
    }

    private Bundle getFragmentArguments() {
        if (mFragment.getArguments() == null) {
            mFragment.setArguments(new Bundle());
        }
        return mFragment.getArguments();
    }

    // Genres

    /**
     * Opens the genre selection of the screen. Screens with a genres menu override it.
     */
    protected void loadGenresActivity() {
    }

    /**
     * Whether the entries of the genres menu go through the parental check before they open.
     */
    protected boolean menuItemsRequireParentalCheck() {
        return true;
    }

    /**
     * Stores the genre positions chosen last, which the genre selection screen restores.
     */
    protected void resetSelectedGenres() {
        getSharedPreferences("UTK.TV.PREFS.FILE", MODE_PRIVATE).edit()
                .putInt("GenreSelectionActivity.SELECTED_POSITION", mSelectedGenresActivityPosition)
                .putInt("GenresFragment.SELECTED_POSITION", mSelectedGenresFragmentPosition)
                .apply();
    }

    /**
     * The menu entries without the collections entry, which has no genres to pick. The given list
     * is left as it is.
     */
    public ArrayList<MenuListEntity> getCategoriesWithoutCollections(ArrayList<MenuListEntity> menuList) {
        ArrayList<MenuListEntity> categories = new ArrayList<>();
        if (menuList == null) {
            return categories;
        }
        for (MenuListEntity entity : menuList) {
            if (!"collections".equals(entity.getId()) && !"collections".equals(entity.getType())) {
                categories.add(entity);
            }
        }
        return categories;
    }

    /**
     * The rows of the slide menu: an icon and a title per section.
     */
    private static class SlideMenuAdapter extends BaseAdapter {

        private final List<NavDrawerItem> items;

        SlideMenuAdapter(List<NavDrawerItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public NavDrawerItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_phone_drawer, parent, false);
            }
            NavDrawerItem item = getItem(position);
            ((TextView) convertView.findViewById(R.id.drawer_item_title)).setText(item.getTitle());
            ImageView icon = convertView.findViewById(R.id.drawer_item_icon);
            if (item.getIcon() > 0) {
                icon.setImageResource(item.getIcon());
            } else {
                icon.setImageDrawable(null);
            }
            return convertView;
        }
    }
}
