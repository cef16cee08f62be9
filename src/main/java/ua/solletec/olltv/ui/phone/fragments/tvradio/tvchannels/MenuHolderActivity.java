package ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels;

import java.util.List;

/**
 * An activity whose tabs keep a genres menu each. A tab's fragment hands its menu over with
 * setMenu, and the activity then opens the genre selection from that fragment's genres bar.
 */
public interface MenuHolderActivity {

    /**
     * @param menuList the menu entries of the tab
     * @param tab      0 for the first tab, any other value for the second
     */
    void setMenu(List menuList, int tab, GenresNavigationHolder navigationHolder);

    boolean isFirstTab();

    boolean isSearchShowing();
}
