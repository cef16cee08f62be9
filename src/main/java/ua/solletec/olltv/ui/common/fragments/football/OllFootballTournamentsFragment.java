/*
 * Shows the football tournaments passed in the arguments as a grid of tiles. A tapped tile goes to
 * the host activity, when it implements FootballMatchesFragment.FootballManager, which opens that
 * tournament's matches. The host is captured in onAttach and dropped in onDetach, so taps after
 * detach do nothing. The arguments also decide whether the genres bar is shown, the bar's title,
 * and the type sent with each open.
 */
package ua.solletec.olltv.ui.common.fragments.football;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.FootballMenu;
import ua.solletec.olltv.ui.common.adapters.NewTournamentsAdapter;
import ua.solletec.olltv.ui.common.adapters.OnItemClickable;
import ua.solletec.olltv.ui.phone.activity.GenresConfigurable;

/**
 * The championships screen: tiles of the tournaments from the football menu. Tapping one opens
 * its matches through the host's FootballManager, on the back stack, so Back returns here.
 */
public class OllFootballTournamentsFragment extends Fragment {

    public static final String TOURNAMENTS = "OllFootballTournamentsFragment.TOURNAMENTS";

    /**
     * Set only while attached to a host that implements the interface. It is null otherwise, which
     * makes openTournament return without doing anything.
     */
    private FootballMatchesFragment.FootballManager mFootballManager;

    /**
     * Starts empty so the adapter and the empty stub still work when no list was passed. It is
     * replaced by the argument list in onCreateView.
     */
    private List<FootballMenu> mTournaments = new ArrayList<>();

    public OllFootballTournamentsFragment() {
        super();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FootballMatchesFragment.FootballManager) {
            mFootballManager = (FootballMatchesFragment.FootballManager) context;
        }
    }

    @Override
    public void onDetach() {
        mFootballManager = null;
        super.onDetach();
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_football_tournaments, container, false);

        final Bundle arguments = getArguments();
        if (arguments != null && arguments.getSerializable(TOURNAMENTS) != null) {
            mTournaments = (List<FootballMenu>) arguments.getSerializable(TOURNAMENTS);
        }
        final boolean hasGenresMenu = arguments != null
                && arguments.getBoolean(FootballMatchesFragment.HAS_GENRES_MENU, false);

        final View genresTop = view.findViewById(R.id.video_library_genres_top);
        final TextView genreName = view.findViewById(R.id.genre_name);
        // Missing arguments or a missing key give an empty title rather than null.
        genreName.setText(arguments != null ? arguments.getString("genre.title", "") : "");
        genresTop.setVisibility(hasGenresMenu ? View.VISIBLE : View.GONE);
        // Only a GenresConfigurable host supplies a click handler for the genres bar; otherwise
        // the bar gets none.
        if (getActivity() instanceof GenresConfigurable) {
            genresTop.setOnClickListener(((GenresConfigurable) getActivity()).getOnGenresClickListener());
        }

        // An AutofitGridRecyclerView: it fits as many tile columns as the width allows.
        final RecyclerView list = view.findViewById(android.R.id.list);
        // The adapter gets this same list object, so the positions its clicks report index
        // directly into mTournaments.
        final NewTournamentsAdapter adapter = new NewTournamentsAdapter(mTournaments);
        adapter.setOnItemClickListener(new OnItemClickable.OnClickListener() {
            @Override
            public void onItemClick(int position) {
                openTournament(position);
            }
        });
        list.setAdapter(adapter);

        // The stub's visibility is decided once here, from the list size at creation.
        view.findViewById(R.id.no_matches_stub).setVisibility(mTournaments.isEmpty() ? View.VISIBLE : View.GONE);
        return view;
    }

    private void openTournament(int position) {
        // Guards against taps that arrive after detach and against positions outside the list,
        // e.g. position 3 when there are 3 tournaments.
        if (mFootballManager == null || position < 0 || position >= mTournaments.size()) {
            return;
        }
        // Falls back to "tournament" both when there are no arguments and when the TYPE key is
        // absent.
        final String type = getArguments() != null
                ? getArguments().getString(FootballMatchesFragment.TYPE, "tournament") : "tournament";
        mFootballManager.loadMatchesFragment(mTournaments.get(position), true, true, true, type, position);
    }
}
