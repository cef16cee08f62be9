/*
 * Updates the playback seek bar, its time labels and optional titles through a
 * PlaybackProgressViewHolder. Position updates set the bar in thousandths of the duration and call
 * the application's feedback trigger once the watched percentage reaches feedbackThreshold. Until
 * setMovieDetails supplies a context, the threshold stays at Integer.MAX_VALUE, so feedback never
 * fires, and ivi colouring is skipped. setIsMiniLandscape swaps the progress layout between full
 * and mini, then re-binds the holder to the new views.
 */
package ua.solletec.olltv.player.screen.views.playback

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.SeekBar
import ua.solletec.olltv.R
import ua.solletec.olltv.application.OllTvApplication
import ua.solletec.olltv.player.screen.views.viewholder.PlaybackProgressViewHolder
import ua.solletec.olltv.setVisibleOrGone
import ua.solletec.olltv.utils.StringUtils

class PlaybackProgressView(private val mViewHolder: PlaybackProgressViewHolder) : IPlayBarInfoView {
    private var context: Context? = null
    /**
     * Compared against whole percentages, so the default can never be reached.
     */
    var feedbackThreshold: Int = Integer.MAX_VALUE
    private var isIvi: Boolean = false


    // The feedback threshold comes from resources once a context is known; otherwise the current value is kept
    private fun setContext(value: Context?) {
        feedbackThreshold = if (value != null && value.resources != null) value.resources.getInteger(R.integer.feedback_triggering_time_percentage_for_dvr) else feedbackThreshold
        this.context = value
    }

    fun setProgress(position: Long, duration: Long, bufferedPercent: Int) {
        if (duration > 0) {
            // Multiplying before dividing keeps precision under integer division, e.g. position
            // 30000 of duration 120000 gives 250.
            val pos = 1000L * position / duration
            mViewHolder.progressBar().progress = pos.toInt()
            // The trigger runs on every update at or above the threshold, not just the first; the
            // same example gives 25 percent.
            if (100 * position / duration >= feedbackThreshold) {
                OllTvApplication.Feedback.INSTANCE.trigger()
            }
        } else {
            // A zero or negative duration would make the division invalid, so the bar is reset
            // instead.
            mViewHolder.progressBar().progress = 0
        }
        // Scaled onto the same thousandths as progress, e.g. 40 percent buffered becomes 400.
        mViewHolder.progressBar().secondaryProgress = bufferedPercent * 10

        mViewHolder.currentTime().text = StringUtils.formatTime(position)

        mViewHolder.endTime().text = StringUtils.formatTime(duration)
    }

    fun setProgress(progress: Int) {
        mViewHolder.progressBar().progress = progress
        // Here the value is already in bar units, e.g. 600 with max 1000 gives 60 percent.
        if (progress * 100 / mViewHolder.progressBar().max >= feedbackThreshold) {
            OllTvApplication.Feedback.INSTANCE.trigger()
        }
    }

    fun setDuration(endTime: String) {
        mViewHolder.endTime().text = endTime
    }

    fun setСurrentTime(currentTime: String) {
        mViewHolder.currentTime().text = currentTime
    }

    fun resetDurationTime(context: Context) {
        mViewHolder.currentTime().text = context.getString(R.string.zero_time)

        mViewHolder.endTime().text = context.getString(R.string.zero_time)
    }

    fun setTopTitle(topTitle: String?, mShowTopTitle: Boolean) {
        // Each title view is optional in the holder, so every access is guarded.
        if (mViewHolder.topTitle() != null) {
            mViewHolder.topTitle()!!.setVisibleOrGone(mShowTopTitle)
        }
        if (mViewHolder.topTitle() != null) {
            mViewHolder.topTitle()!!.text = topTitle
        }
    }

    fun setBottomTitle(bottomTitle: String?) {
        if (mViewHolder.bottomTitle() != null) {
            // Unlike the top title, the bottom title is always shown once set.
            mViewHolder.bottomTitle()!!.visibility = View.VISIBLE
        }
        if (mViewHolder.bottomTitle() != null) {
            mViewHolder.bottomTitle()!!.text = bottomTitle
        }
    }

    fun setStreamProgressSeekListener(seekListener: SeekBar.OnSeekBarChangeListener) {
        mViewHolder.progressBar().setOnSeekBarChangeListener(seekListener)
    }

    fun showSeekBar(visible: Boolean) {
        Log.d("PlaybackProgressView", "showSeekBar visible $visible")
        mViewHolder.progressContainer().setVisibleOrGone(visible)
    }

    fun setRootVisible(isLandscape: Boolean) {
        if (mViewHolder.root() != null) {
            mViewHolder.root()!!.setVisibleOrGone(isLandscape)
        }
    }

    fun setIsMiniLandscape(isLandscape: Boolean, inflater: LayoutInflater) {
        val layout = mViewHolder.seekbarContainer
        // Old content is removed first so the full and mini layouts never stack.
        layout?.removeAllViews()

        val container = inflater.inflate(if (isLandscape) R.layout.player_progress else R.layout.player_progress_mini, null)

        mViewHolder.seekbarContainer?.addView(container)
        updateProgressBarColors(isLandscape)
        // The holder must look up its views again, since the previous ones were removed from the
        // container.
        mViewHolder.reInjectView()
    }

    fun setTopTitleVisible(visible: Boolean) {
        if (mViewHolder.topTitle() != null) {
            mViewHolder.topTitle()!!.setVisibleOrGone(visible)
        }
    }

    /**
     * The context also reloads feedbackThreshold, so it must be called before progress updates for
     * feedback to fire.
     */
    fun setMovieDetails(context: Context?, isIvi: Boolean) {
        this.isIvi = isIvi
        setContext(context)
    }

    fun updateProgressBarColors(isLandscape: Boolean) {
        // Only ivi content is recoloured, and only after a context is known; otherwise the
        // layout's colours remain.
        if (isIvi && context != null) {
            val progressBar = mViewHolder.progressBar()
            setProgressBarColor(progressBar!!, ContextCompat.getColor(context!!, R.color.player_progress_bar_ivi))

            // The thumb is tinted only in the landscape layout.
            if (isLandscape) {
                setProgressBarThumbColor(progressBar, ContextCompat.getColor(context!!, R.color.player_progress_bar_ivi))
            }
        }
    }

    private fun setProgressBarColor(seekBar: SeekBar, newColor: Int) {
        val progressDrawable = seekBar.progressDrawable
        // Assumes the current progress drawable is a LayerDrawable whose progress layer is a
        // ClipDrawable; any other drawable type throws ClassCastException.
        val layerDrawable = progressDrawable.current as LayerDrawable
        val progressDrawableByLayerId = layerDrawable.findDrawableByLayerId(android.R.id.progress)
        // Mutating stops the tint from spreading to other bars that share the same drawable state.
        val progressColorDrawable = progressDrawableByLayerId.mutate()
        (progressColorDrawable as ClipDrawable).setColorFilter(newColor, PorterDuff.Mode.SRC_IN)
    }

    private fun setProgressBarThumbColor(seekBar: SeekBar, newColor: Int) {
        // SeekBar.getThumb exists only from API 16, so older devices keep the default thumb.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            seekBar.thumb.mutate().setColorFilter(newColor, PorterDuff.Mode.SRC_IN)
        }
    }
}
