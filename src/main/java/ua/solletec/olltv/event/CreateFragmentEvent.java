package ua.solletec.olltv.event;

/**
 * Asks the settings screen to open one of its sub-screens.
 */
public class CreateFragmentEvent {

    public enum FragmentClass {
        SETTINGS_SYSTEM_LANG_FRAGMENT,
        SETTINGS_SYSTEM_PLAYER_FRAGMENT
    }

    private final FragmentClass fragmentClass;

    public CreateFragmentEvent(FragmentClass fragmentClass) {
        this.fragmentClass = fragmentClass;
    }

    public FragmentClass getFragmentClass() {
        return fragmentClass;
    }
}
