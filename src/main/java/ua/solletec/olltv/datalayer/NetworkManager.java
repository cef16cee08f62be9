/*
 * Turns a built parameter map into a Retrofit call of ApiService and enqueues it, wrapping the
 * screen's callback in ForwardingCallback. That wrapper passes a success on as the body. It turns
 * an HTTP error or a transport failure into both a bus event and onFailure, and tags transport
 * failures with the request code that each method supplies. getLockedChannels adds a step that
 * filters the channel list before the caller sees it.
 */
package ua.solletec.olltv.datalayer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.error.Error;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ChannelWithProgramEntity;
import ua.solletec.olltv.entities.ItemsBlockEntity;
import ua.solletec.olltv.entities.ItemsListEntity;
import ua.solletec.olltv.event.ErrorInResponse;
import ua.solletec.olltv.event.RequestFailed;
import ua.solletec.olltv.player.bus.BusWrapper;

/**
 * Runs the requests that screens describe with a GeneralRequestBuilder. A failed request is also
 * posted on the bus (RequestFailed, or ErrorInResponse for an HTTP error) so that the application
 * can tell the user.
 */
public class NetworkManager {

    private final ApiService mApiService;

    public NetworkManager(ApiService apiService) {
        mApiService = apiService;
    }

    /**
     * The application's manager, or null before the application has made it.
     */
    public static NetworkManager getFromContext(Context context) {
        // A null context gives null rather than throwing, and so does an application context of
        // any other class.
        Context application = context == null ? null : context.getApplicationContext();
        return application instanceof OllTvApplication ? ((OllTvApplication) application).getNetworkManager() : null;
    }

    public void getChannelWithProgram(GeneralRequestBuilder request, ApiServiceCallback<ChannelWithProgramEntity> callback) {
        mApiService.getChannelWithProgram(request.build())
                .enqueue(new ForwardingCallback<>(Error.REQUEST_CHANNEL_WITH_PROGRAM, callback));
    }

    /**
     * The channels that the parental code locks.
     */
    public void getLockedChannels(GeneralRequestBuilder request, final ApiServiceCallback<List<ChannelVideoItemEntity>> callback) {
        // Uses the same getAllTVChannels request as the full channel list, so the parental filter
        // runs on the client over whatever parameters the builder set.
        mApiService.getChannels(request.build()).enqueue(new ForwardingCallback<>(Error.REQUEST_LOCKED_CHANNELS,
                new ApiServiceCallback<List<ItemsListEntity>>() {
                    @Override
                    public void onSuccess(List<ItemsListEntity> blocks) {
                        List<ChannelVideoItemEntity> locked = new ArrayList<>();
                        if (blocks != null) {
                            for (ItemsListEntity block : blocks) {
                                // Blocks without items are skipped, and a null list from the
                                // server yields an empty result, not a failure.
                                if (block.getItems() == null) continue;
                                for (ChannelVideoItemEntity channel : block.getItems()) {
                                    // The contains check adds a channel found in several blocks
                                    // once, as far as ChannelVideoItemEntity's equals treats the
                                    // copies as equal.
                                    if (channel.isUnderParentalProtect() && !locked.contains(channel)) {
                                        locked.add(channel);
                                    }
                                }
                            }
                        }
                        callback.onSuccess(locked);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        callback.onFailure(t);
                    }
                }));
    }

    public void getVideoLibrary(GeneralRequestBuilder request, ApiServiceCallback<ItemsBlockEntity> callback) {
        mApiService.getVideoLibrary(request.build())
                .enqueue(new ForwardingCallback<>(Error.REQUEST_VIDEO_LIBRARY, callback));
    }

    public interface ApiServiceCallback<T> {

        void onSuccess(T data);

        void onFailure(Throwable t);
    }

    private static class ForwardingCallback<T> implements Callback<T> {

        private final int mRequestCode;
        private final ApiServiceCallback<T> mCallback;

        ForwardingCallback(int requestCode, ApiServiceCallback<T> callback) {
            mRequestCode = requestCode;
            mCallback = callback;
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            // Successful means a 2xx status; the body can still be null, for example on 204, and
            // is passed on as it is.
            if (response.isSuccessful()) {
                mCallback.onSuccess(response.body());
            } else {
                // An HTTP error posts ErrorInResponse with the status code instead of
                // RequestFailed, so mRequestCode is not used on this path.
                BusWrapper.INSTANCE.post(new ErrorInResponse(response.code()));
                mCallback.onFailure(new retrofit2.HttpException(response));
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            // A transport failure, such as no network or a cancelled call, posts RequestFailed
            // with this request code and the call, then reaches the caller's onFailure.
            BusWrapper.INSTANCE.post(new RequestFailed(mRequestCode, t, call));
            mCallback.onFailure(t);
        }
    }
}
