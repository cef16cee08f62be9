/*
 * An immutable pair of strings set once in the constructor; the getters return them exactly as
 * passed, including null.
 */
package ua.solletec.olltv.event.fabric;

/**
 * Analytics event: an action on a collection.
 */
public class CollectionUseEvent {

    private final String collectionName;
    private final String action;

    public CollectionUseEvent(String collectionName, String action) {
        this.collectionName = collectionName;
        this.action = action;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public String getAction() {
        return action;
    }
}
