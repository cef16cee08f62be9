/*
 * Builds a dialog with a title, a body text and a single action button, and reports button presses
 * and the back key to a listener. Three create overloads read whichever texts are given as string
 * resource ids and pass the results to the all-string overload. That overload inflates the layout,
 * fills in the views and wires up the button. Pressing the button dismisses the dialog and then
 * notifies the listener. Pressing back runs the base behaviour and then passes the dialog itself
 * to the listener.
 */
package ua.solletec.olltv.ui.common.fragments.tariffs.payment

import android.content.Context
import android.support.annotation.StringRes
import android.view.View
import android.widget.Button
import android.widget.TextView

import ua.solletec.olltv.R
import ua.solletec.olltv.ui.common.view.dialog.SafeDialog

class SingleActionDialog : SafeDialog {

    /**
     * This is set only by the all-string create. A dialog built directly through a constructor
     * keeps it null, so its back presses notify nobody.
     */
    protected var singleActionDialogListener: SingleActionDialogListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, themeId: Int) : super(context, themeId)

    override fun onBackPressed() {
        // The base back handling runs first. Only this callback receives the dialog;
        // onDialogButtonClicked takes no argument.
        super.onBackPressed()
        singleActionDialogListener?.onBackButtonClicked(this)
    }

    companion object {

        /**
         * When all three texts are resource ids, each is read from the context's resources, and
         * the three Strings go to the all-string overload.
         */
        fun create(
            context: Context,
            @StringRes titleResId: Int,
            @StringRes contentTextResId: Int,
            @StringRes actionButtonTextResId: Int,
            singleActionDialogListener: SingleActionDialogListener
        ): SingleActionDialog {
            val title = context.resources.getString(titleResId)
            val contentText = context.resources.getString(contentTextResId)
            val actionButtonText = context.resources.getString(actionButtonTextResId)
            return create(
                context,
                title,
                contentText,
                actionButtonText,
                singleActionDialogListener
            )
        }

        /**
         * Here only the body is a ready String; the title and the button text still come from
         * resources.
         */
        fun create(
            context: Context,
            @StringRes titleResId: Int,
            contentText: String,
            @StringRes actionButtonTextResId: Int,
            singleActionDialogListener: SingleActionDialogListener
        ): SingleActionDialog {
            val title = context.resources.getString(titleResId)
            val actionButtonText = context.resources.getString(actionButtonTextResId)
            return create(
                context,
                title,
                contentText,
                actionButtonText,
                singleActionDialogListener
            )
        }

        fun create(
            context: Context,
            title: String,
            @StringRes contentTextResId: Int,
            @StringRes actionButtonTextResId: Int,
            singleActionDialogListener: SingleActionDialogListener
        ): SingleActionDialog {
            val contentText = context.resources.getString(contentTextResId)
            val actionButtonText = context.resources.getString(actionButtonTextResId)
            return create(
                context,
                title,
                contentText,
                actionButtonText,
                singleActionDialogListener
            )
        }

        fun create(
            context: Context,
            title: String,
            contentText: String,
            actionButtontText: String,
            singleActionDialogListener: SingleActionDialogListener
        ): SingleActionDialog {
            val dialog = SingleActionDialog(context)
            dialog.singleActionDialogListener = singleActionDialogListener
            // setContentView must come before the findViewById calls, because the title, body and
            // button views exist only after the layout has been set.
            dialog.setContentView(R.layout.dialog_single_action)
            dialog.findViewById<TextView>(R.id.dialogSingleActionTitle).text = title
            dialog.findViewById<TextView>(R.id.dialogPaymentSingleActionText).text = contentText
            val button = dialog.findViewById<Button>(R.id.dialogSingleActionButton)
            button.text = actionButtontText
            // The click handler holds the same listener object as the dialog's field, so button
            // presses and back presses reach one receiver.
            button.setOnClickListener(
                CreateClickListener(
                    dialog,
                    singleActionDialogListener
                )
            )
            return dialog
        }
    }

    interface SingleActionDialogListener {
        fun onDialogButtonClicked()
        fun onBackButtonClicked(dialog: SingleActionDialog)
    }

    private class CreateClickListener(
        private val dialog: SafeDialog,
        private val listener: SingleActionDialogListener
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            // dismiss has already been called by the time onDialogButtonClicked runs.
            dialog.dismiss()
            listener.onDialogButtonClicked()
        }
    }
}
