package ua.solletec.olltv.entities.model;

/**
 * An entry of the phone's system settings list and whether it is the selected one.
 */
public class SystemMenuItems {

    private final String mTitle;
    private boolean mSelected;

    public SystemMenuItems(String title, boolean selected) {
        mTitle = title;
        mSelected = selected;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }
}
