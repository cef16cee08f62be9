/*
 * Fetches the channel blocks from the channels service and flattens them into one map from channel
 * id to channel, which goes to a DataListener. The single lazily created instance is shared. Each
 * getChannels call queues its own asynchronous request, and the listener later hears either
 * onDataLoaded or onError.
 */
package ua.solletec.olltv.manager.channels;

import java.util.List;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import ua.solletec.olltv.datalayer.ChannelsService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.listener.DataListener;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ItemsListEntity;

/**
 * Loads the TV channels the account can see, keyed by channel id. Each call asks the server;
 * the HTTP cache keeps repeated calls cheap.
 */
public class ChannelsManager {

    private static ChannelsManager sInstance;

    /**
     * Synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized ChannelsManager getInstance() {
        if (sInstance == null) {
            sInstance = new ChannelsManager();
        }
        return sInstance;
    }

    public void getChannels(final DataListener<TreeMap<String, ChannelVideoItemEntity>> listener) {
        ServiceGenerator.createService(ChannelsService.class).getAllChannels()
                .enqueue(new Callback<List<ItemsListEntity>>() {
                    @Override
                    public void onResponse(Call<List<ItemsListEntity>> call, Response<List<ItemsListEntity>> response) {
                        List<ItemsListEntity> blocks = response.body();
                        // Retrofit leaves the body null for an unsuccessful HTTP status, so such
                        // answers count as errors, just like a network failure.
                        if (blocks == null) {
                            listener.onError();
                            return;
                        }
                        // A TreeMap keeps ids in string order, so "10" sorts before "9". When two
                        // blocks hold the same id, the channel from the later block replaces the
                        // earlier one. Blocks without items are skipped, and an empty answer still
                        // reports an empty map.
                        TreeMap<String, ChannelVideoItemEntity> channels = new TreeMap<>();
                        for (ItemsListEntity block : blocks) {
                            if (block.getItems() == null) {
                                continue;
                            }
                            for (ChannelVideoItemEntity channel : block.getItems()) {
                                channels.put(channel.getId(), channel);
                            }
                        }
                        listener.onDataLoaded(channels);
                    }

                    @Override
                    public void onFailure(Call<List<ItemsListEntity>> call, Throwable t) {
                        listener.onError();
                    }
                });
    }
}
