package ua.solletec.olltv.ui.common.listeners;

import android.view.View;
import android.widget.AdapterView;

import java.util.Set;

import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;
import ua.solletec.olltv.utils.FloatingButtonsManager;

/**
 * Opens the floating buttons menu (watch, favourite, parental lock) for the long-pressed list
 * item. It hands the item, the pressed view, the content type and which buttons apply to the
 * {@link FloatingButtonsManager}, which then follows the finger until it is lifted.
 */
public class FloatingButtonsLongClickListener implements AdapterView.OnItemLongClickListener,
        View.OnLongClickListener {

    /**
     * Replaces the manager's default player when the watch button is chosen.
     */
    public interface PlayCallback {
        void onVideoPlay();
    }

    private final IAdapterForFloatingButtons mAdapter;
    private final FloatingButtonsManager mFloatingButtonsManager;
    private boolean mIsPlayable;
    private final boolean mIsControllable;
    private final boolean mIsFavorable;
    private ContentType mContentType;
    private PlayCallback mPlayCallback;
    private int mPosition;
    private Object mItemAtPosition;
    private Set<String> mFootballFavTeams;

    /**
     * Keeps the content type the manager already has.
     */
    public FloatingButtonsLongClickListener(IAdapterForFloatingButtons adapter, boolean isPlayable,
                                            boolean isControllable, boolean isFavorable,
                                            FloatingButtonsManager floatingButtonsManager) {
        this(adapter, isPlayable, isControllable, isFavorable, null, floatingButtonsManager);
    }

    public FloatingButtonsLongClickListener(IAdapterForFloatingButtons adapter, boolean isPlayable,
                                            boolean isControllable, boolean isFavorable,
                                            ContentType contentType,
                                            FloatingButtonsManager floatingButtonsManager) {
        mAdapter = adapter;
        mIsPlayable = isPlayable;
        mIsControllable = isControllable;
        mIsFavorable = isFavorable;
        mContentType = contentType;
        mFloatingButtonsManager = floatingButtonsManager;
    }

    public void setContentType(ContentType contentType) {
        mContentType = contentType;
    }

    public void setPlayCallback(PlayCallback playCallback) {
        mPlayCallback = playCallback;
    }

    public void setIsPlayable(boolean isPlayable) {
        mIsPlayable = isPlayable;
    }

    /**
     * Position and item used by {@link #onLongClick(View)}, where no AdapterView supplies them.
     */
    public void setPosition(int position) {
        mPosition = position;
    }

    public void setItemAtPosition(Object item) {
        mItemAtPosition = item;
    }

    /**
     * Ids of the user's favourite teams; a match of one of them is marked before the menu opens.
     */
    public void setFootballFavTeams(Set<String> footballFavTeams) {
        mFootballFavTeams = footballFavTeams;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return showMenu(view, mAdapter.getItem(position));
    }

    @Override
    public boolean onLongClick(View view) {
        Object item = mItemAtPosition != null ? mItemAtPosition : mAdapter.getItem(mPosition);
        return showMenu(view, item);
    }

    private boolean showMenu(View view, Object item) {
        // Nothing to offer, or nothing to offer it for: the long press is left to the list.
        if (mFloatingButtonsManager == null || !(item instanceof MediaEntity)
                || !(mIsPlayable || mIsControllable || mIsFavorable)) {
            return false;
        }
        if (item instanceof FootballMatch && mFootballFavTeams != null) {
            FootballMatch match = (FootballMatch) item;
            match.setOneOfTeamsInFav(mFootballFavTeams.contains(match.getHomeTeamId())
                    || mFootballFavTeams.contains(match.getAwayTeamId()));
        }
        mFloatingButtonsManager.setAdapter(mAdapter);
        if (mContentType != null) {
            mFloatingButtonsManager.setContentType(mContentType);
        }
        mFloatingButtonsManager.setPlayCallback(mPlayCallback);
        mFloatingButtonsManager.setIsPlayable(mIsPlayable);
        mFloatingButtonsManager.setIsControllable(mIsControllable);
        mFloatingButtonsManager.setIsFavorable(mIsFavorable);
        mFloatingButtonsManager.setItem(item);
        mFloatingButtonsManager.setLongPressedListItem((MediaEntity) item);
        mFloatingButtonsManager.setClickedView(view);
        mFloatingButtonsManager.showMenu(true);
        return true;
    }
}
