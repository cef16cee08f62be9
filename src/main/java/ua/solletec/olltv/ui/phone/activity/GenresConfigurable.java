package ua.solletec.olltv.ui.phone.activity;

import android.view.View;

import java.util.List;

/**
 * An activity that owns a genres menu: its fragments take the click listener that opens the genre
 * selection from here, and hand the menu entries over with configureGenresMenu.
 */
public interface GenresConfigurable {

    View.OnClickListener getOnGenresClickListener();

    void configureGenresMenu(List menuList);
}
