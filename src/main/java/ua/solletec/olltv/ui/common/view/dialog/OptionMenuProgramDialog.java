package ua.solletec.olltv.ui.common.view.dialog;

import android.content.Context;

/**
 * Overflow menu of a TV programme card, which only offers "about": favourites, parental control
 * and share belong to channels and films.
 */
public class OptionMenuProgramDialog extends OptionsMenuDialog {

    public OptionMenuProgramDialog(Context context) {
        super(context);
    }

    @Override
    public OptionsMenuDialog buildMenu() {
        super.buildMenu();
        setFavVisible(false);
        setParentalVisible(false);
        setShareVisible(false);
        return this;
    }
}
