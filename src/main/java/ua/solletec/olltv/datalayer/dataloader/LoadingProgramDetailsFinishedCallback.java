package ua.solletec.olltv.datalayer.dataloader;

import android.os.Bundle;

import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.player.ContentType;

/**
 * Told when DetailsLoader has the details of a programme: the player bundle, the content type and
 * the item (a programme) with its details merged.
 */
public interface LoadingProgramDetailsFinishedCallback {

    void loadingIsFinished(Bundle data, ContentType contentType, MediaEntity entity);
}
