package ua.solletec.olltv.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.exception.PlaybackException;
import ua.solletec.olltv.ui.common.view.dialog.NotificationDialog;

/**
 * Player helpers: the length of an item's media, the playback error notice, and handing an item
 * to another player app.
 */
public final class PlayerUtils {

    private static final String TAG = PlayerUtils.class.getSimpleName();

    private PlayerUtils() {
    }

    /**
     * Reads the media's length in milliseconds from its stream; 0 when it cannot be read (no URL,
     * a live stream, a network error). It may block, so call it off the UI thread.
     */
    public static long getVideoDuration(MediaEntity entity) {
        if (entity == null || StringUtils.nullOrEmpty(entity.getMediaUrlString())) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(entity.getMediaUrlString(), new HashMap<String, String>());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            Log.w(TAG, "Can't read the duration of " + entity.getId(), e);
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                Log.w(TAG, "Can't release the retriever", e);
            }
        }
    }

    public static void showPlaybackErrorNotification(Context context) {
        ErrorUtils.reportNonFatal(new PlaybackException());
        NotificationDialog.createPopup(context, R.string.player_error_title, R.string.player_error_message).show();
    }

    /**
     * Lets the user pick a player app for the item's stream (audio for radio and music, else
     * video); without a stream URL the playback error is shown.
     */
    public static void startSelectPlayerActivity(Intent launchIntent, Context context, ContentType contentType, MediaEntity entity) {
        if (entity == null || StringUtils.nullOrEmpty(entity.getMediaUrlString())) {
            showPlaybackErrorNotification(context);
            return;
        }
        boolean audio = contentType == ContentType.Radio || contentType == ContentType.Music;
        launchIntent.setAction(Intent.ACTION_VIEW);
        launchIntent.setDataAndType(Uri.parse(entity.getMediaUrlString()), audio ? "audio/*" : "video/*");
        Intent chooser = Intent.createChooser(launchIntent, context.getString(R.string.select_player));
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
