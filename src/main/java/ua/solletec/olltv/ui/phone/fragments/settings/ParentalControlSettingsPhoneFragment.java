/*
 * Requests parental access in onCreate, before any view exists, so the access callbacks can arrive
 * before onCreateView or after the views are gone. mAccessProvided carries a grant over to a view
 * created later, and viewsAreAvailable gates every view change made from a callback. The list
 * stays hidden until access is granted, and the progress bar shows from the moment a password is
 * submitted until the grant or rejection hides it. A menu tap either swaps in the locked-channels
 * screen or opens the password-change dialog with the stored password.
 */
package ua.solletec.olltv.ui.phone.fragments.settings;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.model.SystemMenuItems;
import ua.solletec.olltv.manager.parental.ParentalProtectManager;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessWithPasswordCallback;
import ua.solletec.olltv.ui.common.view.dialog.CreateNewPasswordDialog;
import ua.solletec.olltv.ui.common.view.dialog.ParentalActionDialog;
import ua.solletec.olltv.ui.phone.adapters.settings.MenuSettingsPhoneAdapter;
import ua.solletec.olltv.ui.phone.fragments.PhoneFragment;

/**
 * Parental control settings on phones. It first asks for the parental password, which the server
 * checks; the password is kept for the locked-channels screen, which hands it to its list. Then it
 * shows the section's menu: the locked channels and the password change. Cancelling the prompt
 * goes back.
 */
public class ParentalControlSettingsPhoneFragment extends PhoneFragment implements MenuSettingsPhoneAdapter.IOnItemClickListener {

    /**
     * The parental password entered last; null until it has been entered.
     */
    public static String password;

    /**
     * Must match the order of parental_settings_items.
     */
    private static final int POSITION_TV_CHANNELS = 0;
    private static final int POSITION_CHANGE_PASSWORD = 1;

    @BindView(R.id.rvParental)
    RecyclerView rvParentalList;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    private Unbinder unbinder;
    /**
     * Set on a grant and never cleared, so a view recreated after the grant shows the list at
     * once.
     */
    private boolean mAccessProvided;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because it is asked in onCreate, the prompt comes once per fragment instance, not on
        // each recreation of the view.
        new ParentalProtectManager().getAccessTo(getActivity(), new ParentalAccessWithPasswordCallback() {
            @Override
            public void accessIsProvided(String userPassword) {
                // password is static, so it outlives this fragment until the next grant overwrites
                // it.
                password = userPassword;
                mAccessProvided = true;
                // Views are touched only while they are bound.
                if (viewsAreAvailable()) {
                    progressBar.setVisibility(View.GONE);
                    rvParentalList.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void accessIsRejected() {
                // On rejection only the progress hides, and the list stays invisible.
                if (viewsAreAvailable()) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }, new ParentalActionDialog.RemoveProtectAction() {
            @Override
            public void doAction(String passString) {
                if (viewsAreAvailable()) {
                    // The progress shows while the submitted password waits for the grant or
                    // rejection callback.
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancel() {
                // The back stack is popped only while the fragment is still attached.
                if (isAdded()) {
                    getFragmentManager().popBackStack();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_parental_control_phone, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        List<SystemMenuItems> menuItems = new ArrayList<>();
        // Each string becomes one unselected row. The row order supplies the positions matched in
        // onItemClick.
        for (String item : getResources().getStringArray(R.array.parental_settings_items)) {
            menuItems.add(new SystemMenuItems(item, false));
        }
        rvParentalList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvParentalList.setAdapter(new MenuSettingsPhoneAdapter(menuItems, this));
        // While access is pending, the list is INVISIBLE and so keeps its layout space.
        rvParentalList.setVisibility(mAccessProvided ? View.VISIBLE : View.INVISIBLE);
        return rootView;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the title comes back when Back returns from the locked-channels
        // screen.
        setNativeActionBarTitle(R.string.parental_settings_title, true);
    }

    @Override
    public void onItemClick(int position) {
        switch (position) {
            case POSITION_TV_CHANNELS:
                // The locked channels take this screen's place, and Back returns here.
                getFragmentManager().beginTransaction()
                        .replace(getId(), new TvChannelsParentalControlPhoneFragment())
                        .addToBackStack(null)
                        .commit();
                break;
            case POSITION_CHANGE_PASSWORD:
                // The dialog gets the static password, which is null until a grant has happened in
                // this process.
                new CreateNewPasswordDialog(getActivity(), password).show();
                break;
        }
    }
}
