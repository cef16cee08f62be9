/*
 * Draws a button whose text is cut out of its background instead of painted on it. carveText
 * renders the background and the text into two offscreen bitmaps, then erases the text shape from
 * the background with a DST_OUT paint. It installs the result as the real background and makes the
 * text color transparent. mBackground keeps the uncut drawable, and every background setter
 * reports to onBackgroundChanged. Size and text changes restore that drawable before carving
 * again.
 */
package ua.solletec.olltv.ui.customview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.widget.Button

class CarvedButton : Button  {

    /**
     * Holds a copy of the text paint in DST_OUT mode, so wherever the text is opaque, the
     * background pixel under it becomes transparent.
     */
    private lateinit var mEraserPaint: Paint
    private var mBackground: Drawable? = null
    /**
     * Set by setEraserPaint; it stops carveText from rebuilding the eraser from the current text
     * paint.
     */
    private var mCustomEraser = false

    companion object {
        val TAG = CarvedButton::class.java.simpleName
    }

    constructor(context: Context) : super(context) {
        setup()
        mBackground = background
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setup()
        mBackground = background
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        setup()
        mBackground = background
    }

    private fun setup() {
        mEraserPaint = Paint()
        mEraserPaint.set(paint)
        mEraserPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    }

    fun getEraserPaint(): Paint {
        return mEraserPaint
    }

    fun setEraserPaint(eraserPaint: Paint) {
        mEraserPaint = eraserPaint
        mCustomEraser = true
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A zero size would give empty bounds, and Bitmap.createBitmap rejects a zero width or
        // height.
        if (w > 0 && h > 0) {
            // The first real size captures the current background; later sizes put back the uncut
            // drawable, so the carve is redone at the new size.
            if (mBackground == null) {
                mBackground = background
            } else {
                setBackgroundDrawable(mBackground)
            }
            if (mBackground != null) {
                // carveText skips a drawable whose bounds are still empty, so a background set
                // before layout is carved only from here.
                mBackground!!.setBounds(0, 0, w, h)
                carveText()
            }
        }
    }

    private fun carveText() {
        if (mBackground != null) {
            val bounds = mBackground!!.getBounds()
            if (!bounds.isEmpty()) {
                val bitmap = Bitmap.createBitmap(
                        bounds.width(), bounds.height(),
                        Bitmap.Config.ARGB_8888)
                val bitmapCanvas = Canvas(bitmap)
                mBackground!!.draw(bitmapCanvas)
                val textBitmap = Bitmap.createBitmap(
                        bitmapCanvas.width, bitmapCanvas.height,
                        Bitmap.Config.ARGB_8888)
                // Going through super leaves mBackground untouched and lets draw() render the text
                // alone.
                super.setBackgroundDrawable(null)
                // After a carve the text color is Color.TRANSPARENT, which is 0, so a later carve
                // would draw nothing to erase; black text gives full alpha.
                if (currentTextColor == 0) {
                    setTextColor(Color.BLACK)
                }
                draw(Canvas(textBitmap))
                // Unless a paint was supplied, re-copies the paint so the eraser follows the
                // current text settings.
                if (!mCustomEraser) {
                    setup()
                }
                bitmapCanvas.drawBitmap(textBitmap, 0f, 0f, mEraserPaint)
                val background = BitmapDrawable(getResources(), bitmap)
                super.setBackgroundDrawable(background)
                setTextColor(Color.TRANSPARENT)
            }
        }
    }

    override fun onTextChanged(text: CharSequence, start: Int, lengthBefore: Int, lengthAfter: Int) {
        // Restoring the uncut drawable first keeps the holes of the old and new text from
        // stacking.
        if (mBackground != null) {
            setBackgroundDrawable(mBackground)
            carveText()
        } else {
            Log.e(TAG, "background cannot be restored.")
        }
    }

    /**
     * With mBackground null, later text changes only log an error until a new background is set.
     */
    fun clearBackground() {
        super.setBackgroundDrawable(null)
        mBackground = null
    }

    private fun onBackgroundChanged(d: Drawable?) {
        if (d == null) {
            clearBackground()
        } else if (d != mBackground) {
            mBackground = d
            carveText()
        }
    }

    fun getFilledBackground(): Drawable? {
        return mBackground
    }

    override fun setBackgroundColor(color: Int) {
        super.setBackgroundColor(color)
        onBackgroundChanged(background)
    }

    override fun setBackgroundResource(resid: Int) {
        super.setBackgroundResource(resid)
        onBackgroundChanged(background)
    }

    override fun setBackground(background: Drawable) {
        // Below API 16 the deprecated setter is used instead; its override also reports the
        // change.
        if (Build.VERSION.SDK_INT >= 16) {
            super.setBackground(background)
            onBackgroundChanged(getBackground())
        } else {
            setBackgroundDrawable(background)
        }
    }

    override fun setBackgroundDrawable(background: Drawable?) {
        super.setBackgroundDrawable(background)
        onBackgroundChanged(getBackground())
    }
}
