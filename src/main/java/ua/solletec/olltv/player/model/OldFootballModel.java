package ua.solletec.olltv.player.model;

import ua.solletec.olltv.entities.TvProgram;
import ua.solletec.olltv.player.ContentType;

/**
 * Player model for a football broadcast opened from search, played as a TV program.
 */
public class OldFootballModel extends PlayerModel<TvProgram> {

    public OldFootballModel(TvProgram program, ContentType contentType) {
        super(program, contentType);
    }
}
