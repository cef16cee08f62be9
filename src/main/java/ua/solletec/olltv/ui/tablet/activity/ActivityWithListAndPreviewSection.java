package ua.solletec.olltv.ui.tablet.activity;

import java.util.List;

/**
 * A tablet section screen with a list on the left and the preview of the chosen item beside it.
 * Its fragments read the list from the activity.
 */
public abstract class ActivityWithListAndPreviewSection extends ActivityWithMenu {

    /**
     * The items of the list, or null while they are not loaded.
     */
    public abstract List getDataList();
}
