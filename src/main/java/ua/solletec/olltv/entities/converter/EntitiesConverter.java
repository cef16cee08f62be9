package ua.solletec.olltv.entities.converter;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ChannelWithProgramEntity;
import ua.solletec.olltv.entities.GenreEntity;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.MediaEntityDetails;
import ua.solletec.olltv.entities.MediaEntityWithDate;
import ua.solletec.olltv.entities.MenuListEntity;
import ua.solletec.olltv.entities.Movie;
import ua.solletec.olltv.entities.ProgramEntity;
import ua.solletec.olltv.entities.TvProgram;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.entities.football.FootballMatchHighlight;
import ua.solletec.olltv.entities.search.SearchEntity;
import ua.solletec.olltv.entities.series.Episode;
import ua.solletec.olltv.entities.series.Season;
import ua.solletec.olltv.entities.series.SeriesInfo;

/**
 * Turns the entity one screen holds into the one the next screen or the player needs.
 *
 * A TvProgram's channel id is the channel's own id: the key of the channels map, the item_id of
 * the channel request and the id of its live media. The common MediaEntity fields (id, title,
 * image, favourite, parental, free and purchased, subscription, channel name, ...) are carried over
 * with MediaEntity.copyTo.
 */
public final class EntitiesConverter {

    private EntitiesConverter() {
    }

    // ---- channels and programmes

    /**
     * The channel's live broadcast, whatever kind of channel it is.
     */
    public static TvProgram channelToLiveProgram(ChannelVideoItemEntity channel) {
        TvProgram program = channelProgram(channel);
        program.setLive(true);
        program.setOwn(false);
        return program;
    }

    /**
     * The channel as a playable programme: its live broadcast, or, for an own channel, its own
     * programme.
     */
    public static TvProgram channelToTvProgram(ChannelVideoItemEntity channel) {
        TvProgram program = channelProgram(channel);
        boolean own = channel != null && channel.isOwnChannel();
        program.setOwn(own);
        program.setLive(!own);
        return program;
    }

    /**
     * A schedule row (a programme sent as a channel item) as a programme of its channel.
     */
    public static TvProgram channelItemToStreamableProgram(ChannelVideoItemEntity item) {
        TvProgram program = new TvProgram();
        if (item == null) {
            return program;
        }
        copyBase(item, program);
        program.setName(item.getName());
        program.setDescription(item.getDescription());
        program.setStartAndStop(item.getStart(), item.getStop());
        program.setNow(item.getNow());
        program.setDvr(item.isDvr());
        program.setLive(isLive(item));
        program.setOwn(item.isOwnChannel());
        program.setChannelId(item.getChannelNumber());
        return program;
    }

    public static TvProgram programToTvProgram(ProgramEntity entity) {
        TvProgram program = new TvProgram();
        if (entity == null) {
            return program;
        }
        copyBase(entity, program);
        // the player and the schedules look programmes up by programm_id
        if (entity.getProgramId() != null) {
            program.setId(entity.getProgramId());
        }
        program.setName(entity.getName());
        program.setDescription(entity.getDescription());
        program.setStartAndStop(entity.getStart(), entity.getStop());
        program.setNow(entity.getNow());
        program.setDvr(entity.isDvr());
        program.setLive(entity.isOnline());
        program.setChannelId(entity.getChannelId());
        program.setIdItem(entity.getIdItem());
        return program;
    }

    /**
     * A programme of the given channel. The channel supplies the channel id and name, the own
     * flag, and opens or locks the programme as the channel does. Without a programme the channel
     * itself is converted.
     */
    public static TvProgram programToTvProgram(ProgramEntity entity, ChannelVideoItemEntity channel) {
        if (entity == null) {
            return channelToTvProgram(channel);
        }
        TvProgram program = programToTvProgram(entity);
        if (channel == null) {
            return program;
        }
        program.setChannelId(channel.getId());
        program.setChannelName(channelTitle(channel));
        program.setOwn(channel.isOwnChannel());
        if (channel.isFree()) {
            program.copyPurchaseInfo(channel);
        }
        if (program.getSubscription() == null) {
            program.setSubscription(channel.getSubscription());
        }
        if (channel.isUnderParentalProtect()) {
            program.setIsUnderParentalProtect(true);
        }
        if (program.getImagePath() == null) {
            program.setImagePath(channel.getSrc());
        }
        return program;
    }

    /**
     * A channel found by search, as its live broadcast.
     */
    public static TvProgram searchResultToLiveProgram(SearchEntity entity) {
        return channelToLiveProgram(entity);
    }

    /**
     * A programme found by search. The channel name comes from the map of channel id to name when
     * the map has it.
     */
    public static TvProgram searchResultToTvProgram(SearchEntity entity, Map<String, String> channelsName) {
        TvProgram program = channelItemToStreamableProgram(entity);
        String channelName = channelsName == null ? null : channelsName.get(program.getChannelId());
        if (channelName != null) {
            program.setChannelName(channelName);
        }
        return program;
    }

    /**
     * A recorded video found by search (a football recording of the old kind).
     */
    public static TvProgram programFromSearchEntity(SearchEntity entity) {
        TvProgram program = channelItemToStreamableProgram(entity);
        program.setLive(false);
        if (program.getName() == null) {
            program.setName(program.getTitle());
        }
        return program;
    }

    /**
     * Merges the loaded details into the programme and completes it from its channel: the channel
     * id when missing, the channel cover, and the schedule fields of the matching programme.
     */
    public static TvProgram mergeProgramInfo(ChannelWithProgramEntity channel, MediaEntityDetails details,
                                             TvProgram program) {
        program.mergeDetails(details);
        if (program.getTitle() == null) {
            program.setTitle(details.getTitle());
        }
        if (program.getChannelId() == null) {
            program.setChannelId(channel.getItemId());
        }
        ProgramEntity listed = findProgram(channel.getProgramEntities(), program.getId());
        if (listed != null) {
            if (program.getName() == null) {
                program.setName(listed.getName());
            }
            if (program.getDescription() == null) {
                program.setDescription(listed.getDescription());
            }
            if (program.getStart() == null && program.getStop() == null) {
                program.setStartAndStop(listed.getStart(), listed.getStop());
            }
            if (program.getProgramCatalogId() == 0) {
                program.setProgramCatalogId(listed.getProgramCatalogId());
            }
        }
        if (channel.getCover() != null) {
            program.setImagePath(channel.getCover());
        }
        return program;
    }

    /**
     * The channel a programme plays on, carrying the programme's playback data (media url, stat,
     * tracks, purchase state). Its id is the channel id.
     */
    public static ChannelVideoItemEntity createCurrentChannelEntity(TvProgram program) {
        if (program == null) {
            return null;
        }
        ChannelVideoItemEntity channel = toChannelItem(program);
        channel.setId(program.getChannelId());
        if (program.getChannelName() != null) {
            channel.setTitle(program.getChannelName());
            channel.setName(program.getChannelName());
        }
        return channel;
    }

    public static ChannelVideoItemEntity createCurrentChannelEntity(ProgramEntity program) {
        if (program == null) {
            return null;
        }
        return createCurrentChannelEntity(programToTvProgram(program));
    }

    /**
     * The programme as a channel item with the programme's own id, as the programme card screens
     * hold it.
     */
    public static ChannelVideoItemEntity tvProgramToChannelVideoItem(TvProgram program) {
        return program == null ? null : toChannelItem(program);
    }

    // ---- video library

    public static Movie mediaEntityToMovie(MediaEntity entity) {
        if (entity == null || entity instanceof Movie) {
            return (Movie) entity;
        }
        Movie movie = new Movie();
        copyBase(entity, movie);
        return movie;
    }

    public static Episode mediaEntityToEpisode(MediaEntity entity) {
        if (entity == null || entity instanceof Episode) {
            return (Episode) entity;
        }
        Episode episode = new Episode();
        copyBase(entity, episode);
        episode.setName(entity.getTitle());
        return episode;
    }

    // ---- football

    /**
     * A copy of the match that plays the given highlight: its highlight id, title and image are
     * the highlight's.
     */
    public static FootballMatch highlightAsMatch(FootballMatch match, FootballMatchHighlight highlight) {
        FootballMatch copy = FootballMatch.copy(match);
        copy.setHighlightId(highlight.getId());
        if (highlight.getTitle() != null) {
            copy.setTitle(highlight.getTitle());
        }
        if (highlight.getImgUrl() != null) {
            copy.setImagePath(highlight.getImgUrl());
        }
        return copy;
    }

    /**
     * The playlist of a recorded match: the match recording, then each highlight. When the
     * current item is itself one of the highlights, the playlist is the highlights alone.
     */
    public static List<FootballMatch> createFootballList(FootballMatch current, List<FootballMatchHighlight> highlights) {
        List<FootballMatch> list = new ArrayList<>();
        if (highlights == null) {
            list.add(current);
            return list;
        }
        boolean currentIsHighlight = false;
        for (FootballMatchHighlight highlight : highlights) {
            if (highlight.getId() != null && highlight.getId().equals(current.getHighlightId())) {
                currentIsHighlight = true;
                break;
            }
        }
        if (!currentIsHighlight) {
            list.add(current);
        }
        for (FootballMatchHighlight highlight : highlights) {
            list.add(highlightAsMatch(current, highlight));
        }
        return list;
    }

    // ---- helpers

    private static TvProgram channelProgram(ChannelVideoItemEntity channel) {
        TvProgram program = new TvProgram();
        if (channel == null) {
            return program;
        }
        copyBase(channel, program);
        program.setName(channelTitle(channel));
        program.setDescription(channel.getDescription());
        program.setStartAndStop(channel.getStart(), channel.getStop());
        program.setNow(channel.getNow());
        program.setChannelId(channel.getId());
        program.setChannelName(channelTitle(channel));
        return program;
    }

    /**
     * Channel item with the programme's fields, id included.
     */
    private static ChannelVideoItemEntity toChannelItem(TvProgram program) {
        ChannelVideoItemEntity item = new ChannelVideoItemEntity(program.isLive());
        copyBase(program, item);
        item.setName(program.getName());
        item.setDescription(program.getDescription());
        item.setStart(program.getStart());
        item.setStop(program.getStop());
        item.setNow(program.getNow());
        item.setDvr(program.isDvr() ? 1 : 0);
        item.setIsOwn(program.isOwn());
        item.setChannelNumber(program.getChannelId());
        return item;
    }

    /**
     * The MediaEntity fields, the audio tracks copyTo leaves out and, between dated items, the
     * programme catalogue id. The id goes through the accessors, as Episode keeps it in a field of
     * its own.
     */
    private static void copyBase(MediaEntity from, MediaEntity to) {
        from.copyTo(to);
        to.setId(from.getId());
        to.setAudioTracks(from.getAudioTracks());
        if (from instanceof MediaEntityWithDate && to instanceof MediaEntityWithDate) {
            ((MediaEntityWithDate) to).setProgramCatalogId(((MediaEntityWithDate) from).getProgramCatalogId());
        }
    }

    private static String channelTitle(ChannelVideoItemEntity channel) {
        return channel.getTitle() != null ? channel.getTitle() : channel.getName();
    }

    /**
     * A schedule row is live when flagged so or when it is on air now.
     */
    private static boolean isLive(ChannelVideoItemEntity item) {
        Integer live = item.getIsLive();
        if (live != null && live == 1) {
            return true;
        }
        // the item's date getters throw on a missing time
        return item.getStart() != null && item.getStop() != null && item.isOnline();
    }

    private static ProgramEntity findProgram(List<ProgramEntity> programs, String id) {
        if (programs == null || id == null) {
            return null;
        }
        for (ProgramEntity entity : programs) {
            if (id.equals(entity.getProgramId()) || id.equals(entity.getId())) {
                return entity;
            }
        }
        return null;
    }

    /**
     * The series picker's menu: the seasons, each with its episodes as the second level, or the
     * episodes alone when the series has no seasons. The selected season or episode is marked.
     */
    public static ArrayList<MenuListEntity> seriesInfoToMenuList(SeriesInfo seriesInfo, Context context) {
        ArrayList<MenuListEntity> menu = new ArrayList<>();
        if (seriesInfo.hasSeasons()) {
            List<Season> seasons = seriesInfo.getSeasons();
            for (int i = 0; i < seasons.size(); i++) {
                MenuListEntity season = new MenuListEntity(seasons.get(i).toString(), String.valueOf(i));
                ArrayList<GenreEntity> episodes = new ArrayList<>();
                List<Episode> seasonEpisodes = seriesInfo.getEpisodesOfSeason(i);
                for (int j = 0; j < seasonEpisodes.size(); j++) {
                    episodes.add(new GenreEntity(String.valueOf(j), seasonEpisodes.get(j).getItemTitle()));
                }
                season.setGenres(episodes);
                season.setMarked(i == seriesInfo.getSelectedSeasonPosition());
                menu.add(season);
            }
        } else {
            List<Episode> episodes = seriesInfo.getEpisodesList();
            for (int j = 0; j < episodes.size(); j++) {
                MenuListEntity episode = new MenuListEntity(episodes.get(j).getItemTitle(), String.valueOf(j));
                episode.setMarked(j == seriesInfo.getSelectedEpisodePosition());
                menu.add(episode);
            }
        }
        return menu;
    }
}
