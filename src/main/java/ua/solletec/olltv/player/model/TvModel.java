/*
 * Keeps a channel's playable programs as the player's items and tracks which schedule entry is on
 * air. init() first asks ChannelsManager for the channel map and then, whether that succeeds or
 * fails, loads the channel's schedule through Retrofit. finishInit turns the recorded and on-air
 * entries into TvProgram items, makes sure the launched program is among them, and only then
 * reports the model as initialized. mCurrentProgramForTV links the playing item back to its
 * schedule entry. It is recomputed after every move through the items and advanced by onTimeTick
 * when a live entry ends, and each change is posted on the bus.
 */
package ua.solletec.olltv.player.model;

import android.util.Log;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.datalayer.ChannelsService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.listener.DataListener;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ChannelWithProgramEntity;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.MediaEntityDetails;
import ua.solletec.olltv.entities.ProgramEntity;
import ua.solletec.olltv.entities.TvProgram;
import ua.solletec.olltv.entities.converter.EntitiesConverter;
import ua.solletec.olltv.manager.channels.ChannelsManager;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.bus.events.CurrentSchedulePositionChangedEvent;

/**
 * Player model for a TV channel: the program that plays (live or recorded) within the channel's
 * schedule. The playable schedule entries (recorded or on air) are the items, so next and previous
 * move through the recordings. The channel comes with the launch as extra data and is refreshed
 * from the channel list; the schedule is loaded from the server in init().
 */
public class TvModel extends PlayerModel<TvProgram> {

    private static final String TAG = TvModel.class.getSimpleName();

    private ChannelVideoItemEntity mChannel;
    /**
     * Transient, so it is left out of Java serialization. While it is null (before init, after a
     * failed load or after deserialization), channel lookups fall back to mChannel.
     */
    private transient TreeMap<String, ChannelVideoItemEntity> mChannels;
    /**
     * Starts empty rather than null so that findScheduleEntry and onTimeTick can iterate it before
     * the schedule has loaded.
     */
    private List<ProgramEntity> mSchedule = new ArrayList<>();
    /**
     * Always an element of mSchedule or null, unless setCurrentProgramForTV stores something else.
     */
    private ProgramEntity mCurrentProgramForTV;

    public TvModel(TvProgram program, Serializable extraData, ContentType contentType) {
        super(program, contentType);
        if (extraData instanceof ChannelVideoItemEntity) {
            mChannel = (ChannelVideoItemEntity) extraData;
        }
    }

    @Override
    public void init() {
        ChannelsManager.getInstance().getChannels(new DataListener<TreeMap<String, ChannelVideoItemEntity>>() {
            @Override
            public void onDataLoaded(TreeMap<String, ChannelVideoItemEntity> channels) {
                mChannels = channels;
                loadSchedule();
            }

            @Override
            public void onError() {
                // A failed channel list is not fatal: the schedule is still loaded, and the
                // channel comes from the launch data.
                loadSchedule();
            }
        });
    }

    private void loadSchedule() {
        String channelId = currentChannelId();
        // With no channel id there is nothing to ask the server for. finishInit(null) still runs,
        // so the items end up holding just the current program and the model still reports itself
        // initialized.
        if (channelId == null) {
            finishInit(null);
            return;
        }
        ServiceGenerator.createService(ChannelsService.class).getChannelWithPrograms(channelId)
                .enqueue(new Callback<ChannelWithProgramEntity>() {
                    @Override
                    public void onResponse(Call<ChannelWithProgramEntity> call, Response<ChannelWithProgramEntity> response) {
                        ChannelWithProgramEntity body = response.body();
                        // A response without a body, as Retrofit gives for a non-2xx status, is
                        // treated the same as a network failure: an empty schedule.
                        finishInit(body != null ? body.getProgramEntities() : null);
                    }

                    @Override
                    public void onFailure(Call<ChannelWithProgramEntity> call, Throwable t) {
                        Log.e(TAG, "schedule loading failed", t);
                        finishInit(null);
                    }
                });
    }

    /**
     * Keeps the playable entries of the schedule as items, with the current program among them.
     */
    private void finishInit(List<ProgramEntity> schedule) {
        mSchedule = schedule != null ? schedule : new ArrayList<ProgramEntity>();
        List<TvProgram> items = new ArrayList<>();
        ChannelVideoItemEntity channel = getCurrentChannelFromMap();
        int onlineIndex = -1;
        for (ProgramEntity entry : mSchedule) {
            if (entry.isDvr() || entry.isOnline()) {
                if (entry.isOnline()) {
                    // Records the position in items, not in the schedule, so it can be used with
                    // items.set below. With two online entries, the later one wins.
                    onlineIndex = items.size();
                }
                items.add(EntitiesConverter.programToTvProgram(entry, channel));
            }
        }
        boolean found = false;
        for (TvProgram item : items) {
            // Matching is by id because the items are freshly converted objects, so the launched
            // program is never the same instance.
            if (sameProgram(item, mCurrentVideo)) {
                found = true;
                break;
            }
        }
        if (!found && mCurrentVideo != null) {
            // Example: the schedule is [A dvr, B online, C future], which gives items [A', B'] and
            // onlineIndex 1. If the launched live program's id matches neither, it replaces B',
            // giving [A', current]. A launched recording gives [A', B', current] instead.
            if (mCurrentVideo.isLive() && onlineIndex >= 0) {
                items.set(onlineIndex, mCurrentVideo);
            } else {
                items.add(mCurrentVideo);
            }
        }
        // The items are set and the schedule entry is resolved before notifyModelInitialized, so
        // listeners see the finished state.
        setItems(items);
        mCurrentProgramForTV = findScheduleEntry(mCurrentVideo);
        notifyModelInitialized();
    }

    private static boolean sameProgram(MediaEntity a, MediaEntity b) {
        // A null id never matches, even against another null id.
        return a != null && b != null && a.getId() != null && a.getId().equals(b.getId());
    }

    @Override
    protected void findCurrentPosition() {
        if (mCurrentVideo == null || mItems == null) {
            return;
        }
        // If no item has the current program's id, mCurrentPosition keeps its previous value.
        for (int i = 0; i < mItems.size(); i++) {
            if (sameProgram(mItems.get(i), mCurrentVideo)) {
                mCurrentPosition = i;
                return;
            }
        }
    }

    private ProgramEntity findScheduleEntry(TvProgram program) {
        if (program == null) {
            return null;
        }
        for (ProgramEntity entry : mSchedule) {
            if (entry.getId() != null && entry.getId().equals(program.getId())) {
                return entry;
            }
        }
        // A live program whose id is not in the schedule falls back to the first on-air entry.
        if (program.isLive()) {
            for (ProgramEntity entry : mSchedule) {
                if (entry.isOnline()) {
                    return entry;
                }
            }
        }
        return null;
    }

    /**
     * A live broadcast moves on to the next schedule entry when the current one has ended; the
     * screen follows through CurrentSchedulePositionChangedEvent.
     */
    @Override
    public void onTimeTick() {
        if (mCurrentVideo == null || !mCurrentVideo.isLive() || mCurrentProgramForTV == null) {
            return;
        }
        try {
            Date stop = mCurrentProgramForTV.getStopDate();
            // Returns while the entry's stop time is still in the future, or when it has no stop
            // time. A stop date that cannot be parsed also stops the check.
            if (stop == null || stop.after(new Date())) {
                return;
            }
        } catch (ParseException e) {
            return;
        }
        // indexOf finds the entry only when it came from mSchedule. At the last entry, or with an
        // unknown entry, nothing advances.
        int index = mSchedule.indexOf(mCurrentProgramForTV);
        if (index >= 0 && index + 1 < mSchedule.size()) {
            mCurrentProgramForTV = mSchedule.get(index + 1);
            // Only the schedule entry moves forward. mCurrentVideo stays the live program, and the
            // event carries a program freshly converted from the next entry.
            BusWrapper.INSTANCE.post(new CurrentSchedulePositionChangedEvent(
                    EntitiesConverter.programToTvProgram(mCurrentProgramForTV, getCurrentChannelFromMap())));
        }
    }

    @Override
    public void next() {
        super.next();
        onProgramChanged();
    }

    @Override
    public void previous() {
        super.previous();
        onProgramChanged();
    }

    @Override
    public void selectItemAtPosition(int position) {
        super.selectItemAtPosition(position);
        onProgramChanged();
    }

    private void onProgramChanged() {
        // Runs after the base class has moved mCurrentVideo, so the schedule entry and the posted
        // event follow the new item.
        mCurrentProgramForTV = findScheduleEntry(mCurrentVideo);
        if (mCurrentVideo != null) {
            BusWrapper.INSTANCE.post(new CurrentSchedulePositionChangedEvent(mCurrentVideo));
        }
    }

    /**
     * Recordings answer their details at media/dvr/{id}; live and own-channel items at media?id=.
     */
    @Override
    protected Call<MediaEntityDetails> detailsCall(TvProgram video) {
        // A live item flagged as dvr still goes through the base call.
        if (video.isDvr() && !video.isLive()) {
            return detailsService().getDvrDetails(video.idForDetails());
        }
        return super.detailsCall(video);
    }

    @Override
    public boolean isLiveStream() {
        ContentType type = getCurrentItemContentType();
        return type == ContentType.LiveTv || type == ContentType.OwnTv
                || (mCurrentVideo != null && mCurrentVideo.isLive());
    }

    @Override
    public boolean timeJumpsAvailable() {
        // Jumping in time needs a live program, and it is turned off on own channels.
        return mCurrentVideo != null && mCurrentVideo.isLive() && !currentChannelIsOwn();
    }

    @Override
    public MediaEntity getEntityForFavourite() {
        ChannelVideoItemEntity channel = getCurrentChannelFromMap();
        // Favourites and parental protection apply to the whole channel. The program itself is
        // used only when no channel is known.
        return channel != null ? channel : mCurrentVideo;
    }

    @Override
    public MediaEntity getEntityForParentalProtect() {
        return getEntityForFavourite();
    }

    private String currentChannelId() {
        // The program's own channel id takes priority over the channel the player was launched
        // with.
        if (mCurrentVideo != null && mCurrentVideo.getChannelId() != null) {
            return mCurrentVideo.getChannelId();
        }
        return mChannel != null ? mChannel.getId() : null;
    }

    /**
     * The channel of the current program, from the channel list when it is loaded, else the one
     * the player was launched with.
     */
    public ChannelVideoItemEntity getCurrentChannelFromMap() {
        String channelId = currentChannelId();
        // A channel id that is missing from the map falls back to the launch channel instead of
        // returning null.
        if (mChannels != null && channelId != null && mChannels.containsKey(channelId)) {
            return mChannels.get(channelId);
        }
        return mChannel;
    }

    public boolean currentChannelIsOwn() {
        ChannelVideoItemEntity channel = getCurrentChannelFromMap();
        // Either the channel's flag or the program's own flag is enough to count as own.
        return (channel != null && channel.isOwnChannel())
                || (mCurrentVideo != null && mCurrentVideo.isOwn());
    }

    /**
     * The schedule entry of the program that plays, or null when it is not in the schedule.
     */
    public ProgramEntity getCurrentProgram() {
        return mCurrentProgramForTV;
    }

    /**
     * Returns the same field as getCurrentProgram.
     */
    public ProgramEntity getCurrentProgramForTV() {
        return mCurrentProgramForTV;
    }

    public void setCurrentProgramForTV(ProgramEntity program) {
        // onTimeTick can only advance from here when the value stored is an element of the loaded
        // schedule.
        mCurrentProgramForTV = program;
    }
}
