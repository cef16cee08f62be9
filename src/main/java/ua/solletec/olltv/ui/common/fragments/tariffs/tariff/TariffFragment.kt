/*
 * Shows the tariff selection screen: a two-column grid of tariff options, a promo-code field, an
 * optional list of special offers and a pay button. The fragment is a passive view. Lifecycle
 * events, promo-code edits and submits, and option selections go to TariffPresenter, which calls
 * back into setters such as setupTariffOptionsGrid, setTotalPrice and the toggle methods. The
 * nested TariffOptionsAdapter keeps the selected position itself and reports every selection to
 * the presenter through OnTariffOptionSelectListener, including the default one picked while
 * binding. The hosting activity must implement OnPaymentButtonClickListener and ToolbarHolder, and
 * pay clicks hand it the adapter's selected option.
 */
package ua.solletec.olltv.ui.common.fragments.tariffs.tariff

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import kotlin.jvm.JvmStatic
import kotlinx.android.synthetic.main.fragment_tariffs.*
import ua.solletec.olltv.R
import ua.solletec.olltv.setVisibleOrGone
import ua.solletec.olltv.entities.MediaEntity
import ua.solletec.olltv.entities.subscriptions.TariffOption
import ua.solletec.olltv.ui.common.Constants
import ua.solletec.olltv.ui.common.activity.ToolbarHolder
import ua.solletec.olltv.ui.common.fragments.tariffs.MaskedTextWatcher
import ua.solletec.olltv.ui.common.fragments.tariffs.payment.SingleActionDialog
import ua.solletec.olltv.ui.common.view.ObliqueStrikeTextView

class TariffFragment : Fragment(), TariffContract.View {

    /**
     * Created with this fragment as its view when the fragment object is constructed, so it exists
     * before onAttach and lives as long as the fragment instance.
     */
    private val presenter: TariffContract.Presenter = TariffPresenter(this)

    private var toolbarHolder: ToolbarHolder? = null

    /**
     * Assigned only in setupTariffOptionsGrid, and replaced on each call. The pay button handler
     * reads it, and reading it before the first assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: TariffOptionsAdapter

    private var onPaymentButtonClickListener: OnPaymentButtonClickListener? = null

    companion object {
        private const val EXTRA_MEDIA_ENTITY = "extra.MEDIA_ENTITY"
        /**
         * Mask handed to MaskedTextWatcher for the promo-code field: four groups of digit
         * placeholders separated by spaces.
         */
        private const val MASK_FORMAT_PROMO_CODE = "[0000] [0000] [0000] [0]"

        @JvmStatic
        fun newInstance(mediaEntity: MediaEntity?) = TariffFragment().apply {
            arguments = Bundle().apply {
                putParcelable(EXTRA_MEDIA_ENTITY, mediaEntity)
            }
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Both casts run at attach time and rethrow with a message naming the activity, so a host
        // lacking either interface fails here rather than on the first click or title update.
        onPaymentButtonClickListener = try {
            activity as OnPaymentButtonClickListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement OnPaymentButtonClickListener")
        }

        toolbarHolder = try {
            activity as ToolbarHolder
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement ToolbarHolder")
        }

    }

    override fun onDetach() {
        super.onDetach()

        // Both references are dropped on detach, so the fragment keeps no reference to the
        // activity. Later pay clicks and title restores become no-ops through the safe calls.
        onPaymentButtonClickListener = null

        toolbarHolder = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Runs only when arguments exist. If newInstance stored a null entity, this cast to a
            // non-null MediaEntity throws, so presenter.onCreate always receives a real entity.
            val mediaEntity = it.getParcelable<MediaEntity>(EXTRA_MEDIA_ENTITY) as MediaEntity
            presenter.onCreate(mediaEntity)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tariffs, container, false)
    }

    // TODO: Maybe there is need to move presenter's view state logic to the Base classes
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Added here and removed in onDestroyView, so the listener is registered only while a view
        // exists and is not added twice across view re-creation.
        fragmentManager?.addOnBackStackChangedListener(backstackListener)

        // Called after inflation, since the presenter's callbacks write straight into the
        // synthetic view properties of fragment_tariffs.
        presenter.onViewCreated()

        tariffsEtPromoCode.addTextChangedListener(object : MaskedTextWatcher(tariffsEtPromoCode,
                MASK_FORMAT_PROMO_CODE, null, 19) {
            // After the superclass handler runs, each edit sends the field's full current text,
            // read from the view, to the presenter rather than the Editable passed in.
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                presenter.onDiscountCodeInputChanged(tariffsEtPromoCode.text.toString())
            }
        })
        // The keyboard Done action and the check button both go through onSubmitDiscountCode.
        // Returning true consumes Done, and any other action returns false so the default handling
        // still applies.
        tariffsEtPromoCode.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                return if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onSubmitDiscountCode()
                    true
                } else {
                    false
                }
            }

        })
        tariffsBtnCheckPromo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                onSubmitDiscountCode()
            }
        })

        tariffsBtnPay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With an empty option list the click is ignored. Otherwise the activity receives
                // the option the adapter currently holds as selected.
                if (adapter.tariffOptions.size > 0) {
                    onPaymentButtonClickListener?.onPaymentButtonClicked(adapter.selectedTariffOption)
                }
            }
        })
    }

    private fun onSubmitDiscountCode() {
        presenter.onSubmitDiscountCodeBtnClick(tariffsEtPromoCode.text.toString())
    }

    /**
     * Restores the toolbar title when this fragment is back on top of the fragment list
     */
    private val backstackListener = object : FragmentManager.OnBackStackChangedListener {
        override fun onBackStackChanged() {
            // Treats the last entry of fragmentManager.fragments as the top one. When that entry
            // is any TariffFragment, the tariff title is set again, for example after a fragment
            // pushed above this one is popped.
            fragmentManager?.apply {
                val fragmentList = this.fragments
                if (fragmentList.size > 0) {
                    val topFragment = fragmentList[fragmentList.size - 1]
                    if (topFragment is TariffFragment) {
                        toolbarHolder?.setAndShowCustomTitle(R.string.tariff_fragment_title)
                    }
                }
            }
        }
    }

    override fun setTitle(title: String) {
        tariffsTvTitle.text = title
    }

    /**
     * The loader and the pay button swap places: while loading only the progress container is
     * shown, and otherwise only the pay button.
     */
    override fun toggleLoaderVisibility(visible: Boolean) {
        progressBarContainer.setVisibleOrGone(visible)
        tariffsBtnPay.setVisibleOrGone(!visible)
    }

    override fun toggleCheckDiscountBtnEnable(enabled: Boolean) {
        tariffsBtnCheckPromo.isEnabled = enabled
    }

    override fun toggleEditTextLoaderVisibility(visible: Boolean) {
        tariffsEtLoader.setVisibleOrGone(visible)
    }

    override fun setupTariffOptionsGrid(subscriptions: List<TariffOption>, specialOffers: Map<Int, Int>) {
        // Two columns with vertical scrolling and nested scrolling both disabled, so the
        // RecyclerView never scrolls on its own and lays out every card.
        tariffsRecyclerView.layoutManager = object : GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false) {
            override fun canScrollVertically() = false
        }
        tariffsRecyclerView.isNestedScrollingEnabled = false
        // A fresh adapter starts with no selection (-1), so every call to this method applies the
        // default-selection rule in bind again.
        adapter = TariffOptionsAdapter(subscriptions as MutableList<TariffOption>, specialOffers)
        tariffsRecyclerView.adapter = adapter

        adapter
                .onTariffOptionSelectListener = object : TariffOptionsAdapter.OnTariffOptionSelectListener {
            override fun onTariffOptionSelected(tariffOption: TariffOption) {
                presenter.onTariffOptionSelected(tariffOption)
            }
        }
    }

    override fun toggleTariffsTvTermsVisibility(visible: Boolean) {
        // Fades by alpha over 250 ms instead of changing visibility, so the terms text keeps its
        // place in the layout while hidden.
        tariffsTvTerms.animate().setDuration(250L).alpha(if (visible) 1f else 0f).start()
    }

    /**
     * Chooses the format resource by whether the price has a fractional part. For example, 150.0 %
     * 1 == 0 uses the decimal resource, while 149.5 % 1 == 0.5 uses the fractional one.
     */
    override fun setTotalPrice(price: Float) {
        tariffsTvToPayment.text = String.format(getString(if (price % 1 == 0f) {
            R.string.tariff_to_payment_decimal
        } else {
            R.string.tariff_to_payment_fractional
        }), price)
    }

    override fun updateTariffOptionsGridWithDiscount(subscriptionsWithDiscount: List<TariffOption>) {
        // swapData keeps the current selection index whenever it still fits the new list, so
        // applying discounted prices does not reset the user's choice.
        adapter.swapData(subscriptionsWithDiscount)
    }

    override fun toggleEditTextSuccessImageVisibility(visible: Boolean) {
        tariffsEtCodeSuccessImage.setVisibleOrGone(visible)
    }

    /**
     * Show or hide the discount code error state without an error message
     */
    override fun toggleDiscountCodeErrorVisibility(visible: Boolean) {
        toggleDiscountCodeErrorVisibility(visible, null)
    }

    /**
     * The message is looked up only while the fragment is added to a live, non-finishing activity,
     * because reading resources needs an attached fragment. Otherwise the call is dropped.
     */
    override fun toggleDiscountCodeNetworkError(visible: Boolean) {
        if (activity != null && !activity!!.isFinishing && isAdded) {
            toggleDiscountCodeErrorVisibility(visible, resources.getString(R.string.err_server_error))
        }
    }

    override fun toggleDiscountCodeErrorVisibility(visible: Boolean, message: String?) {
        if (visible) {
            // With a null message, as passed by the single-argument overload, the layout shows no
            // error text and only the error icon appears.
            textInputLayout.error = message
            tariffsEtErrorImage.visibility = VISIBLE
        } else {
            textInputLayout.error = null
            tariffsEtErrorImage.visibility = GONE
        }
    }

    override fun togglePayBtnEnable(enabled: Boolean) {
        tariffsBtnPay.isEnabled = enabled
    }

    override fun setupSpecialOffersList(specialOffers: Map<Int, Int>) {

        // Same non-scrolling setup as the tariff grid. The offer map goes unchanged to
        // SpecialOfferDetailsAdapter.
        rvSpecialOffers.layoutManager = object : LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically() = false
        }
        rvSpecialOffers.isNestedScrollingEnabled = false
        rvSpecialOffers.adapter = SpecialOfferDetailsAdapter(specialOffers)
    }

    override fun toggleSpecialOffersListVisibility(visible: Boolean) {
        rvSpecialOffers.setVisibleOrGone(visible)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with presenter.onViewCreated, so the presenter knows the synthetic views are gone
        // before the back-stack listener is removed.
        presenter.onViewDestroyed()
        fragmentManager?.removeOnBackStackChangedListener(backstackListener)
    }

    override fun showError() {
        context?.let {
            // Shown only while a context exists. The dialog cannot be cancelled, so the user must
            // pick: back leaves the screen through the activity's onBackPressed, and the button
            // asks the presenter to retry.
            val dialog = SingleActionDialog.create(it, R.string.tariff_error_title,
                    R.string.tariff_error_content_text, R.string.tariff_error_retry, object : SingleActionDialog.SingleActionDialogListener {
                override fun onBackButtonClicked(dialog: SingleActionDialog) {
                    activity?.onBackPressed()
                }

                override fun onDialogButtonClicked() {
                    presenter.onErrorDialogBtnClicked()
                }

            })
            dialog.setCancelable(false)
            dialog.show()
        }

    }

    /**
     * specialOffers maps a specialOfferId to the number of asterisks appended to that option's
     * duration. Selection is tracked by position, not by option.
     */
    class TariffOptionsAdapter(var tariffOptions: List<TariffOption>, var specialOffers: Map<Int, Int>)
        : RecyclerView.Adapter<TariffOptionsAdapter.TariffOptionViewHolder>() {

        /**
         * Computed only in init. swapData does not recompute it, so the three-month default rule
         * keeps using the flag from the first list.
         */
        private var isThreeMonthsTariffOptionExists: Boolean = false

        /**
         * -1 means nothing is selected yet. Binding then picks a default, and otherwise only this
         * position is drawn as selected.
         */
        private var selectedItemPosition = -1
        private var previousSelectedItemPosition = -1

        init {
            checkThreeMonthsSubscriptionExistence()
        }

        /**
         * Sets the flag when any option's duration equals PERIOD_D90. An empty list leaves it
         * false.
         */
        private fun checkThreeMonthsSubscriptionExistence() {
            isThreeMonthsTariffOptionExists = false
            tariffOptions.forEach {
                if (it.duration == Constants.Tariffs.PERIOD_D90) {
                    isThreeMonthsTariffOptionExists = true
                }
            }
        }

        /**
         * Non-null only between attach and detach. onItemClick needs it to find the views at the
         * clicked and previously selected positions.
         */
        private var recyclerView: RecyclerView? = null


        interface OnTariffOptionSelectListener {
            fun onTariffOptionSelected(tariffOption: TariffOption)
        }

        var onTariffOptionSelectListener: OnTariffOptionSelectListener? = null

        companion object {
            /**
             * Whole prices drop the decimals and others show two. For example, 99.0 gives "99 ₴"
             * and 99.5 gives "99.50 ₴".
             */
            const val PRICE_DECIMAL = "%.0f ₴"
            const val PRICE_FRACTIONAL = "%.2f ₴"
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TariffOptionViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_tariff_option_card, parent, false)
            return TariffOptionViewHolder(view)
        }

        fun swapData(tariffOptions: List<TariffOption>) {
            this.tariffOptions = tariffOptions
            // Resets any index that no longer fits. For example, with selection at index 3 and a
            // new list of 3 items, 3 - 1 = 2 < 3, so selection becomes -1 and the next bind picks
            // a default again.
            if (tariffOptions.size - 1 < selectedItemPosition) {
                selectedItemPosition = -1
            }
            if (tariffOptions.size - 1 < previousSelectedItemPosition) {
                previousSelectedItemPosition = -1
            }
            notifyDataSetChanged()
        }

        fun onItemClick(position: Int) {
            // Acts only when the clicked position has a bound holder. Clicking the card that is
            // already selected changes nothing and notifies no one.
            val currentSelectedTariffItemView = recyclerView?.findViewHolderForAdapterPosition(position)?.itemView
            if (currentSelectedTariffItemView != null) {
                if (currentSelectedTariffItemView.isSelected) {
                    // Selected item click. Do nothing
                    return
                } else {
                    // deselect previous selected item
                    previousSelectedItemPosition = selectedItemPosition
                    // The previous holder may be off screen and therefore null. Only the index
                    // changes then, and that view is cleared when it is rebound, because bind
                    // unselects first.
                    val previousSelectedTariffItemView = recyclerView?.findViewHolderForAdapterPosition(previousSelectedItemPosition)?.itemView
                    selectedItemPosition = position
                    previousSelectedTariffItemView?.apply { this@TariffOptionsAdapter.setItemSelected(this, false) }
                    this@TariffOptionsAdapter.setItemSelected(currentSelectedTariffItemView, true)
                    // The fragment's listener forwards this option to
                    // presenter.onTariffOptionSelected.
                    onTariffOptionSelectListener?.onTariffOptionSelected(tariffOptions[position])
                }
            }
        }

        private fun setItemSelected(itemView: View, selected: Boolean) {
            itemView.isSelected = selected
            itemView.findViewById<ImageView>(R.id.tariffCardSelectedImage).visibility = if (selected) VISIBLE else GONE
        }

        override fun getItemCount(): Int = tariffOptions.size

        override fun onBindViewHolder(viewHolder: TariffOptionViewHolder, position: Int) {
            viewHolder.bind(position)
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            this.recyclerView = recyclerView
        }

        override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
            super.onDetachedFromRecyclerView(recyclerView)
            this.recyclerView = null
        }

        /**
         * Reads the option at the stored index, so its value follows swapData replacing
         * tariffOptions.
         */
        val selectedTariffOption: TariffOption
            get() = tariffOptions[selectedItemPosition]


        inner class TariffOptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            fun bind(position: Int) {
                val tariffOption = tariffOptions[position]

                /* price */
                itemView.findViewById<TextView>(R.id.tariffCardTvPrice).text = String.format(
                        if (tariffOption.price % 1 == 0f) PRICE_DECIMAL else PRICE_FRACTIONAL, tariffOption.price)

                // Appends as many asterisks as the offer map gives for this option's
                // specialOfferId, with a default of one. For example, an offer mapped to 2 shows
                // the duration text followed by "**".
                if (tariffOption.specialOfferId != null) {
                    itemView.findViewById<TextView>(R.id.tariffCardTvValidityDuration).text =
                            String.format("%s%s", getPlanDurationStr(tariffOption.duration, itemView.context),
                            "*".repeat(specialOffers[tariffOption.specialOfferId!!] ?: 1))
                } else {
                    itemView.findViewById<TextView>(R.id.tariffCardTvValidityDuration).text =
                            getPlanDurationStr(tariffOption.duration, itemView.context)
                }

                if (tariffOption.crossedPrice == null) {
                    // INVISIBLE rather than GONE, so the crossed-out price keeps its space in the
                    // card layout.
                    itemView.findViewById<ObliqueStrikeTextView>(R.id.tariffCardDiscount).visibility = INVISIBLE
                } else {
                    itemView.findViewById<ObliqueStrikeTextView>(R.id.tariffCardDiscount).apply {
                        visibility = VISIBLE
                        text = String.format(
                                if (tariffOption.crossedPrice!!.toFloat() % 1 == 0f) PRICE_DECIMAL else PRICE_FRACTIONAL,
                                tariffOption.crossedPrice)
                    }

                }

                // A recycled holder may still show the selection of another position, so clear it first.
                this@TariffOptionsAdapter.setItemSelected(itemView, false)

                // Rebinding the selected position, for example after swapData calls
                // notifyDataSetChanged, calls setItemSelected again and so notifies the listener
                // again with the rebound option.
                if (selectedItemPosition == -1) {
                    /**
                     On start the 'three months' tariffOption is checked first:
                     If exists: it is default selected
                     Otherwise: the first bound item is default selected
                     */
                    if (isThreeMonthsTariffOptionExists && tariffOption.duration == Constants.Tariffs.PERIOD_D90 || !isThreeMonthsTariffOptionExists) {
                        setItemSelected(position, tariffOption)
                    }
                } else if (position == selectedItemPosition) {
                    setItemSelected(position, tariffOption)
                }

                // The click handler captures the position given to this bind call, and the next
                // bind replaces it.
                itemView.setOnClickListener { onItemClick(position) }
            }

            /**
             * Unlike the adapter's setItemSelected, this also records the position and notifies
             * the listener. It never clears any other card.
             */
            private fun setItemSelected(position: Int, tariffOption: TariffOption) {
                itemView.isSelected = true
                itemView.findViewById<ImageView>(R.id.tariffCardSelectedImage).visibility = VISIBLE
                this@TariffOptionsAdapter.selectedItemPosition = position
                this@TariffOptionsAdapter.onTariffOptionSelectListener?.onTariffOptionSelected(tariffOption)
            }

            private fun getPlanDurationStr(duration: Long, context: Context?): String {
                // With no context the raw duration number is shown instead of a label.
                if (context == null) return duration.toString()
                // Durations are in seconds. Any value not listed is shown as the raw number.
                return when (duration) {
                    Constants.Tariffs.PERIOD_D1 -> context.getString(R.string.str_period_time_d1)
                    Constants.Tariffs.PERIOD_D2 -> context.getString(R.string.str_period_time_d2)
                    Constants.Tariffs.PERIOD_D7 -> context.getString(R.string.str_period_time_d7)
                    Constants.Tariffs.PERIOD_D14 -> context.getString(R.string.str_period_time_d14)
                    Constants.Tariffs.PERIOD_D30 -> context.getString(R.string.str_period_time_d30)
                    Constants.Tariffs.PERIOD_D90 -> context.getString(R.string.str_period_time_d90)
                    Constants.Tariffs.PERIOD_D180 -> context.getString(R.string.str_period_time_d180)
                    Constants.Tariffs.PERIOD_D365 -> context.getString(R.string.str_period_time_d365)
                    else -> duration.toString()
                }
            }

        }
    }

    /**
     * Must be implemented by the hosting activity, which onAttach enforces. It receives the option
     * selected when the pay button is clicked.
     */
    interface OnPaymentButtonClickListener {
        fun onPaymentButtonClicked(tariffOption: TariffOption)
    }
}
