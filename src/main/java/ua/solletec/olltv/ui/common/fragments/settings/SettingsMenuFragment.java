/*
 * Base for the tablet settings section menus: a subclass supplies a title resource, a string-array
 * resource of page names, and what to do when a page is chosen. onCreateView binds the views,
 * fills the list from the array and keeps the tapped row checked. Subclasses open pages through
 * showInRightPane. The unbinder is handed to CommonFragment, which releases the bindings in
 * onDestroyView.
 */
package ua.solletec.olltv.ui.common.fragments.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import ua.solletec.olltv.R;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;

/**
 * Middle pane of the tablet settings: a title and a list of the section's pages. The chosen page
 * opens in the right pane (R.id.right_fragment of the settings screen).
 */
public abstract class SettingsMenuFragment extends CommonFragment {

    @BindView(R.id.settings_menu_title)
    TextView mTitle;

    @BindView(R.id.settings_menu_list)
    ListView mList;

    /**
     * Held so that CommonFragment.onDestroyView can unbind; null until onCreateView runs.
     */
    private Unbinder unbinder;

    protected abstract int getTitleRes();

    protected abstract int getItemsRes();

    protected abstract void onItemChosen(int position);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_menu, container, false);
        unbinder = ButterKnife.bind(this, view);
        mTitle.setText(getTitleRes());
        mList.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.item_settings_menu,
                getResources().getStringArray(getItemsRes())));
        // Single choice keeps one row highlighted as the current page.
        mList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Checked before the callback, so the highlight follows the tap even when the
                // subclass opens nothing for that position.
                mList.setItemChecked(position, true);
                onItemChosen(position);
            }
        });
        return view;
    }

    /**
     * Puts the page in the right pane, replacing the one shown there.
     */
    protected void showInRightPane(Fragment fragment, String tag) {
        // Skipped when detached, since there is no activity fragment manager to use.
        if (getActivity() == null) {
            return;
        }
        // A plain replace with no back stack entry, so Back does not return to the previous page.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.right_fragment, fragment, tag)
                .commit();
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }
}
