package ua.solletec.olltv.player.screen.builder;

import ua.solletec.olltv.R;
import ua.solletec.olltv.player.ContentType;

/**
 * Picks the bar layouts for a content type: TV, series, football and music get a top bar with
 * their navigation bar; every type shares the bottom bar with the play buttons, the play bar, the
 * settings and the cast button.
 */
public final class PlayerScreenFactory {

    private PlayerScreenFactory() {
    }

    public static PlayerScreenBuilder createBuilder(ContentType contentType) {
        int topBar;
        switch (contentType) {
            case Tv:
            case LiveTv:
            case OwnTv:
                topBar = R.layout.player_top_bar_tv;
                break;
            case Series:
                topBar = R.layout.player_top_bar_series;
                break;
            case FootballLive:
            case FootballRecorded:
                topBar = R.layout.player_top_bar_football;
                break;
            case Music:
                topBar = R.layout.player_top_bar_music;
                break;
            default:
                topBar = R.layout.player_top_bar;
                break;
        }
        return new PlayerScreenBuilder(topBar, R.layout.player_bottom_bar);
    }
}
