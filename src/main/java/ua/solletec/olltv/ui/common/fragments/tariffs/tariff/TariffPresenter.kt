/*
 * Drives a tariff purchase screen: onCreate stores the media item and builds the Rx user service,
 * then onViewCreated fetches subscription periods and tariffs in parallel and merges them into a
 * list of TariffOption sorted by duration. That list is shared state: the grid and special-offer
 * numbering are built from it, and discount submission sends its ids and rewrites its prices. The
 * calls must come in that order, because the lateinit fields are set there and tariffOptions
 * exists only after a successful load. onViewDestroyed cancels pending requests.
 */
package ua.solletec.olltv.ui.common.fragments.tariffs.tariff

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import ua.solletec.olltv.datalayer.ServiceGenerator
import ua.solletec.olltv.datalayer.UserServiceRx
import ua.solletec.olltv.entities.DiscountEntity
import ua.solletec.olltv.entities.MediaEntity
import ua.solletec.olltv.entities.subscriptions.SubsBody
import ua.solletec.olltv.entities.subscriptions.TariffOption
import ua.solletec.olltv.entities.subscriptions.TariffsBody

class TariffPresenter(private val mvpView: TariffContract.View) : TariffContract.Presenter {

    private lateinit var mediaEntity: MediaEntity
    private lateinit var userService: UserServiceRx
    /**
     * Assigned only in the success callback of loadSubscriptions; the discount methods read it, so
     * using them before a load succeeds throws UninitializedPropertyAccessException.
     */
    private lateinit var tariffOptions: List<TariffOption>
    /**
     * clear() rather than dispose() keeps the container usable, so a retry after the view is
     * recreated can add new requests.
     */
    private val disposables = CompositeDisposable()


    override fun onCreate(mediaEntity: MediaEntity) {
        this.mediaEntity = mediaEntity
        this.userService = ServiceGenerator.createRxService(UserServiceRx::class.java)
    }

    override fun onViewCreated() {
        mvpView.setTitle(mediaEntity.subscription.name)
        loadSubscriptions()
    }

    private fun loadSubscriptions() {
        mvpView.toggleLoaderVisibility(true)

        val subsId = mediaEntity.subscription.subsID
        val subscriptionsBody = userService.getNewSubs(subsId)
        val tariffsBody = userService.getNewTariffs()

        // zip emits only when both requests succeed; a failure of either, or an exception thrown
        // while mapping, ends in the error callback. The mapping runs on the io thread, and only
        // the view calls are moved to the main thread.
        disposables.add(
                Single.zip(subscriptionsBody, tariffsBody, BiFunction<SubsBody, TariffsBody, List<TariffOption>> { subsBody, tariffBody
                    ->
                    mapToTariffOptions(subsBody, tariffBody)
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ subs ->
                            // Options are shown ordered by duration
                            tariffOptions = subs.sortedWith(Comparator { first, second ->
                                first.duration.compareTo(second.duration)
                            })

                            // An empty list after filtering is shown as the same error as a
                            // network failure; the error dialog's button retries through
                            // onErrorDialogBtnClicked.
                            if (tariffOptions.isEmpty()) {
                                mvpView.toggleLoaderVisibility(false)
                                mvpView.showError()
                            } else {
                                val specialOffers = getSpecialOffers(tariffOptions)
                                mvpView.setupTariffOptionsGrid(tariffOptions, specialOffers)

                                if (specialOffers.isNotEmpty()) {
                                    mvpView.setupSpecialOffersList(specialOffers)
                                    mvpView.toggleSpecialOffersListVisibility(true)
                                } else {
                                    mvpView.toggleSpecialOffersListVisibility(false)
                                }

                                mvpView.toggleLoaderVisibility(false)
                            }

                        }, {
                            mvpView.toggleLoaderVisibility(false)
                            mvpView.showError()
                        })
        )
    }

    /**
     * Numbers offers by first appearance in the sorted list, skipping nulls and repeats, e.g.
     * offer ids [7, null, 3, 7] give {7: 1, 3: 2}.
     */
    private fun getSpecialOffers(tariffOptions: List<TariffOption>): MutableMap<Int, Int> {
        val specialOffers = mutableMapOf<Int, Int>()
        var counter = 0

        for (tariffOption in tariffOptions) {
            val offerId = tariffOption.specialOfferId ?: continue

            if (!specialOffers.containsKey(offerId)) {
                specialOffers[offerId] = ++counter
            }
        }

        return specialOffers
    }

    override fun onErrorDialogBtnClicked() {
        loadSubscriptions()
    }

    /**
     * Each key of subs is a period duration parsed with toLong; a non-numeric key throws inside
     * the zip function and so reaches the error callback.
     */
    private fun mapToTariffOptions(subsBody: SubsBody, tariffsBody: TariffsBody): List<TariffOption> {
        val tariffOptions = ArrayList<TariffOption>()

        val subs = subsBody.subs
        if (subs == null || subs.isEmpty()) {
            return tariffOptions
        }

        val tariffName = getTariffName(subsBody.subsNames)

        for ((key, value) in subs.entries) {
            if (value.tariffs.isNullOrEmpty()) continue

            // Only the first tariff entry of a period is used, and its key becomes the option's
            // track id.
            val tariffItem = value.tariffs?.entries?.first() ?: continue

            val trackId = tariffItem.key
            // A price on the period takes precedence over the tariff's own price; the tariff price
            // is the fallback.
            val price = (value.price ?: tariffItem.value.price)?.toFloat()
            val duration = key.toLong()
            val crossedPrice = value.crossedOutPrice?.toFloat()
            val autoProlong = tariffItem.value.autoprolong


            // Periods with no price or a zero duration are dropped rather than shown.
            if (price == null || duration == 0.toLong()) {
                continue
            }

            tariffOptions.add(
                    TariffOption(
                            trackId,
                            mediaEntity.id,
                            mediaEntity.subscription,
                            price,
                            crossedPrice,
                            duration,
                            tariffName,
                            autoProlong,
                            getSpecialOfferId(trackId, tariffsBody)
                    )
            )
        }

        return tariffOptions
    }

    /**
     * Linear search comparing each tariffId in string form with the track id; the first match wins
     * and null means no special offer.
     */
    private fun getSpecialOfferId(tariffId: String, tariffsBody: TariffsBody): Int? {
        for (tariff in tariffsBody.tariffs) {
            if (tariff.tariffId.toString() == tariffId) {
                return tariff.specialOfferId
            }
        }

        return null
    }

    /**
     * Takes the first entry's value, which for a HashMap depends on iteration order, and falls
     * back to the subscription name when the map is null or empty or that value is empty.
     */
    private fun getTariffName(subsName: HashMap<String, String>?): String {
        if (subsName.isNullOrEmpty()) {
            return mediaEntity.subscription.name
        }

        val name = subsName.entries.first().value

        if (name.isEmpty()) {
            return mediaEntity.subscription.name
        }

        return name
    }

    override fun onDiscountCodeInputChanged(discountCode: String) {
        if (isValidCode(discountCode)) {
            mvpView.toggleCheckDiscountBtnEnable(true)
        } else {
            mvpView.toggleCheckDiscountBtnEnable(false)
        }
    }

    /**
     * Spaces are stripped first, so "1234 5678" passes as eight digits, while "1234 567" is too
     * short and "1234567A" fails the digit check.
     */
    private fun isValidCode(promoCode: String): Boolean {
        val processedCode = promoCode.replace(" ", "")

        if (processedCode.length < MIN_PROMO_CODE_LENGTH) {
            return false
        }

        for (char in processedCode) {
            if (!Character.isDigit(char)) {
                return false
            }
        }

        return true
    }

    /**
     * The pay button stays disabled while the request runs; both callbacks of submitDiscountCode
     * enable it again.
     */
    override fun onSubmitDiscountCodeBtnClick(discountCode: String) {
        if (isValidCode(discountCode)) {
            mvpView.togglePayBtnEnable(false)
            mvpView.toggleEditTextSuccessImageVisibility(false)
            mvpView.toggleDiscountCodeErrorVisibility(false)
            mvpView.toggleEditTextLoaderVisibility(true)
            submitDiscountCode(discountCode)
        }
    }

    private fun submitDiscountCode(discountCode: String) {
        disposables.add(
                userService.activateDiscountCode(discountCode.replace(" ", ""), getSubscriptionIdsArrayAsString())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ discountEntity ->

                            if (!discountEntity.isSuccessful) {
                                // A null message is replaced by a single space.
                                mvpView.toggleDiscountCodeErrorVisibility(true, discountEntity.message ?: " ")
                            } else {
                                val subsWithDiscount = getSubscriptionsWithDiscount(discountEntity)
                                mvpView.updateTariffOptionsGridWithDiscount(subsWithDiscount)
                                mvpView.toggleEditTextSuccessImageVisibility(true)
                            }

                            mvpView.toggleEditTextLoaderVisibility(false)
                            mvpView.togglePayBtnEnable(true)
                        }, {
                            mvpView.toggleEditTextLoaderVisibility(false)
                            mvpView.togglePayBtnEnable(true)
                            mvpView.toggleDiscountCodeNetworkError(true)
                        })
        )
    }

    /**
     * The total is the option's current price, so after a discount it reflects the discounted
     * value if the view passes the updated option.
     */
    override fun onTariffOptionSelected(tariffOption: TariffOption) {
        mvpView.setTotalPrice(tariffOption.price)
        mvpView.toggleTariffsTvTermsVisibility(tariffOption.autoprolong)
    }

    /**
     * Built from the loaded options, not from earlier discounted copies, so each code starts from
     * the original prices. Example: price 100 with no crossed price and a discount of 80 gives
     * crossedPrice 100 and price 80; with an existing crossed price of 150, only price becomes 80.
     */
    private fun getSubscriptionsWithDiscount(discountEntity: DiscountEntity): List<TariffOption> {
        val subsWithDiscount = ArrayList<TariffOption>()

        for (subscription in tariffOptions) {
            var newSubs = subscription.copy()

            discountEntity.subs?.entries?.forEach {
                if (subscription.id == it.key.toString()) {
                    newSubs = if (subscription.crossedPrice == null || subscription.crossedPrice == 0F) {
                        subscription.copy(crossedPrice = subscription.price, price = it.value)
                    } else {
                        subscription.copy(price = it.value)
                    }
                }
            }

            subsWithDiscount.add(newSubs)
        }

        return subsWithDiscount
    }

    /**
     * Joins option ids with commas and no spaces: ["a1", "b2"] prints as "[a1, b2]", becomes
     * "[a1,b2]" and then "a1,b2". An empty list yields "[]" and then an empty string.
     */
    private fun getSubscriptionIdsArrayAsString(): String {
        val ids = mutableListOf<String>()
        tariffOptions.forEach { ids.add(it.id) }
        return ids.toString().replace(" ", "").let {
            it.substring(1, it.length - 1)
        }
    }

    /**
     * Cancelling here stops callbacks from reaching a view that no longer exists.
     */
    override fun onViewDestroyed() {
        disposables.clear()
    }

    override fun onDestroy() {

    }


    companion object {
        private val TAG = TariffPresenter::class.java.simpleName

        /**
         * Counted after spaces are removed, in isValidCode.
         */
        private const val MIN_PROMO_CODE_LENGTH = 8
    }
}
