/*
 * Sends add and remove requests for a favourite id through one service built with the manager, and
 * reads both answers with the same StatusCallback. A change counts as accepted only when the
 * answer has a body whose status is ok. Every other outcome is written to the log, and nothing
 * else is told.
 */
package ua.solletec.olltv.manager.favourites;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import ua.solletec.olltv.datalayer.FavouritesService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.entities.StatusEntity;
import ua.solletec.olltv.manager.SuccessCallback;

/**
 * Adds items to and removes them from the account's favourites on the server. The callback is
 * told only when the server accepted the change.
 */
public class FavouritesManager {

    private static final String TAG = FavouritesManager.class.getSimpleName();

    private final FavouritesService mService = ServiceGenerator.createService(FavouritesService.class);

    public void addToFavourites(String id, SuccessCallback callback) {
        mService.addToFavorites(id).enqueue(new StatusCallback(callback));
    }

    public void removeFromFavourites(String id, SuccessCallback callback) {
        mService.removeFromFavorites(id).enqueue(new StatusCallback(callback));
    }

    /**
     * Static, so a queued request holds only the caller's callback and not the manager.
     */
    private static class StatusCallback implements Callback<StatusEntity> {

        private final SuccessCallback mCallback;

        StatusCallback(SuccessCallback callback) {
            mCallback = callback;
        }

        @Override
        public void onResponse(Call<StatusEntity> call, Response<StatusEntity> response) {
            StatusEntity status = response.body();
            if (status != null && status.isOk()) {
                mCallback.onSuccess();
            } else {
                // Retrofit gives no body for an unsuccessful HTTP status, so the log then shows
                // the status code, for example 500. Otherwise it shows the server's error text.
                Log.w(TAG, "favourites change refused: " + (status == null ? response.code() : status.getError()));
            }
        }

        @Override
        public void onFailure(Call<StatusEntity> call, Throwable t) {
            Log.e(TAG, "favourites change failed", t);
        }
    }
}
