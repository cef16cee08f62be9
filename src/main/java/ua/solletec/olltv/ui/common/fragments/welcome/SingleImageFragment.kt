/*
 * Shows one welcome page: an image and an optional title, both given as resource ids.
 * createInstance stores the ids in the arguments bundle and onCreate copies them into fields. When
 * the view exists, initViews sets the title and decodes the image in two passes: the first reads
 * only its bounds, and the second decodes a bitmap sampled to the image's size capped by the
 * screen size.
 */
package ua.solletec.olltv.ui.common.fragments.welcome

import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import ua.solletec.olltv.R
import ua.solletec.olltv.utils.decodeSampledBitmapFromResource

class SingleImageFragment : Fragment() {

    /**
     * Zero means unset. Bundle.getInt returns 0 for a missing key, so a missing argument leaves
     * its id at 0.
     */
    private var titleResId = 0
    private var imageResId = 0

    companion object {
        private const val EXTRA_TITLE_RES_ID = "ua.solletec.olltv.extra.TITLE_RES_ID"
        private const val EXTRA_IMAGE_RES_ID = "ua.solletec.olltv.extra.IMAGE_RES_ID"

        /**
         * The ids go into the arguments bundle rather than fields so that the system can restore
         * them when it recreates the fragment.
         */
        fun createInstance(@StringRes titleResId: Int, @DrawableRes imageResId: Int): SingleImageFragment {
            val fragment = SingleImageFragment()
            val arguments = Bundle()
            arguments.putInt(EXTRA_TITLE_RES_ID, titleResId)
            arguments.putInt(EXTRA_IMAGE_RES_ID, imageResId)
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If there are no arguments, both ids stay 0 and initViews leaves the page untouched.
        arguments?.let {
            titleResId = it.getInt(EXTRA_TITLE_RES_ID)
            imageResId = it.getInt(EXTRA_IMAGE_RES_ID)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_welcome_single_image, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
        super.onViewCreated(view, savedInstanceState)
    }

    private fun initViews() {
        // With no image the title is not set either; the early return skips the whole page.
        if (imageResId == 0) {
            return
        }
        if (titleResId != 0) {
            val titleView = view!!.findViewById<TextView>(R.id.welcomeTitle)
            titleView.text = getString(titleResId)
        }
        // Read only the image bounds first, then decode a sampled bitmap
        val options = BitmapFactory.Options()
        // With inJustDecodeBounds set, decodeResource allocates no pixels and only fills outWidth
        // and outHeight.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeResource(resources, imageResId, options)
        val imageHeight = options.outHeight
        val imageWidth = options.outWidth

        val imageView = view!!.findViewById<ImageView>(R.id.welcomeImage)
        val resources = this.resources
        // The requested size is the image's own size, capped by the screen size.
        val reqWidth = minOf(imageWidth, resources.displayMetrics.widthPixels)
        val reqHeight = minOf(imageHeight, resources.displayMetrics.heightPixels)
        imageView.setImageBitmap(
                decodeSampledBitmapFromResource(resources, imageResId, reqWidth, reqHeight)
        )
    }
}
