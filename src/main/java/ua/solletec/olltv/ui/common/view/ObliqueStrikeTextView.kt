/*
 * Draws the text, then a straight diagonal strike line across it from the left padding edge to the
 * right padding edge, then a second "shadow" line shifted down by the strike width. The widths,
 * colours and tilt start from defaults. XML attributes can override them, and they are read once
 * in init, which every constructor calls. onDraw reuses one paint for both lines and sets its
 * colour and width before each line.
 */
package ua.solletec.olltv.ui.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView

import ua.solletec.olltv.R

class ObliqueStrikeTextView : TextView {
    /**
     * Default widths are converted from dp to pixels using the display density; values read from
     * XML in init replace them.
     */
    private var strikeWidth: Float= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_STRIKE_WIDTH_DP, context.resources.displayMetrics)
    private var strikeShadowWidth: Float= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_STRIKE_SHADOW_WIDTH_DP, context.resources.displayMetrics)
    private var strikeColor: Int = Color.BLACK
    private var strikeShadowColor: Int = Color.BLACK
    //line tilt as a fraction of the view height
    private var strikeTilt: Float = DEFAULT_STRIKE_TILT_DP
    /**
     * Created in init, which all three constructors call, so it exists before any onDraw.
     */
    private lateinit var paint: Paint

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    /**
     * Each attribute falls back to the field's current default when the XML leaves it out; the
     * typed array is recycled in finally even if a read throws.
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        if (attrs != null) {
            val a = context.theme.obtainStyledAttributes(
                    attrs,
                    R.styleable.ObliqueStrikeTextView,
                    0, 0)
            try {
                strikeWidth = a.getDimension(R.styleable.ObliqueStrikeTextView_strikeWidth, strikeWidth)
                strikeShadowWidth = a.getDimension(R.styleable.ObliqueStrikeTextView_strikeShadowWidth, strikeShadowWidth)
                strikeColor = a.getColor(R.styleable.ObliqueStrikeTextView_strikeColor, strikeColor)
                strikeShadowColor = a.getColor(R.styleable.ObliqueStrikeTextView_strikeShadowColor, strikeShadowColor)
                strikeTilt = a.getFloat(R.styleable.ObliqueStrikeTextView_strikeTilt, strikeTilt)
            } finally {
                a.recycle()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Colour and width are set again on every draw because the shadow line below leaves the
        // shared paint in its own state.
        paint.color = strikeColor
        paint.strokeWidth = strikeWidth
        // Below 0.5 the line falls from upper left to lower right, e.g. height 100, tilt 0.2, no
        // padding: from y 20 to y 80.
        if (strikeTilt < 0.5) {
            canvas.drawLine(paddingLeft.toFloat(), paddingTop + height * strikeTilt, width.toFloat() - paddingRight, height.toFloat() - paddingBottom - height * strikeTilt, paint)

            paint.color = strikeShadowColor
            paint.strokeWidth = strikeShadowWidth
            // The shadow line is the main line moved down by strikeWidth pixels.
            canvas.drawLine(paddingLeft.toFloat(), paddingTop + height * strikeTilt + strikeWidth, width.toFloat() - paddingRight, height.toFloat() - paddingBottom - height * strikeTilt + strikeWidth, paint)
        } else {
            // At 0.5 or above the line rises from lower left to upper right; with the default tilt
            // 1.0 and no padding it runs from y = height to y = 0, corner to corner.
            canvas.drawLine(paddingLeft.toFloat(), height.toFloat() - paddingBottom - height * (1 - strikeTilt), width.toFloat() - paddingRight, paddingTop + height * (1 - strikeTilt), paint)

            paint.color = strikeShadowColor
            paint.strokeWidth = strikeShadowWidth
            canvas.drawLine(paddingLeft.toFloat(), height.toFloat() - paddingBottom - height * (1 - strikeTilt) + strikeWidth, width.toFloat() - paddingRight, paddingTop + height * (1 - strikeTilt) + strikeWidth, paint)
        }

    }

    companion object {

        private const val DEFAULT_STRIKE_WIDTH_DP = 1.0f
        private const val DEFAULT_STRIKE_SHADOW_WIDTH_DP = 1.0f
        /**
         * Used as a fraction of the view height; 1.0 selects the rising corner-to-corner line in
         * onDraw.
         */
        private const val DEFAULT_STRIKE_TILT_DP = 1.0f
    }


}
