package ua.solletec.olltv.event;

/**
 * Posted when an item was added to or removed from the favourites.
 */
public class FavouriteStatusChangeEvent {

    private final String id;
    private final boolean favourite;

    public FavouriteStatusChangeEvent(String id, boolean favourite) {
        this.id = id;
        this.favourite = favourite;
    }

    public String getId() {
        return id;
    }

    public boolean isFavourite() {
        return favourite;
    }
}
