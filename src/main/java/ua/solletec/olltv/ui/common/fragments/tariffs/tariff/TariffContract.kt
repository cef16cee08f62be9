/*
 * Defines the view and presenter pair for a tariff screen. The presenter receives lifecycle calls
 * and user input, such as a chosen option, discount code edits and submission, and dismissal of
 * the error dialog. The view exposes setters and show/hide toggles that the presenter drives: the
 * option grid, the special offers list, loaders, the total price and discount code feedback.
 */
package ua.solletec.olltv.ui.common.fragments.tariffs.tariff

import ua.solletec.olltv.entities.MediaEntity
import ua.solletec.olltv.entities.subscriptions.TariffOption

interface TariffContract {
    interface View {
        fun setTitle(title: String)
        fun setupTariffOptionsGrid(
            subscriptions: List<TariffOption>,
            specialOffers: Map<Int, Int>
        )
        /**
         * Takes the same key-to-count map shape that SpecialOfferDetailsAdapter's constructor
         * takes.
         */
        fun setupSpecialOffersList(specialOffers: Map<Int, Int>)
        fun toggleSpecialOffersListVisibility(visible: Boolean)
        fun toggleLoaderVisibility(visible: Boolean)
        fun togglePayBtnEnable(enabled: Boolean)
        fun setTotalPrice(price: Float)
        fun toggleTariffsTvTermsVisibility(visible: Boolean)
        fun updateTariffOptionsGridWithDiscount(subscriptionsWithDiscount: List<TariffOption>)
        fun toggleDiscountCodeErrorVisibility(visible: Boolean)
        /**
         * This overload adds a message, which may be null.
         */
        fun toggleDiscountCodeErrorVisibility(visible: Boolean, message: String?)
        fun toggleDiscountCodeNetworkError(visible: Boolean)
        fun toggleEditTextLoaderVisibility(visible: Boolean)
        fun toggleEditTextSuccessImageVisibility(visible: Boolean)
        fun toggleCheckDiscountBtnEnable(enabled: Boolean)
        fun showError()
    }

    interface Presenter {
        /**
         * The lifecycle methods form two pairs, onCreate with onDestroy and onViewCreated with
         * onViewDestroyed; only onCreate receives the MediaEntity.
         */
        fun onCreate(mediaEntity: MediaEntity)
        fun onViewCreated()
        fun onTariffOptionSelected(tariffOption: TariffOption)
        fun onSubmitDiscountCodeBtnClick(discountCode: String)
        /**
         * Editing the code and submitting it are separate calls, so the presenter can handle input
         * changes apart from the check request.
         */
        fun onDiscountCodeInputChanged(discountCode: String)
        fun onErrorDialogBtnClicked()
        fun onViewDestroyed()
        fun onDestroy()
    }
}
