/*
 * Static navigation helpers that build intents to open description, player, login, authorization
 * and startup screens, remove fragments and start the radio service.
 * launchMainActivityIfUnauthorized chooses the first screen from the welcome-screen flag, the
 * isTablet resource and the home-screen feature. navigateToTvPlayer opens playback only after a
 * parental-control check grants access. Several paths start a new task with FLAG_ACTIVITY_NEW_TASK
 * | FLAG_ACTIVITY_CLEAR_TASK and finish the calling activity, so nothing is left behind to return
 * to.
 */
package ua.solletec.olltv.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.player.fragment.TvPlayerFragment;
import ua.solletec.olltv.radioplayer.RadioBackgroundService;
import ua.solletec.olltv.ui.common.activity.AuthorizationActivity;
import ua.solletec.olltv.ui.common.activity.OllLoginActivity;
import ua.solletec.olltv.ui.phone.activity.ContentActivityPhone;
import ua.solletec.olltv.ui.phone.activity.HomeScreenActivityPhone;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.phone.activity.TVChannelDescriptionActivity;
import ua.solletec.olltv.ui.phone.activity.TVProgramDescriptionActivity;
import ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels.TVChannelsContentFragment;
import ua.solletec.olltv.ui.tablet.activity.MainActivity;

public class Navigator {
    private static final String TAG = "Navigator";

    /**
     * Passes the entity's singular genre and description as the "GenreName" and "Description"
     * extras; a null entity throws before any activity starts.
     */
    public static void startTVChannelDescription(final Context context,
                                                 final ChannelVideoItemEntity channelVideoItemEntity) {

        Log.d("21280",
                "startTVChannelDescription() called with: context = [" + context + "], entity = [" + channelVideoItemEntity + "]");

        Intent channelDescriptionIntent = new Intent(context, TVChannelDescriptionActivity.class);
        channelDescriptionIntent.putExtra("GenreName", channelVideoItemEntity.getGenreSingular());
        channelDescriptionIntent.putExtra("Description", channelVideoItemEntity.getDescription());
        context.startActivity(channelDescriptionIntent);
    }

    /**
     * Only the description is passed, under the same "Description" key the channel screen uses.
     */
    public static void startTVProgramDescription(final Context context, final String description) {

        Log.d("24980", "startTVProgramDescription() called with: context = [" + context + "]");

        Intent programDescriptionIntent = new Intent(context, TVProgramDescriptionActivity.class);
        programDescriptionIntent.putExtra("Description", description);
        context.startActivity(programDescriptionIntent);
    }

    /**
     * Opens the phone TV screen as the sole activity of a fresh task, dropping the existing back
     * stack.
     */
    public static void startTvActivityPhoneAndClearPhone(@NonNull Context context) {
        startTvActivityPhone(context, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /**
     * Every given flag is added to the intent. No flags, or a null array, starts it with default
     * flags, and a null context only logs.
     */
    public static void startTvActivityPhone(@NonNull Context context, int... flags) {
        if (context==null) {
            Log.e(TAG, "startTvActivityPhone: context is NULL, can't start activity");
            return;
        }
        Intent intent = new Intent(context, TVActivityPhone.class);
        if (flags!=null) {
            for (int flag : flags) {
                intent.addFlags(flag | intent.getFlags());
            }
        }
        context.startActivity(intent);
    }

    /**
     * The removal goes through the activity's support fragment manager; commit schedules it rather
     * than running it at once.
     */
    public static void stopFragment(@Nullable FragmentActivity fragmentActivity, @NonNull Fragment fragment) {
        if (fragmentActivity == null) {
            Log.e(TAG, "stopFragment: activity is NULL, do nothing");
            return;
        }

        FragmentTransaction fragmentTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.remove(fragment).commit();
    }

    /**
     * Replaces the calling activity with the first screen. That is the welcome screen when the
     * feature manager asks for it; otherwise it is the tablet MainActivity or, on phones, the home
     * screen or TV screen depending on a feature flag.
     */
    public static void launchMainActivityIfUnauthorized(Activity activity) {

        final SharedPreferences prefs = activity.getSharedPreferences("UTK.TV.PREFS.FILE", 0);
        final Class startupActivityClass;

        if (AppFactory.getFeatureManager().isNeedToShowWelcomeScreen(prefs)) {
            startupActivityClass = AppFactory.getFeatureManager().getWelcomeScreenActivityClass();
            // The shown flag is stored with apply, an asynchronous write, before the welcome
            // screen starts.
            prefs.edit().putBoolean("prefs.welcome.already.shown", true).apply();

        } else {
            final boolean shouldLaunchTabletVersion = activity.getResources().getBoolean(R.bool.isTablet);

            if (shouldLaunchTabletVersion) {
                startupActivityClass = MainActivity.class;
            } else {
                startupActivityClass = AppFactory.getFeatureManager().isHomeScreenPhoneEnabled()
                        ? HomeScreenActivityPhone.class : TVActivityPhone.class;
            }
        }

        final Intent startIntent = new Intent(activity, startupActivityClass)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(startIntent);
        activity.finish();
    }

    public static void restartApplication(@NonNull Activity activity) {
        // start over from the authorization screen in a fresh task
        Intent intent = new Intent(activity, AuthorizationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * isRegistrationScreen is passed under the BannerManager registration-screen key for
     * OllLoginActivity to read; the calling activity is not finished.
     */
    public static void launchLoginActivity(Activity activity, boolean isRegistrationScreen){
        Intent loginActivityIntent = new Intent(activity, OllLoginActivity.class);
        loginActivityIntent.putExtra(BannerManager.Companion.getKEY_REGISTRATION_SCREEN(), isRegistrationScreen);
        activity.startActivity(loginActivityIntent);
    }

    /**
     * The activity must be a ContentActivityPhone, since both branches cast it; nothing happens
     * until the parental check calls accessIsProvided.
     */
    public static void navigateToTvPlayer(@NonNull final Activity activity, @NonNull final ChannelVideoItemEntity entity) {
        SocialButtonsController.checkIfUnderParentalControl(entity, activity, new ParentalAccessCallback() {
            @Override
            public void accessIsProvided() {

                if (AppFactory.getFeatureManager().isNewUINeeded()) {// clear previously stored channel data before creating the player fragment
                    OllTvApplication.getDataContainer().deleteData(TvPlayerFragment.Companion.getKEY_CHANNEL_ENTITY().hashCode());
                    Bundle arguments = new Bundle();
                    // In the new UI the entity is passed in the fragment's arguments, while the
                    // older TVChannelsContentFragment path hands it to
                    // loadContentFragmentAddToBackStack directly.
                    arguments.putParcelable(TvPlayerFragment.Companion.getKEY_CHANNEL_ENTITY(), entity);
                    TvPlayerFragment playerFragment = new TvPlayerFragment((ContentActivityPhone) activity);
                    playerFragment.setArguments(arguments);
                    ((ContentActivityPhone) activity).loadContentFragmentAddToBackStack(playerFragment, null);
                } else {
                    TVChannelsContentFragment tvChannelsContentFragment = new TVChannelsContentFragment();
                    ((ContentActivityPhone) activity).loadContentFragmentAddToBackStack(tvChannelsContentFragment, entity);
                }
            }
        });
    }


    /**
     * From Android O the service has to be started as a foreground service, which obliges it to
     * call startForeground shortly after; a null activity is ignored.
     */
    public static void startRadioBackground(Activity activity) {
        if(activity == null){
            return;
        }
        Intent serviceIntent = new Intent(activity, RadioBackgroundService.class);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.startForegroundService(serviceIntent);
        }
        else {
            activity.startService(serviceIntent);
        }
    }
}
