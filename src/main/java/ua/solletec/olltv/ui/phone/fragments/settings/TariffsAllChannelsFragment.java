/*
 * Shows the channels of one tariff package in a three-column grid. The package name and the
 * channel list come from the fragment arguments, and the name is used for the action bar title.
 * The grid is configured in a posted runnable, after the root layout has a measured size, because
 * the adapter is given that width and height. If no channel list was passed, no adapter is created
 * and the grid stays empty.
 */
package ua.solletec.olltv.ui.phone.fragments.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;

import ua.solletec.olltv.R;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.phone.adapters.settings.TariffsAllChannelsAdapter;

public class TariffsAllChannelsFragment extends CommonFragment{



    private Unbinder unbinder;

    @BindView(R.id.channels_grid)
    GridView mGridView;

    @BindView(R.id.grid_root_view)
    RelativeLayout mRoot;

    private TariffsAllChannelsAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.tariffs_all_channels_fragment, container, false);
        unbinder=ButterKnife.bind(this,view);
        final Bundle bundle = getArguments();
        // getArguments must not be null here; a missing name key still gives a title, ending in
        // "null" through string concatenation.
        setNativeActionBarTitle("Пакет "+bundle.getString("Tariffs.Channel.Name"), true);

        // Without this list the adapter stays null, and initGrid's runnable then returns early.
        ArrayList<String> channelList = bundle.getStringArrayList("Tariffs.All.Channels");
        if (channelList != null) {
            adapter = new TariffsAllChannelsAdapter(channelList);
        }

        initGrid();

        return view;
    }

    private void initGrid() {
        // Posting delays the work until after the root view has been laid out, so the measured
        // size is available; e.g. a width of 1080 gives columns 360 wide.
        mRoot.post(new Runnable() {
            @Override
            public void run() {
                if (adapter == null) {
                    return;
                }
                int width = mRoot.getMeasuredWidth();
                int height = mRoot.getMeasuredHeight();
                adapter.setSize(width, height);
                mGridView.setColumnWidth(width / 3);
                mGridView.setAdapter(adapter);
                mGridView.setHorizontalSpacing(5);
                mGridView.setVerticalSpacing(5);
            }
        });
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }
}
