/*
 * Collects a card number, expiry date, CVC/CVV and a terms checkbox for the tariff option passed
 * in its arguments, and acts as the passive view of a payment presenter. The presenter is built
 * together with the fragment, receives the tariff option in onCreate, and is told when the view is
 * created and destroyed. Focus, text, checkbox and pay-button events go to the presenter, which
 * calls back the toggle and set methods and reads the input getters. The host activity must
 * implement both listener interfaces, because payment success and the error dialog's button are
 * reported to it.
 */
package ua.solletec.olltv.ui.common.fragments.tariffs.payment

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.support.design.widget.TextInputLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import ua.solletec.olltv.R
import ua.solletec.olltv.setVisibleOrGone
import ua.solletec.olltv.setVisibleOrInvisible
import ua.solletec.olltv.entities.subscriptions.TariffOption
import ua.solletec.olltv.ui.common.activity.ToolbarHolder
import ua.solletec.olltv.ui.common.fragments.tariffs.MaskedTextWatcher
import ua.solletec.olltv.ui.common.fragments.tariffs.payment.encryption.CreditCardDataEncryptor
import ua.solletec.olltv.ui.common.fragments.tariffs.payment.validator.CreditCardValidator
import ua.solletec.olltv.ui.common.fragments.tariffs.tariff.TwoDigitsCardTextWatcher
import ua.solletec.olltv.utils.rxschedulers.RxSchedulerProvider

class SubscriptionPaymentFragment : Fragment(), PaymentContract.View {
    /**
     * Implemented by the host activity; onAttach fails if it is missing, so every result reaches
     * the activity that shows this fragment.
     */
    interface SubscriptionPaymentResultListener {
        fun onPaymentSuccess()
        fun onPaymentError()
    }

    companion object {
        private const val EXTRA_TARIFF_OPTION = "extra.TARIFF_OPTION"
        /**
         * Sixteen digit slots in groups of four plus three spaces give a formatted length of 19
         * characters, the length passed to the masking watcher below.
         */
        private const val MASK_FORMAT_CREDIT_CARD_NUMBER: String = "[0000] [0000] [0000] [0000]"

        @JvmStatic
        fun newInstance(tariffOption: TariffOption): SubscriptionPaymentFragment {
            return SubscriptionPaymentFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_TARIFF_OPTION, tariffOption)
                }
            }
        }

        private val TAG = SubscriptionPaymentFragment::class.java.simpleName
    }

    private var paymentResultListener: SubscriptionPaymentResultListener? = null
    private var toolbarHolder: ToolbarHolder? = null

    /**
     * Built when the fragment is constructed, before onAttach and before any view exists, so the
     * presenter must not touch view methods until onViewCreated.
     */
    private val presenter: PaymentContract.Presenter = SubscriptionPaymentPresenter(
            mvpView = this,
            cardValidator = CreditCardValidator(),
            schedulerProvider = RxSchedulerProvider(),
            dataEncryptor = CreditCardDataEncryptor()
    )

    /**
     * The dialog's only button ends the flow as a payment error for the activity to handle;
     * pressing back leaves the dialog to its own default behaviour.
     */
    private val errorDialogActionListener = object : SingleActionDialog.SingleActionDialogListener {
        override fun onDialogButtonClicked() {
            paymentResultListener?.onPaymentError()
        }

        override fun onBackButtonClicked(dialog: SingleActionDialog) {
            //do nothing
        }
    }

    /**
     * Both host references are obtained here and cleared in onDetach. A failed cast is rethrown
     * with a message naming the interface the activity lacks.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        try {
            paymentResultListener = activity as SubscriptionPaymentResultListener
        } catch (exception: ClassCastException) {
            throw ClassCastException("$activity must implement SubscriptionPaymentResultListener")
        }

        try {
            toolbarHolder = activity as ToolbarHolder
        } catch (exception: ClassCastException) {
            throw ClassCastException("$activity must implement ToolbarHolder")
        }
    }

    override fun onDetach() {
        super.onDetach()
        paymentResultListener = null
        toolbarHolder = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter receives the tariff option only when arguments exist, as set by
        // newInstance; without arguments presenter.onCreate is never called.
        arguments?.let {
            val tariffOption = it.getParcelable<Parcelable>(EXTRA_TARIFF_OPTION) as TariffOption
            presenter.onCreate(tariffOption)
        }
    }

    override fun onResume() {
        super.onResume()
        // Setting the title in onResume puts it back each time the fragment returns to the
        // foreground, for example after another screen has changed the shared toolbar.
        toolbarHolder?.setAndShowCustomTitle(R.string.payment_fragment_title)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_subscription_payment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called before any listener is attached, so presenter calls made here do not trigger the
        // focus or text callbacks below.
        presenter.onViewCreated()
        //bind views
        val cardNumberEt: AppCompatEditText = view.findViewById(R.id.paymentEtCardNumber)
        val dateEt: AppCompatEditText = view.findViewById(R.id.paymentEtValidityPeriod)

        // The card number field gets this masking watcher first and the required-input watcher
        // further down, so the masking watcher is registered ahead of it on the same field.
        val watcher: TextWatcher = MaskedTextWatcher(cardNumberEt, MASK_FORMAT_CREDIT_CARD_NUMBER, dateEt, 19)
        cardNumberEt.addTextChangedListener(watcher)

        val cvcEt: AppCompatEditText = view.findViewById(R.id.paymentEtCvcCvv)
        val dateWatcher: TextWatcher = TwoDigitsCardTextWatcher(dateEt, cardNumberEt, cvcEt)
        dateEt.addTextChangedListener(dateWatcher)

        view.findViewById<AppCompatEditText>(R.id.paymentEtCardNumber)
                .onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                presenter.onCardNumberInputFocusChanged(hasFocus)
            }
        }

        view.findViewById<AppCompatEditText>(R.id.paymentEtValidityPeriod).onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                presenter.onCardDateInputFocusChanged(hasFocus)
            }
        }
        view.findViewById<AppCompatEditText>(R.id.paymentEtCvcCvv).onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                presenter.onCardCvcCvvInputFocusChanged(hasFocus)
            }
        }

        // Shared by all three fields. Every completed edit makes the presenter re-check whether
        // payment can proceed; a null Editable is ignored.
        val anyRequiredInputTextWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.let { presenter.onAnyRequiredInputChanged() }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                //do nothing
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //do nothing
            }
        }

        view.findViewById<AppCompatEditText>(R.id.paymentEtCardNumber).addTextChangedListener(anyRequiredInputTextWatcher)

        view.findViewById<AppCompatEditText>(R.id.paymentEtValidityPeriod).addTextChangedListener(anyRequiredInputTextWatcher)

        view.findViewById<AppCompatEditText>(R.id.paymentEtCvcCvv).addTextChangedListener(anyRequiredInputTextWatcher)

        // Checking or unchecking the terms box triggers the same re-check as a text edit, because
        // the consent also controls whether payment can proceed.
        view.findViewById<CheckBox>(R.id.paymentCbTerms).setOnCheckedChangeListener { _, _ -> presenter.onAnyRequiredInputChanged() }

        view.findViewById<Button>(R.id.paymentBtnPay).setOnClickListener { presenter.onPayButtonClicked() }

        view.findViewById<ImageView>(R.id.paymentCameraImage).visibility = View.GONE
    }

    override fun setTitle(title: String) {
        view.findViewById<TextView>(R.id.paymentTvTitle).text = title
    }

    override fun setPrice(price: Float) {
        // A whole-number price uses the decimal format string and any other price uses the
        // fractional one. For example, 150.0 % 1 is 0 and takes the first format, while 149.5 % 1
        // is 0.5 and takes the second.
        val format = if (price % 1 == 0F) getString(R.string.tariff_to_payment_decimal) else getString(R.string.tariff_to_payment_fractional)
        view.findViewById<TextView>(R.id.paymentTvPrice).text = String.format(format, price)
    }

    override fun togglePayBtnEnable(enabled: Boolean) {
        view.findViewById<Button>(R.id.paymentBtnPay).isEnabled = enabled
    }

    override val cardNumberInput: String get() {
        // Safe calls give an empty string when the field or its text is null, so the presenter's
        // validation always receives a non-null string.
        return view.findViewById<AppCompatEditText>(R.id.paymentEtCardNumber)?.text?.toString() ?: ""
    }

    override fun togglePaymentTvTermsVisibility(visible: Boolean) {
        view.findViewById<TextView>(R.id.paymentTvTerms).setVisibleOrInvisible(visible)
    }

    /**
     * The card number error shows both an icon and the layout's error text. The date and CVC/CVV
     * errors below set only the text, and null removes it.
     */
    override fun toggleCardNumberEtErrorVisibility(visible: Boolean) {
        view.findViewById<ImageView>(R.id.paymentCardNumberEtErrorImage).visibility = if (visible) View.VISIBLE else View.GONE
        view.findViewById<TextInputLayout>(R.id.textInputLayoutCardNumber).error =
                if (visible) getString(R.string.payment_invalid_card_number) else null
    }

    override fun setCameraFocusedImage(hasFocus: Boolean) {
    }

    override fun toggleCardDateEtErrorVisibility(visible: Boolean) {
        view.findViewById<TextInputLayout>(R.id.textInputLayoutCardValidity).error =
                if (visible) getString(R.string.payment_invalid_card_date) else null
    }

    override fun toggleCardCvcCvvEtErrorVisibility(visible: Boolean) {
        view.findViewById<TextInputLayout>(R.id.textInputLayoutCardCVV).error =
                if (visible) getString(R.string.payment_invalid_card_cvccvv) else null
    }

    override fun toggleLoaderVisibility(visible: Boolean) {
        view.findViewById<ProgressBar>(R.id.paymentLoader).setVisibleOrGone(visible)
    }

    override val cardDateInput: String get() {
        return "${view.findViewById<AppCompatEditText>(R.id.paymentEtValidityPeriod).text}"
    }

    override val cardCvcCvvInput: String get() {
        return "${view.findViewById<AppCompatEditText>(R.id.paymentEtCvcCvv).text}"
    }

    override val termsCheckboxChecked: Boolean get() {
        return view.findViewById<CheckBox>(R.id.paymentCbTerms).isChecked
    }

    override fun showPaymentNetworkErrorDialog() {
        context?.let { context ->
            SingleActionDialog.create(
                    context = context,
                    titleResId = R.string.payment_error_title,
                    contentTextResId = R.string.payment_error_content_text,
                    actionButtonTextResId = R.string.payment_error_retry,
                    singleActionDialogListener = errorDialogActionListener
            ).show()
        }
    }

    /**
     * Locks or unlocks the three input layouts and the terms checkbox together. The pay button is
     * controlled on its own through togglePayBtnEnable.
     */
    override fun toggleInputsEnabled(enabled: Boolean) {
        view.findViewById<TextInputLayout>(R.id.textInputLayoutCardNumber).isEnabled = enabled
        view.findViewById<TextInputLayout>(R.id.textInputLayoutCardValidity).isEnabled = enabled
        view.findViewById<TextInputLayout>(R.id.textInputLayoutCardCVV).isEnabled = enabled
        view.findViewById<CheckBox>(R.id.paymentCbTerms).isEnabled = enabled
    }

    override fun showPaymentSuccess() {
        // The view only forwards the success to the host activity, which decides what happens
        // next.
        paymentResultListener?.onPaymentSuccess()
    }

    override fun showPaymentNetworkErrorDialog(errorMessage: String?) {
        // If the fragment is no longer attached and context is null, no dialog is shown.
        context?.let { context ->
            var text = context.getString(R.string.payment_error_content_text)
            // The "%s" placeholder is added only for a non-blank message. With "Timeout", the text
            // becomes the base string followed by ". Timeout". With a null or blank message there
            // is no placeholder, and String.format ignores the unused argument.
            if (!errorMessage.isNullOrBlank()) text += ". %s"
            SingleActionDialog.create(
                    context = context,
                    titleResId = R.string.payment_error_title,
                    contentText = String.format(text, errorMessage),
                    actionButtonTextResId = R.string.payment_error_retry,
                    singleActionDialogListener = errorDialogActionListener
            ).show()
        }
    }

    override fun onDestroyView() {
        Log.e(TAG, "onDestroyView")
        // Runs before super.onDestroyView so the presenter can stop its work while the views still
        // exist, preventing later callbacks that would look up views through a null view.
        presenter.onViewDestroyed()
        super.onDestroyView()
    }

}
