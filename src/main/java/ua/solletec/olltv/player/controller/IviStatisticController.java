/*
 * Reports viewing statistics to the ivi logging and API services from one process-wide enum
 * instance. The host calls initTimestampManager and initUserSession first, then initWatchSession
 * for each title. onPlayStarted posts a signed content-watched event, and onPause, onResume,
 * onRewind and onStop start, suspend or flush a self-rescheduling Runnable on a main-looper
 * Handler. That Runnable adds watched milliseconds to sumWatchedTime and posts the total with the
 * current position. It picks the next delay from how far into the session and how close to the end
 * of the title playback is.
 */
package ua.solletec.olltv.player.controller;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import javax.script.ScriptException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.datalayer.BlowfishCrypto;
import ua.solletec.olltv.datalayer.IviLogger;
import ua.solletec.olltv.datalayer.IviService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.cache.CacheRepository;
import ua.solletec.olltv.entities.ivi.IviTimestampEntity;
import ua.solletec.olltv.utils.StringUtils;

public enum IviStatisticController {

    INSTANCE;

    private static final String TAG = "IviStatisticController";
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final String DELIM = "; ";

    private static final int LONG_DELAY = 60;
    /**
     * Ten seconds (60 / 6). Both delays are in seconds and are multiplied by 1000 before being
     * used as Handler delays.
     */
    private static final int SHORT_DELAY = LONG_DELAY / 6;
    private static final int DELAYS_BOUND = 60;

    private int appVersion;
    private String uid;
    private String session;
    private String iviUid;

    private int contentId;
    private String watchId;

    private int movieDuration;
    private IPlaybackController playbackController;

    private IviLogger iviLogger;
    private IviService iviService;

    private CacheRepository cacheRepository;
    /**
     * Reused for every timestamp fetch in onPlayStarted; it is stored once, together with
     * cacheRepository.
     */
    private RequestBody timestampRequestBody;

    private Handler handler;

    private ContentParams contentParams;

    /**
     * True while postWatchedTime is queued on the handler. lastLoggerScheduledTime records when it
     * was queued, so the elapsed part can be credited on pause or on a new watch session.
     */
    private boolean isLoggerScheduled;
    private long lastLoggerScheduledTime;

    /**
     * Milliseconds credited as watched in the current watch session; reset to 0 by
     * initWatchSession.
     */
    private long sumWatchedTime;

    /**
     * Milliseconds until the next report. After a pause it holds only the unspent remainder of the
     * interval.
     */
    private long postDelay;

    /**
     * Set by onPlayStarted and onRewind so that the next onResume reports at once instead of
     * waiting out postDelay.
     */
    private boolean startLoggerImmediately;

    /**
     * Only the first call takes effect: once cacheRepository is set, later calls are ignored,
     * including their request body.
     */
    public void initTimestampManager(CacheRepository cacheRepository, RequestBody timestampRequestBody) {
        if (this.cacheRepository != null)
            return;
        this.cacheRepository = cacheRepository;
        this.timestampRequestBody = timestampRequestBody;
    }

    /**
     * Repeating the same session is a no-op. A new session rebuilds both services but keeps the
     * existing uid and Handler, each of which is created only once.
     */
    public void initUserSession(String iviUid, int appVersion, String session) {
        if (this.session != null && this.session.equals(session))
            return;
        initUid();
        this.iviUid = iviUid;
        this.appVersion = appVersion;
        this.session = session;
        Log.d(TAG, "user session initialized: uid = " + uid + "; iviUid = " + iviUid + "; appVersion = " + appVersion);
        iviLogger = ServiceGenerator.createService(IviLogger.class, "https://logger.ivi.ru/logger/");
        iviService = ServiceGenerator.createRxService(IviService.class, "https://api.ivi.ru/");
        if (handler == null)
            handler = new Handler(Looper.getMainLooper());
    }

    public void initWatchSession(int contentId, String watchId, int watchTime) {

        // Before switching titles, the time since the last scheduling is credited to the old watch
        // and posted at once, while contentId and watchId still hold the old values. postDelay is
        // zeroed so run() adds nothing on top of the elapsed time already counted.
        if (this.watchId != null && isLoggerScheduled) {
            long endWatchTime = System.currentTimeMillis() - lastLoggerScheduledTime;
            sumWatchedTime += endWatchTime;
            postDelay = 0;
            postWatchedTime.run();
        }


        this.contentId = contentId;
        this.watchId = watchId;
        this.movieDuration = watchTime;
        sumWatchedTime = 0;
        postDelay = 0;
        lastLoggerScheduledTime = 0;
        contentParams = new ContentParams(appVersion, uid, session, watchId);
        // run() above re-queues itself and sets isLoggerScheduled, so this cancels that follow-up
        // along with any earlier pending post. Nothing stays queued for the new watch until
        // onResume.
        if (isLoggerScheduled) {
            handler.removeCallbacks(postWatchedTime);
            isLoggerScheduled = false;
        }

        Log.d(TAG, "watch session initialized: contentId = " + contentId + "; watchId = " + watchId);
    }

    public void onPlayStarted(IPlaybackController playbackController) {
        this.playbackController = playbackController;
        Log.d(TAG, "onPlayStarted: startPosition = " + getCurrentPosition());
        startLoggerImmediately = true;
        // Gson turns this into an object with method da.content.watched and a params array holding
        // contentId followed by the app_version, uid, session and watchid object.
        final ContentWatchedParams params = new ContentWatchedParams(contentId, contentParams);
        final String requestBody = new Gson().toJson(params);
        // cacheRepository and iviService are dereferenced here, so initTimestampManager and
        // initUserSession must already have run.
        cacheRepository.getIviTimestamp(iviService.getTimestamp(timestampRequestBody).
                subscribeOn(Schedulers.io()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<IviTimestampEntity>() {
                    @Override
                    public void accept(IviTimestampEntity ivi) throws Exception {
                        if (ivi != null && !StringUtils.nullOrEmpty(ivi.getTimestamp()))
                            try {
                                // The signature is BlowfishCrypto.encrypt over the timestamp
                                // joined with the exact JSON string that is then sent as the body,
                                // so both must use the same requestBody.
                                String signature = BlowfishCrypto.INSTANCE.encrypt(ivi.getTimestamp() + requestBody);
                                iviService.postContentWatched(String.valueOf(appVersion), ivi.getTimestamp(), signature,
                                        RequestBody.create(JSON_TYPE, requestBody)).
                                        enqueue(contentWatchedCallback);
                            } catch (NoSuchMethodException | ScriptException e) {
                                Log.d(TAG, "content watch post failed");
                                e.printStackTrace();
                            }
                        else
                            Log.d(TAG, "content watch post failed: timestamp is null");
                    }
                })
                .subscribe(new Consumer<IviTimestampEntity>() {
                    @Override
                    public void accept(IviTimestampEntity ivi) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.d(TAG, "content watch post failed");
                        throwable.printStackTrace();
                    }
                });
    }


    /**
     * Leaves the schedule untouched; it only makes the next onResume report at once with the new
     * position.
     */
    public void onRewind() {
        Log.d(TAG, "onRewind: newPosition = " + getCurrentPosition());
        startLoggerImmediately = true;
    }

    public void onPause() {
        Log.d(TAG, "onPause");
        // Credits the part of the interval actually watched and keeps the rest. With postDelay
        // 60000 and a pause 20000 ms after scheduling, sumWatchedTime grows by 20000 and postDelay
        // drops to 40000. The run after resume then adds the remaining 40000, for 60000 in total.
        if (isLoggerScheduled) {
            long endWatchTime = System.currentTimeMillis() - lastLoggerScheduledTime;
            sumWatchedTime += endWatchTime;
            postDelay -= endWatchTime;
            handler.removeCallbacks(postWatchedTime);
            isLoggerScheduled = false;
        }
    }

    public void onResume() {
        Log.d(TAG, "onResume");
        // Immediate case: postDelay 0 makes run() post without adding time, and run() then
        // schedules the next report itself.
        if (startLoggerImmediately) {
            postDelay = 0;
            postWatchedTime.run();
            startLoggerImmediately = false;
        }
        else {
            handler.postDelayed(postWatchedTime, postDelay);
            isLoggerScheduled = true;
            lastLoggerScheduledTime = System.currentTimeMillis();
        }
    }

    public void onStop() {
        Log.d(TAG, "onStop");
        // Flushes on stop only when a watch exists and a nonzero interval is pending. With
        // postDelay already 0, as right after initWatchSession, nothing is posted.
        if (watchId != null && postDelay != 0) {
            postDelay = 0;
            postWatchedTime.run();
        }
        // Cancels the follow-up that run() just queued, or any report still pending.
        if (isLoggerScheduled) {
            handler.removeCallbacks(postWatchedTime);
            isLoggerScheduled = false;
        }
    }

    private void initUid() {
        if (this.uid == null)
            this.uid = StringUtils.getUid();
    }

    /**
     * Converts the controller's millisecond position to seconds, rounding up only from 700 ms:
     * 4700 gives 5 and 4600 gives 4. Returns 0 until onPlayStarted supplies a controller.
     */
    private int getCurrentPosition() {
        return playbackController == null ? 0 : (int) ((playbackController.getCurrentPosition() + 300) / 1000);
    }

    /**
     * Both callbacks only log; the shown code never retries a failed post.
     */
    private Callback<Void> contentWatchedCallback = new Callback<Void>() {
        @Override
        public void onResponse(Call<Void> call, Response<Void> response) {
            Log.d(TAG, "content watch post succeed");
        }

        @Override
        public void onFailure(Call<Void> call, Throwable t) {
            Log.d(TAG, "content watch post failed");
            t.printStackTrace();
        }
    };

    private Callback<Void> timeWatchCallback = new Callback<Void>() {
        @Override
        public void onResponse(Call<Void> call, Response<Void> response) {
            Log.d(TAG, "time post succeed");
        }

        @Override
        public void onFailure(Call<Void> call, Throwable t) {
            Log.d(TAG, "time post failed");
            t.printStackTrace();
        }
    };

    /**
     * Each run assumes the whole postDelay was watched since it was scheduled, posts the running
     * total in seconds and re-queues itself on the handler.
     */
    private Runnable postWatchedTime = new Runnable() {
        @Override
        public void run() {
            sumWatchedTime += postDelay;
            final int fromStart = getCurrentPosition();
            // Truncates to whole seconds, so 65900 ms gives 65.
            final int seconds = (int) (sumWatchedTime / 1000f);
            Log.d(TAG, "postWatchedTime: seconds = " + seconds + DELIM + "fromStart = " + fromStart);
            iviLogger
                    .postWatchedTime(seconds, fromStart, appVersion, uid, iviUid, contentId, watchId, session)
                    .enqueue(timeWatchCallback);
            // Short interval at the start and near the end of the movie, long interval otherwise
            if (seconds < LONG_DELAY || movieDuration - fromStart <= LONG_DELAY)
                postDelay = SHORT_DELAY * 1000;
            else {
                // Between 60 and 120 seconds before the end, it waits only until 60 seconds
                // remain. For example, movieDuration 5400 and fromStart 5320 leave 80, so the
                // delay is 20000 ms, and after that the 10-second interval applies. movieDuration
                // is compared with fromStart in seconds.
                postDelay = (movieDuration - fromStart < LONG_DELAY * 2 ?
                        movieDuration - fromStart - LONG_DELAY : LONG_DELAY) * 1000;
            }
            handler.postDelayed(this, postDelay);
            isLoggerScheduled = true;
            lastLoggerScheduledTime = System.currentTimeMillis();

        }
    };

    /**
     * User and watch identifiers serialized by Gson; the annotations rename two fields to
     * app_version and watchid in the JSON.
     */
    private class ContentParams {
        @SerializedName("app_version")
        public int appVersion;
        public String uid;
        public String session;
        @SerializedName("watchid")
        public String watchId;

        public ContentParams(int appVersion, String uid, String session, String watchId) {
            this.appVersion = appVersion;
            this.uid = uid;
            this.session = session;
            this.watchId = watchId;
        }
    }

    /**
     * Shapes the call as a method name plus a positional params list, with contentId first and the
     * ContentParams object second.
     */
    private class ContentWatchedParams {
        public String method = "da.content.watched";
        public ArrayList<Object> params = new ArrayList<>();
        public ContentWatchedParams(int contentId, ContentParams params) {
            this.params.add(contentId);
            this.params.add(params);
        }
    }
}
