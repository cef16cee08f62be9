package ua.solletec.olltv.ui.tablet.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.EntityWithMenuTitle;
import ua.solletec.olltv.entities.GenreEntity;
import ua.solletec.olltv.entities.VideoLibraryEntityMenuItem;
import ua.solletec.olltv.ui.common.adapters.GenresAdapter;
import ua.solletec.olltv.ui.tablet.adapters.InsideMenuAdapter;
import ua.solletec.olltv.ui.tablet.fragments.music_videolib.videolibrary.VideoLibraryCollectionsFragment;

/**
 * Base of the tablet content sections (video library): a left menu of categories, the page of the
 * chosen category beside it, and a sliding menu of genres over the page, opened by the genres
 * button. Subclasses give the menu adapter and items and choose the page of a menu item.
 */
public abstract class VideoContentActivity extends ActivityWithMenu {

    /**
     * Page arguments: what to list, how to show it, and the chosen genre.
     */
    public static final String KEY = "VideoContentActivity.KEY";
    public static final String TYPE = "VideoContentActivity.TYPE";
    public static final String GENRE_ID = "VideoContentActivity.GENRE_ID";

    /**
     * True keeps the genres menu closed and disabled.
     */
    protected boolean mGenresMenuIsLocked;
    /**
     * Set when another menu item is chosen: the next genres page starts with all genres.
     */
    protected boolean needToRefreshGenres;
    protected InsideMenuAdapter mMainAdapter;
    protected SlidingMenu mGenresMenu;
    protected ListView mSlideMenu;
    protected TextView mInsideMenuHeader;
    protected View mMenuProgress;
    protected View mFragmentProgress;
    protected GenresAdapter mGenresAdapter;
    protected List<GenreEntity> mGenres;

    private ListView mInsideMenu;
    private LinearLayout mRoot;
    private FrameLayout mSearchFrame;
    private FrameLayout mGenresFrame;
    private TextView mGenresButton;
    /**
     * Position of the chosen genre in mGenres; -1 means all genres.
     */
    private int mSelectedGenre = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_content);

        mSlideMenu = (ListView) findViewById(R.id.list_slidermenu);
        mRoot = (LinearLayout) findViewById(R.id.root_view);
        mSearchFrame = (FrameLayout) findViewById(R.id.search_content_frame);
        mInsideMenu = (ListView) findViewById(R.id.inside_menu_list);
        mInsideMenuHeader = (TextView) findViewById(R.id.inside_menu_header);
        mMenuProgress = findViewById(R.id.menu_progress);
        mFragmentProgress = findViewById(R.id.fragment_progress);
        mGenresFrame = (FrameLayout) findViewById(R.id.genres_menu_frame);
        mGenresButton = (TextView) findViewById(R.id.genres_button);
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        setSupportActionBar((Toolbar) findViewById(tv.utk.app.R.id.toolbar));
        configureActionBar();
        configureDrawerLayout(drawerLayout);
        configureSlideMenu(mSlideMenu, drawerLayout);
        setMiniPlayerLayouts((ImageView) findViewById(R.id.mini_player_button),
                (TextView) findViewById(R.id.mini_player_text), findViewById(R.id.horizontal_line),
                findViewById(R.id.player_root));
        configureMiniPlayer();

        mGenresAdapter = new GenresAdapter();
        mGenresButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGenresMenu != null && mGenresMenu.isSlidingEnabled()) {
                    mGenresMenu.toggle();
                }
            }
        });

        createInsideMenuAdapter();
        mInsideMenu.setAdapter(mMainAdapter);
        mInsideMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                performMenuClick(position);
            }
        });
        setTitle();
        downloadMenuItems();
    }

    /**
     * Creates mMainAdapter, the adapter of the left menu.
     */
    protected abstract void createInsideMenuAdapter();

    /**
     * Sets the header of the left menu.
     */
    protected abstract void setTitle();

    /**
     * Loads the menu items into mMainAdapter.
     */
    protected abstract void downloadMenuItems();

    /**
     * Shows the page of a menu item.
     */
    protected abstract void chooseFragment(EntityWithMenuTitle item);

    public abstract Fragment getCollectionsFragment();

    public abstract Fragment getGenresFragment();

    /**
     * Chooses the menu item at this position and shows its page.
     */
    public void performMenuClick(int position) {
        if (position < 0 || position >= mMainAdapter.getCount()) {
            return;
        }
        mMainAdapter.setCurrentElement(position);
        mMainAdapter.notifyDataSetChanged();
        mInsideMenu.setItemChecked(position, true);
        chooseFragment((EntityWithMenuTitle) mMainAdapter.getItem(position));
    }

    /**
     * Builds the genres menu over the page; a tap on a genre shows the page of that genre.
     */
    protected void loadGenresMenu() {
        ListView genresList = (ListView) getLayoutInflater().inflate(R.layout.genres_menu, mGenresFrame, false);
        genresList.setAdapter(mGenresAdapter);
        genresList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelectedGenre = position;
                mGenresMenu.showContent();
                createGenresFragment();
            }
        });
        mGenresMenu = new SlidingMenu(this);
        mGenresMenu.setMenu(genresList);
        mGenresMenu.setSlidingEnabled(!mGenresMenuIsLocked);
        mGenresFrame.addView(mGenresMenu);
    }

    /**
     * Shows the genres page of the chosen menu item for the chosen genre, and enables the genres
     * menu unless it is locked.
     */
    protected void createGenresFragment() {
        if (needToRefreshGenres) {
            mSelectedGenre = -1;
            needToRefreshGenres = false;
        }
        String key = "all";
        String type = "category";
        Object item = mMainAdapter.getCount() > 0 ? mMainAdapter.getItem(mMainAdapter.getCurrentElement()) : null;
        if (item instanceof VideoLibraryEntityMenuItem) {
            key = ((VideoLibraryEntityMenuItem) item).getId();
            if (((VideoLibraryEntityMenuItem) item).isIvi()) {
                type = "ivi";
            }
        }
        Fragment fragment = getGenresFragment();
        Bundle args = new Bundle();
        args.putString(KEY, key);
        args.putString(TYPE, type);
        if (mGenres != null && mSelectedGenre >= 0 && mSelectedGenre < mGenres.size()) {
            args.putString(GENRE_ID, mGenres.get(mSelectedGenre).getId());
        }
        fragment.setArguments(args);
        showFragment(fragment);

        if (!mGenresMenuIsLocked) {
            mGenresButton.setVisibility(View.VISIBLE);
            if (mGenresMenu != null) {
                mGenresMenu.setSlidingEnabled(true);
            }
        }
    }

    /**
     * Closes and disables the genres menu, for pages without genres.
     */
    protected void disableGenresMenu() {
        mGenresButton.setVisibility(View.GONE);
        if (mGenresMenu != null) {
            mGenresMenu.showContent();
            mGenresMenu.setSlidingEnabled(false);
        }
    }

    /**
     * Shows a page listing key, shown as type.
     */
    protected void loadFragment(Fragment fragment, String key, String type) {
        Bundle args = new Bundle();
        args.putString(KEY, key);
        args.putString(TYPE, type);
        fragment.setArguments(args);
        showFragment(fragment);
    }

    /**
     * Shows the collections page; with an id, the content of that collection under the title.
     */
    protected void loadCollectionsFragment(String id, String title) {
        Fragment fragment = getCollectionsFragment();
        Bundle args = new Bundle();
        args.putString(VideoLibraryCollectionsFragment.COLLECTION_ID, id);
        args.putString(VideoLibraryCollectionsFragment.COLLECTION_TITLE, title);
        fragment.setArguments(args);
        showFragment(fragment);
        disableGenresMenu();
    }

    private void showFragment(Fragment fragment) {
        mFragmentProgress.setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.video_content_fragment, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public SlidingMenu getSlidingMenu() {
        return mGenresMenu;
    }

    @Override
    public View getRootLayout() {
        return mRoot;
    }

    @Override
    public View getSearchFragmentLayout() {
        return mSearchFrame;
    }
}
