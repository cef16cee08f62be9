package ua.solletec.olltv.ui.phone.activity;

/**
 * The phone music section. The program only tells this screen apart from the others (the options
 * menu of ActionBarActivity); nothing opens it in this build.
 */
public class MusicActivityPhone extends ContentActivityPhone {

    @Override
    public void reConfigureTabs() {
    }

    @Override
    public void setContentFragment(boolean isContentFragment) {
    }
}
