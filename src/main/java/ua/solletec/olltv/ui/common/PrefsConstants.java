/*
 * Holds one preferences file name, equal to Constants.sPrefsName.
 */
package ua.solletec.olltv.ui.common;

public interface PrefsConstants {
    String PREF_NAME = "UTK.TV.PREFS.FILE";
}
