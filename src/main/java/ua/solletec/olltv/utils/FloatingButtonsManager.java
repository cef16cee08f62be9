/*
 * Shows a long-press popup of up to three floating buttons (favourite, parental lock, play) over a
 * list item, and turns the finger's release into the matching action. The caller records the touch
 * through dispatchTouchEvent, sets the item, content type and capability flags, then calls
 * showMenu(true). That call places the popup near the touch and runs a 1 ms show and hide to
 * record each button's offset from the finger, which then triggers the visible showMenu(false)
 * fly-out from those offsets. While the menu is up, move events hit-test the buttons and swap
 * their images and titles. A release hides the menu with the reverse animation and plays,
 * favourites or locks the item, using fields that hold the touch point, the recorded offsets, the
 * hover flags and the popup windows.
 */
package ua.solletec.olltv.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.FavouritesService;
import ua.solletec.olltv.datalayer.ParentalService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.entities.ChangeGenresMenuState;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.Music;
import ua.solletec.olltv.entities.TvProgram;
import ua.solletec.olltv.entities.converter.EntitiesConverter;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.entities.model.FloatingButton;
import ua.solletec.olltv.entities.player.extra.CategoryInfo;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.parental.ParentalProtectManager;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.PlayerLauncher;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.model.enums.NowPlayingMusicType;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;
import ua.solletec.olltv.ui.common.listeners.FloatingButtonsLongClickListener;
import ua.solletec.olltv.ui.common.mvp.football.ShowDialogTeamFavUnavailableEvent;
import ua.solletec.olltv.ui.phone.activity.ContentActivityPhone;
import ua.solletec.olltv.ui.tablet.activity.ActivityWithMenu;
import ua.solletec.olltv.ui.tablet.fragments.radio.RadioFragment;

public class FloatingButtonsManager {

    private final static String TAG = FloatingButtonsManager.class.getSimpleName();
    private final Context mContext;
    //methods for launching players
    private PlayerLauncher mPlayerLauncher;

    //media entity item
    private MediaEntity mLongPressedListItem;

    //============== networking serviced block =========================
    private FavouritesService mFavouritesService;
    private ParentalService mParentalService;
    //==================================================================

    //============== floating buttons block ===========================
    //buttons
    private FloatingButton mWatchButton;
    /**
     * The three button models are built once in the constructor, but showMenu(true) rebinds their
     * image and title views to whichever arc layout it picks, so their view references change with
     * every menu.
     */
    private FloatingButton mFavButton;
    private FloatingButton mLockButton;

    //title
    private String mTitle;

    //menu and background layouts
    private ViewGroup mArcLayout;
    /**
     * Frame inside the current popup. hideMenu makes it invisible at the end of every hide, which
     * keeps the calc pass out of sight until showMenu(false) makes it visible again.
     */
    private FrameLayout mMenuLayout;
    /**
     * Anchor view that both the grey backdrop and the button popup are shown against.
     */
    private View mRoot;

    //arrays with initial buttons position
    private List<Float> mFloatingButtonsX = new LinkedList<>();
    /**
     * Offsets from each arc child to the touch point, appended by hideMenu(true) from the last
     * child to the first. Readers index from the end of the list, so the entries of the latest
     * calc pass are the ones used even though earlier menus' entries stay in the list.
     */
    private List<Float> mFloatingButtonsY = new LinkedList<>();

    // Current under touch point button and flag that shows whether we are touching button or not.
    private FloatingButton mCurrentButton;
    /**
     * Mutable holders, so configureFloatingButton can write its hit-test result into whichever
     * flag it is handed. dispatchTouchEvent reads them on release to choose the action, and
     * showMenu clears them first so a hover from an earlier menu cannot trigger anything.
     */
    private MutableBoolean isAboveFavButton;
    private MutableBoolean isAboveLockButton;
    private MutableBoolean isAboveWatchButton;

    //flag show is menu want to appear
    private boolean mFloatingMenuOnScreen;
    //flag show is menu animation running
    private boolean mFloatingAnimInProgress;
    //flag of ability to run player
    private boolean mIsPlayable;
    //flag of ability to run control screen(default false)
    private boolean mIsControllable;
    //flag of ability to run favorite command(default false)
    private boolean mIsFavorable;
    /**
     * Point of the last ACTION_DOWN. getOrientation, the popup placement and the calc-pass offsets
     * all read it, so the down event has to reach dispatchTouchEvent before showMenu(true) runs.
     */
    private float mTouchX;
    private float mTouchY;
    /**
     * The button popup, replaced on each calc pass. While it is showing, an ACTION_UP is treated
     * as a choice on the menu.
     */
    private PopupWindow mPopupWindow;
    /**
     * Views handed to SocialButtonsController when the favourite or lock action runs.
     */
    private ImageView mStarImage;
    private ImageView mLockImage;

    /**
     * This field and the next three are read only when building the music player call in
     * startDefaultPlayer.
     */
    private boolean mHasMoreData;
    private NowPlayingMusicType mNowPlayingMusicType;
    private List<Music> mMusic;
    private String mCurrentCategoryId;
    /**
     * Chooses the player branch in startDefaultPlayer and the favourite handler on release, and
     * makes configurePlayTitle swap the play title for radio.
     */
    private ContentType contentType;
    /**
     * Read only as the Music passed to the music player; every other content type acts on
     * mLongPressedListItem.
     */
    private Object mItem;
    /**
     * When set, this callback replaces startDefaultPlayer for the play button.
     */
    private FloatingButtonsLongClickListener.PlayCallback mPlayCallback;

    /**
     * These three flags gate each button. A false flag leaves the button invisible, skips its
     * hover test and its fade, and so a release over it does nothing.
     */
    public void setIsPlayable(boolean isPlayable) {
        this.mIsPlayable = isPlayable;
    }

    public boolean isPlayable() {
        return mIsPlayable;
    }

    public void setIsControllable(boolean isControllable) {
        this.mIsControllable = isControllable;
    }

    public boolean isControllable() {
        return mIsControllable;
    }

    public void setIsFavorable(boolean isFavorable) {
        this.mIsFavorable = isFavorable;
    }

    public boolean isFavorable() {
        return mIsFavorable;
    }

    public void setPlayCallback(FloatingButtonsLongClickListener.PlayCallback playCallback) {
        mPlayCallback = playCallback;
    }

    public FloatingButtonsLongClickListener.PlayCallback getPlayCallback() {
        return mPlayCallback;
    }

    /**************************/
    public enum FloatingOrientation {
        /**
         * Side on which the arc of buttons opens relative to the touch, chosen by getOrientation
         * from how close the touch is to the screen edges.
         */
        LEFT,
        RIGHT,
        BOTTOM
    }

    /**
     * Button type for the constructor. It only selects the play button's title: the watch text for
     * VIDEO and the listen text for AUDIO; any other value leaves the title id as 0.
     */
    public static final int VIDEO = 0;
    public static final int AUDIO = 1;

    /**
     * Passed to SocialButtonsController, together with the star or lock image, when the favourite
     * or lock action runs.
     */
    private IAdapterForFloatingButtons mAdapter;
    /**
     * Asks for parental access on the item before the play action runs.
     */
    private ParentalProtectManager mParentalProtectManager;
    private RadioFragment mRadioFragment;
    private SlidingMenu mGenresMenu;

    /**
     * Order matters here: mContext is assigned before createPlayButton, which reads dimensions
     * from its resources. The music type starts as Another until setNowPlayingMusicType changes
     * it.
     */
    public FloatingButtonsManager(Context context, View viewRoot, @NonNull PlayerLauncher playerLauncher, int type) {
        isAboveFavButton = new MutableBoolean();
        isAboveLockButton = new MutableBoolean();
        isAboveWatchButton = new MutableBoolean();
        mContext = context;
        mRoot = viewRoot;
        mPlayerLauncher = playerLauncher;
        mNowPlayingMusicType = NowPlayingMusicType.Another;
        //buttons
        createFavButton();
        createLockButton();

        //type button
        createPlayButton(type);

        initServices();
        mParentalProtectManager = new ParentalProtectManager();
    }

    public FloatingButtonsManager(Context context, View viewRoot, @NonNull PlayerLauncher playerLauncher) {
        this(context, viewRoot, playerLauncher, VIDEO);
    }

    /**
     * Leaves mPlayerLauncher null. Every branch of startDefaultPlayer except Radio calls it, so
     * with this form, play has to go through a PlayCallback.
     */
    public FloatingButtonsManager(Context context, View viewRoot) {
        this(context, viewRoot, null, VIDEO);
    }

    private void initServices() {
        mFavouritesService = ServiceGenerator.createService(FavouritesService.class);
        mParentalService = ServiceGenerator.createService(ParentalService.class);
    }

    /**
     * Toggle button with a normal and a selected drawable, plus an add title and a remove title.
     * configureFloatingButton shows the remove title while the finger is over an item that is
     * already a favourite.
     */
    private void createFavButton() {
        mFavButton = new FloatingButton(R.string.add_to_favourite,
                R.drawable.floating_fav,
                R.drawable.floating_fav_selected,
                R.string.remove_from_favourite);
    }

    /**
     * Same toggle layout as the favourite button, with set and unset lock titles. The selected
     * drawable marks items already under parental protection.
     */
    private void createLockButton() {
        mLockButton = new FloatingButton(R.string.set_locked,
                R.drawable.floating_lock,
                R.drawable.floating_lock_selected,
                R.string.unset_locked);
    }

    /**
     * Unlike the toggles, this button gets its size from dimensions, has no unselect title and
     * keeps its criterion false. Hovering it therefore always shows the selected image with the
     * select title.
     */
    private void createPlayButton(int type) {
        int selectTitle = 0;
        switch (type) {
            case VIDEO:
                selectTitle = R.string.watch_text;
                break;
            case AUDIO:
                selectTitle = R.string.listen_text;
                break;
        }
        mWatchButton = new FloatingButton(
                (int) mContext.getResources().getDimension(R.dimen.floating_button_watch_h),
                (int) mContext.getResources().getDimension(R.dimen.floating_button_w),
                selectTitle, R.drawable.floating_play, R.drawable.floating_play_selected);
        mWatchButton.setIsCriterionSelected(false);
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    public void setPopupWindow(PopupWindow mPopupWindow) {
        this.mPopupWindow = mPopupWindow;
    }

    /*********************
     * Getters & Setters
     */

    public ContentType getContentType() {
        return contentType;
    }

    public void setContentType(ContentType type) {
        contentType = type;
    }

    public MediaEntity getLongPressedListItem() {
        return mLongPressedListItem;
    }

    /**
     * The item the menu acts on. showMenu reads its id and its favourite and lock state, so it
     * must be set before showMenu(true).
     */
    public void setLongPressedListItem(MediaEntity mediaEntity) {
        mLongPressedListItem = mediaEntity;
    }

    public ViewGroup getArcLayout() {
        return mArcLayout;
    }

    public void setArcLayout(ViewGroup arcLayout) {
        mArcLayout = arcLayout;
    }

    public FrameLayout getMenuLayout() {
        return mMenuLayout;
    }

    public void setMenuLayout(FrameLayout menuLayout) {
        mMenuLayout = menuLayout;
    }

    public Context getContext() {
        return mContext;
    }

    public View getRoot() {
        return mRoot;
    }

    public float getTouchX() {
        return mTouchX;
    }

    public float getTouchY() {
        return mTouchY;
    }

    public void setHasMoreData(boolean mHasMoreData) {
        this.mHasMoreData = mHasMoreData;
    }

    public void setNowPlayingMusicType(NowPlayingMusicType mNowPlayingMusicType) {
        this.mNowPlayingMusicType = mNowPlayingMusicType;
    }

    public void setMusic(List<Music> mMusic) {
        this.mMusic = mMusic;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setCurrentCategoryId(String categoryId) {
        mCurrentCategoryId = categoryId;
    }

    /**
     * show menu layout with animation
     */
    public void showMenu(final boolean calcMode) {
        // Only the calc pass touches paging: it saves the pager's state and turns swiping off
        // while the finger moves over the buttons. hideMenu(false) puts the saved state back.
        if (calcMode) {
            if (mContext instanceof ContentActivityPhone) {
                ContentActivityPhone parent = ((ContentActivityPhone) mContext);
                savedPagingState = parent.getViewPager().pagingState();
                parent.getViewPager().setPagingEnabled(false);
            }
        }
        // Sets the radio play title before any button is drawn. It also logs
        // mLongPressedListItem's id for every content type, which is one more reason the item must
        // be set first.
        configurePlayTitle();

        // Clears hover flags left from a previous menu, so a release with no movement in between
        // triggers nothing.
        resetAboveButtonValues();
        View view = View.inflate(mContext, R.layout.grey_background, null);
        // The full-screen grey backdrop is created once per menu. The showMenu(false) call finds
        // it already set, and hideMenu(false) dismisses it and sets it back to null.
        if (mBackground == null) {
            mBackground = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            mBackground.showAtLocation(mRoot, Gravity.TOP | Gravity.LEFT, 0, 0);
        }

        // Calc pass: builds a fresh popup, picks the arc for the touch position, places the popup
        // and binds the button views.
        if (calcMode) {
            //make predictable animations for hide menu
            View viewPopup = View.inflate(mContext, R.layout.popup_floating_buttons, null);
            mPopupWindow = new PopupWindow(viewPopup,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // A background drawable with outside touch enabled lets the popup close on a tap
            // outside it. Not being focusable, it does not take key focus from the window below.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setFocusable(false);
            mPopupWindow.setOutsideTouchable(true);

            // mClickedView must be set before the calc pass. Its grey_background2 image is shown
            // in showMenu(false) and hidden again when hideMenu(false) ends.
            mPosterBackground = (ImageView) mClickedView.findViewById(R.id.grey_background2);
            FrameLayout menuLayout = (FrameLayout) viewPopup.findViewById(R.id.menu_layout);
            setMenuLayout(menuLayout);
            float horizontalW = mContext.getResources().getDimension(R.dimen.floating_buttons_horizontal_w);
            float horizontalH = mContext.getResources().getDimension(R.dimen.floating_buttons_horizontal_h);

            // Passes the horizontal popup width in whole pixels; getOrientation compares the touch
            // x with half of it.
            FloatingOrientation orientation = getOrientation(
                    mContext.getResources().getDimensionPixelSize(R.dimen.floating_buttons_horizontal_w));
            Log.i(TAG, "Calculated orientation " + orientation);

            final ViewGroup arcLayoutLeft = (ViewGroup) viewPopup.findViewById(R.id.arc_layout_left);
            ViewGroup arcLayoutRight = (ViewGroup) viewPopup.findViewById(R.id.arc_layout_right);
            ViewGroup arcLayoutBottom = (ViewGroup) viewPopup.findViewById(R.id.arc_layout_bottom);
            // All three arcs are hidden first, so only the chosen one is shown and animated.
            // mArcLayout then points at it for the rest of this menu.
            arcLayoutLeft.setVisibility(View.GONE);
            arcLayoutRight.setVisibility(View.GONE);
            arcLayoutBottom.setVisibility(View.GONE);
            switch (orientation) {
                case LEFT: {
                    setArcLayout(arcLayoutLeft);
                    arcLayoutLeft.setVisibility(View.VISIBLE);
                    break;
                }
                case RIGHT: {
                    setArcLayout(arcLayoutRight);
                    arcLayoutRight.setVisibility(View.VISIBLE);
                    break;
                }
                case BOTTOM: {
                    setArcLayout(arcLayoutBottom);
                    arcLayoutBottom.setVisibility(View.VISIBLE);
                    break;
                }
            }
            float verticalW = mContext.getResources().getDimension(R.dimen.floating_buttons_vertical_w);
            float verticalH = mContext.getResources().getDimension(R.dimen.floating_buttons_vertical_h);

            //check if distance from touch point to right side is more than horizontal width
            if (orientation == FloatingOrientation.RIGHT) {
                // Touch near the right edge, so the popup's left edge sits verticalW left of the
                // finger. Its top sits verticalH / 1.5 above it. With verticalH = 300 the top is
                // 200 px above the touch.
                mPopupWindow.showAtLocation(getRoot(), Gravity.TOP | Gravity.LEFT,
                        (int) (getTouchX() - verticalW), (int) (getTouchY() - verticalH / 1.5f));
            } else if (orientation == FloatingOrientation.LEFT) {
                // Left arc: the popup's left edge sits at the touch x, and its top is two thirds
                // of the vertical height above the touch, the same vertical offset as the right
                // arc.
                mPopupWindow.showAtLocation(getRoot(), Gravity.TOP | Gravity.LEFT,
                        (int) (getTouchX()), (int) (getTouchY() - verticalH / 1.5f));
            } else {
                // Bottom arc: centred on the touch and raised by 1.2 times its height, so it sits
                // above the finger. With horizontalW = 400, horizontalH = 200 and a touch at (540,
                // 800), the popup's corner is at (340, 560).
                mPopupWindow.showAtLocation(getRoot(), Gravity.TOP | Gravity.LEFT,
                        (int) (getTouchX() - horizontalW / 2), (int) (getTouchY() - horizontalH * 1.2f));
            }
            // Points each button model at this arc's image and title views, so the later hover and
            // release code works the same whichever arc is shown.
            switch (orientation) {
                case LEFT: {
                    mFavButton.setImageView((ImageView) mArcLayout.findViewById(R.id.fav_button_left));
                    mFavButton.setTitleView((TextView) mArcLayout.findViewById(R.id.fav_button_left_title));
                    mLockButton.setImageView((ImageView) mArcLayout.findViewById(R.id.lock_button_left));
                    mLockButton.setTitleView((TextView) mArcLayout.findViewById(R.id.lock_button_left_title));
                    mWatchButton.setImageView((ImageView) mArcLayout.findViewById(R.id.watch_button_left));
                    mWatchButton.setTitleView((TextView) mArcLayout.findViewById(R.id.watch_button_left_title));

                    final LinearLayout fav = (LinearLayout) mArcLayout.findViewById(R.id.linear_left_fav);
                    final LinearLayout lock = (LinearLayout) mArcLayout.findViewById(R.id.linear_left_lock);
                    LinearLayout watch = (LinearLayout) mArcLayout.findViewById(R.id.linear_left_watch);

                    final RelativeLayout container = (RelativeLayout) mArcLayout;
                    // Posted so it runs after the first layout, when the container and the lock
                    // column report real widths; before layout, getWidth returns 0.
                    fav.post(new Runnable() {
                                 @Override
                                 public void run() {
                                     int maxWidth = container.getWidth();
                                     // Left margin that centres the lock column in the container.
                                     // A container 300 wide and a lock 100 wide give a shift of
                                     // 100; the -1 arguments keep the other margins.
                                     int shift = maxWidth / 2 - lock.getWidth() / 2;
                                     setMargins(lock, shift, -1, -1, -1);
                                 }
                             }
                    );
                    break;
                }
                case RIGHT: {
                    mFavButton.setImageView((ImageView) mArcLayout.findViewById(R.id.fav_button_right));
                    mFavButton.setTitleView((TextView) mArcLayout.findViewById(R.id.fav_button_right_title));
                    mLockButton.setImageView((ImageView) mArcLayout.findViewById(R.id.lock_button_right));
                    mLockButton.setTitleView((TextView) mArcLayout.findViewById(R.id.lock_button_right_title));
                    mWatchButton.setImageView((ImageView) mArcLayout.findViewById(R.id.watch_button_right));
                    mWatchButton.setTitleView((TextView) mArcLayout.findViewById(R.id.watch_button_right_title));

                    final LinearLayout fav = (LinearLayout) mArcLayout.findViewById(R.id.linear_right_fav);
                    final LinearLayout lock = (LinearLayout) mArcLayout.findViewById(R.id.linear_right_lock);
                    final RelativeLayout container = (RelativeLayout) mArcLayout;

                    fav.post(new Runnable() {
                                 @Override
                                 public void run() {
                                     int maxWidth = container.getWidth();
                                     int shift = maxWidth / 2 - lock.getWidth() / 2;
                                     // Same centring as the left arc, applied as a right margin
                                     // because this arc is anchored on the other side.
                                     setMargins(lock, -1, -1, shift, -1);
                                 }
                             }
                    );
                    break;
                }
                case BOTTOM: {
                    mFavButton.setImageView((ImageView) mArcLayout.findViewById(R.id.fav_button_bottom));
                    mFavButton.setTitleView((TextView) mArcLayout.findViewById(R.id.fav_button_bottom_title));
                    mLockButton.setImageView((ImageView) mArcLayout.findViewById(R.id.lock_button_bottom));
                    mLockButton.setTitleView((TextView) mArcLayout.findViewById(R.id.lock_button_bottom_title));
                    mWatchButton.setImageView((ImageView) mArcLayout.findViewById(R.id.watch_button_bottom));
                    mWatchButton.setTitleView((TextView) mArcLayout.findViewById(R.id.watch_button_bottom_title));

                    final LinearLayout fav = (LinearLayout) mArcLayout.findViewById(R.id.linear_bottom_fav);
                    final LinearLayout watch = (LinearLayout) mArcLayout.findViewById(R.id.linear_bottom_watch);

                    fav.post(new Runnable() {
                                 @Override
                                 public void run() {
                                     // Centres the narrower of fav and watch against the wider,
                                     // then adds 10 px. With fav 120 wide and watch 80 wide,
                                     // maxWidth is 120, so fav gets a left margin of 10 and watch
                                     // a right margin of 30.
                                     int maxWidth = watch.getWidth() > fav.getWidth() ? watch.getWidth() : fav.getWidth();

                                     int shiftFW = (maxWidth - fav.getWidth()) / 2 + 10;
                                     setMargins(fav, shiftFW, -1, -1, -1);

                                     int shiftWW = (maxWidth - watch.getWidth()) / 2 + 10;
                                     setMargins(watch, -1, -1, shiftWW, -1);
                                 }
                             }
                    );
                    break;
                }
            }


            // Turns on hover testing in dispatchTouchEvent. The measuring animations still hold it
            // off, because they set mFloatingAnimInProgress.
            mFloatingMenuOnScreen = true;
        } else {
            // Visible pass after hideMenu(true): shows the poster backdrop and the menu again,
            // then sets each button's visibility and image from the flags and from the item's
            // current favourite and lock state.
            if (mPosterBackground != null)
                mPosterBackground.setVisibility(View.VISIBLE);
            getMenuLayout().setVisibility(View.VISIBLE);
            if (mIsPlayable) {
                mWatchButton.getImageView().setVisibility(View.VISIBLE);
                Picasso.with(mContext)
                        .load(R.drawable.floating_play)
                        .into(mWatchButton.getImageView());
            } else {
                // INVISIBLE keeps the button's space in the layout, so the positions measured in
                // the calc pass still match.
                mWatchButton.getImageView().setVisibility(View.INVISIBLE);
            }
            if (mIsFavorable) {
                mFavButton.getImageView().setVisibility(View.VISIBLE);
                if (mLongPressedListItem.isFavourite()) {
                    Picasso.with(mContext)
                            .load(R.drawable.floating_fav_selected)
                            .into(mFavButton.getImageView());
                } else {
                    Picasso.with(mContext)
                            .load(R.drawable.floating_fav)
                            .into(mFavButton.getImageView());
                }
            } else {
                mFavButton.getImageView().setVisibility(View.INVISIBLE);
            }
            if (mIsControllable) {
                mLockButton.getImageView().setVisibility(View.VISIBLE);
                if (mLongPressedListItem.isUnderParentalProtect()) {
                    Picasso.with(mContext)
                            .load(R.drawable.floating_lock_selected)
                            .into(mLockButton.getImageView());
                } else {
                    Picasso.with(mContext)
                            .load(R.drawable.floating_lock)
                            .into(mLockButton.getImageView());
                }
            } else {
                mLockButton.getImageView().setVisibility(View.INVISIBLE);
            }
            //open genres menu after transtation
            BusWrapper.INSTANCE.post(new ChangeGenresMenuState(false));
        }
        // One animator per arc child. In the calc pass each starts at the touch point, in the
        // visible pass at its recorded offset, and every one ends at translation 0.
        List<Animator> animList = new ArrayList<>();
        int n = mArcLayout.getChildCount();
        for (int i = 0; i < n; i++) {
            final View child = mArcLayout.getChildAt(i);
            Animator animator = createShowItemAnimator(child, calcMode, i);
            animList.add(animator);
        }
        AnimatorSet animation = new AnimatorSet();
        if (calcMode) {
            // 1 ms keeps the calc pass practically unseen. It only has to end, so that its
            // listener can chain on to hideMenu(true).
            animation.setDuration(1);
        } else {
            animation.setDuration(400);
        }
        // Overshoot lets the buttons pass their slots slightly before settling.
        animation.setInterpolator(new OvershootInterpolator());
        animation.playTogether(animList);

        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The calc show hands on to the recording hide here. The flag is cleared
                // afterwards, and showMenu(false) sets it again when it starts the visible
                // fly-out.
                if (calcMode) hideMenu(true);
                mFloatingAnimInProgress = false;
            }
        });
        // While this is true, move events are not hit-tested, so a button in flight cannot be
        // hovered.
        mFloatingAnimInProgress = true;
        animation.start();

        if (!calcMode) {
            // Fade-in for the visible pass. Child indexes 0, 1 and 2 are tied to the favourite,
            // lock and play flags, so the arc layouts must keep their children in that order.
            AlphaAnimation alphaEffect = new AlphaAnimation(0.f, 1.f);
            alphaEffect.setDuration(400);

            if (mIsFavorable) {
                mArcLayout.getChildAt(0).startAnimation(alphaEffect);
            }
            if (mIsControllable) {
                mArcLayout.getChildAt(1).startAnimation(alphaEffect);
            }
            if (mIsPlayable) {
                mArcLayout.getChildAt(2).startAnimation(alphaEffect);
            }

        }

    }

    /**
     * Sets only the margins given as 0 or more; -1 or any other negative value keeps the current
     * margin. A view whose layout params carry no margins is left unchanged.
     */
    private void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l <= -1 ? p.leftMargin : l, t <= -1 ? p.topMargin : t, r <= -1 ? p.rightMargin : r, b <= -1 ? p.bottomMargin : b);
            v.requestLayout();
        }
    }

    /**
     * hide menu layout with animation
     */
    public void hideMenu(final Boolean calcMode) {
        List<Animator> animList = new ArrayList<>();

        // Walks the children from last to first, so the calc pass appends offsets in reverse child
        // order. Readers undo this with index size - 1 - i: with three children the lists end [c2,
        // c1, c0], and child 0 reads the last entry.
        for (int i = mArcLayout.getChildCount() - 1; i >= 0; i--) {
            final View child = mArcLayout.getChildAt(i);
            Animator animator = createHideItemAnimator(child, calcMode, i);
            animList.add(animator);
        }
        AnimatorSet animation = new AnimatorSet();
        if (calcMode) {
            animation.setDuration(1);
        } else {
            animation.setDuration(400);
            //close genres menu after
            BusWrapper.INSTANCE.post(new ChangeGenresMenuState(true));
        }
        // Anticipate pulls the buttons back briefly before they fly to the touch point, the mirror
        // of the overshoot on show.
        animation.setInterpolator(new AnticipateInterpolator());
        animation.playTogether(animList);
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hiding the menu layout at the end of the calc hide keeps the measuring passes
                // out of sight until showMenu(false) shows it again.
                mMenuLayout.setVisibility(View.INVISIBLE);
                if (calcMode) {
                    // Second half of the calc chain: the visible fly-out now has recorded offsets
                    // to read.
                    showMenu(false);
                } else {
                    // The real close: dismisses both popups, stops hover testing and hides the
                    // poster backdrop, so the next long press starts from nothing.
                    mPopupWindow.dismiss();
                    if (mBackground != null) {
                        mBackground.dismiss();
                        mBackground = null;
                    }
                    mFloatingMenuOnScreen = false;
                    if (mPosterBackground != null) {
                        mPosterBackground.setVisibility(View.GONE);
                    }
                }
            }
        });
        animation.start();


        if (!calcMode) {


            AlphaAnimation alphaEffect = new AlphaAnimation(1.f, 0.f);
            // 75 ms longer than the 400 ms movement, so the buttons keep fading until after they
            // reach the touch point.
            alphaEffect.setDuration(400 + 75);

            if (mIsFavorable)
                mArcLayout.getChildAt(0).startAnimation(alphaEffect);
            if (mIsControllable)
                mArcLayout.getChildAt(1).startAnimation(alphaEffect);
            if (mIsPlayable)
                mArcLayout.getChildAt(2).startAnimation(alphaEffect);

        }
        // Restores the paging state saved by the calc pass.
        if (!calcMode) {
            if (mContext instanceof ContentActivityPhone) {
                ContentActivityPhone parent = ((ContentActivityPhone) mContext);
                parent.getViewPager().setPagingEnabled(savedPagingState);
            }
        }
    }

    /**
     * return animation that show floating buttons
     */
    private Animator createShowItemAnimator(View item, boolean calcMode, int i) {
        int[] counts = new int[2];
        item.getLocationOnScreen(counts);
        float dx;
        float dy;
        // Calc pass: the offset is the touch point minus the item's screen position, taken before
        // any translation is applied, so the item starts under the finger. Visible pass: the
        // offset that hideMenu(true) recorded for this child.
        if (calcMode) {
            dx = mTouchX - counts[0];
            dy = mTouchY - counts[1];
        } else {
            dx = mFloatingButtonsX.get(mFloatingButtonsX.size() - 1 - i);
            dy = mFloatingButtonsY.get(mFloatingButtonsY.size() - 1 - i);
        }
        // The start translation is applied before the animator runs, so the very first frame
        // already shows the item at its start point.
        item.setTranslationX(dx);
        item.setTranslationY(dy);
        Log.i(TAG, "createShowItemAnimator dx = " + dx + " dy " + dy);
        Animator animator = ObjectAnimator.ofPropertyValuesHolder(
                item,
                PropertyValuesHolder.ofFloat("translationX", dx, 0f),
                PropertyValuesHolder.ofFloat("translationY", dy, 0f)
        );
        return animator;
    }

    /**
     * return animation suspending floating buttons
     */
    private Animator createHideItemAnimator(final View item, boolean calcMode, int i) {
        int[] counts = new int[2];
        item.getLocationOnScreen(counts);
        float dx;
        float dy;
        // In the calc pass the item rests at its slot, because the show ended at translation 0.
        // Touch minus screen position is then the vector from slot to finger: a touch at (500,
        // 800) and an item at (420, 600) give (80, 200), which is stored for the visible pass.
        if (calcMode) {
            dx = mTouchX - counts[0];
            dy = mTouchY - counts[1];
            mFloatingButtonsX.add(dx);
            mFloatingButtonsY.add(dy);
        } else {
            // If no calc pass has recorded offsets for this index, the item hides with no movement
            // instead of failing.
            try {
                dx = mFloatingButtonsX.get(mFloatingButtonsX.size() - 1 - i);
                dy = mFloatingButtonsY.get(mFloatingButtonsY.size() - 1 - i);
            } catch (IndexOutOfBoundsException e) {
                Log.e(TAG, e.getMessage(), e);
                dx = 0;
                dy = 0;
            }
        }

        Log.i(TAG, "createHideItemAnimator dx = " + dx + " dy " + dy);
        final Animator animator = ObjectAnimator.ofPropertyValuesHolder(
                item,
                PropertyValuesHolder.ofFloat("translationX", 0f, dx),
                PropertyValuesHolder.ofFloat("translationY", 0f, dy)
        );
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Puts the item back at its slot after the hide, so the next measurement and the
                // next show start from translation 0.
                item.setTranslationX(0f);
                item.setTranslationY(0f);
            }

        });
        return animator;
    }


    /**
     * initialize and check whether button is above under touch point or not.
     *
     * @param fButton      button to change image in.
     * @param event        motion event with touch point
     * @param isAboveButton reference to flag to check.
     */
    private void configureFloatingButton(FloatingButton fButton, MotionEvent event, MutableBoolean isAboveButton) {
        // Any button other than the hovered one is first redrawn in its resting state.
        if (fButton != mCurrentButton) {
            Log.d(TAG, "Reset button");
            resetButton(fButton);
        }
        // A null event comes from updateAboveButtonValues and only does that reset, leaving the
        // hover flag untouched.
        if (event == null) {
            return;
        }

        int[] coordinates = new int[2];
        fButton.getImageView().getLocationOnScreen(coordinates);
        // Inclusive rectangle test of the event point against the image's on-screen bounds; only
        // the image counts, not the title.
        boolean isAboveB =
                (coordinates[0] <= event.getX() && event.getX() <= coordinates[0] + fButton.getImageView().getWidth())
                        &&
                        (coordinates[1] <= event.getY() && event.getY() <= coordinates[1] + fButton.getImageView().getHeight());
        isAboveButton.setValue(isAboveB);
        Log.d(TAG, " event.getX() " + event.getX() + " event.getY() " + event.getY());
        Log.d(TAG, " fButton.getImageView().getWidth() " + fButton.getImageView().getWidth()
                + " fButton.getImageView().getHeight() " + fButton.getImageView().getHeight());
        Log.d(TAG, " X: coordinates[0] " + coordinates[0] + " <<< >>> coordinates[0] + fButton.getImageView().getWidth() " + (coordinates[0] + fButton.getImageView().getWidth()));
        Log.d(TAG, " Y: coordinates[1] " + coordinates[1] + " <<< >>> coordinates[1] + fButton.getImageView().getHeight() " + (coordinates[1] + fButton.getImageView().getHeight()));
        Log.d(TAG, "isAboveButton = " + isAboveButton);
        if (isAboveButton.booleanValue()) {
            // Highlighting happens on entering a button. Each button the finger is not over sets
            // mCurrentButton to null, so on the next move the hovered button counts as entered
            // again and is redrawn.
            if (mCurrentButton != fButton) {
                if (!fButton.isCriterionSelected()) {
                    Log.d(TAG, "&&&& 1");
                    mCurrentButton = fButton;
                    // Resets the other two buttons to their resting images. This one is skipped
                    // because it is now mCurrentButton.
                    updateAboveButtonValues();
                    // Not yet selected: previews the selected image with the select title, such as
                    // the add-to-favourites text.
                    loadFloatingButtonImage(fButton.getImageView(), fButton.getTitleView(), fButton.getSelectedButtonId(), fButton.getSelectTitle());
                } else {
                    Log.d(TAG, "&&&& 2");
                    mCurrentButton = fButton;
                    updateAboveButtonValues();
                    // Already selected: previews the plain image with the unselect title, showing
                    // that a release would undo the state. An unselect title of 0 means none
                    // exists, and the image stays as reset.
                    if (fButton.getUnselectTitle() != 0) {
                        loadFloatingButtonImage(fButton.getImageView(), fButton.getTitleView(), fButton.getButtonId(), fButton.getUnselectTitle());
                    }
                }
            }
        } else {
            // Leaving a button clears the hover and restores its resting image.
            mCurrentButton = null;
            resetButton(fButton);
        }
    }

    /**
     * Reset button image for sended button
     *
     * @param fButton button to change image
     */
    private void resetButton(FloatingButton fButton) {
        // The resting image mirrors the item's state, using the selected drawable while the
        // criterion holds. The title is hidden because only one id is passed.
        int resourceId = fButton.isCriterionSelected() ? fButton.getSelectedButtonId() : fButton.getButtonId();
        loadFloatingButtonImage(fButton.getImageView(), fButton.getTitleView(), resourceId);
    }

    /**
     * The null event stops each call after its reset step, so this redraws every button other than
     * mCurrentButton without touching the flags.
     */
    private void updateAboveButtonValues() {
        configureFloatingButton(mLockButton, null, isAboveLockButton);
        configureFloatingButton(mWatchButton, null, isAboveWatchButton);
        configureFloatingButton(mFavButton, null, isAboveFavButton);
    }

    /**
     * Reset above button values, not moving finger
     */
    private void resetAboveButtonValues() {
        isAboveLockButton.setValue(false);
        isAboveWatchButton.setValue(false);
        isAboveFavButton.setValue(false);
    }

    /**
     * The first id is the drawable loaded through Picasso; an optional second id is the title
     * string. INVISIBLE keeps the title's space, so the arc does not shift when titles come and
     * go.
     */
    private void loadFloatingButtonImage(ImageView imageView, TextView titleView, int... rId) {
        Picasso.with(mContext)
                .load(rId[0])
                .into(imageView);
        if (rId.length > 1) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(rId[1]);
        } else {
            titleView.setVisibility(View.INVISIBLE);
        }
    }


    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With plain dispatch, move events are never reported as consumed; only a release that
        // closes the menu returns true.
        return dispatchTouchEvent(ev, false);
    }

    public boolean dispatchTouchEvent(MotionEvent ev, boolean isKeyCodeDispatch) {
        // Release while the popup is showing starts the visible hide, then acts on the button the
        // last move was over. The flags are read after hideMenu(false) because hiding does not
        // clear them. At most one action runs, checked in the order play, favourite, lock, and
        // only if that button is visible.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                hideMenu(false);
                if (isAboveWatchButton.booleanValue() && mWatchButton.getImageView().getVisibility() == View.VISIBLE) {
                    // Play waits for parental access on the item; applyWatchButton runs only from
                    // this callback.
                    mParentalProtectManager.getAccessTo(mLongPressedListItem, mContext, new ParentalAccessCallback() {
                        @Override
                        public void accessIsProvided() {
                            applyWatchButton();
                        }
                    });
                } else if (isAboveFavButton.booleanValue() && mFavButton.getImageView().getVisibility() == View.VISIBLE) {
                    // Football content has its own favourite handling: a match whose team is
                    // already a favourite posts a dialog event instead of toggling.
                    if (contentType == ContentType.NewFootball) {
                        FootballMatch match = (FootballMatch) mLongPressedListItem;
                        if (match.isOneOfTeamsInFav()) {
                            BusWrapper.INSTANCE.post(new ShowDialogTeamFavUnavailableEvent());
                        } else {
                            SocialButtonsController.processFavoriteClickNewFootball(match, mAdapter, mStarImage);
                        }
                    } else if (contentType == ContentType.FootballTeam) {
                        SocialButtonsController.processFavoriteClickTeam((FootballMatch) mLongPressedListItem);
                    } else {
                        SocialButtonsController.processFavoriteClick(mLongPressedListItem, mAdapter, mStarImage);
                    }
                } else if (isAboveLockButton.booleanValue() && mLockButton.getImageView().getVisibility() == View.VISIBLE) {
                    SocialButtonsController.processParentalClick(mLongPressedListItem, mAdapter, mLockImage, mContext);
                }
                mCurrentButton = null;
                // Returns true so the caller knows the release was taken by the menu.
                return true;
            }
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Stored for the next showMenu(true): the orientation, the popup position and the
            // recorded offsets all start from this point.
            mTouchX = ev.getX();
            mTouchY = ev.getY();
            Log.i(TAG, "Screen is touched at x = " + mTouchX + " y = " + mTouchY);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Hover tests run only once the menu is up and no show or hide animation is moving the
            // buttons.
            if (!mFloatingAnimInProgress && mFloatingMenuOnScreen) {
                if (mIsControllable) {
                    // The toggle criteria are refreshed from the item on every move, so a
                    // favourite or lock change made elsewhere shows on the next hover.
                    mLockButton.setIsCriterionSelected(mLongPressedListItem.isUnderParentalProtect());
                    configureFloatingButton(mLockButton, ev, isAboveLockButton);
                }
                if (mIsFavorable) {
                    mFavButton.setIsCriterionSelected(mLongPressedListItem.isFavourite());
                    configureFloatingButton(mFavButton, ev, isAboveFavButton);
                }
                if (mIsPlayable) {
                    configureFloatingButton(mWatchButton, ev, isAboveWatchButton);
                }
                // Key-code dispatch swallows move events while the popup is showing or animating;
                // plain dispatch passes them on.
                if (isKeyCodeDispatch) {
                    if (mPopupWindow.isShowing() || mFloatingAnimInProgress) return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    public FloatingOrientation getOrientation(float horizontalW) {
        Log.d(TAG, "FloatingOrientation fManager.getTouchX() = " + getTouchX()
                + "; horizontalW / 2 " + horizontalW / 2
                + "; fManager.getTouchX() + horizontalW / 2 " + (getTouchX() + horizontalW / 2)
                + "; ActivityWithMenu.mPixelWidth " + ActivityWithMenu.mPixelWidth);
        // LEFT when half the popup width would cross the left screen edge, RIGHT when it would
        // cross ActivityWithMenu.mPixelWidth, BOTTOM otherwise, and LEFT wins when both hold. With
        // horizontalW = 400 and a width of 1080, x = 150 gives LEFT, x = 900 gives RIGHT (900 +
        // 200 > 1080) and x = 540 gives BOTTOM.
        if (getTouchX() - horizontalW / 2 < 0) {
            return FloatingOrientation.LEFT;
        } else if (getTouchX() + horizontalW / 2 > ActivityWithMenu.mPixelWidth) {
            return FloatingOrientation.RIGHT;
        } else {
            return FloatingOrientation.BOTTOM;
        }
    }

    private void applyWatchButton() {
        // A callback set by the caller takes over play; otherwise the built-in launch for the
        // content type runs.
        if (mPlayCallback != null) {
            mPlayCallback.onVideoPlay();
        } else {
            startDefaultPlayer();
        }
    }

    public void startDefaultPlayer() {
        ChannelVideoItemEntity channel;
        TvProgram program;
        // contentType chooses the launch. Types not listed do nothing, and a null contentType
        // throws NullPointerException at the switch.
        switch (contentType) {
            case Series:
                mPlayerLauncher.startPlayerActivityForSerial(mContext, mLongPressedListItem);
                break;
            case Movie:
                mPlayerLauncher.startPlayerActivityForMovieOrSerial(mContext,
                        EntitiesConverter.mediaEntityToMovie(mLongPressedListItem));
                break;
            case Tv:
                // Program cards launch by id. Anything else is cast to a channel and converted to
                // its live program.
                if (mLongPressedListItem.isProgramCard()) {
                    mPlayerLauncher.startPlayerActivityForProgramCatalog(mContext, mLongPressedListItem.getId());
                } else {
                    channel = (ChannelVideoItemEntity) mLongPressedListItem;
                    program = EntitiesConverter.channelToLiveProgram(channel);
                    mPlayerLauncher.startPlayerActivityForProgram(mContext, program);
                }
                break;
            case Music:
                CategoryInfo categoryInfo = new CategoryInfo(mCurrentCategoryId, mTitle,
                        mNowPlayingMusicType,
                        mHasMoreData);
                // Music plays mItem rather than mLongPressedListItem, together with the track list
                // and the category context set through the setters.
                mPlayerLauncher.startPlayerActivityForMusic(mContext, (Music) getItem(), mMusic, categoryInfo);
                break;
            case NewFootball:
                FootballMatch footballMatch = (FootballMatch) mLongPressedListItem;
                // Matches with events open the recorded highlight at index 0; others open the
                // match player.
                if (footballMatch.hasEvents())
                    mPlayerLauncher.startPlayerActivityForRecordedFootballHighlight(mContext, footballMatch, 0);
                else
                    mPlayerLauncher.startPlayerActivityForFootball(mContext, footballMatch);
                break;
            case Radio:
                Intent intent;
                // Radio toggles instead of launching. A playing station is marked stopped and gets
                // a pause broadcast carrying its id and state false; any other station is marked
                // playing and gets a start broadcast with no extras.
                if (OllTvApplication.mRadioModel.isPlayingStation(mLongPressedListItem.getId())) {
                    intent = new Intent("Oll.Radio.Remote.Views.Broadcast.Pauseutk");
                    OllTvApplication.mRadioModel.setPlaying(false);
                    intent.putExtra("param.radio.state", false);
                    intent.putExtra("param.radio.id", mLongPressedListItem.getId());
                } else {
                    intent = new Intent("Oll.Radio.Remote.Views.Broadcast.LongClickStartutk");
                    OllTvApplication.mRadioModel.setPlayingStation(mLongPressedListItem.getId(), true);
                }
                mContext.sendBroadcast(intent);
                break;
        }
    }

    /********************* Radio *************************************/

    private String mRadioUri;
    private String mRadioName;
    /**
     * Backdrop image inside the clicked item view. showMenu(true) replaces it with the one found
     * in mClickedView, so a value passed to setPosterBackground lasts only until the next calc
     * pass.
     */
    private ImageView mPosterBackground;

    private void configurePlayTitle() {
        Log.d(TAG, "configurePlayTitle: " + OllTvApplication.mRadioModel.isPlayingStation(mLongPressedListItem.getId()));
        // Only radio changes the play title: pause while this station is playing, listen
        // otherwise. The title appears when the play button is hovered.
        if (contentType == ContentType.Radio) {
            mWatchButton.setSelectTitle(OllTvApplication.mRadioModel.isPlayingStation(mLongPressedListItem.getId()) ? R.string.pause_text : R.string.listen_text);
        }
    }

    public String getRadioUri() {
        return mRadioUri;
    }

    public void setRadioUri(String mRadioUri) {
        this.mRadioUri = mRadioUri;
    }

    public String getRadioName() {
        return mRadioName;
    }

    public void setRadioName(String mRadioName) {
        this.mRadioName = mRadioName;
    }

    /**
     * The object passed to the music player. It must be a Music when contentType is Music, because
     * startDefaultPlayer casts it.
     */
    public void setItem(Object item) {
        mItem = item;
    }

    public Object getItem() {
        return mItem;
    }

    public void setGenresMenu(SlidingMenu mGenresMenu) {
        this.mGenresMenu = mGenresMenu;
    }

    public SlidingMenu getGenresMenu() {
        return mGenresMenu;
    }

    public void setRadioFragment(RadioFragment mRadioFragment) {
        this.mRadioFragment = mRadioFragment;
    }

    public RadioFragment getRadioFragment() {
        return mRadioFragment;
    }

    public void setAdapter(IAdapterForFloatingButtons adapter) {
        mAdapter = adapter;
    }

    public IAdapterForFloatingButtons getAdapter() {
        return mAdapter;
    }

    public void setStarImage(ImageView mStarImage) {
        this.mStarImage = mStarImage;
    }

    public ImageView getStarImage() {
        return mStarImage;
    }

    public ImageView getLockImage() {
        return mLockImage;
    }

    public void setLockImage(ImageView mLockImage) {
        this.mLockImage = mLockImage;
    }

    public void setPosterBackground(ImageView mPosterBackground) {
        this.mPosterBackground = mPosterBackground;
    }

    public ImageView getPosterBackground() {
        return mPosterBackground;
    }

    public void setBackground(PopupWindow mBackground) {
        this.mBackground = mBackground;
    }

    public PopupWindow getBackground() {
        return mBackground;
    }

    /**
     * Full-screen grey popup behind the menu. A non-null value means one is on screen, which stops
     * showMenu from adding a second.
     */
    private PopupWindow mBackground;

    public void setClickedView(View mClickedView) {
        this.mClickedView = mClickedView;
    }

    public View getClickedView() {
        return mClickedView;
    }

    /**
     * The long-pressed item view. showMenu(true) looks up its poster backdrop, so it must be set
     * before that call.
     */
    private View mClickedView;
    /**
     * Pager state saved by showMenu(true) and put back by hideMenu(false); it stays false until a
     * calc pass on ContentActivityPhone sets it.
     */
    private boolean savedPagingState;


}
