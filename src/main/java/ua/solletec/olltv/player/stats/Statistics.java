/*
 * Reports playback events (watching, pause, exit and rewind) with a position to a statistics
 * backend over HTTP through a Retrofit PlaybackService. The constructor builds the base URL and
 * the service once. Each notify method reads the current session id and skips the request entirely
 * when it is null or empty; otherwise it enqueues an asynchronous call. Success is signalled to
 * the caller's StatisticCallback, while network failures are only logged, so the caller gets no
 * callback when a request fails.
 */
package ua.solletec.olltv.player.stats;

import android.util.Log;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.datalayer.PlaybackService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.player.controller.StatisticController;
import ua.solletec.olltv.utils.StringUtils;

public class Statistics {

    private static final String TAG = Statistics.class.getCanonicalName();

    /**
     * Read at each notify call rather than captured, so setSessionId takes effect for the next
     * request; a null or empty value turns reporting off.
     */
    private String mSessionID;

    private PlaybackService mPlaybackService;


    public Statistics(String backendAddress, String mSessionID, int backendPort) {
        String backendProtocol = "http";

        // The URL is http, then ://, the host, a colon and the port, with no trailing path; a port
        // of 8080 makes it end in :8080.
        String backEndUrl = backendProtocol + "://" + backendAddress + ":" + backendPort;

        mPlaybackService = ServiceGenerator.createStatisticService(PlaybackService.class, backEndUrl);
        this.mSessionID = mSessionID;
    }

    public void setSessionId(String mSessionID) {
        this.mSessionID = mSessionID;
    }

    public void notifyWatching(long currentPosition, final StatisticController.StatisticCallback statisticCallback) {

        if (StringUtils.nullOrEmpty(mSessionID)) {
            return;
        }

        Log.d(TAG, "notifyWatching() called with: currentPosition = [" + currentPosition + "]");
        Log.d(TAG, "notifyWatching() called with: mSessionID = [" + mSessionID + "]");

        Call<ResponseBody> call = mPlaybackService.notifyWatching(mSessionID, currentPosition);
        // enqueue returns at once, and the callback runs later, after the request completes.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit calls onResponse for any HTTP reply, including error status codes, so
                // onSuccess means the server answered, not that it accepted the report.
                Log.d(TAG, "notify playback success");

                statisticCallback.onSuccess();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Failures such as a lost connection are only logged; statisticCallback is not
                // called, so the caller receives nothing for a failed request.
                Log.e(TAG, "notify watching error", t);
            }
        });
    }

    public void notifyPause(long currentPosition, final StatisticController.StatisticCallback statisticCallback) {

        if (StringUtils.nullOrEmpty(mSessionID)) {
            return;
        }

        Log.d(TAG, "notifyPause() called with: ");
        Log.d(TAG, "notifyPause() called with: mSessionID = [" + mSessionID + "]");

        Call<ResponseBody> call = mPlaybackService.notifyPause(mSessionID, currentPosition);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The same contract as in notifyWatching applies here: any HTTP reply counts as
                // success, and failures below are only logged.
                statisticCallback.onSuccess();
                Log.d(TAG, "notify pause success");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "notify pause error", t);
            }
        });
    }

    public void notifyExitPlayer(long currentPosition, final StatisticController.StatisticCallback statisticCallback) {

        if (StringUtils.nullOrEmpty(mSessionID)) {
            return;
        }

        Log.d(TAG, "notifyExitPlayer() called with: currentPosition = [" + currentPosition + "]");
        Log.d(TAG, "notifyExitPlayer() called with: mSessionID = [" + mSessionID + "]");

        Call<ResponseBody> call = mPlaybackService.notifyExitPlayer(mSessionID, currentPosition);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                statisticCallback.onSuccess();
                Log.d(TAG, "notify exit player success");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "notify exit player error", t);
            }
        });
    }

    public void notifyRewind(long newPosition, final StatisticController.StatisticCallback statisticCallback) {

        if (StringUtils.nullOrEmpty(mSessionID)) {
            return;
        }

        Log.d(TAG, "notifyRewind() called with: currentPosition = [" + newPosition + "]");
        Log.d(TAG, "notifyRewind() called with: mSessionID = [" + mSessionID + "]");

        // Unlike the other events, this one sends the position after the seek, and it goes through
        // the service method notifyRewinding.
        Call<ResponseBody> call = mPlaybackService.notifyRewinding(mSessionID, newPosition);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                statisticCallback.onSuccess();
                Log.d(TAG, "notify rewind success");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "notify rewind error", t);
            }
        });
    }

}
