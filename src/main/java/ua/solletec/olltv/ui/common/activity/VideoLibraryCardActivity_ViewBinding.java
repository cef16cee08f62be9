/*
 * Fills sixty view fields of VideoLibraryCardActivity from one view tree and empties them again in
 * unbind. A required field makes the constructor throw IllegalStateException when its id is
 * missing or the view has another type. An optional field is simply left null when its view is
 * absent, so the activity must check it before use. Once unbound, the activity holds no views in
 * these fields.
 */
package ua.solletec.olltv.ui.common.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

/**
 * Binds the views of VideoLibraryCardActivity by id; the views marked optional there may be missing from the
 * layout.
 */
public class VideoLibraryCardActivity_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; null afterwards marks the binding as cleared.
     */
    private VideoLibraryCardActivity target;

    @UiThread
    public VideoLibraryCardActivity_ViewBinding(VideoLibraryCardActivity target) {
        // The window's decor view is the search root, so this works only after setContentView has
        // put the card layout in the window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VideoLibraryCardActivity_ViewBinding(VideoLibraryCardActivity target, View source) {
        this.target = target;

        // The third argument only names the field in the exception message; it plays no part in
        // the lookup.
        target.mActors = Utils.findRequiredViewAsType(source, R.id.actors, "field 'mActors'", TextView.class);
        target.mActorsValue = Utils.findRequiredViewAsType(source, R.id.actors_value, "field 'mActorsValue'", TextView.class);
        // mAge is null when the layout has no age view; the same holds for every
        // findOptionalViewAsType line below.
        target.mAge = Utils.findOptionalViewAsType(source, R.id.age, "field 'mAge'", ImageView.class);
        target.mBackground = Utils.findRequiredViewAsType(source, R.id.background, "field 'mBackground'", ImageView.class);
        // Field and id names differ here (best_list to mBestView), so renaming an id means
        // changing the R reference, not the field.
        target.mBestView = Utils.findOptionalViewAsType(source, R.id.best_list, "field 'mBestView'", ListView.class);
        target.mBestTextView = Utils.findOptionalViewAsType(source, R.id.best_text_view, "field 'mBestTextView'", TextView.class);
        target.mFirstSubList = Utils.findOptionalViewAsType(source, R.id.first_sublist, "field 'mFirstSubList'", ListView.class);
        // The posters may appear as a RecyclerView, a GridView or neither, since both bindings are
        // optional; code that shows posters has to handle each case.
        target.mCardPostersRecyclerView = Utils.findOptionalViewAsType(source, R.id.card_posters, "field 'mCardPostersRecyclerView'", RecyclerView.class);
        target.mCardDescription = Utils.findRequiredViewAsType(source, R.id.card_description, "field 'mCardDescription'", TextView.class);
        target.mCardPostersGridView = Utils.findOptionalViewAsType(source, R.id.card_posters_view, "field 'mCardPostersGridView'", GridView.class);
        target.mCountry = Utils.findOptionalViewAsType(source, R.id.country, "field 'mCountry'", TextView.class);
        target.mCountryValue = Utils.findOptionalViewAsType(source, R.id.country_value, "field 'mCountryValue'", TextView.class);
        target.mGenre = Utils.findOptionalViewAsType(source, R.id.genre, "field 'mGenre'", TextView.class);
        target.mGenreValue = Utils.findOptionalViewAsType(source, R.id.genre_value, "field 'mGenreValue'", TextView.class);
        // Required, like the other findRequiredViewAsType lines: a layout without the directors id
        // makes binding throw here, while fields bound earlier in this constructor stay set.
        target.mDirector = Utils.findRequiredViewAsType(source, R.id.directors, "field 'mDirector'", TextView.class);
        target.mDirectorValue = Utils.findRequiredViewAsType(source, R.id.director_value, "field 'mDirectorValue'", TextView.class);
        target.mFilmName = Utils.findRequiredViewAsType(source, R.id.film_name, "field 'mFilmName'", TextView.class);
        target.mFilmNameOriginal = Utils.findRequiredViewAsType(source, R.id.film_name_original, "field 'mFilmNameOriginal'", TextView.class);
        target.mGreyBackground = Utils.findRequiredViewAsType(source, R.id.grey_background, "field 'mGreyBackground'", ImageView.class);
        target.lockImg = Utils.findRequiredViewAsType(source, R.id.lock_img, "field 'lockImg'", ImageView.class);
        // The card's progress bar is required, while the list one (listProgress) is optional.
        target.mCardProgress = Utils.findRequiredViewAsType(source, R.id.cardProgress, "field 'mCardProgress'", ProgressBar.class);
        // The four mini-player views are each optional, so any subset can be null; a non-null
        // mMiniPlayerRoot does not prove the others exist.
        target.mMiniPlayerButton = Utils.findOptionalViewAsType(source, R.id.mini_player_button, "field 'mMiniPlayerButton'", ImageView.class);
        target.mMiniPlayerRoot = Utils.findOptionalViewAsType(source, R.id.player_root, "field 'mMiniPlayerRoot'", View.class);
        target.mMiniPlayerText = Utils.findOptionalViewAsType(source, R.id.mini_player_text, "field 'mMiniPlayerText'", TextView.class);
        target.mMiniPlayerLine = Utils.findOptionalViewAsType(source, R.id.horizontal_line, "field 'mMiniPlayerLine'", View.class);
        // Quality, sound and subtitle label and value views are each bound as optional, so a label
        // may exist without its value.
        target.mQuality = Utils.findOptionalViewAsType(source, R.id.quality, "field 'mQuality'", TextView.class);
        target.mQualityText = Utils.findOptionalViewAsType(source, R.id.quality_text, "field 'mQualityText'", TextView.class);
        target.mSound = Utils.findOptionalViewAsType(source, R.id.sound, "field 'mSound'", TextView.class);
        target.mSoundText = Utils.findOptionalViewAsType(source, R.id.sound_text, "field 'mSoundText'", TextView.class);
        target.mSubs = Utils.findOptionalViewAsType(source, R.id.subs, "field 'mSubs'", TextView.class);
        target.mSubsText = Utils.findOptionalViewAsType(source, R.id.subs_text, "field 'mSubsText'", TextView.class);
        target.mPosterTrolley = Utils.findOptionalViewAsType(source, R.id.poster_trolley, "field 'mPosterTrolley'", ImageView.class);
        target.mListProgress = Utils.findOptionalViewAsType(source, R.id.listProgress, "field 'mListProgress'", ProgressBar.class);
        // mPoster is required even though the poster trolley and play icon are optional.
        target.mPoster = Utils.findRequiredViewAsType(source, R.id.poster, "field 'mPoster'", ImageView.class);
        target.mPlayIcon = Utils.findOptionalViewAsType(source, R.id.play_icon, "field 'mPlayIcon'", ImageView.class);
        target.mRelativeRoot = Utils.findRequiredViewAsType(source, R.id.relative_root, "field 'mRelativeRoot'", RelativeLayout.class);
        target.mRoot = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRoot'", View.class);
        // The lookup is typed: a view with id series that is not a Button also throws, not only a
        // missing one.
        target.mSeriesButton = Utils.findRequiredViewAsType(source, R.id.series, "field 'mSeriesButton'", Button.class);
        target.shareImg = Utils.findRequiredViewAsType(source, R.id.share_img, "field 'shareImg'", ImageView.class);
        target.favoriteImg = Utils.findRequiredViewAsType(source, R.id.favorite_img, "field 'favoriteImg'", ImageView.class);
        target.mTrailer = Utils.findRequiredViewAsType(source, R.id.trailer, "field 'mTrailer'", Button.class);
        target.mWatch = Utils.findOptionalViewAsType(source, R.id.watch, "field 'mWatch'", Button.class);
        // mFragmentRoot is bound to the search_content_frame id; the two names do not match.
        target.mFragmentRoot = Utils.findOptionalViewAsType(source, R.id.search_content_frame, "field 'mFragmentRoot'", FrameLayout.class);
        target.mYear = Utils.findOptionalViewAsType(source, R.id.year, "field 'mYear'", TextView.class);
        target.mYearValue = Utils.findOptionalViewAsType(source, R.id.year_value, "field 'mYearValue'", TextView.class);
        // mDrawerLayout and mSlideMenu are bound separately, so either can be null on its own.
        target.mDrawerLayout = Utils.findOptionalViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
        target.mSecondSublist = Utils.findOptionalViewAsType(source, R.id.second_sublist, "field 'mSecondSublist'", ListView.class);
        // The toolbar id is read from another package's R class, not the imported one, so that
        // class must define toolbar and the view must carry that id.
        target.mToolbar = Utils.findRequiredViewAsType(source, tv.utk.app.R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mSlideMenu = Utils.findOptionalViewAsType(source, R.id.list_slidermenu, "field 'mSlideMenu'", ListView.class);
        target.mUpsellView = Utils.findOptionalViewAsType(source, R.id.upsell_layout, "field 'mUpsellView'", RelativeLayout.class);
        target.tvGenreWithDate = Utils.findOptionalViewAsType(source, R.id.tv_genre_with_date, "field 'tvGenreWithDate'", TextView.class);
        target.ivTRLabel = Utils.findOptionalViewAsType(source, R.id.ivTRLabel, "field 'ivTRLabel'", ImageView.class);
        target.tvCopyright = Utils.findOptionalViewAsType(source, R.id.tvCopyright, "field 'tvCopyright'", TextView.class);
        target.mSettingsLayout = Utils.findOptionalViewAsType(source, R.id.settings_layout, "field 'mSettingsLayout'", LinearLayout.class);
        // The six purchase-tab views (tab, button, text, price, time and its title) are each
        // optional; btnBuy is typed TextView, so any TextView subclass with that id fits.
        target.rlBuyTab = Utils.findOptionalViewAsType(source, R.id.rlBuyTab, "field 'rlBuyTab'", RelativeLayout.class);
        target.btnBuy = Utils.findOptionalViewAsType(source, R.id.btnBuy, "field 'btnBuy'", TextView.class);
        target.tvBuyText = Utils.findOptionalViewAsType(source, R.id.tvBuyText, "field 'tvBuyText'", TextView.class);
        target.tvPriceTab = Utils.findOptionalViewAsType(source, R.id.tvPriceTab, "field 'tvPriceTab'", TextView.class);
        target.tvTime = Utils.findOptionalViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
        target.tvTimeTitle = Utils.findOptionalViewAsType(source, R.id.tvTimeTitle, "field 'tvTimeTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copies the field into a local so it can be nulled before the views are cleared.
        VideoLibraryCardActivity target = this.target;
        // unbind may run only once; a second call finds target null and throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each of the sixty fields set in the constructor is nulled here in the same order, so the
        // activity keeps no reference to its views; a field added above must also be cleared here.
        target.mActors = null;
        target.mActorsValue = null;
        target.mAge = null;
        target.mBackground = null;
        target.mBestView = null;
        target.mBestTextView = null;
        target.mFirstSubList = null;
        target.mCardPostersRecyclerView = null;
        target.mCardDescription = null;
        target.mCardPostersGridView = null;
        target.mCountry = null;
        target.mCountryValue = null;
        target.mGenre = null;
        target.mGenreValue = null;
        target.mDirector = null;
        target.mDirectorValue = null;
        target.mFilmName = null;
        target.mFilmNameOriginal = null;
        target.mGreyBackground = null;
        target.lockImg = null;
        target.mCardProgress = null;
        target.mMiniPlayerButton = null;
        target.mMiniPlayerRoot = null;
        target.mMiniPlayerText = null;
        target.mMiniPlayerLine = null;
        target.mQuality = null;
        target.mQualityText = null;
        target.mSound = null;
        target.mSoundText = null;
        target.mSubs = null;
        target.mSubsText = null;
        target.mPosterTrolley = null;
        target.mListProgress = null;
        target.mPoster = null;
        target.mPlayIcon = null;
        target.mRelativeRoot = null;
        target.mRoot = null;
        target.mSeriesButton = null;
        target.shareImg = null;
        target.favoriteImg = null;
        target.mTrailer = null;
        target.mWatch = null;
        target.mFragmentRoot = null;
        target.mYear = null;
        target.mYearValue = null;
        target.mDrawerLayout = null;
        target.mSecondSublist = null;
        target.mToolbar = null;
        target.mSlideMenu = null;
        target.mUpsellView = null;
        target.tvGenreWithDate = null;
        target.ivTRLabel = null;
        target.tvCopyright = null;
        target.mSettingsLayout = null;
        target.rlBuyTab = null;
        target.btnBuy = null;
        target.tvBuyText = null;
        target.tvPriceTab = null;
        target.tvTime = null;
        // Afterwards all the activity's view fields are null, required ones included, so code that
        // runs later must not assume they are set.
        target.tvTimeTitle = null;
    }
}
