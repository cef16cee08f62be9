package ua.solletec.olltv.ui.phone.fragments.settings;

import android.support.annotation.DrawableRes;

/**
 * One feature of a tariff in the tariff card's grid: an icon and a short text.
 */
public class TariffsDetailElement {

    @DrawableRes
    private final int mIcon;
    private final String mText;

    public TariffsDetailElement(@DrawableRes int icon, String text) {
        mIcon = icon;
        mText = text;
    }

    @DrawableRes
    public int getIcon() {
        return mIcon;
    }

    public String getText() {
        return mText;
    }
}
