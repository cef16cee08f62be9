/*
 * Builds the navigation drawer with three entries: TV, radio and settings. Titles come from
 * indices 0 to 2 of the drawer title array, and icons come from indices 1, 4 and 5 of the drawer
 * icon array. A boolean resource picks whether the entries open the tablet or the phone activity
 * classes. The typed array is recycled before the list is returned.
 */
package ua.solletec.olltv.datalayer;

import android.content.Context;
import android.content.res.TypedArray;

import java.util.ArrayList;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.model.NavDrawerItem;
import ua.solletec.olltv.ui.phone.activity.RadioActivityPhone;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.tablet.activity.RadioActivity;
import ua.solletec.olltv.ui.tablet.activity.SettingsActivity;
import ua.solletec.olltv.ui.tablet.activity.TvChannelsActivity;

public class XTRASlideMenuBuilder implements ISlideMenuBuilder {

    @Override
    public ArrayList<NavDrawerItem> getSlideMenuItems(Context context) {
        ArrayList<NavDrawerItem> navDrawerList = new ArrayList<>();
        String[] navMenuTitles = context.getResources().getStringArray(R.array.nav_drawer_items);
        // The obtained TypedArray holds a resource that must be released with recycle once the
        // icon ids have been read.
        TypedArray navMenuIcons = context.getResources().obtainTypedArray(R.array.nav_drawer_icons);

        // isTablet is read from resources, so its value follows the resource qualifiers of the
        // current configuration.
        if(context.getResources().getBoolean(R.bool.isTablet)) {
            // getResourceId yields -1 when the icon array has no resource at that index.
            navDrawerList.add(new NavDrawerItem(navMenuTitles[0], navMenuIcons.getResourceId(1, -1), TvChannelsActivity.class));
            navDrawerList.add(new NavDrawerItem(navMenuTitles[1], navMenuIcons.getResourceId(4, -1), RadioActivity.class));
            navDrawerList.add(new NavDrawerItem(navMenuTitles[2], navMenuIcons.getResourceId(5, -1), SettingsActivity.class));
        } else {
            navDrawerList.add(new NavDrawerItem(navMenuTitles[0], navMenuIcons.getResourceId(1, -1), TVActivityPhone.class));
            navDrawerList.add(new NavDrawerItem(navMenuTitles[1], navMenuIcons.getResourceId(4, -1), RadioActivityPhone.class));
            navDrawerList.add(new NavDrawerItem(navMenuTitles[2], navMenuIcons.getResourceId(5, -1), ua.solletec.olltv.ui.phone.activity.SettingsActivity.class));
        }

        // Called after the last getResourceId; the TypedArray must not be read after this.
        navMenuIcons.recycle();
        return navDrawerList;
    }
}
