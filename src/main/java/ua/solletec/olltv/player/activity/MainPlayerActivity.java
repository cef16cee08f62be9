/*
 * Fetches the football match list asynchronously when created and launches the player for one of
 * the matches once the list arrives. onCreate applies the saved language, shows the football
 * layout, enqueues the request and then logs the screen size in dp. The request runs in the
 * background, so the logging happens before any response arrives. A null body or an empty list
 * ends silently, while a network failure shows an error toast.
 */
package ua.solletec.olltv.player.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.football.FootballService;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.entities.football.FootballMatchesList;
import ua.solletec.olltv.player.PlayerLauncher;
import ua.solletec.olltv.utils.LanguageController;

/**
 * Loads the football matches and starts the player for a live match, or the first one.
 */
@Deprecated
public class MainPlayerActivity extends Activity {

    private static final String TAG = MainPlayerActivity.class.getCanonicalName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageController.configureLanguage(getSharedPreferences("UTK.TV.PREFS.FILE", MODE_PRIVATE), getResources());
        setContentView(R.layout.activity_football);
        Log.d(TAG, "Staring player");
        Callback<FootballMatchesList> callback = new Callback<FootballMatchesList>() {
            @Override
            public void onResponse(Call<FootballMatchesList> call, Response<FootballMatchesList> response) {
                // Retrofit yields a null body for non-success HTTP codes, so server errors take
                // the same silent path as an empty result.
                FootballMatchesList footballList = response.body();
                if (footballList != null) {
                    List<FootballMatch> matches = footballList.getMatchesList();
                    if (!matches.isEmpty()) {
                        startFootball(matches);
                    }
                }
            }

            @Override
            public void onFailure(Call<FootballMatchesList> call, Throwable t) {
                Log.e(TAG, "Failed to load football matches", t);
                Toast.makeText(MainPlayerActivity.this, R.string.popup_error_loading, Toast.LENGTH_LONG).show();
            }
        };
        ServiceGenerator.createService(FootballService.class).getMatches().enqueue(callback);


        // For example, 1920 by 1080 pixels at density 3.0 are logged as 640 by 360 dp.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        //Screen size in dp
        float dpHeight = displayMetrics.heightPixels / displayMetrics.density;
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        Log.i(TAG, "DP height " + dpHeight);
        Log.i(TAG, "DP width " + dpWidth);
        Log.i(TAG, "Screen density: " + displayMetrics.densityDpi);
    }

    /**
     * The loop has no break, so the last live match in the list wins; if none is live, the first
     * match is used. The chosen match is then forced to live with status id 121, so a fallback
     * match is also launched as live.
     */
    private void startFootball(List<FootballMatch> matches) {
        PlayerLauncher launcher = new PlayerLauncher();
        FootballMatch match = null;
        for (FootballMatch fMatch : matches) {
            if (fMatch.isTranslationLive()) {
                match = fMatch;
            }
        }
        if (match == null) {
            match = matches.get(0);
        }
        match.setTranslationLive();
        match.setStatusId(121);
        launcher.startPlayerActivityForFootball(MainPlayerActivity.this, match);
    }
}
