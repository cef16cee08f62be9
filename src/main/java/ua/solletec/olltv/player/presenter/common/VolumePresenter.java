/*
 * Keeps the volume bar and VolumeManager in step in both directions. onCreate fills the bar from
 * the manager and registers this presenter as the manager's listener, then wires the bar and
 * buttons to setVolume. Volume changes come back through onVolumeChanged and move the bar.
 * onDestroy removes the listener and forgets the context, and setIsIvi does nothing until onCreate
 * has stored one.
 */
package ua.solletec.olltv.player.presenter.common;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import ua.solletec.olltv.player.controller.ControllersManager;
import ua.solletec.olltv.player.manager.VolumeManager;
import ua.solletec.olltv.player.presenter.Presenter;
import ua.solletec.olltv.player.screen.views.volume.VolumeView;

/**
 * Connects the volume bar with the stream volume: moving the bar or pressing the min and max
 * buttons sets the volume, and volume changes move the bar. Where the bar is vertical, the sound
 * button opens and closes it. The player layout always has the min and max buttons.
 */
public class VolumePresenter implements Presenter, VolumeManager.VolumeChangeListener {

    private final VolumeView mVolumeView;
    private final VolumeManager mVolumeManager;
    private Context mContext;

    public VolumePresenter(VolumeView volumeView, VolumeManager volumeManager) {
        mVolumeView = volumeView;
        mVolumeManager = volumeManager;
    }

    @Override
    public void onCreate(Context context, Bundle args, ControllersManager controllersManager) {
        mContext = context;
        // The bar gets its range and position before any listener is attached, so this first
        // position is not written back to the manager.
        mVolumeView.initVolumeSeekBar(mVolumeManager.getMaxVolume(), mVolumeManager.getVolume());
        mVolumeManager.setVolumeChangeListener(this);
        mVolumeView.setVolumeSeekListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only a user drag sets the volume. When onVolumeChanged moves the bar in code,
                // fromUser is false, which keeps the change from going back to the manager in a
                // loop.
                if (fromUser) {
                    mVolumeManager.setVolume(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mVolumeView.setVolumeMinClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minimum means volume 0, which onVolumeChanged then shows as muted.
                mVolumeManager.setVolume(0);
            }
        });
        mVolumeView.setVolumeMaxClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVolumeManager.setVolume(mVolumeManager.getMaxVolume());
            }
        });
        // Only the vertical layout gets the toggle. Otherwise the sound button gets no listener
        // here.
        if (mVolumeView.isVolumeControlVertical()) {
            mVolumeView.setVolumeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mVolumeView.toggleVerticalSeekBarVisibility();
                }
            });
        }
    }

    public void setIsIvi(boolean isIvi) {
        // Before onCreate or after onDestroy there is no context, so the call is ignored.
        if (mContext != null) {
            mVolumeView.setIsIvi(mContext, isIvi);
        }
    }

    @Override
    public void onVolumeChanged(int volume, int maxVolume) {
        // The first argument is true exactly when the volume is 0.
        mVolumeView.setVolume(volume == 0, volume);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
        // On resume the manager reads the volume again, so the bar can catch up with changes made
        // while the screen was paused.
        mVolumeManager.updateVolumeInfo();
    }

    @Override
    public void onOrientationChange(boolean isLandscape, boolean isLandInverted) {
        // The volume control is shown only in landscape.
        mVolumeView.setRootVisible(isLandscape);
    }

    @Override
    public void onDestroy() {
        // Unregisters so the manager no longer calls into this presenter after the screen is gone.
        mVolumeManager.setVolumeChangeListener(null);
        mContext = null;
    }
}
