package ua.solletec.olltv.datalayer;

import android.content.Context;

import java.util.ArrayList;

import ua.solletec.olltv.entities.model.NavDrawerItem;

/**
 * Builds the items of the side navigation menu for one flavour.
 */
public interface ISlideMenuBuilder {

    ArrayList<NavDrawerItem> getSlideMenuItems(Context context);
}
