package ua.solletec.olltv.datalayer.dataloader;

import ua.solletec.olltv.entities.TvProgram;

/**
 * Told when DetailsLoader has checked a channel: the programme to play.
 */
public interface LoadingChannelValidationFinishedCallback {

    void loadingIsFinished(TvProgram program);
}
