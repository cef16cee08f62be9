/*
 * Shows the genre list passed in the arguments. When a genre is tapped and the parental check
 * grants access, it stores the tapped position in shared preferences, passes the genre to the
 * hosting activity and then asks it to finish. When HAS_SELECTED_ITEM is set, the stored position
 * marks the selected row on the next showing. Outside football, a long press opens floating
 * buttons through FloatingButtonsManager, which the activity can fetch with
 * getFloatingButtonsManager.
 */
package ua.solletec.olltv.ui.phone.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.entities.GenreEntity;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.PlayerLauncher;
import ua.solletec.olltv.ui.common.interfaces.FloatingButtonsContainer;
import ua.solletec.olltv.ui.common.listeners.FloatingButtonsLongClickListener;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary.GenresSelectionAdapter;
import ua.solletec.olltv.utils.FloatingButtonsManager;
import ua.solletec.olltv.utils.SocialButtonsController;

/**
 * The second level of the genre selection screen: the genres of one entry. Picking a genre, after
 * the parental check, hands it to the GenreHolder activity, which returns the choice.
 */
public class GenresFragment extends Fragment implements FloatingButtonsContainer {

    /**
     * The arguments must be set and GENRES must hold a list of GenreEntity, since onCreateView
     * reads them without a null check.
     */
    public static final String GENRES = "OLLTV.GenresFragment.GENRES";
    public static final String HAS_SELECTED_ITEM = "OLLTV.GenresFragment.HAS_SELECTED_ITEM";
    public static final String IS_FOOTBALL = "OLLTV.GenresFragment.IS_FOOTBALL";
    public static final String IS_MARKABLE = "OLLTV.GenresFragment.IS_MARKABLE";
    /**
     * Preference key for the last picked position; every genre list shares this one key, so it
     * holds the position from the last pick on any list.
     */
    private static final String SELECTED_POSITION = "GenresFragment.SELECTED_POSITION";

    /**
     * The genre selection activity, which ends with the chosen entry and genre.
     */
    public interface GenreHolder {
        void finishWithResult();

        void showTitle();

        void hideTitle();

        void setExtendedCategoryTitle(String title);

        void setGenre(String genreId);

        void setSelectedGenrePosition(int position);
    }

    private GenreHolder mHolder;
    private FloatingButtonsManager mFloatingButtonsManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement GenreHolder; any other context throws ClassCastException here.
        mHolder = (GenreHolder) context;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.genre_selection_layout, container, false);
        view.findViewById(R.id.alphabet_indexes).setVisibility(View.GONE);
        ListView list = view.findViewById(R.id.genres_list);

        final List<GenreEntity> genres = (List<GenreEntity>) getArguments().getSerializable(GENRES);
        int selected = -1;
        // Without HAS_SELECTED_ITEM no row is marked, whatever position is stored.
        if (getArguments().getBoolean(HAS_SELECTED_ITEM)) {
            selected = getActivity().getSharedPreferences("UTK.TV.PREFS.FILE", Context.MODE_PRIVATE)
                    .getInt(SELECTED_POSITION, -1);
        }
        // The adapter gets a copy in the same order, so click positions still index genres.
        GenresSelectionAdapter adapter = new GenresSelectionAdapter(new ArrayList<>(genres), selected);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                final GenreEntity genre = genres.get(position);
                // The selection is applied only inside accessIsProvided; without access nothing is
                // stored and the screen stays open.
                SocialButtonsController.checkIfUnderParentalControl(genre, getActivity(), new ParentalAccessCallback() {
                    @Override
                    public void accessIsProvided() {
                        // apply writes to disk in the background, but later reads in this process
                        // already see the new position.
                        getActivity().getSharedPreferences("UTK.TV.PREFS.FILE", Context.MODE_PRIVATE).edit()
                                .putInt(SELECTED_POSITION, position).apply();
                        mHolder.setGenre(genre.getId());
                        mHolder.setExtendedCategoryTitle(genre.getTitle());
                        mHolder.setSelectedGenrePosition(position);
                        // finishWithResult comes last, after the genre, title and position are set
                        // on the holder.
                        mHolder.finishWithResult();
                    }
                });
            }
        });

        mFloatingButtonsManager = new FloatingButtonsManager(getActivity(), view, new PlayerLauncher());
        // Football lists get no long press; for other lists, the authorization status is read
        // once, when the view is created.
        if (!getArguments().getBoolean(IS_FOOTBALL)) {
            boolean authorized = ApiParamsHolder.getHolder().getAuthorizationStatus();
            list.setOnItemLongClickListener(new FloatingButtonsLongClickListener(adapter, false, authorized, false,
                    ContentType.Movie, mFloatingButtonsManager));
        }
        // Called on each view creation, so the activity's title shows again when this level
        // appears.
        mHolder.showTitle();
        return view;
    }

    @Override
    public FloatingButtonsManager getFloatingButtonsManager() {
        return mFloatingButtonsManager;
    }
}
