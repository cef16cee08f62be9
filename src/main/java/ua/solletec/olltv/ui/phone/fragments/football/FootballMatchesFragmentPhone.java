package ua.solletec.olltv.ui.phone.fragments.football;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import org.greenrobot.eventbus.Subscribe;

import ua.solletec.olltv.R;
import ua.solletec.olltv.event.FavouriteStatusChangeEvent;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.fragments.football.FootballMatchesFragment;
import ua.solletec.olltv.ui.phone.activity.GenresConfigurable;

/**
 * Phone list of football matches: the genre bar on top opens the genre selection, and a stub
 * replaces the list when a page holds no matches (a favourites hint for the favourites list).
 */
public class FootballMatchesFragmentPhone extends FootballMatchesFragment {

    @BindView(R.id.no_fav_root)
    RelativeLayout noFavRoot;

    @BindView(R.id.video_library_genres_top)
    View mGenresTop;

    @BindView(R.id.genre_name)
    TextView mGenreName;

    @Nullable
    @BindView(R.id.star_at_genres_top)
    View starForFavorites;

    @BindView(R.id.no_matches_stub)
    View noMatchesStub;

    @BindView(R.id.no_matches_text)
    TextView noMatchesText;

    private boolean mHasGenresMenu;

    public FootballMatchesFragmentPhone() {
        super();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusWrapper.INSTANCE.register(this);
    }

    @Override
    public void onDestroy() {
        BusWrapper.INSTANCE.unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View contentView = super.onCreateView(inflater, container, savedInstanceState);

        final Bundle arguments = getArguments();
        mHasGenresMenu = arguments != null && arguments.getBoolean(HAS_GENRES_MENU, false);
        mGenreName.setText(arguments != null ? arguments.getString("genre.title", "") : "");
        if (getActivity() instanceof GenresConfigurable) {
            mGenresTop.setOnClickListener(((GenresConfigurable) getActivity()).getOnGenresClickListener());
        }
        mGenresTop.setVisibility(mHasGenresMenu ? View.VISIBLE : View.GONE);
        if (starForFavorites != null) {
            starForFavorites.setVisibility(mIsFav ? View.VISIBLE : View.GONE);
        }
        noMatchesText.setText(R.string.football_no_matches);
        noMatchesStub.setVisibility(View.GONE);
        noFavRoot.setVisibility(View.GONE);
        return contentView;
    }

    /**
     * A match (un)favourited elsewhere is updated here; the favourites list drops it.
     */
    @Subscribe
    public void onFavouriteStatusChanged(FavouriteStatusChangeEvent event) {
        updateFavItems(event);
        updateVisibility();
    }

    /**
     * The genre bar gives way to the top spinner while an older page loads.
     */
    @Override
    protected void hideGenresIfNeeded() {
        if (mHasGenresMenu && mGenresTop != null) {
            mGenresTop.setVisibility(View.GONE);
        }
    }

    @Override
    protected void showGenresIfNeeded() {
        if (mHasGenresMenu && mGenresTop != null) {
            mGenresTop.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty list shows the favourites hint in the favourites list and the no-matches stub
     * elsewhere; a list with matches shows neither.
     */
    @Override
    protected void updateVisibility() {
        if (mAdapter == null || noMatchesStub == null || noFavRoot == null) {
            return;
        }
        final boolean empty = mAdapter.getItemCount() == 0;
        noFavRoot.setVisibility(empty && mIsFav ? View.VISIBLE : View.GONE);
        noMatchesStub.setVisibility(empty && !mIsFav ? View.VISIBLE : View.GONE);
    }
}
