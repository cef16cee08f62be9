package ua.solletec.olltv.player.model;

import java.util.List;

import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.Movie;
import ua.solletec.olltv.player.ContentType;

/**
 * Player model for the trailers of a film. The launcher hands over the film; its first trailer
 * (with its details already merged) is what plays, and the others follow. Favourites and parental
 * protection act on the film itself.
 */
public class TrailerModel extends PlayerModel<Movie> {

    private final Movie mMovie;

    public TrailerModel(Movie movie, ContentType contentType) {
        super(firstTrailer(movie), contentType);
        mMovie = movie;
        List<Movie> trailers = movie.getTrailers();
        if (trailers != null && !trailers.isEmpty()) {
            setItems(trailers);
        }
    }

    private static Movie firstTrailer(Movie movie) {
        List<Movie> trailers = movie.getTrailers();
        return trailers != null && !trailers.isEmpty() ? trailers.get(0) : movie;
    }

    @Override
    public MediaEntity getEntityForFavourite() {
        return mMovie;
    }

    @Override
    public MediaEntity getEntityForParentalProtect() {
        return mMovie;
    }
}
