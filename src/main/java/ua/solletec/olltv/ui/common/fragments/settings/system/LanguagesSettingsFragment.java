/*
 * Lists the three supported languages and, when a new one is picked, switches the app language and
 * restarts the UI. The positions of the list items map one-to-one to the codes "ru", "uk" and
 * "en". On creation, configureLanguagesList checks the row for the current code. A click on
 * another row clears the data and image caches, stores the code in ApiParamsHolder and in shared
 * preferences, and relaunches the main screen in a cleared task with the settings screen on top.
 */
package ua.solletec.olltv.ui.common.fragments.settings.system;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;

import java.util.ArrayList;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.cache.CacheController;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.ui.common.adapters.SelectableListAdapter;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.common.listeners.SelectableListListener;
import ua.solletec.olltv.ui.phone.activity.HomeScreenActivityPhone;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.tablet.activity.MainActivity;
import ua.solletec.olltv.ui.tablet.activity.SettingsActivity;
import ua.solletec.olltv.ui.tablet.adapters.settings.LanguagesListAdapter;

@SuppressWarnings("ALL")
public class LanguagesSettingsFragment extends CommonFragment {

    private static final String TAG = "LanguagesSettingsFragment";
    /**
     * These indexes must match the order of R.array.languages_items; the clicked position is
     * turned into a code only through them.
     */
    private static final int RUSSIAN_POSITION = 0;
    private static final int UKRAINIAN_POSITION = 1;
    private static final int ENGLISH_POSITION = 2;
    @BindView(R.id.right_fragment_list)
    ListView mLanguagesListView;
    @Nullable
    @BindView(R.id.right_fragment_text)
    TextView mMidTextView;

    ApiParamsHolder mParamsHolder;
    private Unbinder unbinder;

    /**
     * -1 means no row is checked. It stays -1 when the current code is none of the three, so any
     * click then counts as a change.
     */
    private int mCheckedPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.language_header_list, container, false);
        unbinder = ButterKnife.bind(this, view);

        mParamsHolder = ApiParamsHolder.getHolder();

        configureLanguagesList();

        // A missing in-pane title view marks the phone layout, where the title goes into the
        // action bar.
        if (mMidTextView == null) setNativeActionBarTitle(R.string.language_fragment_title, false);
        else mMidTextView.setText(R.string.language_fragment_title);

        return view;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    /**
     * Copies the string array into a list for the adapter and turns on single-choice mode. It then
     * checks the row matching the holder's current code. The code must not be null, because a
     * switch on a null String throws.
     */
    private void configureLanguagesList() {
        String[] languages = getResources().getStringArray(R.array.languages_items);

        ArrayList<String> arrayList = new ArrayList<>();
        for (int i = 0; i < languages.length; i++) {
            arrayList.add(languages[i]);
        }

        LanguagesListAdapter languagesListAdapter;

        languagesListAdapter = new LanguagesListAdapter(arrayList);
        mLanguagesListView.setAdapter(languagesListAdapter);
        mLanguagesListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mLanguagesListView.setOnItemClickListener(new SettingsClickListener(languagesListAdapter));

        String lang = mParamsHolder.getLanguageCode();
        // The mapping here is the reverse of the one in onItemClick; for example, "uk" checks
        // position 1.
        switch (lang) {
            case "uk":
                mLanguagesListView.setItemChecked(UKRAINIAN_POSITION, true);
                mCheckedPosition = UKRAINIAN_POSITION;
                break;
            case "ru":
                mLanguagesListView.setItemChecked(RUSSIAN_POSITION, true);
                mCheckedPosition = RUSSIAN_POSITION;
                break;
            case "en":
                mLanguagesListView.setItemChecked(ENGLISH_POSITION, true);
                mCheckedPosition = ENGLISH_POSITION;
                break;
        }
    }

    private class SettingsClickListener extends SelectableListListener {

        SettingsClickListener(SelectableListAdapter adapter) {
            super(adapter);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.i(TAG, "position=" + position);
            // Clicking the language that is already active does nothing, so caches are not cleared
            // and the app does not restart.
            if (position == mCheckedPosition) {
                Log.i(TAG, "Position is already checked. Do nothing.");
                return;
            }

            // Lets the SelectableListListener base class handle the click with the adapter it was
            // built with.
            super.onItemClick(parent, view, position, id);

            // Both caches are emptied so that data and images loaded under the old language are
            // not reused.
            CacheController.getInstance().clearCache();
            PicassoTools.clearCache(Picasso.with(getActivity()));
            mCheckedPosition = position;

            mLanguagesListView.setItemChecked(position, true);

            switch (position) {
                case RUSSIAN_POSITION:
                    mParamsHolder.setLanguageCode("ru");
                    break;
                case UKRAINIAN_POSITION:
                    mParamsHolder.setLanguageCode("uk");
                    break;
                case ENGLISH_POSITION:
                    mParamsHolder.setLanguageCode("en");
                    break;
            }

            mParamsHolder.setLanguageChanged(true);
            // Saves the new code and a changed flag to the same preferences file that the profile
            // screen reads.
            SharedPreferences.Editor editor = getActivity().getSharedPreferences("UTK.TV.PREFS.FILE", Context.MODE_PRIVATE).edit();
            editor.putString("OLLTV.Language", ApiParamsHolder.getHolder().getLanguageCode());
            editor.putBoolean("IS_LANG_CHANGED", true).apply();

            if (getActivity() != null) {
                Intent intent;
                if (mMidTextView != null) {
                    intent = new Intent(getActivity(), MainActivity.class);
                } else if (!AppFactory.getFeatureManager().isHomeScreenPhoneEnabled()) {
                    intent = new Intent(getActivity(), TVActivityPhone.class);
                } else {
                    intent = new Intent(getActivity(), HomeScreenActivityPhone.class);
                }
                // setFlags replaces any existing flags; NEW_TASK together with CLEAR_TASK then
                // removes every activity in the task, so the main screen becomes the root.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

                // The settings screen is started second, so it opens on top of the fresh main
                // screen; it receives LANGUAGE_RELOAD=true.
                if (mMidTextView != null) {
                    intent = new Intent(getActivity(), SettingsActivity.class);
                } else {
                    intent = new Intent(getActivity(), AppFactory.getFeatureManager().getSettingClass());
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("LANGUAGE_RELOAD", true);
                startActivity(intent);
            }
        }
    }
}
