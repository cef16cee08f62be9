package ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels;

import android.view.View;

/**
 * A screen with a genres bar on top: it shows the current genre's title and opens the genre
 * selection when the bar is tapped.
 */
public interface GenresNavigationHolder {

    void setGenresTitle(String title);

    void setGenresClickListener(View.OnClickListener listener);

    void setGenresVisible();
}
