/*
 * Plays a radio stream either locally through a MediaPlayer or on a connected Cast receiver,
 * driven by in-app broadcasts from notification buttons, activities and the service's own focus
 * handling. A play request first merges station details from the intent, then fetches the stream
 * through the Retrofit radio service; the response callback sets the current station and calls
 * playSong, which either prepares the local player asynchronously (starting it in onPrepared once
 * audio focus is granted) or loads the media onto the Cast client. mPlayerDestination (0 local, 1
 * cast) picks the branch in most methods, while isPlaying, the notification builder and both
 * RemoteViews are state shared by receivers, phone, focus and Cast listeners. onCreate must run
 * configure before anything builds the notification, and clearAll tears everything down once.
 */
package ua.solletec.olltv.radioplayer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.images.WebImage;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.analytics.AnalyticsEventLogger;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.cast.CastConnectionAbstractListener;
import ua.solletec.olltv.cast.CastSessionManagerListener;
import ua.solletec.olltv.cast.CastState;
import ua.solletec.olltv.datalayer.ChannelsService;
import ua.solletec.olltv.datalayer.RadioService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ChannelWithProgramEntity;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.event.RadioEvent;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.controller.StatisticController;
import ua.solletec.olltv.player.controller.StatisticPlaybackController;
import ua.solletec.olltv.ui.common.Constants;
import ua.solletec.olltv.ui.common.activity.RemoveRadioIntent;
import ua.solletec.olltv.ui.phone.activity.RadioActivityPhone;
import ua.solletec.olltv.ui.tablet.activity.RadioActivity;
import ua.solletec.olltv.utils.StringUtils;

public final class RadioBackgroundService
        extends
            Service
        implements
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener,
        AudioManager.OnAudioFocusChangeListener,
        StatisticPlaybackController {

    private static final String TAG = RadioBackgroundService.class.getCanonicalName();
    private static final String RADIO_ID = "oll.tv.radio_id";
    /**
     * Derived from the class name's hash, so every startForeground, notify and cancel in this
     * class addresses the same notification.
     */
    private static final int NOTIFY_ID = TAG.hashCode();
    /**
     * Value of Context.RECEIVER_NOT_EXPORTED (API 33).
     */
    private static final int RECEIVER_NOT_EXPORTED_FLAG = 0x4;
    /**
     * Public and static so other classes can check it without binding; onStartCommand sets it
     * true, and onCreate, onDestroy and onTaskRemoved set it false.
     */
    public static boolean sRunning;
    private MediaPlayer player;
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mNotifyBuilder;
    /**
     * Title and artist start empty rather than null; updateRadioInfo only overwrites them with
     * non-null extras, while a fetched station replaces them directly.
     */
    private String mTitle = "";
    private String mArtist = "";
    private String mIconPath;
    private String mSmallCoverPath;
    /**
     * Guards clearAll, which both onTaskRemoved and onDestroy call; unregistering the same
     * receiver twice would throw IllegalArgumentException.
     */
    private boolean mIsCleared;
    private Uri mUri;
    private String mRadioCover;
    private ArrayList<ChannelVideoItemEntity> mStations;
    /**
     * Raw playing flag; the public isPlaying() also requires a live local player when playback is
     * local.
     */
    private boolean isPlaying;
    /**
     * Set when focus loss allowed ducking; on regained focus it selects a volume restore instead
     * of a new Play broadcast.
     */
    private boolean mDucked;
    private String mRadioId;
    private RadioService mRadioService;
    /**
     * Incremented before every station request and captured by that request's RadioCallback; only
     * the callback whose captured value still equals this field applies its result, so if request
     * 3 answers after request 4 was sent, request 3 is dropped.
     */
    private long requestId = 0;
    private ChannelsService mChannelService;

    /**
     * Applies a fetched MediaEntity as the current station and starts playing it, provided no
     * newer request was issued meanwhile.
     */
    private class RadioCallback implements Callback<MediaEntity> {

        private final ChannelVideoItemEntity mStation;
        long mCallbackRequestId;

        public RadioCallback(final ChannelVideoItemEntity station, final long callbackRequestId) {
            mStation = station;
            mCallbackRequestId = callbackRequestId;
        }

        @Override
        public void onResponse(Call<MediaEntity> call, Response<MediaEntity> response) {
            final MediaEntity mediaEntity = response.body();
            // The staleness check comes before any state change, so an outdated response cannot
            // overwrite the station the user switched to.
            if (mCallbackRequestId != requestId) {
                Log.d(TAG, "success: not actual result");
                return;
            }
            Log.d(TAG, "success() called with: mediaEntity = [" + mediaEntity + "], response = [" + response + "]");
            // A missing body or empty stream URL leaves everything unchanged; the failed switch is
            // then not reported anywhere.
            if (mediaEntity != null && !StringUtils.nullOrEmpty(mediaEntity.getMediaUrlString())) {
                // Closes the statistics session of the station being replaced before the new
                // statistics entity is set.
                if (isPlaying()) {
                    mStatisticsController.onPlayerStop();
                }
                mRadioId = mediaEntity.getId();
                mTitle = mediaEntity.getTitle();

                // The station is null when the id was not found in mStations, and then the
                // description and icon of the previous station stay in place.
                if (mStation != null) {
                    mArtist = mStation.getDescr();
                    mIconPath = mStation.getIconPath();
                }
                mUri = mediaEntity.getMediaUrl();
                // Both layouts show the pause icon because playback is about to begin.
                mBigRemoteViews.setImageViewResource(R.id.notification_play_pause, R.drawable.radio_pause);
                mRemoteViews.setImageViewResource(R.id.notification_play_pause, R.drawable.radio_pause);
                mStatisticsController.setStatisticsEntity(mediaEntity.getStat());
                // playSong runs before the broadcast so that isPlaying() already reports true (the
                // player exists and the flag is set) when the state is read into the extras.
                playSong();
                sendStateChangeBroadcast();
                // Announces on the event bus the numeric station id with playing set to true.
                BusWrapper.INSTANCE.post(new RadioEvent(Integer.parseInt(mRadioId), true));
            }

        }

        @Override
        public void onFailure(Call<MediaEntity> call, Throwable t) {
            Log.e(TAG, "failure: ", t);
        }

    }

    /**
     * With local playback, posts the notification as foreground; when the argument is true it then
     * drops the ongoing flag and leaves foreground while keeping the notification visible, so it
     * can be dismissed. The play/pause receiver passes the state from before its toggle, so a
     * pause leaves foreground and a play stays in it. With Cast playback, only removes the
     * notification when it is marked as showing.
     */
    private void updateNotification(boolean ongoing) {
        if (mPlayerDestination == 0) {
            startForeground(NOTIFY_ID, mNotifyBuilder.build());
            mNotificationManager.notify(NOTIFY_ID, mNotifyBuilder.build());
            if (!ongoing) {
                return;
            }
            if (mNotifyBuilder != null) {
                mNotifyBuilder.setOngoing(false);
            }
            stopForeground(false);

        } else if (mNotificationShowing) {
            mNotificationManager.cancel(NOTIFY_ID);
            mNotificationShowing = false;
        }
    }

    /**
     * Same as the overload with false: locally the service stays in foreground with the refreshed
     * notification; with Cast the notification is removed.
     */
    private void updateNotification() {
        if (mPlayerDestination == 0) {
            startForeground(NOTIFY_ID, mNotifyBuilder.build());
            mNotificationManager.notify(NOTIFY_ID, mNotifyBuilder.build());
        } else if (mNotificationShowing) {
            mNotificationManager.cancel(NOTIFY_ID);
            mNotificationShowing = false;
        }
    }

    /**
     * Shared extras of the state-change and info-reply broadcasts; the playing value is computed
     * at call time, so callers must update the state first.
     */
    private void fillMainBroadcastInfo(Intent infoIntent) {
        infoIntent.putExtra("param.radio.uri", mUri);
        infoIntent.putExtra("param.radio.state", isPlaying());
        infoIntent.putExtra("param.radio.name", mTitle);
        infoIntent.putExtra("param.radio.artist", mArtist);
        infoIntent.putExtra("param.radio.icon", mIconPath);
        infoIntent.putExtra("param.radio.icon.small", mSmallCoverPath);
        infoIntent.putExtra("param.radio.cover", mRadioCover);
    }

    /**
     * Looks up the list entry for mRadioId only to carry its description and icon into the
     * callback; the request for mRadioId is sent even when no entry matches. With duplicate ids
     * the last match wins because the loop does not stop.
     */
    private void loadCurrentRadio() {
        ChannelVideoItemEntity station = null;
        if (mStations != null) {
            for (int i = 0; i < mStations.size(); i++) {
                if (mStations.get(i).getId().equals(mRadioId)) {
                    station = mStations.get(i);
                }
            }
        }
        requestId = requestId + 1;
        mRadioService.getRadio(mRadioId).enqueue(new RadioCallback(station, requestId));
    }

    /**
     * Wraps around: in a list of 3 with the current station at index 0, prevIndex is -1 and index
     * 2 is requested. A null or empty list, or an id not in the list, leaves station null and
     * sends nothing.
     */
    private void loadPrevStation() {
        Log.d(TAG, "loadPrevStation() called with: ");
        ChannelVideoItemEntity station = null;
        if (mStations != null) {
            for (int i = 0; i < mStations.size(); i++) {
                if (mStations.get(i).getId().equals(mRadioId)) {
                    final int prevIndex = i - 1;
                    if (prevIndex < 0) {
                        station = mStations.get(mStations.size() - 1);
                    } else {
                        station = mStations.get(prevIndex);
                    }
                }
            }
        }
        if (station == null) {
            return;
        }
        requestId = requestId + 1;
        mRadioService.getRadio(station.getId()).enqueue(new RadioCallback(station, requestId));
    }

    /**
     * Wraps around the other way: in a list of 3 with the current station at index 2, nextIndex is
     * 3, equal to the size, so index 0 is requested; otherwise index i + 1 is used.
     */
    private void loadNextStation() {
        Log.d(TAG, "loadNextStation() called with: ");
        ChannelVideoItemEntity station = null;
        if (!(mStations == null || mStations.isEmpty())) {
            for (int i = 0; i < mStations.size(); i++) {
                if (mStations.get(i).getId().equals(mRadioId)) {
                    final int nextIndex = i + 1;
                    station = nextIndex == mStations.size() ? mStations.get(0) : mStations.get(nextIndex);
                }
            }
        }
        if (station == null) {
            return;
        }
        requestId = requestId + 1;
        mRadioService.getRadio(station.getId()).enqueue(new RadioCallback(station, requestId));
    }

    /**
     * Informs listening screens of a new station or play state with the extras filled from the
     * current fields.
     */
    private void sendStateChangeBroadcast() {
        Intent infoIntent = new Intent("radio.state.changed.broadcastutk");
        fillMainBroadcastInfo(infoIntent);
        sendBroadcast(infoIntent);
    }

    /**
     * Merges intent extras into the current state; each absent extra keeps the existing value, so
     * an intent with no extras (such as the focus-gain Play broadcast) replays the current
     * station.
     */
    private void updateRadioInfo(Intent intent) {
        String title = intent.getStringExtra("param.radio.name");
        String artist = intent.getStringExtra("param.radio.artist");
        Uri uri = intent.getParcelableExtra("param.radio.uri");
        String iconPath = intent.getStringExtra("param.radio.icon");
        String smallCoverPath = intent.getStringExtra("param.radio.icon.small");
        // The list must arrive as a serialized ArrayList of ChannelVideoItemEntity; the cast is
        // unchecked.
        ArrayList<ChannelVideoItemEntity> stations = (ArrayList<ChannelVideoItemEntity>) intent.getSerializableExtra("param.radio.list");
        String radioId = intent.getStringExtra("param.radio.id");
        String radioCover = intent.getStringExtra("param.radio.cover");
        if (title != null) {
            this.mTitle = title;
        }
        if (uri != null) {
            this.mUri = uri;
        }
        if (artist != null) {
            this.mArtist = artist;
        }
        if (iconPath != null) {
            this.mIconPath = iconPath;
        }
        if (smallCoverPath != null) {
            this.mSmallCoverPath = smallCoverPath;
        }
        if (stations != null) {
            mStations = stations;
        }
        // Runs before mRadioId is overwritten, so a play counts when no station is set yet or the
        // incoming id differs; with current id "5" and no id extra, "5".equals(null) is false, so
        // that also counts.
        if (StringUtils.nullOrEmpty(mRadioId) || !mRadioId.equals(radioId)) {
            final AnalyticsEventLogger analytics = AnalyticsEventLogger.getInstance();
            if (analytics.isAnalyticsEnabled()) analytics.radioPlayed();
        }
        if (radioId != null) {
            mRadioId = radioId;
        }
        if (radioCover != null) {
            mRadioCover = radioCover;
        }


    }

    /**
     * Opens the radio screen when the notification is tapped; built in configure.
     */
    private PendingIntent mPendInt;
    /**
     * Picasso keeps only weak references to Target objects, so these fields keep the icon
     * callbacks alive until the bitmaps arrive.
     */
    private Target mBigIconTarget;
    private Target mIconTarget;
    private RemoteViews mRemoteViews;
    private RemoteViews mBigRemoteViews;
    /**
     * True only when a call interrupted active playback, so returning to idle resumes only what
     * the call paused.
     */
    private boolean mRadioIsOnHold;
    /**
     * Set by the play paths and cleared whenever the notification is cancelled; the pause, stop
     * and cast paths check it before touching the notification.
     */
    private boolean mNotificationShowing;
    private StatisticController mStatisticsController;
    /**
     * Handed to every binding client, which reaches the service through getService.
     */
    private final IBinder musicBind = new RadioBinder();

    @Override
    @Nullable
    public IBinder onBind(Intent arg0) {
        // Binding does not start playback; the caller uses the returned binder to reach the
        // service.
        Log.d(TAG, "Service is binded");
        return musicBind;
    }

    @Override
    public ComponentName startService(Intent service) {
        // Only adds logging around Context.startService; it is not part of this service's own
        // lifecycle.
        Log.d(TAG, "startService() called with: service = [" + service + "]");
        return super.startService(service);
    }

    @Override
    public boolean stopService(Intent name) {
        // Only adds logging around Context.stopService.
        Log.d(TAG, "stopService");
        return super.stopService(name);
    }

    /**
     * Gives bound clients direct access to the public methods of this running instance.
     */
    public class RadioBinder extends Binder {
        public RadioBackgroundService getService() {
            return RadioBackgroundService.this;
        }
    }

    /**
     * Pauses when a call rings or is answered, and on idle restarts by fetching the station again,
     * because stop() resets the MediaPlayer and its data source must be set anew.
     */
    private PhoneStateListener phoneLister = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_OFFHOOK || state == TelephonyManager.CALL_STATE_RINGING) {
                if (isPlaying) {

                    mRadioIsOnHold = true;
                    pause();
                    mBigRemoteViews.setImageViewResource(R.id.notification_play_pause, R.drawable.radio_play);
                    mRemoteViews.setImageViewResource(R.id.notification_play_pause, R.drawable.radio_play);
                    // Pushes the play icon to the visible notification.
                    updateNotification();

                }
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                if (mRadioIsOnHold) {

                    mRadioIsOnHold = false;
                    loadCurrentRadio();
                    mBigRemoteViews.setImageViewResource(R.id.notification_play_pause, R.drawable.radio_pause);
                    mRemoteViews.setImageViewResource(R.id.notification_play_pause, R.drawable.radio_pause);
                    updateNotification();
                }
            }
            super.onCallStateChanged(state, incomingNumber);
        }

    };
    /**
     * Answers an info request with its own action but the same extras as the state-change
     * broadcast, so a screen opened later can read the current station.
     */
    private BroadcastReceiver mPlayerStateRequestReceiver = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mPlayerStateRequestReceiver");
            Intent mainBroadcast = new Intent("Oll.Radio.Remote.Views.Broadcast.RadioInfoutk");
            fillMainBroadcastInfo(mainBroadcast);
            sendBroadcast(mainBroadcast);
        }
    };
    /**
     * destination of player. 0=phone 1=chromecast
     */
    private int mPlayerDestination = 0;


    /**
     * The stream is live, so completion is only logged and no next station is chosen.
     */
    @Override
    public void onCompletion(MediaPlayer arg0) {
        Log.d(TAG, "onCompletion");
    }

    /**
     * Starts the current station on whichever destination is active. checkIfRemote can switch to
     * Cast here but never back to local. Locally the player is stopped first because setDataSource
     * only works on an idle MediaPlayer and stop() resets it to idle.
     */
    public void playSong() {
        checkIfRemote();
        if (mPlayerDestination == 0) {
            if (player == null) {
                initMusicPlayer();
            }
            Log.i(TAG, "playSong()");
            if (isPlaying()) {
                Log.i(TAG, "mIsPlaying, stop");
                stop();
            }

            // Set before preparing so the UI reports playing while buffering; the actual start
            // happens in onPrepared.
            isPlaying = true;
            try {
                Log.i(TAG, "setDataSource " + mUri);
                player.setDataSource(getApplicationContext(), mUri);
                player.prepareAsync();
            } catch (Exception e) {
                Log.e("MUSIC SERVICE", "Error setting data source", e);
                // Releases the player through onError; the next playSong recreates it through the
                // null check above.
                onError(player, -1, -1);
                Crashlytics.getInstance().core.logException(e);
            }
        } else {
            // On Cast, the channel is fetched first to get the small cover that buildMediaInfo
            // puts into the remote metadata.
            if (mChannelService == null) {
                mChannelService = ServiceGenerator.createService(ChannelsService.class);
            }

            mChannelService.getChannelWithPrograms(mRadioId).enqueue(new Callback<ChannelWithProgramEntity>() {
                @Override
                public void onResponse(Call<ChannelWithProgramEntity> call, Response<ChannelWithProgramEntity> response) {
                    final ChannelWithProgramEntity body = response.body();
                    Log.d(TAG, "success() called with: programCatalogEntity = [" + response.body() + "], response = [" + response + "]");

                    if (body != null) {
                        mSmallCoverPath = body.getCoverSmall();
                        isPlaying = true;
                        loadRemoteMedia(true);
                    }

                }

                @Override
                public void onFailure(Call<ChannelWithProgramEntity> call, Throwable t) {
                    Log.e(TAG, "failure: ", t);

                }
            });
        }
    }

    /**
     * There is no resumable pause: the statistics session ends and the local player is reset, so
     * resuming goes through loadCurrentRadio and a new stream request.
     */
    public void pause() {
        mStatisticsController.onPlayerStop();
        stop();

    }

    /**
     * Locally, gives up audio focus, clears the flag, leaves foreground while keeping the
     * notification and resets the player for reuse. On Cast it only pauses the remote client; the
     * flag then follows the remote status listener.
     */
    public void stop() {
        Log.i(TAG, "stop()");
        if (mPlayerDestination == 0) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.abandonAudioFocus(this);
            }
            isPlaying = false;
            if (mNotifyBuilder != null) {
                mNotifyBuilder.setOngoing(false);
            }
            stopForeground(false);
            if (player != null) {
                player.reset();
            }
        } else {
            stopRemoteMedia();
        }


    }

    /**
     * Nulling the field lets later paths such as playSong and the play/pause receiver create a
     * fresh player.
     */
    private void releasePlayer() {
        Log.d(TAG, "releasePlayer() called with: ");
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "onError() , what " + what + " extra " + extra);
        releasePlayer();
        return true;
    }

    /**
     * Runs once prepareAsync finishes. Playback and the statistics start only if audio focus is
     * granted, but the notification text, icons and flags are refreshed either way.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Log.d(TAG, "onPrepared");
        int result = ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(this,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mStatisticsController.onPlay();
            player.start();
        }
        mRemoteViews.setTextViewText(R.id.notification_title, mTitle);
        mRemoteViews.setTextViewText(R.id.notification_text, mArtist);
        mBigRemoteViews.setTextViewText(R.id.notification_title, mTitle);
        mBigRemoteViews.setTextViewText(R.id.notification_text, mArtist);

        // Each icon target re-posts the notification only if playback is still local and active,
        // so a bitmap arriving after a stop or a Cast switch does not bring the notification back.
        Picasso.with(RadioBackgroundService.this).load(mIconPath).into(mBigIconTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                mBigRemoteViews.setImageViewBitmap(R.id.radio_icon, bitmap);
                if (mPlayerDestination == 0 && isPlaying()) {
                    mNotificationManager.notify(NOTIFY_ID, mNotifyBuilder.build());
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });
        Picasso.with(RadioBackgroundService.this).load(mIconPath).into(mIconTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                mRemoteViews.setImageViewBitmap(R.id.radio_icon, bitmap);
                if (mPlayerDestination == 0 && isPlaying()) {
                    mNotificationManager.notify(NOTIFY_ID, mNotifyBuilder.build());
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });
        mNotifyBuilder.setContentIntent(mPendInt).setContent(mRemoteViews);
        // Dismissing the notification sends a broadcast to RemoveRadioIntent through the delete
        // intent.
        Intent intent = new Intent(getApplicationContext(), RemoveRadioIntent.class);
        mNotifyBuilder.setOngoing(true).setTicker(mTitle)
                .setDeleteIntent(PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0))
                .setPriority(NotificationCompat.PRIORITY_MAX).setAutoCancel(false);
        // The expanded layout is set on the builder, so every notification it builds carries it;
        // expanded views exist from Jelly Bean on.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mNotifyBuilder.setCustomBigContentView(mBigRemoteViews);
        }
        // Puts the service in foreground with the fully built notification.
        updateNotification();
    }

    /**
     * Order matters: the session listener is created before setupCastListener registers it, and
     * configure builds the builder and views before any receiver or listener can update the
     * notification. The statistics controller receives this service as its playback controller,
     * with its entity cleared until a station arrives.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate()");
        mSessionManagerListener = new CastSessionManagerListener(new RadioCastConnectionListener(), getApplicationContext());
        sRunning = false;
        initMusicPlayer();
        configure();
        mStatisticsController = StatisticController.getInstance();
        mStatisticsController.setAbstractPlaybackController(this);
        mStatisticsController.setStatisticsEntity(null);
        initServices();
        registerAppReceiver(mPlayBroadcastReceiver, new IntentFilter("Oll.Radio.Remote.Views.Broadcast.Playutk"));
        registerAppReceiver(mPauseBroadcastReceiver, new IntentFilter("Oll.Radio.Remote.Views.Broadcast.Pauseutk"));
        registerAppReceiver(mStopBroadcastReceiver, new IntentFilter("Oll.Radio.Remote.Views.Broadcast.Stoputk"));
        registerAppReceiver(mPlayPauseBroadcastReceiver, new IntentFilter("Oll.Radio.Remote.Views.Broadcast.PlayPauseutk"));
        registerAppReceiver(mPlayerStateRequestReceiver, new IntentFilter("Oll.Radio.Remote.Views.Broadcast.RadioInfoRequestutk"));
        registerAppReceiver(mPlayerPrevReceiver, new IntentFilter("radio.state.changed.prevutk"));
        registerAppReceiver(mPlayerNextReceiver, new IntentFilter("radio.state.changed.nextutk"));
        TelephonyManager telMan = (TelephonyManager) getApplicationContext().getSystemService(TELEPHONY_SERVICE);
        if (telMan != null) {
            telMan.listen(phoneLister, PhoneStateListener.LISTEN_CALL_STATE);
        }
        setupCastListener();
        checkIfRemote();

    }

    /**
     * From API 33 on, receivers are registered with the not-exported flag so broadcasts from other
     * apps are not delivered; older versions use the plain registration.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED_FLAG);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Switches to Cast whenever the shared CastState reports any cast content; switching back to
     * local happens only in onApplicationDisconnected.
     */
    private void checkIfRemote() {
        if (CastState.getInstance().getCastContent() != Constants.NO_CAST) {
            updatePlaybackLocation(1);
        }
    }

    private void initServices() {
        mRadioService = ServiceGenerator.createService(RadioService.class);
    }

    /**
     * Triggered by the previous button in both notification layouts.
     */
    private BroadcastReceiver mPlayerPrevReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadPrevStation();
        }
    };
    /**
     * Triggered by the next button in both notification layouts.
     */
    private BroadcastReceiver mPlayerNextReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadNextStation();
        }
    };

    /**
     * Prepares everything the notification needs. The null checks let repeated calls reuse the
     * manager, builder and views. The three button intents share request code 0, yet they stay
     * distinct PendingIntents because their actions differ.
     */
    private void configure() {
        Log.d(TAG, "configure");
        Intent intent;
        // The tablet flag in resources selects which radio screen the notification opens.
        if (getResources().getBoolean(R.bool.isTablet)) {
            intent = new Intent(this, RadioActivity.class);
        } else {
            intent = new Intent(this, RadioActivityPhone.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mPendInt = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }

        if (mNotifyBuilder == null) {
            // From Android O on, a notification needs a channel; low importance keeps it silent.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                CharSequence channelName = getString(R.string.radio_notification_channel_name);
                String channelDescription = getString(R.string.radio_notification_channel_description);
                int importance = NotificationManager.IMPORTANCE_LOW;

                NotificationChannel notificationChannel = new NotificationChannel("channel_id.RADIO", channelName, importance);
                notificationChannel.setDescription(channelDescription);
                mNotificationManager.createNotificationChannel(notificationChannel);
                mNotifyBuilder = new NotificationCompat.Builder(this, "channel_id.RADIO");

            } else {
                mNotifyBuilder = new NotificationCompat.Builder(this);
            }


        }

        mNotifyBuilder.setSmallIcon(R.drawable.status_icon);

        PendingIntent playPausePending = PendingIntent.getBroadcast(this, 0,
                new Intent("Oll.Radio.Remote.Views.Broadcast.PlayPauseutk"), 0);
        PendingIntent prevPending = PendingIntent.getBroadcast(this, 0,
                new Intent("radio.state.changed.prevutk"), 0);
        PendingIntent nextPending = PendingIntent.getBroadcast(this, 0,
                new Intent("radio.state.changed.nextutk"), 0);
        if (mRemoteViews == null) {
            mRemoteViews = new RemoteViews(getApplicationContext().getPackageName(),
                    R.layout.radio_notification);
            mRemoteViews.setOnClickPendingIntent(R.id.notification_play_pause, playPausePending);
            mRemoteViews.setOnClickPendingIntent(R.id.notification_prev, prevPending);
            mRemoteViews.setOnClickPendingIntent(R.id.notification_next, nextPending);

        }
        if (mBigRemoteViews == null) {
            mBigRemoteViews = new RemoteViews(getApplicationContext().getPackageName(),
                    R.layout.radio_notification_big);
            mBigRemoteViews.setOnClickPendingIntent(R.id.notification_play_pause, playPausePending);
            mBigRemoteViews.setOnClickPendingIntent(R.id.notification_prev, prevPending);
            mBigRemoteViews.setOnClickPendingIntent(R.id.notification_next, nextPending);
        }
    }

    /**
     * Merges the extras, requests the stream and posts the notification with the pause icon right
     * away, before the stream arrives.
     */
    private BroadcastReceiver mPlayBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mPlayBroadcastReceiver");
            updateRadioInfo(intent);
            loadCurrentRadio();
            mBigRemoteViews.setImageViewResource(R.id.notification_play_pause, R.drawable.radio_pause);
            mRemoteViews.setImageViewResource(R.id.notification_play_pause, R.drawable.radio_pause);
            mNotificationShowing = true;
            updateNotification();
        }
    };

    private BroadcastReceiver mPauseBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mPauseBroadcastReceiver");
            // Ignored when nothing is playing, so repeated pauses do not end statistics or demote
            // the service twice.
            if (!isPlaying) return;
            pause();
            mBigRemoteViews.setImageViewResource(R.id.notification_play_pause, R.drawable.radio_play);
            mRemoteViews.setImageViewResource(R.id.notification_play_pause, R.drawable.radio_play);
            if (mNotificationShowing) {
                // Passing true leaves foreground after the play icon is shown.
                updateNotification(true);
            }
            sendStateChangeBroadcast();
        }
    };

    private BroadcastReceiver mStopBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only acts during playback; unlike pause it also releases the player and removes the
            // notification, and it sends no state broadcast.
            if (!isPlaying) return;
            stop();
            releasePlayer();
            if (mNotificationShowing) {
                mNotificationManager.cancel(NOTIFY_ID);
                mNotificationShowing = false;
            }

        }
    };

    /**
     * Toggles playback. The local isPlaying captures the state before the toggle and is passed to
     * updateNotification, so pausing leaves foreground while starting keeps it.
     */
    private BroadcastReceiver mPlayPauseBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mPlayPauseBroadcastReceiver");
            // A released player is recreated first; otherwise isPlaying() would report false for
            // local playback.
            if (player == null) {
                initMusicPlayer();
            }
            boolean isPlaying = isPlaying();
            if (isPlaying) {
                pause();
                OllTvApplication.mRadioModel.setPlaying(false);
                mBigRemoteViews.setImageViewResource(R.id.notification_play_pause, R.drawable.radio_play);
                mRemoteViews.setImageViewResource(R.id.notification_play_pause, R.drawable.radio_play);
            } else {
                updateRadioInfo(intent);
                loadCurrentRadio();
                // Marks the station as playing in the shared radio model before the stream request
                // has answered.
                OllTvApplication.mRadioModel.setPlayingStation(mRadioId, true);
                mNotificationShowing = true;
                mBigRemoteViews.setImageViewResource(R.id.notification_play_pause, R.drawable.radio_pause);
                mRemoteViews.setImageViewResource(R.id.notification_play_pause, R.drawable.radio_pause);
            }
            if (mNotificationShowing) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mNotifyBuilder.setCustomBigContentView(mBigRemoteViews);
                }
                updateNotification(isPlaying);
            }
            sendStateChangeBroadcast();
        }
    };

    /**
     * Creates a player wired to this service's prepared, completion and error callbacks; the
     * partial wake lock keeps the CPU running while the screen is off.
     */
    public void initMusicPlayer() {
        Log.i(TAG, "initMusicPlayer()");
        player = new MediaPlayer();

        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);

    }

    /**
     * Locally, a released player always means not playing; on Cast the flag set by the status
     * listener decides.
     */
    public boolean isPlaying() {
        if (mPlayerDestination == 0) {
            return player != null && isPlaying;
        } else {
            return isPlaying;
        }
    }

    public void setTitle(String title) {
        this.mTitle = title;

    }

    public Uri getUri() {
        return mUri;
    }

    /**
     * Pause and resume go through the service's own broadcasts, so the receivers also refresh
     * icons, notification and state broadcasts.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        Log.d(TAG, "onAudioFocusChange() called with: focusChange = [" + focusChange + "]");
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                Log.d(TAG, "onAudioFocusChange: GAIN");
                // Focus regained: a station is replayed when playback is stopped and was not
                // ducked; a ducked player only gets full volume back.
                if (!isPlaying && mDucked == false) {
                    sendBroadcast(new Intent("Oll.Radio.Remote.Views.Broadcast.Playutk"));
                } else if (isPlaying && mDucked == true) {
                    if (player != null) {
                        player.setVolume(1f, 1f);
                    }

                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                Log.d(TAG, "onAudioFocusChange: LOSS");
                if (isPlaying) {
                    sendBroadcast(new Intent("Oll.Radio.Remote.Views.Broadcast.Pauseutk"));
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                Log.d(TAG, "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                if (isPlaying) {
                    if (player != null) {
                        mDucked = true;
                        // Ducking lowers both channels to 20% of full volume instead of pausing.
                        player.setVolume(0.2f, 0.2f);
                    }

                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                Log.d(TAG, "onAudioFocusChange: LOSS_TRANSIENT");
                if (isPlaying) {
                    sendBroadcast(new Intent("Oll.Radio.Remote.Views.Broadcast.Pauseutk"));
                }
        }
    }

    /**
     * Ends the statistics session before clearAll releases the player and listeners.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        sRunning = false;
        mStatisticsController.onPlayerStop();
        clearAll();
        super.onDestroy();
    }

    /**
     * Stops and releases the player, removes the notification and unregisters every receiver and
     * the phone and Cast listeners; mIsCleared makes a second call do nothing.
     */
    public void clearAll() {
        Log.d(TAG, "clearAll() called with: mIsCleared " + mIsCleared);
        if (!mIsCleared) {
            if (player != null && isPlaying) {
                player.stop();
            }
            releasePlayer();
            if (mNotificationManager != null) {
                mNotificationManager.cancel(NOTIFY_ID);
            }
            Log.d(TAG, "clearAll() called with: NOTIFY_ID " + NOTIFY_ID);
            isPlaying = false;
            unregisterReceiver(mPlayBroadcastReceiver);
            unregisterReceiver(mPauseBroadcastReceiver);
            unregisterReceiver(mStopBroadcastReceiver);
            unregisterReceiver(mPlayPauseBroadcastReceiver);
            unregisterReceiver(mPlayerStateRequestReceiver);
            unregisterReceiver(mPlayerPrevReceiver);
            unregisterReceiver(mPlayerNextReceiver);
            TelephonyManager telMan = (TelephonyManager) getApplicationContext().getSystemService(TELEPHONY_SERVICE);
            if (telMan != null) {
                telMan.listen(phoneLister, PhoneStateListener.LISTEN_NONE);
            }
            if (mCastContext != null) {
                mCastContext.getSessionManager().removeSessionManagerListener(
                        mSessionManagerListener, CastSession.class);
            }
            if (mCastSession != null && mCastSession.getRemoteMediaClient() != null) {
                mCastSession.getRemoteMediaClient().removeListener(remoteClientListener);
            }
            mIsCleared = true;
        }
    }

    /**
     * On Android O and later, calls startForeground at once, which a service started with
     * startForegroundService must do promptly.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            updateNotification();
        }

        if(sRunning == false){
            sRunning = true;

        }

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    /**
     * Swiping the app away ends the statistics session, tears everything down and stops the
     * service.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.d(TAG, "onTaskRemoved() called with: rootIntent = [" + rootIntent + "]");
        mStatisticsController.onPlayerStop();
        clearAll();
        sRunning = false;
        super.onTaskRemoved(rootIntent);
        stopSelf();
    }


    @Override
    public void setDoNotWriteExitStat(boolean state) {

    }

    /**
     * Exit statistics are always written for radio.
     */
    @Override
    public boolean doNotWriteExitStat() {
        return false;
    }

    /**
     * A live stream has no position, so 0 is reported.
     */
    @Override
    public long getCurrentPositionInSeconds() {
        return 0;
    }

    @Override
    public boolean isLiveStream() {
        return true;
    }

    @Override
    public boolean isOwnTv() {
        return false;
    }

    /**
     * Does nothing without a connected session. The result callback, with a 3-second timeout,
     * marks the shared cast content as radio whatever the result.
     */
    private void loadRemoteMedia(boolean autoPlay) {
        Log.d(TAG, "loadRemoteMedia: ");
        final RemoteMediaClient remoteMediaClient = getRemoteClient();
        if (remoteMediaClient == null) {
            return;
        }

        remoteMediaClient.load(buildMediaInfo(), autoPlay).setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
            @Override
            public void onResult(@NonNull RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                CastState.getInstance().setCastContent(Constants.RADIO_CAST);
            }
        }, 3, TimeUnit.SECONDS);
    }

    /**
     * Pauses rather than stops the remote media; the status listener then clears the flag.
     */
    private void stopRemoteMedia() {

        final RemoteMediaClient remoteMediaClient = getRemoteClient();
        if (remoteMediaClient != null) {
            remoteMediaClient.pause();
        }
    }


    /**
     * Records the station id as the casting id before building live audio media with title, artist
     * and small cover.
     */
    private MediaInfo buildMediaInfo() {
        saveCastingState();
        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_GENERIC);

        movieMetadata.putString(MediaMetadata.KEY_TITLE, mTitle);
        movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, mArtist);
        movieMetadata.putString("mediaType", "radio");
        movieMetadata.addImage(new WebImage(Uri.parse(mSmallCoverPath)));
        return new MediaInfo.Builder(
                getUri().toString())
                .setContentType("audio/mpeg")
                .setMetadata(movieMetadata)
                .setStreamType(MediaInfo.STREAM_TYPE_LIVE)
                .build();
    }

    private void saveCastingState() {
        CastState.getInstance().setCastingId(mRadioId);

    }

    private CastSession mCastSession;
    private CastSessionManagerListener mSessionManagerListener;

    /**
     * Returns null unless a session exists and is connected.
     */
    private RemoteMediaClient getRemoteClient() {
        return mCastSession != null && mCastSession.isConnected() ? mCastSession.getRemoteMediaClient() : null;

    }

    private CastContext mCastContext;

    /**
     * Registers the session listener and attaches the status listener to a session already
     * running. Runtime errors are logged and not rethrown, so the service still starts.
     */
    private void setupCastListener() {

        try {
            mCastContext = CastContext.getSharedInstance(getApplicationContext());
            mCastContext.getSessionManager().addSessionManagerListener(
                    mSessionManagerListener, CastSession.class);
            mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
            if (mCastSession != null) {
                if (mCastSession.getRemoteMediaClient() != null) {
                    mCastSession.getRemoteMediaClient().addListener(remoteClientListener);
                }
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "Unable to setup Chromecast session.");
            e.printStackTrace();
        }
    }

    /**
     * Reacts only while the shared cast content is radio, mirroring remote playing and paused
     * states into the flag, statistics, state broadcast and event bus; buffering, idle and other
     * states are ignored.
     */
    RemoteMediaClient.Listener remoteClientListener = new RemoteMediaClient.Listener() {
        @Override
        public void onStatusUpdated() {
            Log.d(TAG, "onStatusUpdated() called with: getPlayerState " + mCastSession.getRemoteMediaClient().getPlayerState());
            if (CastState.getInstance().getCastContent() == Constants.RADIO_CAST) {

                switch (mCastSession.getRemoteMediaClient().getPlayerState()) {
                    case MediaStatus.PLAYER_STATE_PLAYING:
                        isPlaying = true;
                        mStatisticsController.onPlay();
                        sendStateChangeBroadcast();
                        if (mRadioId != null) {
                            BusWrapper.INSTANCE.post(new RadioEvent(Integer.parseInt(mRadioId), true));
                        }
                        break;
                    case MediaStatus.PLAYER_STATE_PAUSED:
                        isPlaying = false;
                        mStatisticsController.onPlayerStop();
                        sendStateChangeBroadcast();
                        if (mRadioId != null) {
                            BusWrapper.INSTANCE.post(new RadioEvent(Integer.parseInt(mRadioId), false));
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onMetadataUpdated() {
            Log.d(TAG, "onMetadataUpdated() called with: ");
        }

        @Override
        public void onQueueStatusUpdated() {
            Log.d(TAG, "onQueueStatusUpdated() called with: ");
        }

        @Override
        public void onPreloadStatusUpdated() {
            Log.d(TAG, "onPreloadStatusUpdated() called with: ");
        }

        @Override
        public void onSendingRemoteMediaRequest() {
            Log.d(TAG, "onSendingRemoteMediaRequest() called with: ");
        }

        @Override
        public void onAdBreakStatusUpdated() {
            Log.d(TAG, "onAdBreakStatusUpdated() called with: ");
        }
    };

    /**
     * 0 selects local playback and 1 selects Cast.
     */
    private void updatePlaybackLocation(int content) {
        mPlayerDestination = content;
    }

    /**
     * Moves playback between the local player and a Cast session.
     */
    private class RadioCastConnectionListener extends CastConnectionAbstractListener {

        /**
         * Cancels the local notification, and if playing locally stops and resumes on Cast;
         * without a cover yet, playSong fetches it before loading. The local player is released in
         * every case.
         */
        @Override
        public void onApplicationConnected(CastSession castSession) {
            super.onApplicationConnected(castSession);
            Log.d(TAG, "onApplicationConnected() called with: castSession = [" + castSession + "]");
            if (mNotificationShowing) {
                mNotificationManager.cancel(NOTIFY_ID);
                mNotificationShowing = false;
            }
            mCastSession = castSession;
            if (isPlaying()) {
                stop();
                updatePlaybackLocation(1);
                if (mSmallCoverPath == null) {
                    playSong();
                } else {
                    loadRemoteMedia(true);
                }

            } else {
                updatePlaybackLocation(1);
            }
            releasePlayer();
            if (mCastSession.getRemoteMediaClient() != null) {
                castSession.getRemoteMediaClient().addListener(remoteClientListener);
            }
            CastState.getInstance().setCastContent(Constants.RADIO_CAST);
        }

        /**
         * Detaches the status listener, marks playback stopped and returns to local; the state
         * broadcast is sent only when the cast content was radio or none.
         */
        @Override
        public void onApplicationDisconnected(Context context) {
            Log.d(TAG, "onApplicationDisconnected() called with: ");
            if (mCastSession != null) {
                if (mCastSession.getRemoteMediaClient() != null) {
                    mCastSession.getRemoteMediaClient().removeListener(remoteClientListener);
                }
            }
            isPlaying = false;
            updatePlaybackLocation(0);
            if (CastState.getInstance().getCastContent() == Constants.RADIO_CAST
                    || CastState.getInstance().getCastContent() == Constants.NO_CAST) {
                sendStateChangeBroadcast();
            }
            super.onApplicationDisconnected(context);
        }
    }
}
