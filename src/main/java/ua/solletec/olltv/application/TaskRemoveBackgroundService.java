package ua.solletec.olltv.application;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import ua.solletec.olltv.event.TaskIsRemovedEvent;
import ua.solletec.olltv.player.bus.BusWrapper;

/**
 * Runs in the background only to learn that the user swiped the app's task away; it then posts
 * TaskIsRemovedEvent so open playback statistics are closed, and stops.
 */
public class TaskRemoveBackgroundService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        BusWrapper.INSTANCE.post(new TaskIsRemovedEvent());
        super.onTaskRemoved(rootIntent);
        stopSelf();
    }
}
