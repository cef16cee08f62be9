package ua.solletec.olltv.ui.common.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * Phone form of the full-screen poster pager, kept in portrait like the phone card that opens it.
 */
public class PosterSlidePagerActivityPhone extends PosterSlidePagerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
