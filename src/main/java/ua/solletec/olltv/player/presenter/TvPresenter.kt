/*
 * Drives the TV channel player screen: it loads channel details for the view, fetches the
 * channel's program schedule, and starts playback either through PlayerLauncher or inside the
 * view. Data loading runs in two ways. DetailsLoader first validates the channel and then loads
 * its details. Retrofit calls on ChannelsService fetch the schedule into currentProgramList, and
 * both the selection position and the program to launch are derived from that list. A Handler
 * runnable refreshes the online mark every 30 seconds while the screen is resumed. Subscription
 * checks and the parental callback gate every start, and EventBus subscriptions are live between
 * onCreate's register and onDestroy's unregister. onCreate creates the Handler, so every timer or
 * delayed post made before it is silently skipped.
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

import ua.solletec.olltv.datalayer.ChannelsService
import ua.solletec.olltv.datalayer.ServiceGenerator
import ua.solletec.olltv.datalayer.dataloader.DetailsLoader
import ua.solletec.olltv.datalayer.dataloader.LoadingChannelValidationFinishedCallback
import ua.solletec.olltv.datalayer.dataloader.LoadingFailedCallback
import ua.solletec.olltv.datalayer.dataloader.LoadingProgramDetailsFinishedCallback
import ua.solletec.olltv.datalayer.dataloader.LoadingStartedCallback
import ua.solletec.olltv.entities.ChannelVideoItemEntity
import ua.solletec.olltv.entities.ChannelWithProgramEntity
import ua.solletec.olltv.entities.MediaEntity
import ua.solletec.olltv.entities.ProgramEntity
import ua.solletec.olltv.entities.TvProgram
import ua.solletec.olltv.entities.converter.EntitiesConverter
import ua.solletec.olltv.event.BackFromVideoPlayerEvent
import ua.solletec.olltv.event.ChangeInitPlayButtonVisibilityEvent
import ua.solletec.olltv.event.HideChannelLogoEvent
import ua.solletec.olltv.event.PLayerStartedFromInitButtonEvent
import ua.solletec.olltv.event.ScheduleClickEvent
import ua.solletec.olltv.event.SubscriptionStateChangeEvent
import ua.solletec.olltv.manager.parental.ParentalProtectManager
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback
import ua.solletec.olltv.manager.subscription.SubscriptionManager
import ua.solletec.olltv.player.ContentType
import ua.solletec.olltv.player.PlayerLauncher
import ua.solletec.olltv.player.bus.BusWrapper
import ua.solletec.olltv.player.fragment.TvPlayerFragment
import ua.solletec.olltv.player.model.TvModel
import ua.solletec.olltv.ui.common.interfaces.ActivityLifecycle
import ua.solletec.olltv.ui.common.view.dialog.LoadingDialog
import ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels.MvpTvView
import ua.solletec.olltv.utils.Navigator
import ua.solletec.olltv.utils.OrientationManager

class TvPresenter : MvpBasePresenter<MvpTvView>(), ActivityLifecycle,
                                                        OrientationManager.OrientationListener {
  
  /**
   * Delay in milliseconds before a sensor-reported rotation turns into a landscape request.
   */
  private val sensorUnlockDelay = 500L

  private var handler: Handler? = null

  /**
   * Each run reposts itself through scheduleNextProgramListUpdate, so once posted it repeats every
   * 30 seconds until removeCallbacks in onPause or onDestroy.
   */
  private var scheduleUpdateRunnable = object : Runnable {
    override fun run() {
      getView()?.updateScheduleOnlineMark()
      scheduleNextProgramListUpdate()
    }
  }

  /**
   * 30000 ms, which is 30 seconds between schedule online-mark refreshes.
   */
  private val SCHEDULE_UPD_DELAY = 30000L

  private fun scheduleNextProgramListUpdate() {
    handler?.postDelayed(scheduleUpdateRunnable, SCHEDULE_UPD_DELAY)
  }

  /**
   * Filled by the getChannelWithPrograms response; the positions used by getShowedPosition and
   * startProgramViaLauncher index into this list.
   */
  private var currentProgramList: List<ProgramEntity>? = null

  private var orientationManager: OrientationManager? = null

  /**
   * Set in startPlayer and cleared in onHasToRestart; it travels to subscribers inside
   * ScheduleClickEvent.
   */
  private var mStreamHasStarted = false
  private var mSubscriptionManager: SubscriptionManager? = null

  private var mPlayerLauncher: PlayerLauncher? = null

  var mEntity: ChannelVideoItemEntity? = null
  var playerModel: TvModel? = null

  /**
   * Read from shared preferences in onCreate; when true, playback goes through PlayerLauncher
   * instead of the embedded view.
   */
  private var allowExternalPlayer: Boolean = false

  private var playingStream = false

  private var ignoreFirstLandscapeOrientation = false;
  private var reloadTvContentScreen = false
  private var initButtonIsClicked = false

  private var loadingDialog: LoadingDialog? = null

  /**
   * While true, a loadChannel response does not restart the refresh timer, so no runnable is
   * posted after onPause.
   */
  private var isPaused = false

  /**
   * Runs in two stages: it validates the channel converted to a TvProgram, then passes the
   * validated program to loadChannelDetails. The progress spinner stays on between the stages and
   * goes off only on failure or when the details finish.
   */
  fun loadDataForPlayer() {
    DetailsLoader.validateChannelInfo(EntitiesConverter.channelToTvProgram(mEntity), LoadingStartedCallback {
      Log.d(TAG, "validateChannelInfo loadingIsStarted: ")


      getView()?.setProgressVisible(true)

    }, LoadingChannelValidationFinishedCallback { program ->
      if (getView() != null && getView()!!.isVisible) {
        Log.d(TAG, "loadData is finished")

        loadChannelDetails(program)
      }
    }, LoadingFailedCallback {
      Log.d(TAG, "validateChannelInfo loadingIsFailed: ")

      getView()?.setProgressVisible(false)
    })
  }


  private fun loadChannelDetails(entity: TvProgram) {
    DetailsLoader.loadProgramDetails(entity, LoadingStartedCallback {
      Log.d(TAG, "loadChannelDetails loadingIsStarted: ")

      getView()?.setProgressVisible(true)

    }, LoadingProgramDetailsFinishedCallback { bundle, type, entity ->
      Log.d(TAG, "loadChannelDetails loading is finished")

      getView()?.setProgressVisible(false)

      // Hands the loaded bundle, content type and media entity to the view.
      startChannelContentFragment(bundle, type, entity)

    }, LoadingFailedCallback {
      Log.d(TAG, "loadChannelDetails loadingIsFailed: ")

      getView()?.setProgressVisible(false)
    })
  }

  private fun startChannelContentFragment(bundle: Bundle, contentType: ContentType,
                                          entity: MediaEntity) {
    // Both extras are added to the loader's bundle so the view receives them together with the
    // loaded details.
    bundle.putSerializable("key.content.type", contentType)
    bundle.putSerializable("key.media.entity", entity)

    getView()?.loadVideoDataFromBundle(bundle)
  }


  /**
   * Asynchronously fetches the channel with its programs and does nothing when mEntity or its id
   * is null. If isInitial is true, it ends the player initialization state and refreshes the
   * favourite icon; otherwise it restores the schedule selection.
   */
  fun loadChannel(isInitial: Boolean) {
    val service = ServiceGenerator.createService(ChannelsService::class.java!!)
    val id = mEntity?.id
    if (id != null) {
      service.getChannelWithPrograms(id).enqueue(object : Callback<ChannelWithProgramEntity> {
        override fun onResponse(call: Call<ChannelWithProgramEntity>?, response: Response<ChannelWithProgramEntity>?) {
          Log.d(TAG, "success() called with: programCatalogEntity = [" + response?.body() + "], response = [" + response + "]")
          // An empty body leaves the previous program list and the view untouched.
          if (response?.body() == null) return

          currentProgramList = response?.body()?.programEntities

          if (!isPaused) {
            // Removing before posting keeps at most one pending refresh runnable.
            handler?.removeCallbacks(scheduleUpdateRunnable)
            handler?.postDelayed(scheduleUpdateRunnable, SCHEDULE_UPD_DELAY)
          }

          getView()?.updateScheduleSection(mEntity, currentProgramList,
              getShowedPosition())

          getView()?.setProgressVisible(false)

          if (isInitial) {
            getView()?.showPlayerInitialization(false)
            getView()?.updateFavIconVisibility()
          } else {
            getView()?.setScheduleSelection(currentItemFromModel)
          }
        }

        override fun onFailure(call: Call<ChannelWithProgramEntity>?, t: Throwable?) {
          Log.e(TAG, "Can't get channel.", t)
        }
      })
    }
  }

  /**
   * Returns null for a null bundle or a missing key; onCreate feeds it savedInstanceState.
   */
  private fun loadEntity(arguments: Bundle?): ChannelVideoItemEntity? {
    return if (arguments != null) {
      arguments.getParcelable<ChannelVideoItemEntity>(TvPlayerFragment.KEY_CHANNEL_ENTITY)
    } else null
  }

  private fun loadDataList(arguments: Bundle?): List<ChannelVideoItemEntity>? {
    val items = if (arguments != null) {
      arguments.getSerializable(ITEMS)
    } else {
      null
    }
    return items as? List<ChannelVideoItemEntity>
  }

  /**
   * Resets the stream flag and leaves the bus. An IllegalArgumentException from unregister is
   * swallowed, so a repeated call or a call while not registered does not crash.
   */
  fun onHasToRestart() {
    mStreamHasStarted = false
    try {
      BusWrapper.unregister(this)
    } catch (e: IllegalArgumentException) {
    }
  }

  fun processInitData() {
    getView()?.updateNavigationVisibility(if (mEntity?.title == null) "" else mEntity?.title!!)
  }

  fun onScheduleClick(position: Int) {
    // A fresh SubscriptionManager checks access before anything changes; failing the check ignores
    // the click.
    if (!SubscriptionManager().passSubscriptionCheck(getView()?.getContext(),
            mEntity)) return
    getView()?.initPlayButtonIsClicked(true)

    if (allowExternalPlayer) {
      startProgramViaLauncher(position)
    } else {
      Log.w(TAG, "onScheduleClick: mScheduleEventRunnable new ScheduleClickEvent")

      // The embedded player learns of the click through the bus; the event carries whether the
      // stream has started and the clicked position.
      BusWrapper.post(ScheduleClickEvent(mStreamHasStarted, position, 0))
    }
  }

  private fun startProgramViaLauncher(position: Int) {
    // A null list hands null to the converter, and a position outside the list throws
    // IndexOutOfBoundsException from get.
    val program = EntitiesConverter.programToTvProgram(currentProgramList?.get(position), mEntity)

    if (!SubscriptionManager().passSubscriptionCheck(getView()?.getContext(),
            mEntity)) return

    // Channels that are not the user's own may launch only DVR or live programs; own channels may
    // launch any program.
    if (mEntity?.isOwnChannel != true && !program.isDvr && !program.isLive) {
      return
    }

    // The launcher runs only if ParentalProtectManager invokes this callback, and nothing happens
    // when the view has no context.
    val callback = ParentalAccessCallback { mPlayerLauncher?.startPlayerActivityForProgram(getView()?.getContext(), program) }

    if (getView()?.getContext() != null)
      ParentalProtectManager().getAccessTo(mEntity, getView()?.getContext(), callback)
  }

  fun onPlayButtonClick(context: Context?) {
    // If onCreate has not yet created mSubscriptionManager, the comparison with true fails and
    // nothing starts.
    if (mSubscriptionManager?.passSubscriptionCheck(context,
            mEntity) == true) {
      startPlayer()
      BusWrapper.post(PLayerStartedFromInitButtonEvent())
    }
  }

  /**
   * Both paths mark playback as started and request landscape; only the embedded path removes the
   * stub and flags the init button.
   */
  private fun startPlayer() {
    mStreamHasStarted = true
    if (allowExternalPlayer) {
      startPlayerLauncher()
    } else {
      getView()?.triggerPlayEvent()
      getView()?.removeStub()
      initButtonIsClicked = true
      getView()?.initPlayButtonIsClicked(initButtonIsClicked)
    }
    getView()?.setPlaybackIsStarted(true)
    getView()?.setOrientation(Configuration.ORIENTATION_LANDSCAPE)
  }

  private fun startPlayerLauncher() {
    // For own channels the program is the one currently online in the schedule; otherwise it is
    // the channel's live program.
    val program: TvProgram? = if (mEntity?.isOwnChannel == true) {
      findCurrentOwnChannelProgram()
    } else {
      EntitiesConverter.channelToLiveProgram(mEntity)
    }
    if (SubscriptionManager().passSubscriptionCheck(getView()?.getContext(),
            mEntity)) {
      mPlayerLauncher?.startPlayerActivityForLiveProgram(getView()?.getContext(), program)
    }
  }

  /**
   * Returns the first program marked online, and falls back to the channel's live program when the
   * list is null or none is online.
   */
  private fun findCurrentOwnChannelProgram(): TvProgram {
    val programList = currentProgramList
    if (programList != null) {
      for (entity in programList) {
        if (entity.isOnline) {
          return EntitiesConverter.programToTvProgram(entity, mEntity)
        }
      }
    }
    return EntitiesConverter.channelToLiveProgram(mEntity)
  }

  /**
   * Returns the index one before the online program, clamped to zero, so the previous program
   * stays visible above it. Online at index 3 gives 2; online at 0 gives 0; no online program or
   * no list gives 0.
   */
  fun getShowedPosition(): Int {
    var onlineProgramIndex = 0
    if (currentProgramList != null) {
      var i = 0
      for (entity in currentProgramList!!) {
        if (entity.isOnline) {
          onlineProgramIndex = i - 1
          if (onlineProgramIndex < 0) onlineProgramIndex = 0
          break
        }
        i++
      }
    }
    return onlineProgramIndex
  }

  /**
   * After a subscription change it refetches the media. On a non-null body it refreshes the
   * subscription separately, copies purchase info and the stream URL into mEntity, notifies the
   * view and reloads the channel as initial. The spinner shown here is hidden by that reload or by
   * the failure branch.
   */
  @Subscribe
  fun onSubscriptionUpdated(event: SubscriptionStateChangeEvent) {
    getView()?.setProgressVisible(true)

    val service = ServiceGenerator.createService(ChannelsService::class.java!!)
    val id = mEntity?.id
    if (id != null) {
      service.getMedia(id)
          .enqueue(object : Callback<MediaEntity> {
            override fun onResponse(call: Call<MediaEntity>?, response: Response<MediaEntity>?) {
              val mediaEntity = response?.body()
              Log.d(TAG, "success() called with: mediaEntity = [$mediaEntity]")
              if (mediaEntity != null) {
                loadChannelInfo()

                mEntity?.copyPurchaseInfo(mediaEntity)
                mEntity?.mediaUrlString = mediaEntity.mediaUrlString

                getView()?.onTvPurchased(mEntity)

                loadChannel(true)
              }
            }

            override fun onFailure(call: Call<MediaEntity>?, t: Throwable?) {
              Log.e(TAG, "Can't get channel.", t)
              getView()?.setProgressVisible(false)
            }
          })
    }
  }

  /**
   * Only copies the subscription field, and its response may arrive before or after the media
   * handling in onSubscriptionUpdated.
   */
  private fun loadChannelInfo() {
    val service = ServiceGenerator.createService(ChannelsService::class.java)

    val id = mEntity?.id
    if (id != null) {
      service.getItem(id).enqueue(object : Callback<MediaEntity> {
        override fun onResponse(call: Call<MediaEntity>?, response: Response<MediaEntity>?) {
          val mediaEntity = response?.body()
          Log.d(TAG, "success() called with: mediaEntity = [$mediaEntity]")
          if (mediaEntity != null) {
            mEntity?.subscription = mediaEntity.subscription
          }
        }

        override fun onFailure(call: Call<MediaEntity>?, t: Throwable?) {
          Log.e(TAG, "Can't get channel.", t)
        }
      })
    }
  }

  protected fun getContentType(): ContentType {
    return ContentType.Tv
  }

  override fun detachView(retainInstance: Boolean) {
    Log.d(TAG, "detachView: view $view")

    // Portrait is requested while the view is still attached, before the superclass detaches it.
    view?.setOrientation(Configuration.ORIENTATION_PORTRAIT)
    super.detachView(retainInstance)
  }

  override fun attachView(view: MvpTvView) {
    Log.d(TAG, "attachView: ")
    super.attachView(view)
  }

  fun processAboutClick(context: Context?) {
    Log.d("21280", "processAboutClick")

    getView()?.setOrientation(Configuration.ORIENTATION_PORTRAIT)
    Navigator.startTVChannelDescription(context, mEntity)
  }

  /**
   * The orientation argument is only logged; any reported change leads to a landscape request 500
   * ms later through the handler.
   */
  fun onOrientationChange(orientation: Int) {
    Log.d(TAG,
        "onOrientationChange orientation " + orientation + " ignoreFirstLandscapeOrientation "
            + ignoreFirstLandscapeOrientation + " playingStream " + playingStream + " allowExternalPlayer "
            + allowExternalPlayer + " ")
    handler?.postDelayed({ getView()?.setOrientation(Configuration.ORIENTATION_LANDSCAPE) }, sensorUnlockDelay)
  }

  @Subscribe
  fun onHideChannelLogo(event: HideChannelLogoEvent) {
    getView()?.setChannelLogoVisible(false)
  }

  @Subscribe
  fun onHidePlayInitialButton(event: ChangeInitPlayButtonVisibilityEvent) {
    getView()?.setInitPlayButtonVisible(event.visible)
  }

  @Subscribe
  fun backFromVideoPlayer(event: BackFromVideoPlayerEvent) {
    // Records the player's orientation and returns this screen to portrait.
    ignoreFirstLandscapeOrientation = event.isLandScape;

    getView()?.setOrientation(Configuration.ORIENTATION_PORTRAIT)

    Log.d(TAG, "mEntity?.id " + mEntity?.id)
    Log.d(TAG, "mEntity?.idForDetails() " + mEntity?.idForDetails())
  }

  val isFavorite: Boolean
    get() = mEntity?.isFavorite ?: false

  /**
   * Enables the sensor, registers on the bus, reads the external-player preference, creates the
   * managers and restores mEntity. The Handler is created last, so the refresh timer can start
   * only after this method.
   */
  override fun onCreate(context: Context, savedInstanceState: Bundle?) {
    Log.d(TAG, "onCreate")

    orientationManager = OrientationManager(context, 3, this)
    orientationManager?.enable()
    BusWrapper.register(this)

    val prefs = context.getSharedPreferences("UTK.TV.PREFS.FILE", Context.MODE_PRIVATE)
    allowExternalPlayer = prefs?.getBoolean("prefs.allow.external.player", false) ?: false

    mSubscriptionManager = SubscriptionManager()
    mPlayerLauncher = PlayerLauncher()

    mEntity = loadEntity(savedInstanceState)

    handler = Handler()
  }

  /**
   * Restarts the single refresh runnable, re-enables the sensor and reapplies the schedule
   * selection.
   */
  override fun onResume() {
    Log.d(TAG, "onResume")

    isPaused = false
    handler?.removeCallbacks(scheduleUpdateRunnable)
    handler?.postDelayed(scheduleUpdateRunnable, SCHEDULE_UPD_DELAY)
    orientationManager?.enable()

    if (!reloadTvContentScreen) {
      getView()?.setScheduleSelection(currentItemFromModel)
    } else {
      processInitData()
      loadChannel(false)
    }
  }

  /**
   * Same value as getShowedPosition; the getter only adds logging.
   */
  private val currentItemFromModel: Int
    get() {
      Log.d(TAG, "getCurrentItemFromModel")

      return getShowedPosition()
    }

  /**
   * Stops the refresh timer and sensor updates and marks the screen paused, which also keeps
   * loadChannel responses from restarting the timer.
   */
  override fun onPause() {
    Log.d(TAG, "onPause")

    isPaused = true
    handler?.removeCallbacks(scheduleUpdateRunnable)

    orientationManager?.disable()

    if (loadingDialog != null) {
      loadingDialog?.dismiss()
    }
  }

  override fun onStop() {
    Log.d(TAG, "onStop")
  }

  /**
   * Leaves the bus, stops the refresh timer and drops the orientation manager.
   */
  override fun onDestroy() {
    Log.d(TAG, "onDestroy")

    onHasToRestart()

    handler?.removeCallbacks(scheduleUpdateRunnable)
    orientationManager = null
  }

  /**
   * Treated as locked when there is no context or when ACCELEROMETER_ROTATION is not 1, meaning
   * auto-rotate is off; a missing setting defaults to 0 and so counts as locked.
   */
  val isOrientationLockedByUser: Boolean
    get() = if (getView()?.getContext() == null)
      true
    else Settings.System.getInt(getView()?.getContext()?.contentResolver,
        Settings.System.ACCELEROMETER_ROTATION, 0) != 1


  /**
   * Replaces mEntity with the model's current channel only when the ids differ. For example, with
   * mEntity id 5 and a model channel id 7, it switches to channel 7; with no model channel and a
   * non-null mEntity id, mEntity becomes null. It always reloads the schedule and updates the
   * title.
   */
  fun updateInfoFromModel(): MediaEntity? {
    val oldMediaId = mEntity?.id
    val newMediaId = if (playerModel?.currentChannelFromMap != null) playerModel?.currentChannelFromMap!!.id else null

    if (oldMediaId != newMediaId) {
      mEntity = if (playerModel?.currentChannelFromMap != null) playerModel!!.currentChannelFromMap else null
    }

    loadChannel(false)
    getView()?.updateNavigationVisibility(if (mEntity?.title == null) "" else mEntity?.title!!)

    return mEntity
  }

  /**
   * Folds the four sensor orientations into portrait or landscape; nothing happens while rotation
   * is locked by the user.
   */
  override fun onOrientationChange(screenOrientation: OrientationManager.ScreenOrientation) {
    Log.d(TAG,
        "onOrientationChange() called with: screenOrientation = [$screenOrientation]")
    if (isOrientationLockedByUser) return
    when (screenOrientation) {
      OrientationManager.ScreenOrientation.PORTRAIT -> onOrientationChange(Configuration.ORIENTATION_PORTRAIT)
      OrientationManager.ScreenOrientation.LANDSCAPE -> onOrientationChange(Configuration.ORIENTATION_LANDSCAPE)
      OrientationManager.ScreenOrientation.REVERSED_LANDSCAPE -> onOrientationChange(Configuration.ORIENTATION_LANDSCAPE)
      OrientationManager.ScreenOrientation.REVERSED_PORTRAIT -> onOrientationChange(Configuration.ORIENTATION_PORTRAIT)
    }
  }

  /**
   * Null when mEntity is null or not Parcelable.
   */
  val entity: Parcelable?
    get() = mEntity as? Parcelable

  companion object {
    private var TAG = "MvpTvPresenter"
    /**
     * Bundle key read by loadDataList.
     */
    val ITEMS = "TvChannelsFragment.ITEMS"
  }
}
