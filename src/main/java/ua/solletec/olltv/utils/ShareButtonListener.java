package ua.solletec.olltv.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.player.ContentType;

/**
 * Shares an item as text through the apps the user picks: what kind of item it is and its title.
 */
public class ShareButtonListener implements View.OnClickListener {

    private MediaEntity mEntity;
    private Context mContext;
    private final ContentType mContentType;

    public ShareButtonListener(MediaEntity entity, Context context, ContentType contentType) {
        mEntity = entity;
        mContext = context;
        mContentType = contentType;
    }

    @Override
    public void onClick(View v) {
        processShareButtonClick();
    }

    /**
     * Does nothing once the resources are released.
     */
    public void processShareButtonClick() {
        if (mEntity == null || mContext == null) {
            return;
        }
        String text = mContext.getString(R.string.share_text, mContext.getString(kindOf(mContentType)), mEntity.getTitle());
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, mEntity.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, mContext.getString(R.string.share_via));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(chooser);
    }

    /**
     * Drops the item and the context, so a long-lived screen does not keep them.
     */
    public void releaseResources() {
        mEntity = null;
        mContext = null;
    }

    private static int kindOf(ContentType contentType) {
        if (contentType == null) {
            return R.string.share_kind_video;
        }
        switch (contentType) {
            case Tv:
            case LiveTv:
            case OwnTv:
                return R.string.share_kind_tv;
            case Radio:
                return R.string.share_kind_radio;
            case Music:
                return R.string.share_kind_music;
            case NewFootball:
            case FootballLive:
            case FootballRecorded:
            case OldFootball:
            case OldFootballLive:
            case OldFootballRecorded:
            case FootballTeam:
                return R.string.share_kind_football;
            default:
                return R.string.share_kind_video;
        }
    }
}
