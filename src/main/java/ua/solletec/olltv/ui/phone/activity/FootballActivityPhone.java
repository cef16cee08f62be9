package ua.solletec.olltv.ui.phone.activity;

/**
 * The earlier name of the phone football screen; it opens the football section.
 */
public class FootballActivityPhone extends NewFootballActivityPhone {
}
