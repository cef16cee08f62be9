/*
 * Shows a video grid fragment on phones and lets the user change its category and genre through a
 * separate selection activity. The first fragment is built from a copy of the launching intent's
 * extras. The menu handed to configureGenresMenu is later filtered and sent to
 * GenreSelectionActivity. Its result replaces the fragment with one built from the returned
 * category, genre, type and title. Touches reach the fragment's floating buttons before normal
 * dispatch.
 */
package ua.solletec.olltv.ui.phone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.entities.MenuListEntity;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary.VLPhoneGenresFragment;

/**
 * The earlier phone video library: one grid of videos for a category and genre, with a genres
 * bar that opens the genre selection. The intent's extras are the grid's first filter.
 */
public class VLActivityPhone extends ContentActivityPhone implements GenresConfigurable {

    /**
     * Request code that onActivityResult checks to pick out the genre selection result from other
     * results.
     */
    private static final int REQUEST_GENRE = 1;

    /**
     * Copy of the last menu handed to configureGenresMenu; loadGenresActivity reads it, so the
     * genres screen can open only after that call has filled it.
     */
    private final ArrayList<MenuListEntity> mMenuList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideAllNavItemsTop();
        // On a restore the fragment manager already holds the fragment, so a new one is added only
        // on first creation.
        if (savedInstanceState == null) {
            VLPhoneGenresFragment fragment = new VLPhoneGenresFragment();
            // The extras are copied into a new Bundle so the fragment's arguments don't share the
            // intent's bundle; with no extras the fragment gets an empty one.
            fragment.setArguments(getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle());
            loadFragmentNoBackstack(fragment);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume so the drawer marks the video entry again after the user
        // returns from another screen.
        setDrawerSelectedItem(AppFactory.getFeatureManager().getVideoPhoneMenuPosition());
    }

    @Override
    public View.OnClickListener getOnGenresClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadGenresActivity();
            }
        };
    }

    @Override
    public void configureGenresMenu(List menuList) {
        // Clearing before addAll makes a repeated call replace the menu instead of appending to
        // it.
        mMenuList.clear();
        mMenuList.addAll(menuList);
    }

    @Override
    protected void loadGenresActivity() {
        ArrayList<MenuListEntity> categories = getCategoriesWithoutCollections(mMenuList);
        // With no categories left after filtering, a tap on the genres bar does nothing.
        if (categories.isEmpty()) {
            return;
        }
        Intent intent = new Intent(this, GenreSelectionActivity.class);
        intent.putExtra(GenreSelectionActivity.MENU_LIST, categories);
        startActivityForResult(intent, REQUEST_GENRE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled selection or a result without data keep the current
        // grid as it is.
        if (requestCode != REQUEST_GENRE || resultCode != RESULT_OK || data == null) {
            return;
        }
        // A missing position extra reads as -1.
        mSelectedGenresActivityPosition = data.getIntExtra("OLL.TV.GENRES_ACTIVITY_SELECTED_ITEM", -1);
        mSelectedGenresFragmentPosition = data.getIntExtra("OLL.TV.GENRES_FRAGMENT_SELECTED_ITEM", -1);
        resetSelectedGenres();
        // The new fragment is kept in mFragment before the four result extras are set, and
        // dispatchTouchEvent below reads the same field.
        mFragment = new VLPhoneGenresFragment();
        setStringArgToFragment(VLPhoneGenresFragment.ARG_CATEGORY_ID, data.getStringExtra("OLLTV.CATEGORY"));
        setStringArgToFragment("Genre", data.getStringExtra("OLLTV.GENRE"));
        setStringArgToFragment("Type", data.getStringExtra("OLLTV.TYPE"));
        setStringArgToFragment("genre.title", data.getStringExtra("OLLTV.CATEGORY_TITLE"));
        loadFragmentNoBackstack(mFragment);
    }

    @Override
    public void reConfigureTabs() {
    }

    @Override
    public void setContentFragment(boolean isContentFragment) {
    }

    /**
     * Touches go first to the floating buttons of the grid, which open on a long press.
     */
    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        return dispatchToFloatingButtons(mFragment, event) || super.dispatchTouchEvent(event);
    }
}
