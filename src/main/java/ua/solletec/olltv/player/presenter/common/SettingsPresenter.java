/*
 * Connects the player's settings button to a pop-up that lists subtitle, quality and sound
 * settings. onCreate builds a SettingsModel for the current video, takes the pop-up and subtitles
 * controllers from ControllersManager, registers for playback and pop-up events, and shows the
 * button. A click asks the pop-up controller to open the Settings pop-up, and once it is displayed
 * bindSettingsPopup fills its category list and option list. Choosing an option applies it to the
 * subtitles or playback controller and closes the pop-up. When playback changes, the model is
 * refreshed for the new video and subtitles are stopped. onCreate must run before any other call,
 * because the controllers and model are assigned there.
 */
package ua.solletec.olltv.player.presenter.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.player.SettingItem;
import ua.solletec.olltv.player.adapter.SettingsItemsListAdapter;
import ua.solletec.olltv.player.adapter.SettingsOptionsAdapter;
import ua.solletec.olltv.player.controller.ControllersManager;
import ua.solletec.olltv.player.controller.IPlaybackController;
import ua.solletec.olltv.player.controller.PopUpController;
import ua.solletec.olltv.player.listener.PopUpListener;
import ua.solletec.olltv.player.listener.playback.PlaybackChangeListener;
import ua.solletec.olltv.player.model.PlayerModel;
import ua.solletec.olltv.player.model.SettingsModel;
import ua.solletec.olltv.player.presenter.Presenter;
import ua.solletec.olltv.player.screen.views.popup.PopUpType;
import ua.solletec.olltv.player.screen.views.settings.SettingsView;
import ua.solletec.olltv.player.subtitles.SubtitlesController;

public class SettingsPresenter implements Presenter, PopUpListener {

    private static final String TAG = SettingsPresenter.class.getCanonicalName();

    private final SettingsView mSettingsView;
    private final IPlaybackController mPlaybackController;
    private final PlayerModel mPlayerModel;

    private SettingsModel mSettingsModel;
    private Context mContext;
    private PopUpController mPopUpController;
    private SubtitlesController mSubtitlesController;

    public SettingsPresenter(SettingsView settingsView, IPlaybackController controller, PlayerModel playerModel) {
        this.mSettingsView = settingsView;
        this.mPlaybackController = controller;
        this.mPlayerModel = playerModel;
    }

    @Override
    public void onCreate(Context context, Bundle extras, ControllersManager controllersManager) {
        mContext = context;
        mSettingsModel = new SettingsModel(mContext, mPlayerModel.getCurrentVideo());
        // The manager is dereferenced here, so this presenter needs a non-null ControllersManager.
        mPopUpController = controllersManager.getPopUpController();
        mSubtitlesController = controllersManager.getSubtitlesController();

        this.mPlaybackController.addPlaybackChangeListener(mPlaybackChangeListener);
        this.mPopUpController.addPopUpListener(this);

        mSettingsView.showSettingsButton();
        mSettingsView.setSettingsClickListener(mSettingsClickListener);
    }

    /**
     * This field is created with the object, but the click can only arrive after onCreate attaches
     * it, by which time mPopUpController has been assigned.
     */
    private View.OnClickListener mSettingsClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mPopUpController.onPopupButtonClick(v, PopUpType.Settings);
        }
    };

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        mSettingsView.removeListeners();
        mPopUpController.removePopUpListener(this);
        mPlaybackController.removePlaybackChangeListener(mPlaybackChangeListener);
        mContext = null;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onOrientationChange(boolean isLandscape, boolean isLandInverted) {
        // The settings controls are shown only in landscape.
        mSettingsView.setRootVisible(isLandscape);
    }

    @Override
    public void onPopUpDisplayed(PopUpType type) {
        // Pop-up events come for every pop-up type; only the Settings pop-up is filled here.
        if (type == PopUpType.Settings) {
            bindSettingsPopup();
        }
    }

    @Override
    public void onPopUpHidden() {

    }

    private PlaybackChangeListener mPlaybackChangeListener = new PlaybackChangeListener() {
        @Override
        public void onPlaybackChanged() {
            // The model is refreshed for the new current video, and subtitles are stopped so a
            // track from the previous video is not kept.
            mSettingsModel.updateForEntity(mContext, mPlayerModel.getCurrentVideo());
            mSubtitlesController.stop();
        }
    };

    private void bindSettingsPopup() {
        Log.i(TAG, "Popup windows is shown");

        // Views and adapters are built again on each display, so the lists reflect the model's
        // current state.
        final ListView settingsItemsList = (ListView) mPopUpController.findPopupViewById
                (R.id.player_settings_list);
        final ListView settingsOptionsList = (ListView) mPopUpController.findPopupViewById
                (R.id.player_settings_options);

        final SettingsItemsListAdapter settingsItemsListAdapter = new SettingsItemsListAdapter(mContext, mSettingsModel);

        settingsItemsList.setAdapter(settingsItemsListAdapter);
        settingsItemsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a category stores it as the current item, redraws the category list,
                // and swaps in a new options adapter so that the options of that category are
                // shown.
                mSettingsModel.setCurrentItemPosition(position);
                settingsItemsListAdapter.notifyDataSetChanged();
                settingsOptionsList.setAdapter(new SettingsOptionsAdapter(mContext, mSettingsModel,
                        mPlaybackController, mSubtitlesController));
            }
        });

        settingsOptionsList.setAdapter(new SettingsOptionsAdapter(mContext, mSettingsModel,
                mPlaybackController, mSubtitlesController));
        settingsOptionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                final SettingItem currentItem = mSettingsModel.getCurrentItem();

                // The current category decides how the option position is used; any other type
                // changes nothing, but the pop-up is still hidden below.
                switch (currentItem.getType()) {

                    case Subtitle:
                        Log.i(TAG, "Change selected subtitle: " + parent.getItemAtPosition(position));
                        // Position 0 is the "off" entry, so the track index is position minus one:
                        // position 2 selects subtitle track 1 and passes list position 2 along
                        // with it.
                        if (position == 0) {
                            // subtitle with value 0 is always "No subtitles"
                            mSubtitlesController.stop();
                        } else {
                            mSubtitlesController.start(mPlayerModel.getCurrentVideo().getSubtitleTracks().forPosition(position - 1), position);
                        }
                        break;

                    case Quality:
                        // The list position is passed directly as the quality index.
                        mPlaybackController.setQuality(position);
                        break;

                    case Sound:
                        // The list position is passed directly as the audio track index.
                        mPlaybackController.selectAudioTrack(position);
                        Log.i(TAG, "Change audio track: " + parent.getItemAtPosition(position));
                        break;

                }
                // Runs after any option click, whatever its type, so the pop-up closes after each
                // choice.
                mPopUpController.hidePopup();
            }
        });
    }

    /**
     * Enables or disables the settings button view without changing the pop-up or the model.
     */
    public void setButtonEnabled(boolean enabled) {
        mSettingsView.setEnabled(enabled);
    }
}
