/*
 * Builds the presenters for one player screen from the container, the two bars, the controller and
 * the model given to the constructor. createPresenters always builds the four common presenters
 * over the bottom bar first. It then adds the presenters for the content type over the top bar,
 * and for football, the whole container. The model is cast to the subclass that matches the type,
 * so the caller must pass a model that fits the content type. The returned order is the order in
 * which the presenters were created.
 */
package ua.solletec.olltv.player.presenter;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.player.controller.IPlaybackController;
import ua.solletec.olltv.player.model.FootballPlayerModel;
import ua.solletec.olltv.player.model.PlayerModel;
import ua.solletec.olltv.player.model.SeriesModel;
import ua.solletec.olltv.player.model.TvModel;
import ua.solletec.olltv.player.presenter.common.SettingsPresenter;
import ua.solletec.olltv.player.presenter.navbar.FootballNavBarPresenter;
import ua.solletec.olltv.player.presenter.navbar.SeriesNavBarPresenter;
import ua.solletec.olltv.player.presenter.navbar.TvNavBarPresenter;
import ua.solletec.olltv.player.presenter.playback.PlaybackProgressPresenter;
import ua.solletec.olltv.player.presenter.playbuttons.PlayButtonsPresenter;
import ua.solletec.olltv.player.screen.views.notification.FootballBottomNotificationView;
import ua.solletec.olltv.player.screen.views.notification.FootballTopNotificationView;
import ua.solletec.olltv.player.screen.views.playback.PlaybackProgressView;
import ua.solletec.olltv.player.screen.views.playbuttons.PlayButtonsView;
import ua.solletec.olltv.player.screen.views.settings.SettingsView;
import ua.solletec.olltv.player.screen.views.viewholder.CastIconsViewHolder;
import ua.solletec.olltv.player.screen.views.viewholder.FootballNavBarViewHolder;
import ua.solletec.olltv.player.screen.views.viewholder.FootballNotificationsViewHolder;
import ua.solletec.olltv.player.screen.views.viewholder.PlayButtonsViewHolder;
import ua.solletec.olltv.player.screen.views.viewholder.PlaybackProgressViewHolder;
import ua.solletec.olltv.player.screen.views.viewholder.SeriesNavBarViewHolder;
import ua.solletec.olltv.player.screen.views.viewholder.SettingsViewHolder;
import ua.solletec.olltv.player.screen.views.viewholder.TvNavBarViewHolder;
import ua.solletec.olltv.player.viewbinder.MiniPlayerPlayBarViewBinder;

/**
 * Builds the presenters of the player bars for a content type, over the views the screen builder
 * put in the bars. Every type gets the play buttons, the play bar, the settings and the cast
 * icons; TV, series and football add their navigation bar, and football its goal notifications.
 * The cast icons presenter is handed to the controller, which shows the casting device through it.
 */
public class PlayerPresentersFactory {

    private final ViewGroup mContainer;
    private final ViewGroup mTopBar;
    private final ViewGroup mBottomBar;
    private final IPlaybackController mPlaybackController;
    private final PlayerModel mPlayerModel;

    public PlayerPresentersFactory(ViewGroup container, ViewGroup topBar, ViewGroup bottomBar,
                                   IPlaybackController playbackController, PlayerModel playerModel) {
        mContainer = container;
        mTopBar = topBar;
        mBottomBar = bottomBar;
        mPlaybackController = playbackController;
        mPlayerModel = playerModel;
    }

    public List<Presenter> createPresenters(ContentType contentType, boolean isMiniPlayer) {
        List<Presenter> presenters = new ArrayList<>();
        // Each call builds new views and view holders over the same bar, so every call gives a new
        // set of presenters.
        presenters.add(new PlayButtonsPresenter<PlayButtonsView>(
                new PlayButtonsView(new PlayButtonsViewHolder(mBottomBar)), mPlayerModel, mPlaybackController));
        presenters.add(new PlaybackProgressPresenter<PlaybackProgressView>(
                new PlaybackProgressView(new PlaybackProgressViewHolder(mBottomBar)), mPlaybackController,
                mPlayerModel, new MiniPlayerPlayBarViewBinder()));
        presenters.add(new SettingsPresenter(new SettingsView(new SettingsViewHolder(mBottomBar)),
                mPlaybackController, mPlayerModel));
        CastIconsPresenter castIconsPresenter = new CastIconsPresenter(new CastIconsViewHolder(mBottomBar));
        // The controller keeps a reference to this presenter so it can update the cast icons
        // itself. Handing it over here happens whatever the content type is.
        mPlaybackController.setCastIconsPresenter(castIconsPresenter);
        presenters.add(castIconsPresenter);

        // contentType must not be null, because a switch on a null enum throws
        // NullPointerException.
        switch (contentType) {
            case Tv:
            case LiveTv:
            case OwnTv:
                // All three TV types need a TvModel here. Any other model throws
                // ClassCastException.
                presenters.add(new TvNavBarPresenter(new TvNavBarViewHolder(mTopBar), mPlaybackController,
                        (TvModel) mPlayerModel));
                break;
            case Series:
                presenters.add(new SeriesNavBarPresenter(new SeriesNavBarViewHolder(mTopBar), mPlaybackController,
                        (SeriesModel) mPlayerModel));
                break;
            case FootballLive:
            case FootballRecorded:
                // Cast once and shared, so the navigation bar and the notifications act on the
                // same football model.
                FootballPlayerModel footballModel = (FootballPlayerModel) mPlayerModel;
                presenters.add(new FootballNavBarPresenter(new FootballNavBarViewHolder(mTopBar), mPlaybackController,
                        footballModel));
                // Built over the whole container rather than a bar. One view holder serves both
                // the top and the bottom notification views.
                FootballNotificationsViewHolder notifications = new FootballNotificationsViewHolder(mContainer);
                presenters.add(new FootballNotificationsPresenter(footballModel, mPlaybackController,
                        new FootballTopNotificationView(notifications),
                        new FootballBottomNotificationView(notifications)));
                break;
            // Other content types, such as films and trailers, get only the four common
            // presenters.
            default:
                break;
        }
        return presenters;
    }
}
