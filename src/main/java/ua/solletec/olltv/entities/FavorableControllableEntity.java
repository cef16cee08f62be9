package ua.solletec.olltv.entities;

/**
 * An item that the user can add to favourites and lock with the parental code.
 */
public interface FavorableControllableEntity {

    boolean isFavourite();

    boolean isUnderParentalProtect();

    void setIsUnderParentalProtect(boolean underParentalProtect);
}
