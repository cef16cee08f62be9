/*
 * Lists the sub-entries of a FootballMenu from the arguments by title and opens matches for a
 * tapped entry through the activity. The genres bar shows the genre.title argument. When the
 * activity implements GenresConfigurable, a tap on the bar opens genre selection.
 */
package ua.solletec.olltv.ui.phone.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.FootballMenu;
import ua.solletec.olltv.ui.common.fragments.football.FootballMatchesFragment;
import ua.solletec.olltv.ui.phone.activity.GenresConfigurable;

/**
 * The teams of a football menu entry (clubs, national teams) under the genres bar. A tap opens
 * that team's matches on top of the list.
 */
public class FootballTeamsFragment extends Fragment {

    public static final String FOOTBALL_TEAMS = "FootballTeamsFragment.FOOTBALL_TEAMS";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_football_teams, container, false);

        View genresTop = view.findViewById(R.id.video_library_genres_top);
        // Reads the same genre.title key that VLActivityPhone sets when it builds a fragment;
        // missing arguments leave the title empty.
        String title = getArguments() != null ? getArguments().getString("genre.title") : null;
        ((TextView) view.findViewById(R.id.genre_name)).setText(title);
        if (getActivity() instanceof GenresConfigurable) {
            genresTop.setOnClickListener(((GenresConfigurable) getActivity()).getOnGenresClickListener());
        }

        final List<FootballMenu> teams = new ArrayList<>();
        FootballMenu menu = getArguments() != null ? (FootballMenu) getArguments().getSerializable(FOOTBALL_TEAMS) : null;
        if (menu != null && menu.getSubMenuList() != null) {
            // Every sub-entry must be a FootballMenu, or the cast throws.
            for (Object team : menu.getSubMenuList()) {
                teams.add((FootballMenu) team);
            }
        }
        // names is built in the same order as teams, so one list position indexes both.
        List<String> names = new ArrayList<>();
        for (FootballMenu team : teams) {
            names.add(team.getTitle());
        }

        ListView list = view.findViewById(R.id.football_teams_list);
        // The empty view shows when the menu or its sub-entries are missing.
        list.setEmptyView(view.findViewById(R.id.football_teams_empty));
        list.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.item_football_team, R.id.football_team_name, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // If the activity isn't a FootballManager the tap does nothing; otherwise the team
                // and its position go along with the fixed flags and the team tag.
                if (getActivity() instanceof FootballMatchesFragment.FootballManager) {
                    ((FootballMatchesFragment.FootballManager) getActivity())
                            .loadMatchesFragment(teams.get(position), true, true, false, "team", position);
                }
            }
        });
        return view;
    }
}
