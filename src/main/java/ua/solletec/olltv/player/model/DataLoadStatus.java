package ua.solletec.olltv.player.model;

/**
 * Where a model's side load stands.
 */
public enum DataLoadStatus {
    NOT_LOADED, LOAD_OK, LOAD_ERROR
}
