package ua.solletec.olltv.player.model;

import ua.solletec.olltv.entities.Movie;
import ua.solletec.olltv.player.ContentType;

/**
 * Player model for a single film.
 */
public class MoviesModel extends PlayerModel<Movie> {

    public MoviesModel(Movie movie, ContentType contentType) {
        super(movie, contentType);
    }
}
