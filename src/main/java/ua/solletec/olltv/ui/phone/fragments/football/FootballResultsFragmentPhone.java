/*
 * Shows the standings of one tournament from the football repository. onCreateView binds the
 * table, spinner, empty text and genre bar, and onViewCreated then starts loadTable. loadTable
 * fetches on an io thread and hands the result to showTable on the main thread. showTable hides
 * the spinner, installs a fresh TeamTournamentTableAdapter and shows the empty text when there are
 * no rows. The request sits in disposables, which onDestroyView clears so that no result arrives
 * once the view is gone.
 */
package ua.solletec.olltv.ui.phone.fragments.football;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.entities.DataResponse;
import ua.solletec.olltv.entities.football.tournament.TournamentTableItem;
import ua.solletec.olltv.ui.common.fragments.football.footballcard.scoretable.adapter.TeamTournamentTableAdapter;
import ua.solletec.olltv.ui.phone.activity.GenresConfigurable;

/**
 * Phone screen with the table of one tournament (the "table" item of the football genres):
 * args "OLLTV.CATEGORY" is the tournament id, "OLLTV.GROUP" the group (empty for the whole
 * table), "genre.title" the title of the genre bar.
 */
public class FootballResultsFragmentPhone extends Fragment {

    private static final String TAG = "FootballResultsFragment";

    /**
     * Holds the running table request. Unlike dispose, clear leaves the container able to take the
     * request of a recreated view.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private RecyclerView mTable;
    private ProgressBar mProgress;
    private TextView mEmptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_football_results_phone, container, false);
        mTable = view.findViewById(R.id.rvTournamentTable);
        mProgress = view.findViewById(R.id.progress_circle_mid);
        mEmptyText = view.findViewById(R.id.no_matches_text);

        final Bundle arguments = getArguments();
        final TextView genreName = view.findViewById(R.id.genre_name);
        // Without arguments the genre bar shows an empty title.
        genreName.setText(arguments != null ? arguments.getString("genre.title", "") : "");
        final View genresTop = view.findViewById(R.id.video_library_genres_top);
        // The bar reacts to taps only when the host activity implements GenresConfigurable.
        if (getActivity() instanceof GenresConfigurable) {
            genresTop.setOnClickListener(((GenresConfigurable) getActivity()).getOnGenresClickListener());
        }

        mTable.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only after the view exists, because showTable writes to the bound views.
        loadTable();
    }

    @Override
    public void onDestroyView() {
        // Cancels a request still in flight before the views go away, so its callback never
        // touches a destroyed view.
        disposables.clear();
        super.onDestroyView();
    }

    private void loadTable() {
        final Bundle arguments = getArguments();
        final String tournamentId = arguments != null ? arguments.getString("OLLTV.CATEGORY") : null;
        final String group = arguments != null ? arguments.getString("OLLTV.GROUP") : null;
        // A missing or empty tournament id makes no request and goes straight to the empty state
        // with the no-table text.
        if (tournamentId == null || tournamentId.isEmpty()) {
            showTable(new ArrayList<TournamentTableItem>());
            return;
        }
        mProgress.setVisibility(View.VISIBLE);
        mEmptyText.setVisibility(View.GONE);
        // A null group is sent as an empty string, which asks for the whole table.
        disposables.add(OllTvApplication.footballRepository
                .getTournamentTable(tournamentId, group == null ? "" : group)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<TournamentTableItem>>() {
                    @Override
                    public void accept(DataResponse<TournamentTableItem> response) {
                        showTable(new ArrayList<>(response.getData()));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A failed load is logged and shown as an empty table, so the spinner
                        // still goes away.
                        Log.e(TAG, "Can't load tournament table", throwable);
                        showTable(new ArrayList<TournamentTableItem>());
                    }
                }));
    }

    /**
     * No team is highlighted here, since the table is not opened from a match.
     */
    private void showTable(List<TournamentTableItem> items) {
        if (mTable == null) {
            return;
        }
        mProgress.setVisibility(View.GONE);
        final String group = getArguments() != null ? getArguments().getString("OLLTV.GROUP") : null;
        // The adapter gets the group only when one is set: "A" passes through, while null and ""
        // both become null.
        mTable.setAdapter(new TeamTournamentTableAdapter(items, "", "",
                group == null || group.isEmpty() ? null : group));
        mEmptyText.setText(R.string.football_no_table);
        // A table with rows hides the no-table text, and an empty one shows it.
        mEmptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
