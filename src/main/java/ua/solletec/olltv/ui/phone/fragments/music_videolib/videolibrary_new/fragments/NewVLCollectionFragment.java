/*
 * Lists every collection of a video library row in a grid, from a list passed in the arguments
 * rather than fetched. newInstance stores the collections and the title, onCreateView puts them
 * into a grid adapter, and onResume sets the back toolbar title. A tap goes through
 * openCollection, which runs the parental check and then replaces the root view with the
 * collection's content on the back stack.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.ui.common.activity.ActionBarActivity;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.phone.adapters.VideoLibraryGridAdapter;
import ua.solletec.olltv.utils.SocialButtonsController;

/**
 * "See all" of the collections row: every collection in a grid. A tap opens the collection's
 * content after the parental check.
 */
public class NewVLCollectionFragment extends CommonFragment {

    private static final String TAG = NewVLCollectionFragment.class.getSimpleName();
    private static final String ARG_COLLECTIONS = "NewVLCollectionFragment.COLLECTIONS";
    private static final String ARG_TITLE = "NewVLCollectionFragment.TITLE";

    public static NewVLCollectionFragment newInstance(List<ChannelVideoItemEntity> collections, String title) {
        NewVLCollectionFragment fragment = new NewVLCollectionFragment();
        Bundle args = new Bundle();
        // putSerializable needs a Serializable value, so the list is copied into an ArrayList. A
        // null list becomes an empty one, so onCreateView reads an empty list rather than null.
        args.putSerializable(ARG_COLLECTIONS, collections != null
                ? new ArrayList<>(collections) : new ArrayList<ChannelVideoItemEntity>());
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_vl_collection, container, false);
        GridView grid = view.findViewById(R.id.collections_grid);
        VideoLibraryGridAdapter adapter = new VideoLibraryGridAdapter(TAG);
        // The cast is unchecked; the value was stored by newInstance as an ArrayList of
        // collections.
        adapter.swapData((List<ChannelVideoItemEntity>) getArguments().getSerializable(ARG_COLLECTIONS));
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                openCollection((ChannelVideoItemEntity) parent.getItemAtPosition(position));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only an ActionBarActivity host gets the title and the content flag.
        if (getActivity() instanceof ActionBarActivity) {
            ActionBarActivity activity = (ActionBarActivity) getActivity();
            activity.setIsShowingContent(true);
            activity.showBackToolbarWithSearch(getArguments().getString(ARG_TITLE), true);
        }
    }

    @Override
    protected Unbinder getViewUnbinder() {
        // Views are looked up directly, so there is no binding to release.
        return Unbinder.EMPTY;
    }

    private void openCollection(final ChannelVideoItemEntity collection) {
        SocialButtonsController.checkIfUnderParentalControl(collection, getActivity(), new ParentalAccessCallback() {
            @Override
            public void accessIsProvided() {
                // The callback can come after the fragment has left its activity, when getActivity
                // would be null, and it is then dropped.
                if (!isAdded()) {
                    return;
                }
                // The collection's content replaces this grid, and the back stack entry brings the
                // grid back on Back.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.root_view, NewVLCollectionContentFragment.newInstance(collection.getId(), collection.getTitle()))
                        .addToBackStack(NewVLCollectionContentFragment.class.getSimpleName())
                        .commit();
            }
        });
    }
}
