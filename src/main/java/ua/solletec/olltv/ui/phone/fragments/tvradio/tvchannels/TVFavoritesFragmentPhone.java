package ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels;

/**
 * The channels tab narrowed to the user's favourite channels.
 */
public class TVFavoritesFragmentPhone extends TVChannelsFragmentPhone {

    @Override
    protected String getCategory() {
        return CATEGORY_FAVORITES;
    }
}
