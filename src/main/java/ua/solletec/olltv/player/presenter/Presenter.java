package ua.solletec.olltv.player.presenter;

import android.content.Context;
import android.os.Bundle;

import ua.solletec.olltv.player.controller.ControllersManager;

/**
 * A part of the player screen (a bar, a button group, a popup) driven by the player fragment's
 * lifecycle. The controllers manager may be null where a presenter is used outside the full
 * player (the mini player). T is the kind of item the presenter shows.
 */
public interface Presenter<T> {

    <V> void onCreate(Context context, Bundle args, ControllersManager controllersManager);

    void onPause();

    void onResume();

    void onOrientationChange(boolean isLandscape, boolean isLandInverted);

    void onDestroy();
}
