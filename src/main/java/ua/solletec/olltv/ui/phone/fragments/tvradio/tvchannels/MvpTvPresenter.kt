/*
 * Shows one TV channel's program schedule and drives an embedded mini player for it, connecting an
 * MvpTvView to a MiniPlayerTvPresenter. The channel comes from the fragment arguments. loadChannel
 * fetches its programs through a Retrofit ChannelsService, keeps them in currentProgramList and
 * passes them to the view and the mini player. While resumed, a Handler reruns
 * scheduleUpdateRunnable once a minute to redraw the schedule and refresh the live title.
 * Lifecycle callbacks are forwarded to the mini player presenter, which only attachView creates,
 * so onCreate and the later callbacks reach it only after attachView; onDestroy drops it and
 * unregisters from the event bus.
 */
package ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.database.ContentObserver
import android.hardware.SensorManager
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.support.v7.widget.SwitchCompat
import android.util.Log

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter

import org.greenrobot.eventbus.Subscribe

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import ua.solletec.olltv.application.OllTvApplication
import ua.solletec.olltv.datalayer.ChannelsService
import ua.solletec.olltv.datalayer.ServiceGenerator
import ua.solletec.olltv.entities.ChannelVideoItemEntity
import ua.solletec.olltv.entities.ChannelWithProgramEntity
import ua.solletec.olltv.entities.ProgramEntity
import ua.solletec.olltv.entities.converter.EntitiesConverter
import ua.solletec.olltv.event.BackFromVideoPlayerEvent
import ua.solletec.olltv.event.ChangeFavIconVisibilityEvent
import ua.solletec.olltv.event.ChangeInitPlayButtonVisibilityEvent
import ua.solletec.olltv.event.HideChannelLogoEvent
import ua.solletec.olltv.event.SubscriptionStateChangeEvent
import ua.solletec.olltv.manager.feature.AppFactory
import ua.solletec.olltv.manager.subscription.SubscriptionManager
import ua.solletec.olltv.miniplayer.IMiniPlayerTvView
import ua.solletec.olltv.miniplayer.MiniPlayerTvPresenter
import ua.solletec.olltv.player.ContentType
import ua.solletec.olltv.player.PlayerLauncher
import ua.solletec.olltv.player.bus.BusWrapper
import ua.solletec.olltv.player.model.PlayerModel
import ua.solletec.olltv.player.model.TvModel
import ua.solletec.olltv.ui.common.interfaces.ActivityLifecycle
import ua.solletec.olltv.ui.common.view.dialog.LoadingDialog
import ua.solletec.olltv.utils.Navigator
import ua.solletec.olltv.utils.OrientationManager
import ua.solletec.olltv.utils.ShareButtonListener
import ua.solletec.olltv.utils.SocialButtonsController

@Deprecated("Presenter for not using mini player", ReplaceWith("TvPresenter"))
class MvpTvPresenter(arguments: Bundle?) : MvpBasePresenter<MvpTvView>(), ActivityLifecycle,
        OrientationManager.OrientationListener {

    companion object {
        private var TAG = MvpTvPresenter::class.java.simpleName
        /**
         * Bundle key under which loadDataList expects the serialized channel list.
         */
        val ITEMS = "TvChannelsFragment.ITEMS"
    }

    /**
     * Set to true by onPlayButtonClick and onScheduleClick. It gates the live title refresh, the
     * switch to full screen on landscape and the rotation observer.
     */
    private var playingStream: Boolean = false
    /**
     * Set in onResume when the mini player has moved to a different channel, and cleared in the
     * same call before the reload.
     */
    private var reloadTvContentScreen: Boolean = false
    private var currentProgramList: List<ProgramEntity>? = null
    /**
     * One minute in milliseconds (60 * 1000).
     */
    private val SCHEDULE_UPD_DELAY: Long = 60 * 1000
    private var loadingDialog: LoadingDialog? = null
    /**
     * Read from shared preferences in onCreate. While it is true, onOrientationChange(Int) ignores
     * every rotation.
     */
    private var allowExternalPlayer = false
    private var orientationManager: OrientationManager? = null
    /**
     * Armed by BackFromVideoPlayerEvent so that the first landscape report after returning from
     * the player does not reopen full screen.
     */
    private var ignoreFirstLandscapeOrientation: Boolean = false
    /**
     * Created without a looper, so it binds to the looper of the thread that builds the presenter,
     * and posted runnables run there.
     */
    private val handler: Handler = Handler()
    /**
     * Reposts itself at the end of every run, so it repeats every minute until onPause removes it.
     */
    private val scheduleUpdateRunnable = object : Runnable {
        override fun run() {
            Log.d(TAG, "scheduleUpdateRunnable view = " + view)
            view?.redrawScheduleSection()

            val programTitle = getLiveProgramTitle()
            // The title is pushed only when the saved model is a live TV stream, a stream was
            // started here and some program is online.
            if (isCurrentProgramLive() && playingStream && programTitle != null) {
                miniPlayerPresenter?.updateTitle(programTitle)
            }
            handler.postDelayed(this, SCHEDULE_UPD_DELAY)
        }
    }
    private var miniPlayerPresenter: MiniPlayerTvPresenter? = null

    /**
     * Reads the shared saved player model from the application data container. A null model or any
     * type other than TvModel counts as not live.
     */
    private fun isCurrentProgramLive(): Boolean {
        val isLive =
                if (OllTvApplication.getDataContainer().getData(PlayerModel.SAVED_MODEL) is TvModel) {
                    val tvModel = OllTvApplication.getDataContainer().getData(PlayerModel.SAVED_MODEL) as TvModel?
                    tvModel?.isLiveStream ?: false
                } else {
                    false
                }
        Log.d(TAG, "isCurrentProgramLive isLive " + isLive)
        return isLive
    }

    /**
     * Returns the name of the first online program, or null when there is no list or no program is
     * online.
     */
    private fun getLiveProgramTitle(): String? {
        currentProgramList?.forEach {
            if (it.isOnline()) {
                return it.getName()
            }
        }
        return null
    }

    /**
     * Does nothing when mEntity or its id is null. The request is asynchronous, so the schedule,
     * logo and mini player program are only updated later, in the callback.
     */
    fun loadChannel(isInitial: Boolean) {
        val channelsService = ServiceGenerator.createService(ChannelsService::class.java)

        mEntity?.getId()?.also { channelId ->
            channelsService.getChannelWithPrograms(channelId)
                    .enqueue(object : Callback<ChannelWithProgramEntity?> {
                        override fun onResponse(
                                call: Call<ChannelWithProgramEntity?>?,
                                response: Response<ChannelWithProgramEntity?>?
                        ) {
                            val programCatalogEntity = response?.body()
                            Log.d(
                                    TAG,
                                    "success() called with: programCatalogEntity = [" + programCatalogEntity + "], response = [" + response + "]"
                            )
                            // A missing body, such as from a non-success response, leaves the
                            // previous list and the progress indicator unchanged.
                            if (programCatalogEntity == null) return

                            this@MvpTvPresenter.currentProgramList = programCatalogEntity.programEntities
                            // Starts the minute refresh once a schedule exists.
                            handler.postDelayed(scheduleUpdateRunnable, SCHEDULE_UPD_DELAY)

                            // getShowedPosition scrolls the schedule to the row just before the
                            // live program.
                            view?.also { view ->
                                view.updateScheduleSection(
                                        mEntity,
                                        currentProgramList,
                                        getShowedPosition()
                                )
                                view.setProgressVisible(false)
                                view.loadChannelLogo(programCatalogEntity.icon)
                            }
                            // The first load hides player initialization and gives the mini player
                            // the live program. A reload instead reselects the program the mini
                            // player is currently showing.
                            if (isInitial) {
                                view?.showPlayerInitialization(false)
                                setLiveProgramToMiniPlayer()
                            } else {
                                view?.setScheduleSelection(currentItemFromModel)
                            }

                        }

                        // On failure only the progress indicator is hidden, and any earlier
                        // schedule stays.
                        override fun onFailure(call: Call<ChannelWithProgramEntity?>?, t: Throwable?) {
                            Log.e(TAG, "Can't get channel.", t)
                            view?.setProgressVisible(false)
                        }
                    })
        }

    }

    /**
     * Own channels use findCurrentOwnChannelProgram, which falls back to the last program. Other
     * channels scan every program without stopping, so if several are online the last one wins.
     * With no match the mini player gets a program built from the channel alone.
     */
    private fun setLiveProgramToMiniPlayer() {
        var liveProgramEntity: ProgramEntity? = null
        if (mEntity?.isOwnChannel() == true) {
            liveProgramEntity = findCurrentOwnChannelProgram()
        } else {
            currentProgramList?.forEach {
                if (it.isOnline()) {
                    liveProgramEntity = it
                }
            }
        }
        if (liveProgramEntity != null) {
            val tvProgram = EntitiesConverter.programToTvProgram(liveProgramEntity, mEntity)
            miniPlayerPresenter?.setTvProgram(tvProgram)
        } else {
            val tvProgram = EntitiesConverter.channelToTvProgram(mEntity)
            miniPlayerPresenter?.setTvProgram(tvProgram)
        }
    }

    /**
     * Taken from the "entity" argument, and replaced in onResume by the mini player's current
     * channel.
     */
    protected var mEntity: ChannelVideoItemEntity? = loadEntity(arguments)
    protected val mDataList: List<ChannelVideoItemEntity>? = loadDataList(arguments)
    private val mSubscriptionManager = SubscriptionManager()
    private val mPlayerLauncher = PlayerLauncher()

    private fun loadEntity(arguments: Bundle?): ChannelVideoItemEntity? {
        return arguments?.getParcelable<ChannelVideoItemEntity>("entity")
    }

    private fun loadDataList(arguments: Bundle?): List<ChannelVideoItemEntity>? {
        // The safe cast yields null for a missing value or a non-List value. Element types are not
        // checked at runtime.
        return arguments?.getSerializable(ITEMS) as? List<ChannelVideoItemEntity>
    }

    /**
     * A missing entity gives an empty title and a hidden favorite icon.
     */
    fun processInitData() {
        view?.updateNavigationVisibility(mEntity?.title ?: "")
        view?.setFavIconVisible(mEntity?.isFavorite() ?: false)

    }

    /**
     * Returns the first online program, otherwise the last one. last() throws on an empty list and
     * the catch turns that into null; a null list also gives null.
     */
    private fun findCurrentOwnChannelProgram(): ProgramEntity? {
        currentProgramList?.forEach {
            if (it.isOnline()) {
                return it
            }
        }
        return try {
            currentProgramList?.last()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The position must be a valid index into currentProgramList, since get is called on it
     * directly.
     */
    fun onScheduleClick(position: Int, context: Context) {
        if (!mSubscriptionManager.passSubscriptionCheck(context, mEntity)) return
        val programEntity = currentProgramList?.get(position)

        // A click on the program that is already playing is ignored.
        miniPlayerPresenter?.tvProgram?.also { tvProgram ->
            if (tvProgram.equals(
                            EntitiesConverter.programToTvProgram(programEntity, mEntity)
                    ) && playingStream) {
                return
            }
        }
        // A program is playable on an own channel, when it is a DVR recording or when it is live.
        // Other programs do nothing.
        if (mSubscriptionManager.passSubscriptionCheck(context, mEntity)
                && (mEntity?.isOwnChannel() == true || programEntity?.isDvr() == true || programEntity?.isOnline() == true)) {
            playingStream = true
            // needToHide is false here, unlike the play button path.
            updateMiniPlayerUi(context, false)
            miniPlayerPresenter?.setTvProgram(
                    EntitiesConverter.programToTvProgram(
                            programEntity,
                            mEntity
                    )
            )
            miniPlayerPresenter?.loadDataAndStart()
        }
    }

    fun onPlayButtonClick(context: Context) {
        if (mSubscriptionManager.passSubscriptionCheck(context, mEntity)) {
            playingStream = true

            updateMiniPlayerUi(context)
            // When auto-rotate is on and the device already reports either landscape orientation,
            // the mini player is told to open full screen as soon as it starts.
            if (!isOrientationLockedByUser && (orientationManager?.screenOrientation == OrientationManager.ScreenOrientation.LANDSCAPE || orientationManager?.screenOrientation
                            ?: null == OrientationManager.ScreenOrientation.REVERSED_LANDSCAPE)
            ) {
                Log.d(TAG, "onPlayButtonClick orientation is LANDSCAPE")
                miniPlayerPresenter?.setStartFullscreenImmediately(true)
            }
            miniPlayerPresenter?.loadDataAndStart()
        }
    }

    /**
     * The local allowExternalPlayer shadows the field and rereads the preferences on every call.
     * Only when the external player is not allowed does it hide the initial play button and pass
     * needToHide to the mini player.
     */
    private fun updateMiniPlayerUi(context: Context?, needToHide: Boolean = true) {
        val isExternalPlayerAvailable = AppFactory.getFeatureManager().isExternalPlayerAvailable
        val allowExternalPlayer = isExternalPlayerAvailable &&
                context?.getSharedPreferences(
                        "UTK.TV.PREFS.FILE", Context
                        .MODE_PRIVATE
                )
                        ?.getBoolean(
                                "prefs.allow.external.player",
                                false
                        ) ?: false
        if (!allowExternalPlayer) {
            view?.setInitPlayButtonVisible(false)
            miniPlayerPresenter?.showHideUi(needToHide)
        }
    }

    /**
     * Returns the index before the first online program, clamped at zero. For example, an online
     * program at index 3 gives 2, one at index 0 gives 0, and no online program or no list gives
     * 0.
     */
    fun getShowedPosition(): Int {
        currentProgramList?.let {
            var i = 0
            for (program in it) {
                if (program.isOnline()) {
                    return if (i - 1 >= 0) i - 1 else 0
                }
                i++
            }
        }
        return 0
    }

    /**
     * A subscription change reloads the channel as an initial load, so the mini player gets the
     * live program again.
     */
    @Subscribe
    fun onSubscriptionUpdated(event: SubscriptionStateChangeEvent) {
        Log.d(TAG, "onSubscriptionUpdated() called with:  isAdded = []")
        loadChannel(true)
    }

    fun processFavoriteClick() {
        SocialButtonsController.processFavoriteClick(
                mEntity,
                object : SocialButtonsController.FavStatusIsUpdated {
                    // Called back with the new favorite state after the toggle.
                    override fun favStatusIsUpdated(isFavorite: Boolean) {
                        // update UI
                        view?.setFavIconVisible(isFavorite)
                    }
                }
        )
    }

    fun processParentalClick(switchCompat: SwitchCompat, context: Context) {
        SocialButtonsController.processParentalClick(
                mEntity,
                switchCompat,
                context
        )
    }

    fun processShareClick(context: Context) {
        ShareButtonListener(mEntity, context, contentType).processShareButtonClick()
    }

    /**
     * Always Tv; passed to the share listener.
     */
    protected val contentType: ContentType
        get() = ContentType.Tv

    /**
     * Forces portrait while the view is still attached, because super.detachView clears it. The
     * mini player is detached afterwards.
     */
    override fun detachView(retainInstance: Boolean) {
        Log.d(TAG, "detachView: view $view")
        view?.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        super.detachView(retainInstance)
        miniPlayerPresenter?.detachView(retainInstance)
    }

    /**
     * A fresh mini player presenter is created on every attach. The view's miniPlayerTvView must
     * be an IMiniPlayerTvView or the cast throws.
     */
    override fun attachView(view: MvpTvView) {
        Log.d(TAG, "attachView: ")
        super.attachView(view)
        miniPlayerPresenter = MiniPlayerTvPresenter()
        miniPlayerPresenter?.attachView(view.miniPlayerTvView as IMiniPlayerTvView)
    }

    fun processAboutClick(context: Context) {
        Navigator.startTVChannelDescription(
                context,
                mEntity
        )
    }

    /**
     * Takes Configuration orientation constants. Landscape during playback opens the full-screen
     * player behind a loading dialog, which is created once from the view context and reused. For
     * example, after returning from the player in landscape the first landscape report only clears
     * ignoreFirstLandscapeOrientation, and the next one opens full screen.
     */
    fun onOrientationChange(orientation: Int) {
        Log.d(
                TAG,
                "onOrientationChange orientation $orientation ignoreFirstLandscapeOrientation $ignoreFirstLandscapeOrientation playingStream $playingStream allowExternalPlayer $allowExternalPlayer "
        )
        if (allowExternalPlayer) {
            Log.d(TAG, "onOrientationChange 2")
            return
        }
        if (playingStream &&
                orientation == Configuration.ORIENTATION_LANDSCAPE
        ) {
            Log.d(TAG, "onOrientationChange 3")
            if (ignoreFirstLandscapeOrientation) {
                Log.d(TAG, "onOrientationChange 4")
                ignoreFirstLandscapeOrientation = false
                return
            }
            if (loadingDialog == null) loadingDialog = LoadingDialog(view?.context)
            loadingDialog?.show()
            miniPlayerPresenter?.startFullScreenPlayerForTvSensor()
        }
    }

    /**
     * Each call returns a new observer bound to the calling thread's looper. On any change during
     * playback it allows sensor rotation when auto-rotate is on, and otherwise pins portrait.
     */
    fun getAccelerometerRotationObserver(): ContentObserver {
        return object : ContentObserver(Handler()) {
            override fun onChange(selfChange: Boolean) {
                if (playingStream) {
                    if (!isOrientationLockedByUser) {
                        view?.setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR)
                    } else {
                        view?.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    }
                }
            }
        }
    }

    @Subscribe
    fun onHideChannelLogo(event: HideChannelLogoEvent) {
        // Hides the logo and returns focus to the mini player's root.
        view?.setChannelLogoVisible(false)
        miniPlayerPresenter?.requestRootFocus()
    }

    @Subscribe
    fun onHidePlayInitialButton(event: ChangeInitPlayButtonVisibilityEvent) {
        // Mirrors the visibility carried by the event.
        view?.setInitPlayButtonVisible(event.visible)
    }

    @Subscribe
    fun onChangeFavIconVisibility(event: ChangeFavIconVisibilityEvent) {
        val showFavIcon = event.getShowFavIcon()
        // The icon shows only when the event asks for it and the channel is a favorite.
        view?.setFavIconVisible(showFavIcon && isFavorite())
        miniPlayerPresenter?.requestRootFocus()
    }

    @Subscribe
    fun backFromVideoPlayer(event: BackFromVideoPlayerEvent) {
        // Only arms the landscape skip and forces portrait; the rest is logging.
        ignoreFirstLandscapeOrientation = event.isLandScape
        view?.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        Log.d(TAG, "miniPlayerPresenter?.currentChannel?.id ${miniPlayerPresenter?.currentChannel?.id}")
        Log.d(TAG, "miniPlayerPresenter?.currentChannel?.idForDetails() ${miniPlayerPresenter?.currentChannel?.idForDetails()}")

        Log.d(TAG, "mEntity?.id ${mEntity?.id}")
        Log.d(TAG, "mEntity?.idForDetails() ${mEntity?.idForDetails()}")
    }

    /**
     * Index of the program whose programId equals the id of the mini player's current video.
     * Without a match or a current video, it falls back to getShowedPosition.
     */
    private val currentItemFromModel: Int
        get() {
            Log.d(TAG, "getCurrentItemFromModel")
            miniPlayerPresenter?.currentVideo?.also {
                currentProgramList?.forEachIndexed { index, programEntity ->
                    if (miniPlayerPresenter?.currentVideo?.id?.equals(
                                    programEntity.programId
                            ) == true
                    ) {
                        Log.d(
                                TAG, "getCurrentItemFromModel PROGRAM IS FOUND, return i " + index + " "
                        )
                        return index
                    }
                }
            }
            return getShowedPosition()
        }

    fun isFavorite(): Boolean = mEntity?.isFavorite() ?: false

    fun isUnderParentalControl() = mEntity?.isUnderParentalProtect() ?: false

    override fun onCreate(context: Context, savedInstanceState: Bundle?) {
        Log.d(TAG, "onCreate")
        // Reaches the mini player only if attachView has already run.
        miniPlayerPresenter?.onCreate(context, savedInstanceState)

        // A new OrientationManager with normal sensor delay reports to this presenter through
        // onOrientationChange(ScreenOrientation).
        orientationManager =
                OrientationManager(context, SensorManager.SENSOR_DELAY_NORMAL, this)
        orientationManager?.enable()
        BusWrapper.register(this)
        // Cached for onOrientationChange(Int); updateMiniPlayerUi reads the same preference again
        // on its own.
        allowExternalPlayer = context.getSharedPreferences(
                "UTK.TV.PREFS.FILE",
                Context.MODE_PRIVATE
        )?.getBoolean(
                "prefs.allow.external.player",
                false
        ) ?: false
    }

    override fun onResume() {
        Log.d(TAG, "onResume")
        // True only when the mini player has a channel whose id differs from mEntity's, such as
        // after switching channels in the player.
        if (miniPlayerPresenter?.currentChannel?.id?.let { it != mEntity?.id } == true) {
            reloadTvContentScreen = true
        }
        miniPlayerPresenter?.onResume()
        // Restarts the minute refresh that onPause removed.
        handler.postDelayed(scheduleUpdateRunnable, SCHEDULE_UPD_DELAY)
        orientationManager?.enable()
        if (!reloadTvContentScreen) {
            view?.setScheduleSelection(currentItemFromModel)
        } else {
            reloadTvContentScreen = false
            // The mini player's channel becomes this screen's channel before the non-initial
            // reload.
            mEntity = miniPlayerPresenter?.currentChannel
            processInitData()
            loadChannel(false)
        }
    }

    override fun onPause() {
        Log.d(TAG, "onPause")
        miniPlayerPresenter?.onPause()
        // Stops the minute refresh, sensor updates and any loading dialog while the screen is
        // paused.
        handler.removeCallbacks(scheduleUpdateRunnable)
        orientationManager?.disable()
        loadingDialog?.dismiss()
    }

    override fun onStop() {
        Log.d(TAG, "onStop")
        miniPlayerPresenter?.onStop()
    }

    override fun onDestroy() {
        Log.d(TAG, "onDestroy")
        miniPlayerPresenter?.onDestroy()
        // Cleared so that later lifecycle calls no longer reach a destroyed mini player.
        miniPlayerPresenter = null
        BusWrapper.unregister(this)
        orientationManager = null
    }

    /**
     * Auto-rotate counts as on only when ACCELEROMETER_ROTATION reads 1. Any other value, a
     * missing setting (default 0) or no view context counts as locked.
     */
    val isOrientationLockedByUser: Boolean
        get() = if (view?.context != null) {
            Settings.System.getInt(
                    view?.context?.contentResolver,
                    Settings.System.ACCELEROMETER_ROTATION,
                    0
            ) != 1
        } else true

    override fun onOrientationChange(screenOrientation: OrientationManager.ScreenOrientation) {
        Log.d(
                TAG,
                "onOrientationChange() called with: screenOrientation = [$screenOrientation]"
        )
        // With rotation locked, sensor reports are ignored entirely.
        if (isOrientationLockedByUser) return
        // Maps the four sensor orientations onto the two Configuration constants used by
        // onOrientationChange(Int).
        when (screenOrientation) {
            OrientationManager.ScreenOrientation.PORTRAIT, OrientationManager.ScreenOrientation.REVERSED_PORTRAIT -> {
                onOrientationChange(Configuration.ORIENTATION_PORTRAIT)
            }
            OrientationManager.ScreenOrientation.REVERSED_LANDSCAPE, OrientationManager.ScreenOrientation.LANDSCAPE -> {
                onOrientationChange(Configuration.ORIENTATION_LANDSCAPE)
            }
        }
    }
}
