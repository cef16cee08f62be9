/*
 * Lists the options of the settings category currently selected in SettingsModel and marks the
 * option now in effect. The category decides which controller supplies the selected index: quality
 * mode or audio track from the playback controller, or subtitle track from the subtitles
 * controller. The option strings are taken once at construction, so a later change of category in
 * the model is not reflected in the list.
 */
package ua.solletec.olltv.player.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ua.solletec.olltv.R;
import ua.solletec.olltv.player.controller.IPlaybackController;
import ua.solletec.olltv.player.model.SettingsModel;
import ua.solletec.olltv.player.subtitles.SubtitlesController;

public class SettingsOptionsAdapter extends ArrayAdapter<String> {

    /**
     * Category indexes as returned by the model's current position, with quality at 0.
     */
    public static final int POSITION_SOUND = 1;
    public static final int POSITION_SUBTITLES = 2;
    private static final int POSITION_QUALITY = 0;

    public SettingsOptionsAdapter(Context context, SettingsModel model, IPlaybackController playbackController, SubtitlesController subtitlesController) {
        super(context, R.layout.item_of_tv_stream_settings_items, R.id.current_setting_item_text, model.getCurrentItemOptions());
        mModel = model;
        mPlaybackController = playbackController;
        mSubtitlesController = subtitlesController;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = super.getView(position, convertView, parent);
        TextView option = (TextView) convertView.findViewById(R.id.current_setting_item_text);
        option.setText(getItem(position));

        // Read on every bind, so the marked row follows the model's category while the option list
        // stays fixed.
        int currentPosition = mModel.getCurrentPosition();
        boolean selectedIcon;

        // For example, with category 1 (sound) and selectedAudioTrack() returning 2, only the row
        // at position 2 gets the selection mark.
        switch (currentPosition) {

            case POSITION_QUALITY:
                selectedIcon = mPlaybackController.getQualityMode() == position;
                break;
            case POSITION_SOUND:
                selectedIcon = mPlaybackController.selectedAudioTrack() == position;
                break;
            case POSITION_SUBTITLES:
                selectedIcon = mSubtitlesController.selectedSubtitleTrack() == position;
                break;
            default:
                // Any other category value makes getView throw, which stops the list from drawing.
                throw new RuntimeException("Unknown settings item position!");
        }

        View currentSetting = convertView.findViewById(R.id.current_selection);
        // Set in both directions because a recycled row keeps the previous row's mark.
        currentSetting.setVisibility(selectedIcon ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private final SettingsModel mModel;
    private final SubtitlesController mSubtitlesController;
    private final IPlaybackController mPlaybackController;
}
