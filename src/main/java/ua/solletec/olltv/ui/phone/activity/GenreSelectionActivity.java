/*
 * Shows a list of menu categories passed in by the caller and returns the user's choice to the
 * calling activity as a result Intent. onCreate reads the list and flags from the launching
 * Intent, highlights a starting row and installs a click handler. A click records the row's
 * category data in fields. If the row has no genres, the activity finishes at once; otherwise it
 * opens a GenresFragment over the list. That fragment reports back through the GenreHolder
 * callbacks (setGenre, setSelectedGenrePosition, setExtendedCategoryTitle), and finishWithResult
 * packs all recorded fields into the result.
 */
package ua.solletec.olltv.ui.phone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.FootballMenu;
import ua.solletec.olltv.entities.MenuListEntity;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.ui.common.activity.ActionBarActivity;
import ua.solletec.olltv.ui.common.interfaces.FloatingButtonsContainer;
import ua.solletec.olltv.ui.phone.adapters.PhoneGenreSelectionAdapter;
import ua.solletec.olltv.ui.phone.fragments.GenresFragment;
import ua.solletec.olltv.utils.BannerManager;
import ua.solletec.olltv.utils.FloatingButtonsManager;

public class GenreSelectionActivity extends ActionBarActivity implements GenresFragment.GenreHolder {

    /**
     * Intent extra keys read in onCreate. MENU_LIST must hold an ArrayList of MenuListEntity, and
     * outside markable mode it must be non-empty, since onCreate indexes into it.
     * SELECTED_POSITION is used as a shared-preferences key rather than as an extra.
     */
    public static final String MENU_LIST = "OLLTV.GenreSelectionActivity.MENU_LIST";
    public static final String SELECTED_POSITION = "GenreSelectionActivity.SELECTED_POSITION";
    public static final String TITLE = "GenreSelectionActivity.TITLE";

    private static final String TAG = GenreSelectionActivity.class.getSimpleName();

    public static final String IS_FOOTBALL = "GenreSelectionActivity.IS_FOOTBALL";
    public static final String IS_MARKABLE = "GenreSelectionActivity.IS_MARKABLE";

    @BindView(android.R.id.list)
    ListView mList;
    @BindView(tv.utk.app.R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.search_content_frame)
    FrameLayout mSearchContentFrame;

    private ArrayList<MenuListEntity> mMenuList;
    private String mCategoryTitle;
    private String mGenreId;
    /**
     * Stays -1 until a row is clicked, and it is returned as the activity-level selected item.
     */
    private int mClickedPosition = -1;
    /**
     * Read from shared preferences only in non-markable mode, so in markable mode it stays -1.
     */
    private int mPrevSelectedPosition = -1;
    private String mCategory;
    private GenresFragment mFragment;
    /**
     * Defaults to 0 and is returned in the result unless GenresFragment sets it through
     * setSelectedGenrePosition.
     */
    private int mSelectedGenrePosition;
    private PhoneGenreSelectionAdapter mAdapter;
    private BannerManager bannerManager;
    private boolean mIsFootball;
    private String mGroup;
    private String mId;
    private String mFootballMenuKind;
    private boolean mIsFootballTeam;
    private String mType;
    /**
     * Position of the last clicked row; setExtendedCategoryTitle compares it with 1.
     */
    private int mCurrentCategory;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onStart");

        setContentView(R.layout.activity_list_content);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        configureActionBar();
        isSearchNeed = false;
        configureDrawerLayout(mDrawerLayout);
        updateToggleToArrow();

        String title = getIntent().getStringExtra(TITLE);
        if (title == null) {
            title = "";
        }
        showBackToolbarWithSearch(title, true);

        // Markable mode takes the starting highlight from the entities' own marked flags instead
        // of from stored preferences.
        boolean isMarkable = getIntent().getBooleanExtra(IS_MARKABLE, false);

        mMenuList = (ArrayList<MenuListEntity>) getIntent().getSerializableExtra(MENU_LIST);
        mIsFootball = getIntent().getBooleanExtra(IS_FOOTBALL, false);

        mAdapter = new PhoneGenreSelectionAdapter(mMenuList);
        mList.setAdapter(mAdapter);

        if (isMarkable) {
            // Every entry is checked, so if several are marked, the title and selection of the
            // last marked entry remain.
            for (int i = 0; i < mMenuList.size(); i++) {
                if (mMenuList.get(i).isMarked()) {
                    showBackToolbarWithSearch(mMenuList.get(i).getTitle(), true);
                    mAdapter.setSelection(i);
                }
            }
        } else {
            // A stored position of -1 means none was saved, and the list falls back to row 0. For
            // example, a stored 3 shows row 3's title and selects row 3. A stored value must be
            // smaller than the list size.
            mPrevSelectedPosition = getSharedPreferences("UTK.TV.PREFS.FILE", MODE_PRIVATE)
                    .getInt(SELECTED_POSITION, -1);

            if (mPrevSelectedPosition == -1) {
                showBackToolbarWithSearch(mMenuList.get(0).getTitle(), true);
                mAdapter.setSelection(0);
            } else {
                showBackToolbarWithSearch(mMenuList.get(mPrevSelectedPosition).getTitle(), true);
                mAdapter.setSelection(mPrevSelectedPosition);
            }
        }

        // Refreshes the rows so the selection set above becomes visible.
        mAdapter.notifyDataSetChanged();

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mClickedPosition = position;
                mCurrentCategory = position;
                mCategoryTitle = mMenuList.get(position).getTitle();
                boolean isFootball = mMenuList.get(position).isFootball();

                mType = mMenuList.get(position).getType();

                // In football mode every entry is cast to FootballMenu. When params exist, the
                // numeric id and group come from them. Otherwise only the entry's own numeric id
                // is used, and mGroup keeps whatever an earlier click stored.
                if (mIsFootball) {
                    FootballMenu footballMenu = (FootballMenu) mMenuList.get(position);
                    mFootballMenuKind = footballMenu.getKind();
                    if (footballMenu.getParams() != null) {
                        mCategory = footballMenu.getParams().getNumberOnlyId();
                        mGroup = footballMenu.getParams().getGroup();
                    } else {
                        mCategory = footballMenu.getNumberOnlyId();
                    }
                    mId = footballMenu.getId();
                    mIsFootballTeam = footballMenu.isTeam();
                } else {
                    mCategory = mMenuList.get(position).getId();
                }

                // A row with no genres ends the activity right away. For example, clicking row 2
                // of a plain list returns category = row 2's id, a null genre unless setGenre ran,
                // and fragment position 0.
                if (mMenuList.get(position).getGenres() == null) {
                    finishWithResult();
                } else {
                    mFragment = new GenresFragment();

                    Bundle args = new Bundle();

                    args.putSerializable("OLLTV.GenresFragment.GENRES", mMenuList.get(position).getGenres());
                    // True only when the clicked row equals the stored previous row. In markable
                    // mode this is never true, because the stored position stays -1 and click
                    // positions start at 0.
                    args.putBoolean("OLLTV.GenresFragment.HAS_SELECTED_ITEM", mClickedPosition == mPrevSelectedPosition);
                    args.putBoolean("OLLTV.GenresFragment.IS_FOOTBALL", isFootball);
                    args.putBoolean("OLLTV.GenresFragment.IS_MARKABLE", isMarkable);

                    mFragment.setArguments(args);

                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    // The fragment is added over root_view rather than replacing it, and it is put
                    // on the back stack so that back removes it and shows the list again.
                    transaction.add(R.id.root_view, mFragment).addToBackStack(null);

                    transaction.commit();
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The banner is shown only when the feature is on and search isn't showing. It is created
        // once, on the first qualifying resume, and reused after that.
        if (AppFactory.getFeatureManager().trialBannerEnabled() && !isSearchShowing) {
            if (bannerManager == null) {
                bannerManager = new BannerManager(this, (ViewGroup) findViewById(android.R.id.content));
            }
            bannerManager.subscribe();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Closes an open floating-button popup before the activity pauses, so the popup doesn't
        // stay on screen over a paused window.
        if (mFragment instanceof FloatingButtonsContainer) {
            FloatingButtonsManager floatingButtonsManager = mFragment.getFloatingButtonsManager();
            if (floatingButtonsManager != null && floatingButtonsManager.getPopupWindow() != null &&
                    floatingButtonsManager.getPopupWindow().isShowing()) {
                floatingButtonsManager.hideMenu(false);
            }
        }

        if (bannerManager != null) {
            bannerManager.unsubscribe();
        }
    }

    @Override
    public void finishWithResult() {
        // The category, title, genre and type are always sent, even if null. The football extras
        // are added only in football mode. The two position extras let the caller restore both
        // list selections.
        Intent intent = new Intent();
        intent.putExtra("OLLTV.CATEGORY", mCategory);
        intent.putExtra("OLLTV.CATEGORY_TITLE", mCategoryTitle);
        intent.putExtra("OLLTV.GENRE", mGenreId);
        intent.putExtra("OLLTV.TYPE", mType);

        if (mIsFootball) {
            intent.putExtra("OLLTV.ID", mId);
            intent.putExtra("OLLTV.GROUP", mGroup);
            intent.putExtra("OLLTV.FOOTBALL_KIND", mFootballMenuKind);
            intent.putExtra("OLLTV.FOOTBALL_IS_TEAM", mIsFootballTeam);
        }

        intent.putExtra("OLL.TV.GENRES_ACTIVITY_SELECTED_ITEM", mClickedPosition);
        intent.putExtra("OLL.TV.GENRES_FRAGMENT_SELECTED_ITEM", mSelectedGenrePosition);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showTitle() {
        showBackToolbarWithSearch(mCategoryTitle, true);
    }

    @Override
    public void setExtendedCategoryTitle(String title) {
        // Skipped when the last clicked row was position 1. Each call appends again, for example
        // Movies then Movies "Comedy". The base title is reset only by a new row click.
        if (mCurrentCategory != 1) {
            mCategoryTitle = mCategoryTitle + " \"" + title + "\"";
        }
    }

    @Override
    public void setGenre(String genreId) {
        mGenreId = genreId;
    }

    @Override
    public void hideTitle() {
        showBackToolbarWithSearch("", true);
    }

    @Override
    public void setSelectedGenrePosition(int position) {
        mSelectedGenrePosition = position;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Sends the toolbar's up arrow through the same back handling as the hardware key,
                // so an open GenresFragment is closed first.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View getRootLayout() {
        return mList;
    }

    @Override
    public FrameLayout getSearchFragmentLayout() {
        return mSearchContentFrame;
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        // When the fragment hosts floating buttons, their manager sees each touch first. If it
        // consumes the touch, the touch is not passed on to the activity's views.
        if (mFragment instanceof FloatingButtonsContainer) {
            FloatingButtonsManager floatingButtonsManager = mFragment.getFloatingButtonsManager();
            if (floatingButtonsManager == null) {
                return super.dispatchTouchEvent(event);
            }
            return floatingButtonsManager.dispatchTouchEvent(event) || super.dispatchTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }
}
