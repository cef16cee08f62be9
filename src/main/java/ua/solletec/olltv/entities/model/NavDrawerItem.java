package ua.solletec.olltv.entities.model;

/**
 * An item of the side navigation menu: its title, icon and the activity it opens.
 */
public class NavDrawerItem {

    private final String mTitle;
    private final int mIcon;
    private final Class mActivityClass;

    public NavDrawerItem(String title, int icon, Class activityClass) {
        mTitle = title;
        mIcon = icon;
        mActivityClass = activityClass;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getIcon() {
        return mIcon;
    }

    public Class getActivityClass() {
        return mActivityClass;
    }
}
