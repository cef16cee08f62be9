/*
 * Drives a bank-card subscription payment screen. It checks the card inputs as the user edits them
 * or moves focus, and it enables the pay button only when every check passes. On payment it builds
 * a JSON card payload, encrypts it, posts it as a form to a payment endpoint and reports the
 * result to the view. The view supplies the raw inputs and receives every UI change. onCreate must
 * run before onViewCreated or a payment, because it sets the lateinit tariff option. The payment
 * chain runs on the io scheduler and delivers results on the ui scheduler. Its subscription is
 * held until onViewDestroyed clears it.
 */
package ua.solletec.olltv.ui.common.fragments.tariffs.payment

import android.util.Log

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import info.guardianproject.netcipher.NetCipher

import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.UnsupportedEncodingException
import java.net.URL

import org.json.JSONObject

import ua.solletec.olltv.BuildConfig
import ua.solletec.olltv.analytics.AnalyticsEventLogger
import ua.solletec.olltv.datalayer.ApiParamsHolder
import ua.solletec.olltv.datalayer.ServiceGenerator
import ua.solletec.olltv.datalayer.UserService
import ua.solletec.olltv.entities.PaymentResponse
import ua.solletec.olltv.entities.SubscriptionEntity
import ua.solletec.olltv.entities.subscriptions.TariffOption
import ua.solletec.olltv.event.SubscriptionStateChangeEvent
import ua.solletec.olltv.event.fabric.CollectionUseEvent
import ua.solletec.olltv.event.fabric.SubscriptionPurchaseEvent
import ua.solletec.olltv.player.bus.BusWrapper
import ua.solletec.olltv.ui.common.fragments.tariffs.payment.encryption.DataEncryptor
import ua.solletec.olltv.ui.common.fragments.tariffs.payment.encryption.EncryptData
import ua.solletec.olltv.ui.common.fragments.tariffs.payment.validator.CardValidator
import ua.solletec.olltv.utils.SerialUtils
import ua.solletec.olltv.utils.rxschedulers.SchedulerProvider

/**
 * Keeps no card data of its own and reads the current input values from the view each time it
 * needs them.
 */
class SubscriptionPaymentPresenter(private val mvpView: PaymentContract.View,
                                   private val cardValidator: CardValidator,
                                   private val schedulerProvider: SchedulerProvider,
                                   private val dataEncryptor: DataEncryptor) : PaymentContract.Presenter {
    companion object {
        /**
         * Uses the fragment's simple name, so presenter logs appear under the fragment's tag.
         */
        val TAG: String = SubscriptionPaymentFragment::class.java.simpleName
    }

    /**
     * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var tariffOption: TariffOption
    private lateinit var userService: UserService
    /**
     * Holds the in-flight payment subscription so onViewDestroyed can cancel it.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(tariffOption: TariffOption) {
        this.tariffOption = tariffOption
        this.userService = ServiceGenerator.createService(UserService::class.java)
    }

    override fun onViewCreated() {
        tariffOption.tariffName?.let {
            mvpView.setTitle(it)
        }
        mvpView.setPrice(tariffOption.price)
        mvpView.togglePaymentTvTermsVisibility(tariffOption.autoprolong)
    }

    /**
     * An error is hidden while its field has focus and shown only when focus leaves with invalid
     * content, so the user is not flagged while still typing; the camera image follows this
     * field's focus.
     */
    override fun onCardNumberInputFocusChanged(hasFocus: Boolean) {
        mvpView.setCameraFocusedImage(hasFocus)

        if (hasFocus) {
            mvpView.toggleCardNumberEtErrorVisibility(false)
        } else if (!cardValidator.isValidNumber(mvpView.cardNumberInput)) {
            mvpView.toggleCardNumberEtErrorVisibility(true)
        }
    }

    override fun onCardCvcCvvInputFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            mvpView.toggleCardCvcCvvEtErrorVisibility(false)
        } else if (!cardValidator.isValidCvcCvv(mvpView.cardCvcCvvInput)) {
            mvpView.toggleCardCvcCvvEtErrorVisibility(true)
        }
    }

    override fun onCardDateInputFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            mvpView.toggleCardDateEtErrorVisibility(false)
        } else if (!cardValidator.isValidDate(mvpView.cardDateInput)) {
            mvpView.toggleCardDateEtErrorVisibility(true)
        }
    }

    /**
     * Runs after edits and again after each payment attempt, so the button state always reflects
     * the current inputs.
     */
    override fun onAnyRequiredInputChanged() {
        if (isInputValid()) {
            mvpView.togglePayBtnEnable(true)
        } else {
            mvpView.togglePayBtnEnable(false)
        }
    }

    private fun isInputValid(): Boolean {
        // Short-circuits, so once one check fails the later validators and the terms checkbox are
        // not read.
        return cardValidator.isValidNumber(mvpView.cardNumberInput) &&
                cardValidator.isValidDate(mvpView.cardDateInput) &&
                cardValidator.isValidCvcCvv(mvpView.cardCvcCvvInput) &&
                mvpView.termsCheckboxChecked
    }

    override fun onPayButtonClicked() {
        // The payload is built on the calling thread before subscription, so it captures the
        // inputs as they were at the moment of the click.
        val data = getPaymentDataAsJson().toString()
        disposables.add(
                dataEncryptor.encryptRx(data)
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.io())
                        .doOnSuccess {
                            if (BuildConfig.DEBUG) {
                                Log.e(TAG, "encrypted data: " + it.data)
                                Log.e(TAG, "encrypted key: " + it.key)
                            }
                        }
                        .flatMap { encryptData ->
                            makePaymentRequest(encryptData)
                        }
                        .observeOn(schedulerProvider.ui())
                        .doOnSubscribe {
                            mvpView.togglePayBtnEnable(false)
                            mvpView.toggleLoaderVisibility(true)
                            mvpView.toggleInputsEnabled(false)
                        }
                        .subscribe({
                            // A result that arrives after the fragment is detached is dropped
                            // without touching the view.
                            doIfAdded {
                                mvpView.toggleLoaderVisibility(false)
                                mvpView.toggleInputsEnabled(true)
                                onAnyRequiredInputChanged()
                                handleResponse(it)
                            }
                        }, {
                            // makePaymentRequest throws FragmentNotAddedException when the screen
                            // is already gone, so no UI is restored then; any other error, such as
                            // an IO failure or an HTTP error status, unlocks the inputs and shows
                            // the generic error dialog.
                            if (it !is FragmentNotAddedException) {
                                mvpView.toggleLoaderVisibility(false)
                                mvpView.toggleInputsEnabled(true)
                                onAnyRequiredInputChanged()
                                mvpView.showPaymentNetworkErrorDialog()
                            }
                            it.printStackTrace()
                        }))
    }

    private fun doIfAdded(doIt: () -> Unit) {
        if (mvpView.isAdded()) {
            doIt()
        }
    }

    /**
     * Gson returns null for an empty body, which counts as a failure and shows the dialog with a
     * null message. Malformed JSON skips the analytics event and shows only the generic dialog.
     */
    private fun handleResponse(performPostCall: String) {
        Log.e(TAG, "handleResponse: $performPostCall")
        try {
            val paymentResponse = Gson().fromJson(performPostCall, PaymentResponse::class.java)
            if (paymentResponse?.isOk == true) {
                logSuccessPaymentAnalyticsEvent()
                mvpView.showPaymentSuccess()
            } else {
                logFailedPaymentAnalyticsEvent()
                mvpView.toggleLoaderVisibility(false)
                onAnyRequiredInputChanged()
                mvpView.showPaymentNetworkErrorDialog(paymentResponse?.errorMessage)
            }
        } catch (e: JsonSyntaxException) {
            mvpView.showPaymentNetworkErrorDialog()
        }
    }

    private fun logFailedPaymentAnalyticsEvent() {
        BusWrapper.post(SubscriptionPurchaseEvent(false, getSubscriptionWithActualPrice(), true, false, false))
    }

    /**
     * Works on a copy, so the tariff's own subscription keeps its price. Returns null when the
     * tariff has no subscription.
     */
    private fun getSubscriptionWithActualPrice(): SubscriptionEntity? {
        return tariffOption.subscription?.copy()?.apply {
            price = tariffOption.price.toInt()
        }
    }

    /**
     * A purchase counts as a collection buy when the tariff's mediaId is non-empty and contained
     * in the value SerialUtils reads from shared storage; "Buy" is then posted before the purchase
     * events and "Buy Success" after them.
     */
    private fun logSuccessPaymentAnalyticsEvent() {
        var isBuyChannel = false
        tariffOption.mediaId?.let {
            if (it.isNotEmpty() && SerialUtils.getFromShared(mvpView.getContext(), "key_shared_tv1000")
                            .contains(it)
            ) {
                isBuyChannel = true
                BusWrapper.post(CollectionUseEvent("TV1000", "Buy"))
            }
        }

        BusWrapper.post(SubscriptionPurchaseEvent(false, getSubscriptionWithActualPrice(), true, false, true))
        BusWrapper.post(SubscriptionStateChangeEvent())

        if (isBuyChannel) {
            BusWrapper.post(CollectionUseEvent("TV1000", "Buy Success"))
        }

        // The analytics purchase is recorded only when analytics is enabled.
        val analytics = AnalyticsEventLogger.getInstance()
        if (analytics.isAnalyticsEnabled) {
            analytics.purchasedItem()
        }
    }

    private fun getPaymentDataAsJson(): JSONObject {
        val paymentData = JSONObject()
        // Formatting spaces are stripped; for example "1234 5678" becomes "12345678".
        paymentData.put("number", mvpView.cardNumberInput.replace(" ", ""))
        // Assumes the date input has at least five characters with the month first; for example
        // "07/25" gives month "07" and year "25".
        paymentData.put("month", mvpView.cardDateInput.substring(0, 2))
        paymentData.put("year", mvpView.cardDateInput.substring(3, 5))
        paymentData.put("cvv", mvpView.cardCvcCvvInput)
        // A millisecond timestamp makes repeated attempts with the same card encrypt different
        // JSON, unless both fall in the same millisecond.
        paymentData.put("t", System.currentTimeMillis())

        Log.e(TAG, "getPaymentDataAsJson")
        return paymentData
    }

    /**
     * fromCallable defers everything to subscription time, so the parameter reads and the network
     * call run on the io thread.
     */
    private fun makePaymentRequest(encryptData: EncryptData): Single<String> {
        return Single.fromCallable {
            val postParams = HashMap<String, String>()
            val apiParamsHolder = ApiParamsHolder.getHolder()

            postParams["mac"] = ""
            postParams["serial_number"] = apiParamsHolder.serialNumber
            postParams["device_type"] = apiParamsHolder.deviceType
            postParams["device_model"] = apiParamsHolder.deviceModel
            postParams["ver"] = apiParamsHolder.ver
            postParams["lang"] = apiParamsHolder.requestLang
            postParams["build"] = apiParamsHolder.buildVersion
            postParams["manufacturer"] = apiParamsHolder.manufacture
            postParams["component"] = "android"
            postParams["amount"] = tariffOption.price.toString()
            postParams["autoProlongGlobal"] = getAutoProlongGlobal()
            if ("PROD" == "DEV" || "PROD" == "STAGE") {
                postParams["sandbox"] = "1"
            }
            postParams["data"] = encryptData.data
            postParams["key"] = encryptData.key
            // The "subs[]" key carries the tariff id that the amount above pays for.
            postParams["subs[]"] = tariffOption.id

            // Payment endpoint depends on the build environment
            val urlString = when ("PROD") {
                "DEV" -> "https://pay-dev.streaming.example/smartAPI/bankCard"
                "PROD" -> "https://pay.streaming.example/smartAPI/bankCard"
                "STAGE" -> "https://pay-stage.streaming.example/smartAPI/bankCard"
                else -> throw IllegalArgumentException("Unknown build environment!")
            }

            // Checked right before the network call, so a screen that closed during encryption
            // never starts a payment.
            if (!mvpView.isAdded()) {
                throw FragmentNotAddedException()
            }
            performPostCall(ServiceGenerator.resolve(urlString), postParams)
        }
    }

    /**
     * Maps the tariff's auto-prolong flag to the "1" or "0" form value.
     */
    private fun getAutoProlongGlobal() = if (tariffOption.autoprolong) "1" else "0"

    /**
     * Opens an HTTPS connection through NetCipher with 15-second connect and read timeouts, writes
     * the form body in UTF-8, then reads the whole response as the result string.
     */
    @Throws(IOException::class)
    private fun performPostCall(requestURL: String, postDataParams: HashMap<String, String>): String {
        var response = ""
        val url: URL
        url = URL(requestURL)
        Log.e(TAG, "performPostCall: $url")

        val conn = NetCipher.getHttpsURLConnection(url)
        conn.readTimeout = 15000
        conn.connectTimeout = 15000
        conn.requestMethod = "POST"
        conn.doInput = true
        conn.doOutput = true
        Log.e("TAG", postDataParams.toString())

        val os = conn.outputStream
        val writer = BufferedWriter(
                OutputStreamWriter(os, "UTF-8"))
        writer.write(getPostDataString(postDataParams))

        writer.flush()
        writer.close()
        os.close()

        val br = BufferedReader(InputStreamReader(conn.inputStream))
        var line: String?
        while (br.readLine().also { line = it } != null) {
            response += line
        }

        return response
    }

    @Throws(UnsupportedEncodingException::class)
    private fun getPostDataString(params: HashMap<String, String>): String {
        val result = StringBuilder()
        var first = true

        for ((key, value) in params) {
            if (first) {
                first = false
            } else {
                result.append("&")
            }
            result.append(java.net.URLEncoder.encode(key, "UTF-8"))
            result.append("=")
            result.append(java.net.URLEncoder.encode(value, "UTF-8"))
        }

        return result.toString()
    }

    override fun onViewDestroyed() {
        // clear disposes the in-flight payment but, unlike dispose, leaves the container usable if
        // the view is created again.
        disposables.clear()
    }
}
