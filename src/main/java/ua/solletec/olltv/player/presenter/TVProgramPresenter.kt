/*
 * Drives the schedule-and-player screen for one TV program catalog. onCreate takes the catalog id
 * from the saved state, asks the programs service for the schedule, picks a start position and,
 * through two detail requests, hands a bundle to the view's player. Paging calls widen the loaded
 * window backwards or forwards using pageMin and pageMax. A Handler reposts a schedule online-mark
 * refresh every 30 seconds between onResume and onPause. Playback goes either to PlayerLauncher,
 * when a shared preference allows an external player, or to the view and the event bus; sensor
 * orientation changes reach the view after a short delay unless auto-rotation is off.
 */
package ua.solletec.olltv.player.presenter

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.provider.Settings
import android.util.Log

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter

import org.greenrobot.eventbus.Subscribe

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import ua.solletec.olltv.datalayer.DetailsService
import ua.solletec.olltv.datalayer.ProgramsService
import ua.solletec.olltv.datalayer.ServiceGenerator
import ua.solletec.olltv.datalayer.dataloader.DetailsLoader
import ua.solletec.olltv.datalayer.dataloader.LoadingFailedCallback
import ua.solletec.olltv.datalayer.dataloader.LoadingProgramDetailsFinishedCallback
import ua.solletec.olltv.datalayer.dataloader.LoadingStartedCallback
import ua.solletec.olltv.entities.ChannelVideoItemEntity
import ua.solletec.olltv.entities.MediaEntity
import ua.solletec.olltv.entities.MediaEntityDetails
import ua.solletec.olltv.entities.Movie
import ua.solletec.olltv.entities.ProgramCatalogEntity
import ua.solletec.olltv.entities.ProgramEntity
import ua.solletec.olltv.entities.TvProgram
import ua.solletec.olltv.entities.converter.EntitiesConverter
import ua.solletec.olltv.event.BackFromVideoPlayerEvent
import ua.solletec.olltv.event.ChangeInitPlayButtonVisibilityEvent
import ua.solletec.olltv.event.HideChannelLogoEvent
import ua.solletec.olltv.event.PLayerStartedFromInitButtonEvent
import ua.solletec.olltv.event.ScheduleClickEvent
import ua.solletec.olltv.event.SubscriptionStateChangeEvent
import ua.solletec.olltv.manager.subscription.SubscriptionManager
import ua.solletec.olltv.player.ContentType
import ua.solletec.olltv.player.PlayerLauncher
import ua.solletec.olltv.player.bus.BusWrapper
import ua.solletec.olltv.player.fragment.TVProgramPlayerFragment
import ua.solletec.olltv.player.model.TvModel
import ua.solletec.olltv.ui.common.interfaces.ActivityLifecycle
import ua.solletec.olltv.ui.common.view.dialog.LoadingDialog
import ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels.MvpProgramView
import ua.solletec.olltv.utils.Navigator
import ua.solletec.olltv.utils.OrientationManager

/**
 * The host forwards the ActivityLifecycle calls; onCreate creates the Handler, managers and
 * OrientationManager and registers on BusWrapper, so the methods that use them do nothing, or
 * return false, until then.
 */
class TVProgramPresenter : MvpBasePresenter<MvpProgramView>(), ActivityLifecycle, OrientationManager.OrientationListener {
    private var loadingDialog: LoadingDialog? = null
    private var playerLauncher: PlayerLauncher? = null
    private var mSubscriptionManager: SubscriptionManager? = null
    /**
     * Replaced by every loadProgramsList response; loadPage only reads it to drop duplicates and
     * does not add to it.
     */
    var currentProgramList: java.util.ArrayList<ProgramEntity>? = null
    /**
     * pageMin and pageMax bound the window of loaded pages: a full load sets both to the response
     * page, and loadPage moves one outward.
     */
    private var pageMin: Int = 0
    private var pageMax: Int = 0
    private var hasNextPage: Boolean = false
    var playerModel: TvModel? = null
    /**
     * Set by setChosenPosition and by calculateSelectedPosition; startPlayer passes it to the
     * external launcher.
     */
    private var chosenPosition: Int = 0
    var mEntity: ChannelVideoItemEntity? = null
    private var handler: Handler? = null
    /**
     * 180000 ms; a non-initial loadProgramsList within this time of the last success only
     * reselects and does not hit the network.
     */
    private val SCHEDULE_UPD_DELAY = 3 * 60 * 1000L// delay before schedule reload

    var programCatalogId: String? = null
    /**
     * 30000 ms between online-mark refreshes.
     */
    private val ONLINE_MARK_UPD_DELAY = 30 * 1000L
    private var ignoreFirstLandscapeOrientation: Boolean = false
    private var orientationManager: OrientationManager? = null
    private var mStreamHasStarted: Boolean = false
    private var playingStream: Boolean = false

    private var reloadTvContentScreen: Boolean = false
    /**
     * Starts at 0, so the first freshness check always finds the schedule stale.
     */
    private var lastUpdateTimeMillis: Long = 0L
    private var isCameFromVideo: Boolean = false
    /**
     * Lets a list response arriving while paused skip starting the refresh chain; onResume starts
     * it instead.
     */
    private var isPaused: Boolean = false

    /**
     * Reposts itself, so it repeats every ONLINE_MARK_UPD_DELAY until removeCallbacks; each place
     * that starts it removes it first, so only one chain runs.
     */
    private var onlineMarkUpdateRunnable = Runnable {
        view?.updateScheduleOnlineMark()
        scheduleNextOnlineMarkUpdate()
    }

    /**
     * delay before the orientation is applied after a sensor change.
     */
    private val sensorUnlockDelay = 500L
    /**
     * Read from shared preferences in onCreate; when true, playback goes through PlayerLauncher
     * and not the in-screen player.
     */
    private var allowExternalPlayer = false
    private var initButtonIsClicked: Boolean = false
    /**
     * Set by the subscription event and cleared in onCreate; nothing here reads it.
     */
    var updateSubsc: Boolean = false

    /**
     * Does nothing while handler is null, before onCreate.
     */
    private fun scheduleNextOnlineMarkUpdate() {
        handler?.postDelayed(onlineMarkUpdateRunnable, ONLINE_MARK_UPD_DELAY)
    }

    /**
     * Two stages: DetailsLoader loads the catalog item at initialPosition, then its TvProgram is
     * completed by loadProgramEntityDetails, merged, converted to mEntity, tagged with the catalog
     * id and sent to the player before the schedule is built. Requires currentProgramList to be
     * non-null with initialPosition in range.
     */
    private fun loadProgramCatalogDetails(initialPosition: Int) {
        val entity = currentProgramList!![initialPosition]

        DetailsLoader.loadProgramCatalogDetails(entity,
                LoadingStartedCallback {
                    Log.d(TAG, "loadProgramCatalogDetails loadingIsStarted: ")
                    view?.setProgressVisible(true) },
                LoadingProgramDetailsFinishedCallback { startLoadingBundle, contentType, media ->
                    Log.d(TAG, "loadProgramCatalogDetails loading is finished")
                    // Fails with ClassCastException if the loader returns any media type other
                    // than TvProgram.
                    var program = media as TvProgram
                    var programId = program.idForDetails()
                    loadProgramEntityDetails(programId, program.isDvr, object : Callback<MediaEntityDetails> {
                        override fun onResponse(call: Call<MediaEntityDetails>?, response: Response<MediaEntityDetails>?) {

                            // A response without a body returns here before any field or view is
                            // changed.
                            val entityDetails = response?.body() ?: return

                            program.mergeDetails(entityDetails)

                            mEntity = EntitiesConverter.tvProgramToChannelVideoItem(program)
                            // Expects programCatalogId to hold a numeric string; otherwise
                            // Integer.valueOf throws.
                            mEntity?.programCatalogId = Integer.valueOf(programCatalogId)

                            program.programCatalogId = Integer.valueOf(programCatalogId)

                            loadDataToPlayer(startLoadingBundle, contentType, program)

                            // mEntity is set above, so the schedule receives the freshly converted
                            // entity.
                            view?.initSchedule(mEntity, currentProgramList, initialPosition)
                            view?.setProgressVisible(false)
                            view?.setInitPlayButtonVisible(true)
                            view?.updateFavIconVisibility()
                        }

                        override fun onFailure(call: Call<MediaEntityDetails>?, t: Throwable?) {
                            Log.e(TAG, "Can't get program entity details", t)
                            view?.setProgressVisible(false)
                        }
                    })

                },
                LoadingFailedCallback {
                    Log.d(TAG, "loadProgramCatalogDetails loadingIsFailed: ")
                    view?.setProgressVisible(false);
                });
    }

    /**
     * DVR recordings and live programs use different detail endpoints; the callback runs
     * asynchronously through Retrofit's enqueue.
     */
    internal fun loadProgramEntityDetails(id: String, isDvr: Boolean, callback: Callback<MediaEntityDetails>) {
        val entityDetailsService = ServiceGenerator.createService(DetailsService::class.java)
        if (isDvr) {
            entityDetailsService.getDvrDetails(id).enqueue(callback)
        } else {
            entityDetailsService.getEntityDetails(id).enqueue(callback)
        }
    }

    /**
     * Writes into the caller's bundle; whatever reads it must use these same two keys.
     */
    internal fun loadDataToPlayer(bundle: Bundle, contentType: ContentType, entity: MediaEntity) {
        bundle.putSerializable("key.content.type", contentType)
        bundle.putSerializable("key.media.entity", entity)
        view?.loadVideoDataFromBundle(bundle)
    }

    /**
     * An initial call always fetches. Example: last success at 1,000,000 ms and now 1,120,000 ms
     * gives 120,000 ≤ 180,000, so a non-initial call only reselects and hides progress.
     */
    fun loadProgramsList(isInitial: Boolean) {
        // skip reloading while the schedule is still fresh
        if (System.currentTimeMillis() - lastUpdateTimeMillis <= SCHEDULE_UPD_DELAY
                && !isInitial) {
            view?.setScheduleSelection(getCurrentItemFromModel())
            view?.setProgressVisible(false)
            return
        }

        // The full load asks for page -1; the page number in the response then seeds both window
        // bounds.
        ServiceGenerator.createService(ProgramsService::class.java)
                .getCatalogPrograms(Integer.parseInt(programCatalogId), 0, -1)
                .enqueue(object : Callback<ProgramCatalogEntity> {
                    override fun onResponse(call: Call<ProgramCatalogEntity>?, response: Response<ProgramCatalogEntity>?) {
                        val responseEntity: ProgramCatalogEntity = response?.body() ?: return

                        currentProgramList = responseEntity.items

                        pageMin = responseEntity.page
                        pageMax = responseEntity.page
                        hasNextPage = responseEntity.hasMore()
                        // Each load restarts the one chain of online-mark updates; a load while
                        // paused leaves it to onResume.
                        if (!isPaused) {
                            handler?.removeCallbacks(onlineMarkUpdateRunnable)
                            handler?.postDelayed(onlineMarkUpdateRunnable, ONLINE_MARK_UPD_DELAY)
                        }

                        // Updated only on a response with a body, so failed loads leave the
                        // schedule counted as stale.
                        lastUpdateTimeMillis = System.currentTimeMillis()

                        val list: List<ProgramEntity?>? = currentProgramList
                        // The server's default index is used only if that item is DVR or online.
                        // Example: default index 5 pointing at a future program falls back to
                        // calculateSelectedPosition.
                        val defActivePosition = if (responseEntity.hasDefIndex() && list != null && list[responseEntity.getDefActiveIndex()]?.isDvrOrOnline == true)
                            responseEntity.getDefActiveIndex()
                        else
                            calculateSelectedPosition(currentProgramList)
                        // Nothing is selected or loaded for an empty schedule.
                        if (currentProgramList?.isEmpty() == true) {
                            return
                        }
                        // The first load fetches program details; later loads reuse the current
                        // mEntity and only rebuild the schedule.
                        if (isInitial) {
                            loadProgramCatalogDetails(defActivePosition)
                        } else {
                            view?.initSchedule(mEntity, currentProgramList, defActivePosition)
                            view?.setProgressVisible(false)
                            view?.setInitPlayButtonVisible(true)
                            view?.updateFavIconVisibility()
                        }
                    }

                    override fun onFailure(call: Call<ProgramCatalogEntity>?, t: Throwable?) {
                        Log.e(TAG, "Can't get program list", t)
                        view?.setProgressVisible(false)
                    }
                })
    }

    /**
     * Page 0 is treated as the lowest page. Example: pageMin 2 requests page 1.
     */
    fun loadPrevPage(showLoader: Boolean = true) {
        // check if boundary is not reached yet
        if (pageMin > 0) {
            view?.setProgressVisible(showLoader)
            loadPage(this@TVProgramPresenter.pageMin - 1)
        }
    }

    /**
     * hasNextPage comes from the last response that moved pageMax.
     */
    fun loadNextPage(showLoader: Boolean = true) {
        if (hasNextPage) {
            view?.setProgressVisible(showLoader)
            loadPage(this@TVProgramPresenter.pageMax + 1)
        }
    }

    /**
     * insertSignal tells the view where to put items: "-1" to prepend for an earlier page, "1"
     * otherwise. A page already inside the window changes neither bound and is sent with "1".
     */
    private fun loadPage(page: Int) {
        ServiceGenerator.createService(ProgramsService::class.java)
                .getCatalogPrograms(Integer.parseInt(programCatalogId), 0, page)
                .enqueue(object : Callback<ProgramCatalogEntity> {
                    override fun onResponse(call: Call<ProgramCatalogEntity>?, response: Response<ProgramCatalogEntity>?) {
                        val model = response?.body()
                        if (model != null && model.items != null) {
                            var insertSignal = "1"
                            if (page < pageMin) {
                                // The bounds take the page the server reports, not the requested
                                // number.
                                pageMin = model.page
                                insertSignal = "-1"
                            } else if (page > pageMax) {
                                pageMax = model.page
                                hasNextPage = model.hasMore()
                            }
                            // drop items that are already in the schedule
                            val newItems: MutableList<ProgramEntity> = ArrayList(model.items)
                            // removeAll compares by ProgramEntity equality against the list from
                            // the last full load.
                            newItems.removeAll(currentProgramList as Collection<ProgramEntity>)
                            view?.updateSchedule(newItems, insertSignal)
                            view?.setProgressVisible(false)
                        }
                    }

                    override fun onFailure(call: Call<ProgramCatalogEntity>?, t: Throwable?) {
                        Log.e(TAG, "Can't get programs at page $page", t)
                    }
                })
    }

    /**
     * Both checks overwrite, so the last item that is online or DVR wins. Example: [dvr, dvr,
     * online, future] gives 2. With no match or a null list, the previous chosenPosition is
     * returned; the result is also stored there.
     */
    private fun calculateSelectedPosition(list: List<ProgramEntity>?): Int {
        list?.let {
            var index = 0
            for (entity in list) {
                if (entity.isOnline) {
                    chosenPosition = index
                }
                if (entity.isDvr) {
                    chosenPosition = index
                }
                index++
            }
        }
        return chosenPosition
    }

    /**
     * @param catalogId should never be null
     */
    private fun loadProgramCatalogData(catalogId: String?) {
        // Must be set before loadProgramsList, which parses it for the request; loadPoster's !!
        // throws on null after that request is already enqueued.
        programCatalogId = catalogId
        loadProgramsList(true)
        loadPoster(catalogId!!)
    }

    /**
     * The catalog's poster is shown as the channel logo; failures are only logged.
     */
    private fun loadPoster(catalogId: String) {
        ServiceGenerator.createService(DetailsService::class.java)
                .getEntityDetailedItem(catalogId)
                .enqueue(object : Callback<Movie> {
                    override fun onResponse(call: Call<Movie>?, response: Response<Movie>?) {
                        if (response?.body() != null) {
                            view?.loadChannelLogo(response?.body()?.poster)
                        }
                    }

                    override fun onFailure(call: Call<Movie>?, t: Throwable?) {
                        Log.e(TAG, "Can't get details for program catalog $catalogId", t)
                    }
                })
    }

    /**
     * The subscription check uses mEntity, the catalog entity, not the clicked item; the in-screen
     * path posts a bus event carrying whether the stream has started, the position and the numeric
     * program id.
     */
    fun onScheduleClick(position: Int) {
        val subscriptionManager = SubscriptionManager()
        if (!subscriptionManager.passSubscriptionCheck(view?.context, mEntity)) return

        view?.initPlayButtonIsClicked(true)
        if (allowExternalPlayer) {
            startProgramViaLauncher(position)
        } else {
            Log.w(TAG, "onScheduleClick: mScheduleEventRunnable new ScheduleClickEvent")
            view?.updatePlayerSurface()
            // parseInt throws if the item's id is null or not numeric.
            val id = Integer.parseInt(currentProgramList?.get(position)?.id)
            BusWrapper.post(ScheduleClickEvent(mStreamHasStarted, position, id))
        }
    }

    private fun startProgramViaLauncher(position: Int) {
        val programEntity = currentProgramList?.get(position)
        // Repeats the subscription check, since startPlayer reaches here without one of its own.
        if (SubscriptionManager().passSubscriptionCheck(view?.context, mEntity)) {
            playerLauncher?.loadProgramCatalogDetailsAndStart(view?.context, programEntity)
        }
    }

    fun onPlayButtonClick(context: Context?) {
        // False while mSubscriptionManager is null, before onCreate, so nothing starts.
        if (mSubscriptionManager?.passSubscriptionCheck(context, mEntity) ?: false) {
            startPlayer()
            BusWrapper.post(PLayerStartedFromInitButtonEvent())
        }
    }

    fun setChosenPosition(position: Int) {
        this.chosenPosition = position
    }

    /**
     * mStreamHasStarted stays true afterwards and is sent with later ScheduleClickEvents; both
     * paths end by switching the view to landscape.
     */
    private fun startPlayer() {
        mStreamHasStarted = true
        if (allowExternalPlayer) {
            startProgramViaLauncher(chosenPosition)
        } else {
            view?.triggerPlayEvent()
            view?.removeStub()
            initButtonIsClicked = true
            view?.initPlayButtonIsClicked(initButtonIsClicked)
        }
        view?.setPlaybackIsStarted(true)
        view?.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * Returns the index just before the first online item, clamped to 0. Example: online at 4
     * gives 3; online at 0, no online item or a null list gives 0.
     */
    fun getShowedPosition(): Int {
        currentProgramList?.let {
            for (i in currentProgramList!!.indices) {
                if (currentProgramList!![i].isOnline) {
                    val pos = i - 1
                    if (pos >= 0) {
                        return pos
                    }
                    return 0
                }
            }
        }
        return 0
    }

    @Subscribe
    fun onSubscriptionUpdated(event: SubscriptionStateChangeEvent) {
        updateSubsc = true
    }

    protected val contentType: ContentType
        get() = ContentType.Tv

    /**
     * Runs before super.detachView, which drops the view reference, so the portrait request still
     * reaches the view.
     */
    override fun detachView(retainInstance: Boolean) {
        Log.d(TAG, "detachView: view $view")
        view?.setOrientation(Configuration.ORIENTATION_PORTRAIT)
        super.detachView(retainInstance)
    }

    override fun attachView(view: MvpProgramView) {
        Log.d(TAG, "attachView: ")
        super.attachView(view)
    }

    /**
     * Switches to portrait before leaving and shows the description of the item at index 0.
     */
    fun processAboutClick(context: Context?) {
        view?.setOrientation(Configuration.ORIENTATION_PORTRAIT)
        val description = currentProgramList?.get(0)?.description
        Navigator.startTVProgramDescription(context, description)
    }

    /**
     * The orientation argument appears only in the log; the posted action sets landscape after
     * sensorUnlockDelay.
     */
    fun onOrientationChange(orientation: Int) {
        Log.d(TAG, "onOrientationChange orientation " + orientation + " ignoreFirstLandscapeOrientation " + ignoreFirstLandscapeOrientation + " playingStream " + playingStream + " allowExternalPlayer " + allowExternalPlayer + " ")
        handler?.postDelayed({ view?.setOrientation(Configuration.ORIENTATION_LANDSCAPE) }, sensorUnlockDelay)
    }

    @Subscribe
    fun onHideChannelLogo(event: HideChannelLogoEvent) {
        view?.setChannelLogoVisible(false)
    }

    @Subscribe
    fun onHidePlayInitialButton(event: ChangeInitPlayButtonVisibilityEvent) {
        view?.setInitPlayButtonVisible(event.visible)
    }

    @Subscribe
    fun backFromVideoPlayer(event: BackFromVideoPlayerEvent) {
        // Stores the flag from the event and returns the screen to portrait.
        this.ignoreFirstLandscapeOrientation = event.isLandScape
        view?.setOrientation(Configuration.ORIENTATION_PORTRAIT)

        Log.d(TAG, "mEntity?.id " + mEntity?.id)
        Log.d(TAG, "mEntity?.idForDetails() " + mEntity?.idForDetails())
    }

    fun isFavorite(): Boolean {
        return mEntity?.isFavorite ?: false
    }

    /**
     * Order matters: the handler, managers and preference flag must exist before
     * loadProgramCatalogData, whose callbacks use them. The saved state must carry the catalog id
     * under KEY_PROGRAM_CATALOG_ID.
     */
    override fun onCreate(context: Context, savedInstanceState: Bundle?) {
        updateSubsc = false
        Log.d(TAG, "onCreate")
        orientationManager = OrientationManager(context, 3, this)
        orientationManager?.enable()
        BusWrapper.register(this)

        // whether playback is handed to an external player app
        val prefs = context.getSharedPreferences("UTK.TV.PREFS.FILE", Context.MODE_PRIVATE)
        allowExternalPlayer = prefs?.getBoolean("prefs.allow.external.player", false) ?: false

        mSubscriptionManager = SubscriptionManager()
        playerLauncher = PlayerLauncher()
        // A no-argument Handler binds to the calling thread's Looper, so the online-mark runnable
        // and delayed orientation changes run on that thread.
        handler = Handler()
        loadProgramCatalogData(savedInstanceState?.getString(TVProgramPlayerFragment.KEY_PROGRAM_CATALOG_ID))
    }

    /**
     * Clearing isPaused and restarting the chain mirrors onPause; remove-then-post keeps a single
     * chain.
     */
    override fun onResume() {
        Log.d(TAG, "onResume")
        isPaused = false
        handler?.removeCallbacks(onlineMarkUpdateRunnable)
        handler?.postDelayed(onlineMarkUpdateRunnable, ONLINE_MARK_UPD_DELAY)
        orientationManager?.enable()

        // The reload branch passes isInitial false, so it still respects the 3-minute freshness
        // window.
        if (!reloadTvContentScreen) view?.setScheduleSelection(getCurrentItemFromModel()) else loadProgramsList(false);
    }

    private fun getCurrentItemFromModel(): Int {
        Log.d(TAG, "getCurrentItemFromModel")
        return getShowedPosition()
    }

    /**
     * Stops the refresh chain and sensor listening until onResume.
     */
    override fun onPause() {
        Log.d(TAG, "onPause")
        isPaused = true
        handler?.removeCallbacks(onlineMarkUpdateRunnable)

        orientationManager?.disable()
        loadingDialog?.dismiss()
    }

    override fun onStop() {
        Log.d(TAG, "onStop")
    }

    /**
     * Unregisters from the bus to match onCreate's register and stops the pending refresh.
     */
    override fun onDestroy() {
        Log.d(TAG, "onDestroy")
        BusWrapper.unregister(this)
        handler?.removeCallbacks(onlineMarkUpdateRunnable)
        orientationManager = null
    }

    /**
     * checks if auto-rotation is turned off in the system settings
     *
     * @return true when rotation is locked or no view is attached
     */
    fun isOrientationLockedByUser(): Boolean {
        // No attached view counts as locked, so orientation callbacks are ignored.
        val ctx = view?.context ?: return true
        // Only the value 1 means auto-rotate is on; a missing setting defaults to 0 and counts as
        // locked.
        return Settings.System.getInt(ctx.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) != 1
    }

    fun updateInfoFromModel(): MediaEntity? {
        // mEntity is rebuilt only when the player model has moved to a video with another id; the
        // following reload still respects the freshness window.
        if (mEntity?.id != playerModel?.currentVideo?.id) {
            mEntity = (EntitiesConverter.tvProgramToChannelVideoItem(playerModel?.currentVideo))
        }
        loadProgramsList(false)
        return mEntity
    }

    override fun onOrientationChange(screenOrientation: OrientationManager.ScreenOrientation) {
        Log.d(TAG, "onOrientationChange() called with: screenOrientation = [$screenOrientation]")
        // A user rotation lock suppresses every sensor-driven change.
        if (isOrientationLockedByUser()) {
            return
        }
        when (screenOrientation) {
            // Both portrait variants and both landscape variants map to the matching Configuration
            // constant before calling the Int overload.
            OrientationManager.ScreenOrientation.PORTRAIT, OrientationManager.ScreenOrientation.REVERSED_PORTRAIT -> onOrientationChange(Configuration.ORIENTATION_PORTRAIT)
            OrientationManager.ScreenOrientation.REVERSED_LANDSCAPE, OrientationManager.ScreenOrientation.LANDSCAPE -> onOrientationChange(Configuration.ORIENTATION_LANDSCAPE)
        }
    }

    companion object {
        val ITEMS = "TvChannelsFragment.ITEMS"
        /**
         * Tag for every log call in this presenter.
         */
        val TAG = "MvpTvPresenter"
    }

    fun getEntity(): Parcelable? {
        // Null when mEntity is null or not Parcelable.
        return mEntity as? Parcelable
    }

    fun getCatalogId(): String {
        // Throws if called before mEntity has been set.
        return mEntity!!.programCatalogId.toString()
    }
}
