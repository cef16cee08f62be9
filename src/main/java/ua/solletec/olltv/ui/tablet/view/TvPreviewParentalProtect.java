package ua.solletec.olltv.ui.tablet.view;

import ua.solletec.olltv.ui.tablet.viewholder.TvPreviewParentalProtectViewHolder;

/**
 * The banner that covers the TV preview of a channel under parental control. It shows the closed
 * lock; the screen that owns it sets what a tap on the lock does.
 */
public class TvPreviewParentalProtect {

    private final TvPreviewParentalProtectViewHolder mViewHolder;

    public TvPreviewParentalProtect(TvPreviewParentalProtectViewHolder viewHolder) {
        mViewHolder = viewHolder;
        mViewHolder.getLock().setActivated(true);
    }
}
