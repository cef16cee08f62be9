package ua.solletec.olltv.ui.common.mvp.football;

/**
 * Posted when a team can't be added to favourites from the long-press menu, so that the football
 * screen can say why.
 */
public class ShowDialogTeamFavUnavailableEvent {
}
