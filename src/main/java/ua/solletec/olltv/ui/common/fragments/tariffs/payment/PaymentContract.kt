/*
 * Defines how the card payment presenter and its view talk to each other. The view forwards
 * lifecycle steps, focus and change events from the inputs, and pay button clicks to the
 * Presenter. The Presenter reads the card fields and the terms checkbox through View properties.
 * It controls the title, price, loader, error markers, button state and result dialogs through
 * View methods.
 */
package ua.solletec.olltv.ui.common.fragments.tariffs.payment

import android.content.Context

import ua.solletec.olltv.entities.subscriptions.TariffOption

interface PaymentContract {

    interface Presenter {
        fun onCreate(tariffOption: TariffOption)
        fun onViewCreated()
        fun onViewDestroyed()
        fun onCardDateInputFocusChanged(hasFocus: Boolean)
        fun onCardCvcCvvInputFocusChanged(hasFocus: Boolean)
        fun onCardNumberInputFocusChanged(hasFocus: Boolean)
        fun onAnyRequiredInputChanged()
        fun onPayButtonClicked()
    }


    interface View {

        /**
         * The Context is nullable, so callers must handle a view that currently has no context.
         */
        fun getContext():Context?

        val cardNumberInput: String
        val cardDateInput: String
        val cardCvcCvvInput: String
        val termsCheckboxChecked: Boolean

        fun setTitle(title: String)
        fun setPrice(price: Float)
        fun toggleLoaderVisibility(visible: Boolean)
        fun toggleInputsEnabled(enabled: Boolean)
        fun setCameraFocusedImage(hasFocus: Boolean)
        fun toggleCardNumberEtErrorVisibility(visible: Boolean)
        fun toggleCardDateEtErrorVisibility(visible: Boolean)
        fun toggleCardCvcCvvEtErrorVisibility(visible: Boolean)
        fun togglePaymentTvTermsVisibility(visible: Boolean)
        fun showPaymentNetworkErrorDialog()
        /**
         * This overload takes a nullable message, so callers can pass an error text that may be
         * absent.
         */
        fun showPaymentNetworkErrorDialog(errorMessage: String?)
        fun showPaymentSuccess()
        fun togglePayBtnEnable(enabled: Boolean)
        fun isAdded(): Boolean
    }
}
