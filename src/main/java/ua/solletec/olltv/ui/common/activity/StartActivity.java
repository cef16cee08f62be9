/*
 * Acts as a routing entry point. On launch it bumps the rate-dialog session counter when the
 * feature manager asks for it, then starts the first real screen and finishes itself so it does
 * not stay in the back stack. Tablets go to the TV channels screen or the main screen, depending
 * on a feature flag; phones go to the home screen or the TV screen.
 */
package ua.solletec.olltv.ui.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.VideoLibraryService;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ItemsBlockEntity;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.ui.phone.activity.HomeScreenActivityPhone;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.tablet.activity.MainActivity;
import ua.solletec.olltv.ui.tablet.activity.TvChannelsActivity;
import ua.solletec.olltv.utils.SerialUtils;

public class StartActivity extends Activity {

  private VideoLibraryService vlService;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    boolean isTablet = getResources().getBoolean(R.bool.isTablet);
    vlService = ServiceGenerator.createService(VideoLibraryService.class);
    if ("utk".equals("oll")) {
      loadCollectionContent("130349");
    }

    if (AppFactory.getFeatureManager().needToShowRateDialog()) {
      SharedPreferences preferences = getSharedPreferences("UTK.TV.PREFS.FILE", MODE_PRIVATE);
      SharedPreferences.Editor editor = getSharedPreferences("UTK.TV.PREFS.FILE", MODE_PRIVATE).edit();
      // The counter counts launches and stops growing once the user has cancelled the rate prompt:
      // a stored 2 becomes 3 only while the cancel flag is false.
      int seanceCounter = preferences.getInt("RATE.KEY", 0);
      boolean cancelled = preferences.getBoolean("CANCEL.KEY", false);

      if (!cancelled) {
        seanceCounter++;
        editor.putInt("RATE.KEY", seanceCounter).apply();
      }
    }

    if (isTablet) {
      if (AppFactory.getFeatureManager().startFromTvActivity()) {
        startActivity(new Intent(this, TvChannelsActivity.class));
      } else {
        startActivity(new Intent(this, MainActivity.class));
      }
    } else {
        if (AppFactory.getFeatureManager().isHomeScreenPhoneEnabled()) {
            startActivity(new Intent(this, HomeScreenActivityPhone.class));
        } else {
            startActivity(new Intent(this, TVActivityPhone.class));
        }
    }
    finish();
  }


    /**
     * Fetches a video collection asynchronously. When the response holds a non-empty item list, it
     * stores the list in shared preferences under a fixed key, through whichever activity is
     * current when the callback runs.
     */
    private void loadCollectionContent(String collectionId){
    Call<ItemsBlockEntity> videoCall = vlService.getCollectionContent(collectionId);
    videoCall.enqueue(new Callback<ItemsBlockEntity>() {
      @Override
      public void onResponse(Call<ItemsBlockEntity> call, Response<ItemsBlockEntity> response) {
        ItemsBlockEntity entity = response.body();
        if (entity != null) {
          if (entity.getItems() != null) {
            if (entity.getItems().getItems() != null && !entity.getItems().getItems().isEmpty()) {
              List<ChannelVideoItemEntity> entities = entity.getItems().getItems();
              // The callback can arrive after this activity has finished, so it uses the
              // registered current activity and skips saving if none is set.
              if (OllTvApplication.getCurrentActivity() != null) {
                SerialUtils.saveToSharedPref(OllTvApplication.getCurrentActivity(),"key_shared_tv1000", entities);
              }
            }
          }
        }
      }

      @Override
      public void onFailure(Call<ItemsBlockEntity> call, Throwable t) {

      }
    });
  }
}
