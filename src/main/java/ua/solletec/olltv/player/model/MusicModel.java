package ua.solletec.olltv.player.model;

import java.util.List;

import ua.solletec.olltv.entities.Music;
import ua.solletec.olltv.entities.player.PlayListHolder;
import ua.solletec.olltv.entities.player.extra.CategoryInfo;
import ua.solletec.olltv.player.ContentType;

/**
 * Player model for music: the chosen track within the play list the launcher left in
 * PlayListHolder, from the category given.
 */
public class MusicModel extends PlayerModel<Music> {

    private final CategoryInfo mCategoryInfo;

    public MusicModel(Music music, CategoryInfo categoryInfo, ContentType contentType) {
        super(music, contentType);
        mCategoryInfo = categoryInfo;
        List<Music> playList = PlayListHolder.INSTANCE.getItems();
        if (playList != null && !playList.isEmpty()) {
            setItems(playList);
        }
    }
}
