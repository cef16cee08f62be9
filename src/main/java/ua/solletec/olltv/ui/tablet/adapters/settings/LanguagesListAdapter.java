/*
 * Shows a list of language names, one per item_of_languages_list row, with the list index as the
 * item id.
 */
package ua.solletec.olltv.ui.tablet.adapters.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import ua.solletec.olltv.R;
import ua.solletec.olltv.ui.common.adapters.SelectableListAdapter;

/**
 * The language list of the system settings: one language name per row, the chosen row
 * highlighted.
 */
public class LanguagesListAdapter extends SelectableListAdapter {

    /**
     * Held by reference and read on every getCount, so it must not be null.
     */
    private final ArrayList<String> mLanguages;

    public LanguagesListAdapter(ArrayList<String> languages) {
        mLanguages = languages;
    }

    @Override
    public int getCount() {
        return mLanguages.size();
    }

    @Override
    public Object getItem(int position) {
        return mLanguages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is given. No holder is kept, so the name
        // view is looked up by id on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_of_languages_list, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.language_name)).setText(mLanguages.get(position));
        return convertView;
    }
}
