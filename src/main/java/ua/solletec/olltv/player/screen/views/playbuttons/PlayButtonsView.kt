/*
 * Wraps a PlayButtonsViewHolder and pushes playback state, orientation-dependent artwork, click
 * listeners, visibility and the behind-time text onto the player's control buttons. The caller
 * works out the orientation and passes it in on every call. playPause() and previous() are used
 * directly, while next(), ffwd(), ffwdText() and behindTime() are null-checked, so calls on those
 * controls do nothing when the holder returns null.
 */
package ua.solletec.olltv.player.screen.views.playbuttons

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View

import com.squareup.picasso.Picasso

import ua.solletec.olltv.R
import ua.solletec.olltv.setVisibleOrGone
import ua.solletec.olltv.player.screen.views.viewholder.PlayButtonsViewHolder

class PlayButtonsView(private val mPlayButtonsViewHolder: PlayButtonsViewHolder) {

    /**
     * Playback state is carried by the view's activated flag rather than by a new image, so the
     * drawable's own state handling decides which icon shows.
     */
    fun updatePlay(isPlaying: Boolean) {
        mPlayButtonsViewHolder.playPause().isActivated = isPlaying
    }

    /**
     * Only the image resource changes here, so the activated flag set by updatePlay stays in place
     * across an orientation switch.
     */
    fun setPlayPauseIsFullSize(isLandscape: Boolean) {
        if (isLandscape){
            mPlayButtonsViewHolder.playPause().setImageResource(R.drawable.play)
        } else {
            mPlayButtonsViewHolder.playPause().setImageResource(R.drawable.mini_player_play_pause)
        }
    }



    /**
     * The landscape image is set at once, but the portrait image is loaded through Picasso, so it
     * can appear slightly later.
     */
    fun setPrevIsFullSize(isLandscape: Boolean, context:Context) {
        if (isLandscape){
            mPlayButtonsViewHolder.previous().setImageResource(R.drawable.prev)
        } else {
            Picasso.with(context).load(R.drawable.mini_player_prev).into((mPlayButtonsViewHolder.previous()))
        }

    }

    /**
     * Works like setPrevIsFullSize, but does nothing at all when the holder has no next button.
     */
    fun setNextIsFullSize(isLandscape: Boolean, context:Context) {
        if (isLandscape){
            mPlayButtonsViewHolder.next()?.setImageResource(R.drawable.next)
        } else {
            mPlayButtonsViewHolder.next()?.let { Picasso.with(context).load(R.drawable.mini_player_next).into(it) }
        }

    }

    /**
     * Rebuilds the fast-forward button from a layout chosen by orientation. Behind-time visibility
     * follows timeShiftIsCounting only in landscape. For example, isLandscape=false with
     * timeShiftIsCounting=true still hides the behind-time text.
     */
    fun setFfwdIsFullSize(isLandscape: Boolean, timeShiftIsCounting: Boolean, inflater: LayoutInflater) {
        if (isLandscape){
            // Clearing the container first means each call replaces the inflated button instead of
            // adding a second child after an orientation switch.
            mPlayButtonsViewHolder.ffwd()?.removeAllViews();

            val ffwdButtonLayout = inflater.inflate(R.layout.ffwd_button, null);

            mPlayButtonsViewHolder.ffwd()?.addView(ffwdButtonLayout);

            mPlayButtonsViewHolder.behindTime()?.setVisibleOrGone(timeShiftIsCounting);
        } else {
            mPlayButtonsViewHolder.ffwd()?.removeAllViews();

            val ffwdButtonLayout = inflater.inflate(R.layout.ffwd_button_mini, null);

            mPlayButtonsViewHolder.ffwd()?.addView(ffwdButtonLayout);

            mPlayButtonsViewHolder.behindTime()?.setVisibleOrGone(false);
        }

    }

    fun setPlayPauseClickListener(onClickListener: View.OnClickListener) {
        mPlayButtonsViewHolder.playPause().setOnClickListener(onClickListener)
    }

    fun setNextClickListener(onClickListener: View.OnClickListener) {
        mPlayButtonsViewHolder.next()?.setOnClickListener(onClickListener)
    }

    fun setPreviousClickListener(onClickListener: View.OnClickListener) {
        mPlayButtonsViewHolder.previous().setOnClickListener(onClickListener)
    }

    fun setNextVisible(visible: Boolean) {
        mPlayButtonsViewHolder.next()?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setPreviousVisible(visible: Boolean) {
        mPlayButtonsViewHolder.previous().visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The container and its text label are always shown or hidden together.
     */
    fun setFfwdVisible(visible: Boolean) {
        mPlayButtonsViewHolder.ffwd()?.visibility = if (visible) View.VISIBLE else View.GONE
        mPlayButtonsViewHolder.ffwdText()?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setBehindTimeVisible(visible: Boolean) {
        mPlayButtonsViewHolder.behindTime()?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setFfwdClickListener(onClickListener: View.OnClickListener) {
        mPlayButtonsViewHolder.ffwd()?.setOnClickListener(onClickListener)
    }

    fun setBehindTime(time: String) {
        mPlayButtonsViewHolder.behindTime()?.text = time
    }

    /**
     * A critical state is shown through the activated flag; the log line has no effect on the UI.
     */
    fun setBehindTimeCritical(critical: Boolean) {
        if (critical) Log.d("setBehindTimeCritical", "setBehindTimeCritical: ")
        mPlayButtonsViewHolder.behindTime()?.isActivated = critical
    }
}
