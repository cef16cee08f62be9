/*
 * Runs a mini video player inside a screen and starts the stream only after two independent
 * conditions are met: media data has arrived through processLoadedData and the TextureView surface
 * is available. Whichever arrives last calls startVideo, and loadStream records the request in
 * startStreamImmediately if either is still missing. configControllerAndPresenters creates or
 * reuses the playback controller, builds the play-button, progress and cast-icon presenters, and
 * routes buffering callbacks to the loader controller. The controller and model are stored in the
 * application data container and deleted again on detach or on BackFromScreenEvent. Lifecycle
 * callbacks are passed on to the controller, except that pause, stop and destroy are skipped while
 * isSmoothlyEnteringFullscreen is set.
 */
package ua.solletec.olltv.miniplayer

import android.content.Context
import android.graphics.SurfaceTexture
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Surface
import android.view.TextureView
import android.view.View

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter

import java.lang.ref.WeakReference
import java.util.Stack

import org.greenrobot.eventbus.Subscribe

import ua.solletec.olltv.setVisibleOrGone
import ua.solletec.olltv.application.OllTvApplication
import ua.solletec.olltv.cast.CastState
import ua.solletec.olltv.entities.MediaEntity
import ua.solletec.olltv.event.BackFromScreenEvent
import ua.solletec.olltv.event.ChangeInitPlayButtonVisibilityEvent
import ua.solletec.olltv.event.HideChannelLogoEvent
import ua.solletec.olltv.manager.feature.AppFactory
import ua.solletec.olltv.miniplayer.listener.ITVProgramChangeListener
import ua.solletec.olltv.player.ContentType
import ua.solletec.olltv.player.bus.BusWrapper
import ua.solletec.olltv.player.controller.AbstractPlaybackController
import ua.solletec.olltv.player.controller.ExoPlaybackController
import ua.solletec.olltv.player.controller.IPlaybackController
import ua.solletec.olltv.player.controller.IviStatisticController
import ua.solletec.olltv.player.controller.NativePlaybackController
import ua.solletec.olltv.player.listener.BufferingListener
import ua.solletec.olltv.player.model.PlayerModel
import ua.solletec.olltv.player.presenter.CastIconsPresenter
import ua.solletec.olltv.player.presenter.playback.PlaybackProgressPresenter
import ua.solletec.olltv.player.presenter.playbuttons.PlayButtonsPresenter
import ua.solletec.olltv.player.screen.views.playback.PlaybackProgressView
import ua.solletec.olltv.player.screen.views.playbuttons.PlayButtonsView
import ua.solletec.olltv.player.screen.views.viewholder.CastIconsViewHolder
import ua.solletec.olltv.player.screen.views.viewholder.PlayButtonsViewHolder
import ua.solletec.olltv.player.screen.views.viewholder.PlaybackProgressViewHolder
import ua.solletec.olltv.player.viewbinder.MiniPlayerPlayBarViewBinder
import ua.solletec.olltv.ui.common.Constants
import ua.solletec.olltv.ui.common.interfaces.ActivityLifecycle
import ua.solletec.olltv.ui.common.view.dialog.LoadingDialog

class MiniPlayerBasePresenter(val miniPlayerBaseView: IMiniPlayerBaseView?) : MvpBasePresenter<IMiniPlayerBaseView>(), ActivityLifecycle {

    companion object {
        private val TAG = "MiniPlayerBasePresenter"
        private val TAG1 = "MiniPlayerTest"
    }

    var playButtonsPresenter: PlayButtonsPresenter<*>? = null
    private var playbackProgressPresenter: PlaybackProgressPresenter<*>? = null
    private var castIconsPresenter: CastIconsPresenter? = null
    /**
     * Supplied by processLoadedData; while it is null, configControllerAndPresenters does nothing,
     * so no controller or sub-presenters exist.
     */
    var playerModel: PlayerModel<*>? = null
    /**
     * Created lazily by configControllerAndPresenters and set back to null in detachView, so the
     * next configure after a detach builds a new controller.
     */
    var playbackController: IPlaybackController? = null

    private var bundle: Bundle? = null
    var onTVProgramChangeListener: ITVProgramChangeListener? = null

    /**
     * While true, onPause, onStop and onDestroy return early so playback is not paused or torn
     * down; onResume, onBackPressed and an uninitialized savePlaybackState reset it.
     */
    var isSmoothlyEnteringFullscreen = false
    var entityId: String? = null
        set(entityId) {
            if (CastState.getInstance().castContent != Constants.NO_CAST) {
                castIconsPresenter?.changeCastIconsVisibility(entityId == CastState.getInstance().castingId)
                if (entityId == CastState.getInstance().castingId) {
                    playbackController?.updatePlaybackLocation(1)
                    BusWrapper.post(HideChannelLogoEvent())
                    BusWrapper.post(ChangeInitPlayButtonVisibilityEvent(false))
                    miniPlayerBaseView?.root?.setVisibleOrGone(true)
                }
                field = entityId
            }
        }
    /**
     * Holds a surface that became available before any controller existed;
     * configControllerAndPresenters hands it over, and onSurfaceTextureDestroyed releases it.
     */
    private var loadedSurface: Surface? = null

    private var loaderController: ILoaderController? = null
    var allowExternalPlayer: Boolean = false
    var isSeekBarScrolling = false
    var contextRef: WeakReference<Context>? = null
    private var startFullscreen: (() -> Unit)? = null
    private var detailedEntity: MediaEntity? = null
    /**
     * One-shot flag: startVideo clears it after invoking the fullscreen callback, so later starts
     * stay in the mini player.
     */
    var startFullscreenImmediately: Boolean = false

    private var loadingDialog: LoadingDialog? = null
    var extraDataLoaded: Boolean = false
    /**
     * Set by loadStream when it cannot start yet; processLoadedData and onSurfaceTextureAvailable
     * check it to start the deferred stream.
     */
    var startStreamImmediately: Boolean = false
    private var textureIsAvailable: Boolean = false

    /**
     * Returns null before attachView and after detachView, and also once the referenced context
     * has been collected.
     */
    val context: Context?
        get() = if (contextRef != null) {
            contextRef!!.get()
        } else null

    val currentVideo: MediaEntity?
        get() = if (playerModel != null) playerModel!!.currentVideo else null

    /**
     * Called from attachView; createPlaybackController later passes castIconsPresenter to the
     * controller it builds.
     */
    private fun createAdditionalPresenters() {
        val viewHolder = CastIconsViewHolder(view?.root)
        castIconsPresenter = CastIconsPresenter(viewHolder)
        castIconsPresenter?.onCreate(context, null)
    }

    private var uiIsShowing = false

    /**
     * The order of data and surface can vary: if no controller exists yet, the new Surface is
     * parked in loadedSurface for configControllerAndPresenters.
     */
    val surfaceTextureListener: TextureView.SurfaceTextureListener = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture?, width: Int, height: Int) {
            Log.d(TAG, "playbackController " + playbackController)
            if (playbackController != null) {
                playbackController!!.display = Surface(surface)
            } else {
                loadedSurface = Surface(surface)
            }
            textureIsAvailable = true

            Log.d(TAG1, "onSurfaceTextureAvailable() extraDataLoaded $extraDataLoaded startStreamImmediately $startStreamImmediately textureIsAvailable $textureIsAvailable playbackController $playbackController")
            // Starts playback only when the data has loaded and loadStream asked for it. A
            // controller whose state persists (set in onResume) resumes its saved state instead of
            // starting over.
            if (extraDataLoaded && startStreamImmediately) {
                if (playbackController != null && playbackController!!.isStatePersists) {
                    playbackController!!.restoreState()
                } else {
                    startVideo()
                }
            }
        }

        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) {

        }

        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
            if (playbackController != null) {
                playbackController!!.clearSurface(false)
            }
            textureIsAvailable = false
            loadedSurface?.release()
            loadedSurface = null
            // Returning true tells the TextureView to release the SurfaceTexture itself.
            return true
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {

        }
    }

    /**
     * Toggles on uiIsShowing. With needToHide false, only the title is hidden and the controls
     * stay on screen, yet the flag still flips, so the next call shows everything.
     */
    fun showHideUi(needToHide: Boolean = true) {
        Log.d(TAG, "showHideUi")
        if (uiIsShowing) {
            uiIsShowing = false
            view?.setTitleVisible(false)
            if (needToHide) hideBaseControls()
        } else {
            uiIsShowing = true
            view?.setTitleVisible(true)
            view?.setRootVisible(true)
            showBaseControls()
        }

    }

    // Views hidden by hideBaseControls, shown again by showBaseControls
    private val hiddenUiStack = Stack<View?>()

    /**
     * Pops every view that hideBaseControls pushed, so only views that were visible before hiding
     * come back.
     */
    private fun showBaseControls() {
        Log.d(TAG, "showBaseControls")
        view?.setPlayButtonVisible(true)
        view?.setFullScreenVisible(true)
        view?.setPlayerShaderVisible(true)
        while (!hiddenUiStack.isEmpty()) {
            hiddenUiStack.pop()?.setVisibleOrGone(true)
        }
    }

    /**
     * The seek bar is pushed only if it was visible. For example, a live stream whose seek bar
     * notifyBufferingState already hid does not get it back from showBaseControls.
     */
    private fun hideBaseControls() {
        Log.d(TAG, "hideBaseControls")
        view?.setPlayButtonVisible(false)
        view?.setFullScreenVisible(false)
        view?.setPlayerShaderVisible(false)
        Log.d(TAG, "hideBaseControls view?.isSeekBarVisible() ${view?.isSeekBarVisible()}")
        if (view?.isSeekBarVisible() == true) {
            view?.setSeekBarVisible(false)
            hiddenUiStack.push(view?.seekBar)
        }
    }

    /**
     * Mirror of showLoader: the progress indicator and the play button are always in opposite
     * visibility states.
     */
    fun hideLoader() {
        Log.d(TAG, "hideLoader")
        view?.setProgressVisible(false)
        miniPlayerBaseView?.setPlayButtonVisible(true)
        notifyBufferingState(false)
    }

    fun showLoader() {
        Log.d(TAG, "showLoader")
        view?.setProgressVisible(true)
        miniPlayerBaseView?.setPlayButtonVisible(false)
        notifyBufferingState(true)
    }

    /**
     * When buffering ends, the seek bar is shown only if the model is missing or the stream is not
     * live; for example, isLiveStream true hides it. The play-button presenter also rechecks
     * prev/next visibility each time.
     */
    private fun notifyBufferingState(buffering: Boolean) {
        if (playbackProgressPresenter != null) {
            playbackProgressPresenter!!.setBuffering(buffering)
        }
        if (!buffering) {
            miniPlayerBaseView?.setSeekBarVisible(playerModel == null || !playerModel!!.isLiveStream)
            miniPlayerBaseView?.setFullScreenVisible(true)
        }
        if (playButtonsPresenter != null) {
            playButtonsPresenter!!.setBuffering(buffering)
            playButtonsPresenter!!.updatePrevVisibility()
            playButtonsPresenter!!.updateNextVisibility()
        }
        updateTitleVisibility()
    }

    private fun updateTitleVisibility() {
        miniPlayerBaseView?.setTitleVisible(true)
    }

    /**
     * Clearing the stack keeps a seek bar hidden during an earlier session from being shown again
     * by showBaseControls. The stream starts now only if data and surface are both ready;
     * otherwise the request waits in startStreamImmediately.
     */
    fun loadStream() {
        hiddenUiStack.clear()

        Log.d(TAG1, "loadStream() extraDataLoaded $extraDataLoaded startStreamImmediately $startStreamImmediately textureIsAvailable $textureIsAvailable playbackController $playbackController")
        if (extraDataLoaded && textureIsAvailable) {
            startVideo()
        } else {
            startStreamImmediately = true
        }
    }

    fun setCurrentVideo(video: MediaEntity?) {
        if (playerModel != null) playerModel!!.setCurrentVideo(video)
    }

    /**
     * All inputs are stored before configControllerAndPresenters reads them. extraDataLoaded is
     * set only after configuration, so a surface callback cannot start a stream on an unconfigured
     * controller. The stream starts here only if loadStream already asked and the texture is
     * available.
     */
    fun processLoadedData(bundle: Bundle?, contentType: ContentType?, mediaEntity: MediaEntity,
                          playerModel: PlayerModel<*>?, loaderController: ILoaderController,
                          startFullScreen: () -> Unit) {
        this.startFullscreen = startFullScreen
        this.detailedEntity = mediaEntity
        this.playerModel = playerModel
        this.loaderController = loaderController
        this.bundle = bundle

        configControllerAndPresenters()
        extraDataLoaded = true
        Log.d(TAG1, "processLoadedData() extraDataLoaded $extraDataLoaded startStreamImmediately $startStreamImmediately textureIsAvailable $textureIsAvailable playbackController $playbackController")

        if (startStreamImmediately && textureIsAvailable) {
            startVideo()
        }
    }

    /**
     * Both branches start the stream; the fullscreen variant also invokes the stored callback
     * after starting and consumes startFullscreenImmediately.
     */
    private fun startVideo() {
        if (startFullscreenImmediately) {
            startFullscreenImmediately = false
            playbackController?.startPlayerStream()
            startFullscreen?.invoke()
        } else {
            playbackController?.startPlayerStream()
        }
    }

    /**
     * Runs from processLoadedData and on every onResume. It reuses an existing controller
     * (updating its model and context) but builds new play-button and progress presenters on each
     * call.
     */
    private fun configControllerAndPresenters() {
        if (playerModel == null) return

        //init of playback controller as adapter for concrete player
        if (playbackController == null) {
            createPlaybackController(playerModel!!, bundle)
        } else {
            playbackController!!.playerModel = playerModel
            playbackController!!.setContext(context)
        }

        // detailedEntity comes from processLoadedData, so it is null until data has been loaded.
        if (detailedEntity != null) {
            playbackController?.initController(detailedEntity!!)
        }

        val playButtonsViewHolder = PlayButtonsViewHolder(view?.root)
        val playButtonView: PlayButtonsView = PlayButtonsView(playButtonsViewHolder)
        playButtonsPresenter = PlayButtonsPresenter<PlayButtonsView>(playButtonView, playerModel, playbackController)

        // The controller keeps a reference to the current play-button presenter, which is replaced
        // each time this method runs.
        playbackController?.setPlayButtonsPresenter(playButtonsPresenter as PlayButtonsPresenter<*>)

        playButtonsPresenter?.setOnProgramChangeListener(onTVProgramChangeListener)
        playButtonsPresenter?.setBuffering(true)
        // Buffering shows or hides the loader through loaderController. For Ivi content, the
        // statistics controller pauses on buffering start and resumes on end only when
        // playbackState equals 2; the resume also requires isPlayWhenReady.
        playbackController?.setBufferingListener(object : BufferingListener {
            override fun onBufferingStart() {
                loaderController?.showLoader()
                playerModel?.currentVideo?.let {
                    if (it.isIvi && playbackController?.playbackState == 2) {
                        IviStatisticController.INSTANCE.onPause()
                    }
                }
            }

            override fun onBufferingEnd() {
                loaderController?.hideLoader()
                playerModel?.currentVideo?.let {
                    if (it.isIvi && playbackController?.isPlayWhenReady == true && playbackController?.playbackState == 2) {
                        IviStatisticController.INSTANCE.onResume()
                    }
                }
            }
        })
        playButtonsPresenter?.onCreate<PlayButtonsView>(context, bundle, null)

        // The progress presenter starts in the buffering state, like the play buttons, until the
        // first onBufferingEnd arrives.
        playbackProgressPresenter = PlaybackProgressPresenter<PlaybackProgressView>(PlaybackProgressView(PlaybackProgressViewHolder(view?.root)), playbackController, playerModel, MiniPlayerPlayBarViewBinder())
        playbackProgressPresenter?.setBuffering(true)
        playbackProgressPresenter?.onCreate<PlaybackProgressView>(context, bundle, null)
        // isSeekBarScrolling is true from touch start to touch stop on the progress bar.
        playbackProgressPresenter?.addTrackChangeListener(object : PlaybackProgressPresenter.TrackChangeListener {
            override fun onStartTrackingTouch() {
                isSeekBarScrolling = true
            }

            override fun onStopTrackingTouch() {
                isSeekBarScrolling = false
            }
        })

        // The model is initialized only once; an already initialized model is left as it is.
        if (playerModel == null || !playerModel!!.isModelInitialized) {
            playerModel?.init()
        }
        // Delivers a surface parked by onSurfaceTextureAvailable when no controller existed at
        // that time.
        if (textureIsAvailable && loadedSurface != null) {
            playbackController?.display = loadedSurface
            loadedSurface = null
        }
    }

    /**
     * Chooses NativePlaybackController below SDK 16 and ExoPlaybackController otherwise, both
     * bound to the view's TextureView.
     */
    private fun createPlaybackController(playerModel: PlayerModel<*>, bundle: Bundle?) {
        playbackController = if (Build.VERSION.SDK_INT < 16) {
            NativePlaybackController(playerModel, view?.textureView, context)
        } else {
            ExoPlaybackController(playerModel, view?.textureView, context)
        }
        playbackController?.addPlaybackStateChangedListeners(object : AbstractPlaybackController.PlaybackStateChangedListener {
            // Keeps the screen on only for playback states 0 and 2; any other state lets the
            // screen turn off.
            override fun onPlaybackStateChanged(playbackState: Int) {
                if (playbackState != 0 && playbackState != 2) {
                    view?.root?.keepScreenOn = false
                } else {
                    view?.root?.keepScreenOn = true
                }
            }
        })
        playbackController?.setCastIconsPresenter(castIconsPresenter)
        playbackController?.addCastListener()

        // Stores the model and controller under their SAVED keys; detachView and onBackPressed
        // delete them.
        OllTvApplication.getDataContainer().putData(PlayerModel.SAVED_MODEL, playerModel)
        OllTvApplication.getDataContainer().putData(IPlaybackController.SAVED_CONTROLLER, playbackController!!)
    }

    /**
     * Registers on the bus before super.attachView. The texture listener goes on
     * miniPlayerBaseView from the constructor, not on the view passed here.
     */
    override fun attachView(view: IMiniPlayerBaseView?) {
        Log.d(TAG, "attachView")
        BusWrapper.register(this)
        super.attachView(view)
        this.contextRef = WeakReference(view?.context)
        (miniPlayerBaseView?.textureView)?.surfaceTextureListener = surfaceTextureListener
        createAdditionalPresenters()
        checkIfExternalPlayerAvailable()
    }

    /**
     * The preference is read only when the feature manager allows external players; otherwise
     * allowExternalPlayer keeps its current value, false by default.
     */
    private fun checkIfExternalPlayerAvailable() {
        if (AppFactory.getFeatureManager().isExternalPlayerAvailable) {
            allowExternalPlayer = context?.getSharedPreferences("UTK.TV.PREFS.FILE", Context.MODE_PRIVATE)?.getBoolean("prefs.allow.external.player", false) == true
        }
    }

    fun setRootListener() {
        view?.setRootClickListener {
            showHideUi()
        }
    }

    fun cleanRootListener() {
        view?.cleanRootListener()
    }

    /**
     * Unregisters from the bus, deletes the stored controller and model, detaches the texture
     * listener and drops the context. It then tears the controller down with isStatePersists
     * cleared and sets it to null.
     */
    override fun detachView(retainInstance: Boolean) {
        Log.d(TAG, "detachView")
        BusWrapper.unregister(this)

        OllTvApplication.getDataContainer().deleteData(IPlaybackController.SAVED_CONTROLLER)
        OllTvApplication.getDataContainer().deleteData(PlayerModel.SAVED_MODEL)
        miniPlayerBaseView?.textureView?.setSurfaceTextureListener(null)
        super.detachView(retainInstance)
        this.contextRef?.clear()
        this.contextRef = null

        playbackController?.removeBufferingListener()
        playbackController?.isStatePersists = false
        playbackController?.releasePlayer()
        playbackController?.releaseController()
        playbackController?.onActivityDestroy()
        playbackController = null
    }

    override fun onCreate(context: Context, savedInstanceState: Bundle?) {
        Log.d(TAG, "onCreate")
    }

    /**
     * Reconfigures first, which may create a new controller after a detach. Setting
     * isStatePersists makes a later surface callback restore state instead of restarting. Also
     * dismisses any loader shown by showFullScreenLoader.
     */
    override fun onResume() {
        Log.d(TAG, "onResume")
        configControllerAndPresenters()
        playbackController?.isStatePersists = true
        playbackController?.setContext(context)

        isSmoothlyEnteringFullscreen = false
        playbackController?.onActivityResume()

        playButtonsPresenter?.onResume()
        playbackProgressPresenter?.onResume()
        loadingDialog?.dismiss()
    }

    /**
     * When the flag is not set, isStatePersists is cleared so a later surface callback starts
     * fresh rather than restoring.
     */
    override fun onPause() {
        Log.d(TAG, "onPause isSmoothlyEnteringFullscreen " + isSmoothlyEnteringFullscreen)
        if (isSmoothlyEnteringFullscreen) return
        playbackController?.isStatePersists = false
        playbackController?.onActivityPause()
        playbackProgressPresenter?.onPause()
    }

    override fun onStop() {
        if (isSmoothlyEnteringFullscreen) return
        playbackController?.onActivityStop()
    }

    override fun onDestroy() {
        Log.d(TAG, "onDestroy")
        if (isSmoothlyEnteringFullscreen) return
        playbackProgressPresenter?.onDestroy()
    }

    /**
     * Titles are ignored while the external player is allowed.
     */
    fun setTitle(title: String?) {
        if (allowExternalPlayer) return
        miniPlayerBaseView?.setTitle(title)
    }

    fun requestRootFocus() {
        view?.requestRootFocus()
    }

    /**
     * Returning from another screen clears the fullscreen flag, tells the controller it is not
     * exiting the video player activity, and removes the stored controller and model.
     */
    @Subscribe
    fun onBackPressed(event: BackFromScreenEvent) {
        Log.d(TAG, "onBackPressed")
        isSmoothlyEnteringFullscreen = false
        playbackController?.setExitFromVideoPlayerActivity(false)
        OllTvApplication.getDataContainer().deleteData(IPlaybackController.SAVED_CONTROLLER)
        OllTvApplication.getDataContainer().deleteData(PlayerModel.SAVED_MODEL)
    }

    /**
     * Saves state only for an initialized controller; otherwise it clears the fullscreen flag so
     * the lifecycle callbacks run normally again.
     */
    fun savePlaybackState() {
        Log.d(TAG, "savePlaybackState playbackController?.isInitializated ${playbackController?.isInitializated()}")
        if (playbackController?.isInitializated() == true) playbackController?.saveState()
        else isSmoothlyEnteringFullscreen = false
    }

    /**
     * Each call creates a new dialog and overwrites the reference to the previous one; onResume
     * dismisses the current one.
     */
    fun showFullScreenLoader() {
        loadingDialog = LoadingDialog(context)
        loadingDialog?.show()
    }

    /**
     * Resets the progress bar, hides the progress indicator and rewinds the controller's playback
     * position.
     */
    fun resetProgress() {
        playbackProgressPresenter?.resetProgress()
        view?.setProgressVisible(false)
        playbackController?.resetPlaybackPosition()
    }
}
