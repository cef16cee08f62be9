package ua.solletec.olltv.ui.phone.activity;

/**
 * The earlier phone settings screen, kept as an entry point; it shows the same settings menu.
 */
public class OldSettingsActivity extends SettingsActivity {
}
