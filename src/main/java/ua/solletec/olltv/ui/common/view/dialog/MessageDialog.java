/*
 * Shows a message with two text buttons labelled from string resources, and forwards each button's
 * click to a DialogActions callback that the caller supplies. The back key runs CancelAction when
 * one is set and otherwise falls back to the inherited behaviour; touches outside never close the
 * dialog. setDialogActions has to be called before any button is clicked, because onClick calls
 * the callback directly.
 */
package ua.solletec.olltv.ui.common.view.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ua.solletec.olltv.R;

public class MessageDialog extends SafeDialog {

    @BindView(R.id.notification_text)
    TextView mNotificationText;
    @BindView(R.id.left_button)
    TextView mLeftButton;
    @BindView(R.id.right_button)
    TextView mRightButton;

    private DialogActions mDialogActions;
    private CancelAction mCancelAction;

    public interface DialogActions {
        void leftButtonAction();

        void rightButtonAction();
    }

    public interface CancelAction {
        void cancelAction();
    }

    /**
     * All three int arguments are string resource ids, not literal text.
     */
    public MessageDialog(Context context, int notificationText, int leftButtonText, int rightButtonText) {
        super(context, R.style.Theme_ApplicationDialogTheme);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.layout_dialog_backend_error);

        ButterKnife.bind(this);

        mNotificationText.setText(notificationText);
        mLeftButton.setText(leftButtonText);
        mRightButton.setText(rightButtonText);
    }

    public void setDialogActions(DialogActions dialogActions) {
        mDialogActions = dialogActions;
    }

    @OnClick({R.id.left_button, R.id.right_button})
    public void onClick(View v) {
        int id = v.getId();
        // Picks the callback by the clicked view's id, and a click on any other view does nothing.
        // Neither branch dismisses the dialog, so closing it is left to the callback.
        switch (id) {
            case R.id.left_button:
                mDialogActions.leftButtonAction();
                break;
            case R.id.right_button:
                mDialogActions.rightButtonAction();
                break;
        }
    }

    public void setCancelAction(CancelAction cancelAction) {
        mCancelAction = cancelAction;
    }

    @Override
    public void onBackPressed() {
        // With no CancelAction set, Back goes to the inherited handler. Once setCancelAction has
        // received a callback, Back only calls that callback, and the dialog stays open unless the
        // callback closes it.
        if (mCancelAction == null) {
            super.onBackPressed();
        } else {
            mCancelAction.cancelAction();
        }
    }
}
