/*
 * Builds the player's setting categories for a media entity and tracks which category is selected.
 * The categories are an optional video quality item, then sound, then subtitles, each with its
 * option labels. updateForEntity rebuilds the list from scratch and keeps the selected position
 * unless it no longer fits the new list.
 */
package ua.solletec.olltv.player.model;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.player.SettingItem;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.sdk.memory.MemoryManager;
import ua.solletec.olltv.utils.LanguageUtils;

public class SettingsModel {

    /**
     * Index into items. The constructor and updateForEntity keep it in range, but
     * setCurrentItemPosition stores any value.
     */
    private int mCurrentPosition;
    private List<SettingItem> items;

    public SettingsModel(final Context context, final MediaEntity mediaEntity) {
        initItems(context, mediaEntity);

        mCurrentPosition = 0;
    }

    public void updateForEntity(final Context context, final MediaEntity entity) {
        initItems(context, entity);

        // Example: if quality is hidden, the list shrinks from 3 items to 2, so a saved position
        // of 2 resets to 0 while a position of 1 is kept.
        if (items.size() <= mCurrentPosition) {
            mCurrentPosition = 0;
        }
    }

    /**
     * Item order sets the positions. Quality comes first when shown, then sound, then subtitles,
     * so sound sits at index 1 or index 0.
     */
    private void initItems(final Context context, final MediaEntity entity) {
        items = new ArrayList<>();

        List<String> availableAudios = new ArrayList<>();
        if (entity.hasMultipleAudioTracks()) {
            for (String code : entity.getAudioTracks()) {
                availableAudios.add(LanguageUtils.mapCodeToLanguageName(code));
            }
        } else {
            // An entity with a single track gets one placeholder option, so the sound item always
            // has at least one option.
            availableAudios.add(context.getString(R.string.bundled));
        }

        List<String> subtitlesOptions = new ArrayList<>();
        // This option is always added first, so labels for subtitle tracks start at option index
        // 1.
        subtitlesOptions.add(context.getString(R.string.no_subtitles));

        if (entity.hasSubtitles()) {
            for (String code : entity.getSubtitleTracks().getAvailableSubtitlesCodes()) {
                subtitlesOptions.add(LanguageUtils.mapCodeToLanguageName(code));
            }
        }

        final boolean qualityEnabled = AppFactory.getFeatureManager().isVideoQualitySelectionAvailable();

        // Quality selection needs API 16 or newer and the feature flag. Low-memory devices get
        // only the automatic option.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && qualityEnabled) {
            List<String> videoQualityOptions = new ArrayList<>();
            videoQualityOptions.add(context.getString(R.string.video_quality_auto));

            if (!MemoryManager.isLowMemoryDevice(context)) {
                videoQualityOptions.add(context.getString(R.string.video_quality_low));
                videoQualityOptions.add(context.getString(R.string.video_quality_medium));
                videoQualityOptions.add(context.getString(R.string.video_quality_high));
            }

            items.add(new SettingItem(context.getString(R.string.video_quality), videoQualityOptions, SettingItem.Type.Quality));
        }

        items.add(new SettingItem(context.getString(R.string.sound), availableAudios, SettingItem.Type.Sound));
        items.add(new SettingItem(context.getString(R.string.subtitles), subtitlesOptions, SettingItem.Type.Subtitle));
    }

    public List<SettingItem> getSettingsItemsList() {
        return items;
    }

    public void setCurrentItemPosition(final int position) {
        mCurrentPosition = position;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    /**
     * Throws IndexOutOfBoundsException when a position given to setCurrentItemPosition falls
     * outside the list.
     */
    public SettingItem getCurrentItem() {
        return items.get(mCurrentPosition);
    }

    public List<String> getCurrentItemOptions() {
        return getCurrentItem().getOptions();
    }
}
