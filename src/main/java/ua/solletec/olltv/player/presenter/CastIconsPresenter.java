/*
 * Drives the cast overlay on the player: it shows or hides the cast icons through the view holder
 * and writes a "casting to" caption into the holder's device-name view. The Context kept between
 * onCreate and onDestroy is used only to resolve those caption strings, and the remaining
 * lifecycle callbacks do nothing.
 */
package ua.solletec.olltv.player.presenter;

import android.content.Context;
import android.os.Bundle;
import android.widget.SeekBar;

import ua.solletec.olltv.R;
import ua.solletec.olltv.player.controller.ControllersManager;
import ua.solletec.olltv.player.screen.views.viewholder.CastIconsViewHolder;
import ua.solletec.olltv.utils.StringUtils;

public class CastIconsPresenter implements Presenter{


    private final CastIconsViewHolder mPlaybackProgressViewHolder;
    private Context mContext;
    private SeekBar.OnSeekBarChangeListener mPlaybackSeekListenerImpl;


    public CastIconsPresenter(CastIconsViewHolder viewHolder) {
        mPlaybackProgressViewHolder = viewHolder;
    }

    /**
     * Forwards with a null ControllersManager, which is harmless because the three-argument
     * version only stores the context.
     */
    public void onCreate(Context context, Bundle args) {
         onCreate(context, args, null);
    }


    @Override
    public void onCreate(Context context, Bundle args, ControllersManager controllersManager) {
        this.mContext = context;
    }


    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
    }

    @Override
    public void onOrientationChange(boolean isLandscape, boolean isLandInverted) {

    }

    @Override
    public void onDestroy() {
        this.mContext = null;
    }

    public void changeCastIconsVisibility(boolean isVisible) {
        mPlaybackProgressViewHolder.changeCastIconsVisibility(isVisible);
    }

    public void setDeviceName(String name) {
        // Before onCreate or after onDestroy there is no context to read strings from, so the
        // caption is left unchanged.
        if(mContext == null) {
            return;
        }
        // A null or empty name falls back to the generic caption; otherwise the name is
        // substituted into the format string.
        if(StringUtils.nullOrEmpty(name)){
            mPlaybackProgressViewHolder.getCastDeviceName().setText(mContext.getString(R.string.casting_to_device));
        } else {
            mPlaybackProgressViewHolder.getCastDeviceName().setText(String.format(mContext.getString(R.string.cast_casting_to_device), name));
        }
    }
}
