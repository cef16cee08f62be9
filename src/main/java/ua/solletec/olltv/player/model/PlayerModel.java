package ua.solletec.olltv.player.model;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.datalayer.DetailsService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.MediaEntityDetails;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.listener.LoadVideoDetailsListener;
import ua.solletec.olltv.player.listener.model.ModelInitListener;

/**
 * What the player plays: the current item, the list it belongs to (for next and previous) and its
 * content type. Subclasses load the list in init() and report through notifyModelInitialized();
 * by default the list is the current item alone. Kept in the DataContainer to hand playback from
 * the mini player to the full-screen player.
 */
public abstract class PlayerModel<T extends MediaEntity> implements Serializable {

    private static final String TAG = PlayerModel.class.getSimpleName();

    /**
     * DataContainer keys of the model shared between the mini and full-screen players, and of the
     * model that is being cast.
     */
    public static final int SAVED_MODEL = (PlayerModel.class.getName() + ".SAVED_MODEL").hashCode();
    public static final int SAVED_CAST_MODEL = (PlayerModel.class.getName() + ".SAVED_CAST_MODEL").hashCode();

    protected List<T> mItems;
    protected T mCurrentVideo;
    protected int mCurrentPosition;
    protected transient DetailsService mDetailsService;

    private ContentType mContentType;
    private long mCurrentVideoDuration;
    private boolean mModelInitialized;
    private transient List<ModelInitListener> mModelInitListeners;

    public PlayerModel(T currentVideo, ContentType contentType) {
        mCurrentVideo = currentVideo;
        mContentType = contentType;
        mItems = new ArrayList<>();
        mCurrentPosition = 0;
        mDetailsService = ServiceGenerator.createService(DetailsService.class);
    }

    /**
     * Loads what the model needs, then calls notifyModelInitialized. The default list holds just
     * the current item.
     */
    public void init() {
        if (mItems.isEmpty() && mCurrentVideo != null) {
            mItems.add(mCurrentVideo);
        }
        findCurrentPosition();
        notifyModelInitialized();
    }

    public boolean isModelInitialized() {
        return mModelInitialized;
    }

    /**
     * Called once a minute while the player is shown.
     */
    public void onTimeTick() {
    }

    public void release() {
        if (mModelInitListeners != null) {
            mModelInitListeners.clear();
        }
    }

    /**
     * A listener added after initialisation hears of it at once.
     */
    public void addModelInitListener(ModelInitListener listener) {
        if (mModelInitListeners == null) {
            mModelInitListeners = new ArrayList<>();
        }
        mModelInitListeners.add(listener);
        if (mModelInitialized) {
            listener.onInitComplete();
        }
    }

    protected void notifyModelInitialized() {
        mModelInitialized = true;
        if (mModelInitListeners != null) {
            for (ModelInitListener listener : new ArrayList<>(mModelInitListeners)) {
                listener.onInitComplete();
            }
        }
    }

    protected void notifyModelInitError() {
        if (mModelInitListeners != null) {
            for (ModelInitListener listener : new ArrayList<>(mModelInitListeners)) {
                listener.onError();
            }
        }
    }

    public MediaEntity getEntityForFavourite() {
        return mCurrentVideo;
    }

    public MediaEntity getEntityForParentalProtect() {
        return mCurrentVideo;
    }

    public ContentType getCurrentItemContentType() {
        return mContentType;
    }

    public void setCurrentItemContentType(ContentType contentType) {
        mContentType = contentType;
    }

    public boolean isLiveStream() {
        return mContentType == ContentType.LiveTv
                || mContentType == ContentType.FootballLive
                || mContentType == ContentType.OldFootballLive;
    }

    public T getCurrentVideo() {
        return mCurrentVideo;
    }

    /**
     * Makes the given item current; its position is looked up in the list.
     */
    @SuppressWarnings("unchecked")
    public void setCurrentVideo(MediaEntity video) {
        mCurrentVideo = (T) video;
        findCurrentPosition();
    }

    /**
     * Merges the server's details (stream URL, tracks, statistics) into the current item.
     */
    public void loadCurrentVideoDetails(final LoadVideoDetailsListener listener) {
        final T video = getCurrentVideo();
        if (video == null) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }
        detailsCall(video).enqueue(new Callback<MediaEntityDetails>() {
            @Override
            public void onResponse(Call<MediaEntityDetails> call, Response<MediaEntityDetails> response) {
                MediaEntityDetails details = response.body();
                if (details == null) {
                    Log.e(TAG, "no details for " + video.getId());
                    if (listener != null) {
                        listener.onError();
                    }
                    return;
                }
                video.mergeDetails(details);
                if (listener != null) {
                    listener.onSuccess(video);
                }
            }

            @Override
            public void onFailure(Call<MediaEntityDetails> call, Throwable t) {
                Log.e(TAG, "details loading failed", t);
                if (listener != null) {
                    listener.onError();
                }
            }
        });
    }

    /**
     * The request that answers the details of an item; by default GET media?id=.
     */
    protected Call<MediaEntityDetails> detailsCall(T video) {
        return detailsService().getEntityDetails(video.idForDetails());
    }

    protected DetailsService detailsService() {
        if (mDetailsService == null) {
            mDetailsService = ServiceGenerator.createService(DetailsService.class);
        }
        return mDetailsService;
    }

    public List<T> getItems() {
        return mItems;
    }

    public void setItems(List<T> items) {
        mItems = items != null ? new ArrayList<>(items) : new ArrayList<T>();
        findCurrentPosition();
    }

    public void clearItems() {
        mItems.clear();
        mCurrentPosition = 0;
    }

    public boolean hasNext() {
        return mCurrentPosition + 1 < mItems.size();
    }

    public boolean hasPrevious() {
        return mCurrentPosition > 0 && mCurrentPosition <= mItems.size();
    }

    public void next() {
        if (hasNext()) {
            mCurrentPosition++;
            mCurrentVideo = mItems.get(mCurrentPosition);
        }
    }

    public void previous() {
        if (hasPrevious()) {
            mCurrentPosition--;
            mCurrentVideo = mItems.get(mCurrentPosition);
        }
    }

    public T getNextVideo() {
        return hasNext() ? mItems.get(mCurrentPosition + 1) : null;
    }

    public T getPreviousVideo() {
        return hasPrevious() ? mItems.get(mCurrentPosition - 1) : null;
    }

    /**
     * Finds the current item in the list by id; the position stays as it was when it is not there.
     */
    protected void findCurrentPosition() {
        if (mCurrentVideo == null || mItems == null) {
            return;
        }
        for (int i = 0; i < mItems.size(); i++) {
            T item = mItems.get(i);
            if (item != null && item.getId() != null && item.getId().equals(mCurrentVideo.getId())) {
                mCurrentPosition = i;
                return;
            }
        }
    }

    public void selectItemAtPosition(int position) {
        if (position >= 0 && position < mItems.size()) {
            mCurrentPosition = position;
            mCurrentVideo = mItems.get(position);
        }
    }

    public void setCurrentVideoDuration(long duration) {
        mCurrentVideoDuration = duration;
    }

    public long getCurrentVideoDuration() {
        return mCurrentVideoDuration;
    }

    /**
     * Whether the user may jump in time (rewind a live stream); VOD items seek instead.
     */
    public boolean timeJumpsAvailable() {
        return false;
    }
}
