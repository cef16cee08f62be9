/*
 * Shows a license text built from a string array resource and, after a short delay, animates the
 * text to full opacity and offers an indefinite accept snackbar. Accepting passes the "email_key"
 * argument back to the hosting activity as an OK result and finishes that activity. onCreateView
 * binds the views, fills the text and schedules both delayed actions, and onDestroyView releases
 * the bindings.
 */
package ua.solletec.olltv.ui.common.fragments.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import ua.solletec.olltv.R;

public class ConfirmLicenseFragment extends Fragment {

    private Unbinder unbinder;
    @BindView(R.id.root_view) RelativeLayout mRootView;
    @BindView(R.id.webView) TextView mWebView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.offer_layout, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The array items are joined with no separator, so any spacing or line breaks must already
        // be inside the resource strings; for example the items "A" and "B" give "AB".
        String [] strings = getResources().getStringArray(R.array.license_array);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < strings.length; i++) {
            builder.append(strings[i]);
        }
        mWebView.setText(builder.toString());
        showAcceptBarDelayed();
        showLicenseTextDelayed();
        return view;
    }

    private void showLicenseTextDelayed() {
        Runnable command = new Runnable() {
            @Override
            public void run() {
                mWebView.animate().alpha(1f).setDuration(300);
            }
        };
        // A Handler built without a looper uses the calling thread's looper, which is the main
        // thread here because onCreateView calls this. The opacity animation starts 500 ms later
        // and lasts 300 ms, the same delay used for the accept bar.
        new Handler().postDelayed(command, 500);
    }

    private void showAcceptBarDelayed() {
        Runnable command = new Runnable() {
            @Override
            public void run() {
                showAcceptBar();
            }
        };
        new Handler().postDelayed(command, 500);
    }

    private void showAcceptBar() {
        // The snackbar has an empty message and carries only the accept action; LENGTH_INDEFINITE
        // keeps it shown until it is dismissed or the action is taken.
        Snackbar snackbar = Snackbar.make(mRootView, "", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(R.string.accept, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The email is read from this fragment's arguments and passed on unchanged as the
                // result extra under the same key.
                intent.putExtra("email_key", getArguments().getString("email_key"));
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
        snackbar.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view that was destroyed before onCreateView assigned the
        // unbinder.
        if (unbinder != null)
            unbinder.unbind();
    }

}
