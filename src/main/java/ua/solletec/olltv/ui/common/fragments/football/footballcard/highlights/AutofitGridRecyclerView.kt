/*
 * A RecyclerView that installs its own single-span GridLayoutManager and, on each measure, resets
 * the span count from the measured width and the columnWidth XML attribute.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.highlights

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

class AutofitGridRecyclerView : RecyclerView {

    private var columnWidth = 0
    private var manager: GridLayoutManager? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        init(context, attr)
    }

    constructor(context: Context, attr: AttributeSet?, defStyle: Int) : super(context, attr, defStyle) {
        init(context, attr)
    }

    /**
     * Only the XML constructors call this; the context-only one leaves columnWidth at 0 and sets
     * no layout manager.
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val attrsArray = intArrayOf(android.R.attr.columnWidth)
            val array = context.obtainStyledAttributes(attrs, attrsArray)
            // Gives -1 when the attribute is absent, which turns auto-fitting off in onMeasure.
            columnWidth = array.getDimensionPixelSize(0, -1)
            array.recycle()
        }

        manager = GridLayoutManager(getContext(), 1)
        layoutManager = manager
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)
        if (columnWidth > 0) {
            // For example, a width of 1080 px with columnWidth 300 gives 3 spans, while a width of
            // 200 px gives 0, which is raised to 1.
            val spanCount = Math.max(1, measuredWidth / columnWidth)
            manager?.spanCount = spanCount
        }
    }
}
