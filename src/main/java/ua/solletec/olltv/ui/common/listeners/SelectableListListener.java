package ua.solletec.olltv.ui.common.listeners;

import android.view.View;
import android.widget.AdapterView;

import ua.solletec.olltv.ui.common.adapters.SelectableListAdapter;

/**
 * Moves the chosen-row style of a {@link SelectableListAdapter} to the clicked row: the previously
 * chosen row, if it is on screen, gets the normal style back.
 */
public class SelectableListListener implements AdapterView.OnItemClickListener {

    private final SelectableListAdapter mAdapter;

    public SelectableListListener(SelectableListAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int previous = mAdapter.getCurrentElement();
        if (previous != position) {
            View previousView = parent.getChildAt(previous - parent.getFirstVisiblePosition());
            if (previousView != null) {
                mAdapter.setNotChosenStyle(previousView);
            }
        }
        mAdapter.setCurrentElement(position);
        mAdapter.setChosenStyle(view);
    }
}
