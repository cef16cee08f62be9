/*
 * Builds the navigation drawer list by pairing entries of two resource arrays with the activity
 * each entry opens, choosing tablet or phone activities from the isTablet boolean resource.
 */
package ua.solletec.olltv.datalayer;

import android.content.Context;
import android.content.res.TypedArray;

import java.util.ArrayList;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.model.NavDrawerItem;
import ua.solletec.olltv.ui.phone.activity.NewFootballActivityPhone;
import ua.solletec.olltv.ui.phone.activity.NewVlActivityPhone2;
import ua.solletec.olltv.ui.phone.activity.RadioActivityPhone;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.tablet.activity.MainActivity;
import ua.solletec.olltv.ui.tablet.activity.NewFootballActivity;
import ua.solletec.olltv.ui.tablet.activity.RadioActivity;
import ua.solletec.olltv.ui.tablet.activity.SettingsActivity;
import ua.solletec.olltv.ui.tablet.activity.TvChannelsActivity;
import ua.solletec.olltv.ui.tablet.activity.VideoLibraryActivityTablet;

/**
 * Side menu of the utk flavour, in the order of UTKFeatureManager's menu positions: on a tablet
 * main, TV, video, football, radio, settings; on a phone TV, video, football, radio, settings.
 * Titles and icons come from nav_drawer_items and nav_drawer_icons, whose indexes follow the
 * tablet order.
 */
public class UTKSlideMenuBuilder implements ISlideMenuBuilder {

    @Override
    public ArrayList<NavDrawerItem> getSlideMenuItems(Context context) {
        ArrayList<NavDrawerItem> navDrawerList = new ArrayList<>();
        String[] navMenuTitles = context.getResources().getStringArray(R.array.nav_drawer_items);
        // The icons come as a TypedArray so that each index yields a drawable resource id, and the
        // array must be recycled once read.
        TypedArray navMenuIcons = context.getResources().obtainTypedArray(R.array.nav_drawer_icons);

        // Tablets get six entries starting at index 0, while phones skip index 0 and start at 1,
        // so each phone item uses the same title and icon as its tablet counterpart.
        if (context.getResources().getBoolean(R.bool.isTablet)) {
            // Both arrays need at least six entries; a missing icon index yields -1 from
            // getResourceId, while a missing title index throws ArrayIndexOutOfBoundsException.
            navDrawerList.add(new NavDrawerItem(navMenuTitles[0], navMenuIcons.getResourceId(0, -1), MainActivity.class));
            navDrawerList.add(new NavDrawerItem(navMenuTitles[1], navMenuIcons.getResourceId(1, -1), TvChannelsActivity.class));
            navDrawerList.add(new NavDrawerItem(navMenuTitles[2], navMenuIcons.getResourceId(2, -1), VideoLibraryActivityTablet.class));
            navDrawerList.add(new NavDrawerItem(navMenuTitles[3], navMenuIcons.getResourceId(3, -1), NewFootballActivity.class));
            navDrawerList.add(new NavDrawerItem(navMenuTitles[4], navMenuIcons.getResourceId(4, -1), RadioActivity.class));
            navDrawerList.add(new NavDrawerItem(navMenuTitles[5], navMenuIcons.getResourceId(5, -1), SettingsActivity.class));
        } else {
            navDrawerList.add(new NavDrawerItem(navMenuTitles[1], navMenuIcons.getResourceId(1, -1), TVActivityPhone.class));
            navDrawerList.add(new NavDrawerItem(navMenuTitles[2], navMenuIcons.getResourceId(2, -1), NewVlActivityPhone2.class));
            navDrawerList.add(new NavDrawerItem(navMenuTitles[3], navMenuIcons.getResourceId(3, -1), NewFootballActivityPhone.class));
            navDrawerList.add(new NavDrawerItem(navMenuTitles[4], navMenuIcons.getResourceId(4, -1), RadioActivityPhone.class));
            // The fully qualified name is needed because the imported tablet SettingsActivity
            // already takes the simple name.
            navDrawerList.add(new NavDrawerItem(navMenuTitles[5], navMenuIcons.getResourceId(5, -1), ua.solletec.olltv.ui.phone.activity.SettingsActivity.class));
        }

        // Recycling hands the TypedArray back to the system, so it comes after every getResourceId
        // call, since reading a recycled array throws.
        navMenuIcons.recycle();
        return navDrawerList;
    }
}
