/*
 * Shows a dialog confirming a successful payment, with a background image that rotates
 * continuously and a button that reports clicks to the host. The host context must implement
 * SuccessPaymentFragmentListener, which onAttach checks and onDetach clears. The rotation animator
 * is built and started once the view exists and is ended when the view is destroyed.
 */
package ua.solletec.olltv.ui.common.fragments.tariffs

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView

import ua.solletec.olltv.R
import ua.solletec.olltv.ui.customview.CarvedButton

class SuccessPaymentFragment : DialogFragment() {

    companion object {

        private const val FROM_ANIMATION_VALUE = 0F
        private const val TO_ANIMATION_VALUE = 360F
        /**
         * One full turn takes 20,666 ms, about 20.7 seconds.
         */
        private const val ANIMATION_DURATION = 20_666L

        @JvmStatic
        fun newInstance(): SuccessPaymentFragment = SuccessPaymentFragment()
    }

    private var listener: SuccessPaymentFragmentListener? = null
    private lateinit var clockwiseRotate: ObjectAnimator


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_success_payment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<CarvedButton>(R.id.successPaymentBtn).setOnClickListener {
            listener?.onSuccessPaymentFragmentButtonClicked()
        }
        // This must run before start, because clockwiseRotate is lateinit and is assigned only
        // inside initBackgroundAnimation.
        initBackgroundAnimation()
        clockwiseRotate.start()
    }

    private fun initBackgroundAnimation() {
        val imageView = view!!.findViewById<ImageView>(R.id.successPaymentBackground)
        clockwiseRotate = ObjectAnimator.ofFloat(
            imageView,
            "rotation",
            FROM_ANIMATION_VALUE,
            TO_ANIMATION_VALUE
        )
        clockwiseRotate.duration = ANIMATION_DURATION
        clockwiseRotate.interpolator = LinearInterpolator()
        // Because it repeats infinitely, each pass runs from 0 to 360 degrees at constant speed,
        // and the animation does not stop until end is called.
        clockwiseRotate.repeatCount = ValueAnimator.INFINITE
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SuccessPaymentFragmentListener) {
            listener = context
        } else {
            // A host that cannot receive the button callback fails when the fragment attaches, not
            // later when the button is clicked.
            throw RuntimeException("$context must implement SuccessPaymentFragmentListener")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ends the infinite rotation so that it does not keep running after the view is gone.
        clockwiseRotate.end()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface SuccessPaymentFragmentListener {
        fun onSuccessPaymentFragmentButtonClicked()
    }
}
