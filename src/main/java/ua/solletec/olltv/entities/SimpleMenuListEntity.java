package ua.solletec.olltv.entities;

/**
 * A menu entry built in the app from a title and a category id.
 */
public class SimpleMenuListEntity extends MenuListEntity {

    public SimpleMenuListEntity(String title, String id) {
        super(title, id);
    }
}
