/*
 * Extension helpers for Android views: running a block once a view has a real size, switching
 * visibility on views that may be null, inflating layouts from a parent or a context, and emptying
 * a RecyclerView's decorations. None of the functions share state.
 */
package ua.solletec.olltv

import android.content.Context
import android.os.Build
import android.support.annotation.LayoutRes
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

/**
 * The listener fires on every layout pass but acts only once both measured sizes are positive,
 * then unregisters itself before calling f, so f runs at most once; a view that never gets a size
 * keeps the listener and f never runs.
 */
inline fun <T : View> T.afterMeasured(crossinline f: T.() -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (measuredWidth > 0 && measuredHeight > 0) {
                // Both branches remove the same listener; removeGlobalOnLayoutListener is the
                // older name used below API 16.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                } else {
                    viewTreeObserver.removeGlobalOnLayoutListener(this)
                }
                f()
            }
        }
    })
}

fun <T : View> T?.setVisibleOrGone(visible: Boolean) {
    this?.visibility = if (visible) View.VISIBLE else View.GONE
}

fun <T : View> T?.setVisibleOrInvisible(visible: Boolean) {
    this?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

fun View.isVisible(): Boolean = visibility == View.VISIBLE

/**
 * With the default attachToRoot false, the parent only supplies layout params and the new view is
 * returned unattached.
 */
fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}

fun Context.inflate(@LayoutRes layoutRes: Int, parent: ViewGroup? = null, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(this).inflate(layoutRes, parent, attachToRoot)
}

fun RecyclerView.clearItemDecorations() {
    // Always removing index 0 avoids shifting indices and ends with zero decorations.
    while (itemDecorationCount > 0) {
        removeItemDecorationAt(0)
    }
}
