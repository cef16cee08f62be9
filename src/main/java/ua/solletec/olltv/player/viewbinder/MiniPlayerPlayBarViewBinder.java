package ua.solletec.olltv.player.viewbinder;

import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.player.model.PlayerModel;
import ua.solletec.olltv.player.screen.views.playback.PlaybackProgressView;

/**
 * Fills the play bar from the model: the title of the item that plays, no top title, and the seek
 * bar only for items that can be sought (not live streams).
 */
public class MiniPlayerPlayBarViewBinder {

    public void bind(PlaybackProgressView view, PlayerModel<?> model) {
        if (view == null || model == null) {
            return;
        }
        MediaEntity video = model.getCurrentVideo();
        view.setTopTitleVisible(false);
        view.setBottomTitle(video != null ? video.getTitle() : null);
        view.showSeekBar(!model.isLiveStream());
    }
}
