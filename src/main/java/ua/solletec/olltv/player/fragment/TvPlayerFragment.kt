/*
 * Plays a TV channel in the shared player screen and shows that channel's program schedule as a
 * sticky-header list under the description. onViewCreated takes the channel entity from the
 * application's data container slot, or else from the fragment arguments, and passes it to a
 * TvPresenter. The presenter then calls back through the MvpTvView methods, such as
 * updateScheduleSection, setScheduleSelection and updateScheduleOnlineMark, to draw and move the
 * schedule. EventBus handlers also move the schedule and react to back presses, hiding the channel
 * logo and seek bar touches. selectedProgramPosition is shared by these paths, and scrolling
 * always aims one row above it.
 */
package ua.solletec.olltv.player.fragment

import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ListView
import android.widget.RelativeLayout

import com.squareup.picasso.Picasso

import org.greenrobot.eventbus.Subscribe

import se.emilsjolander.stickylistheaders.StickyListHeadersListView

import ua.solletec.olltv.R
import ua.solletec.olltv.setVisibleOrGone
import ua.solletec.olltv.application.OllTvApplication
import ua.solletec.olltv.entities.ChannelVideoItemEntity
import ua.solletec.olltv.entities.ProgramEntity
import ua.solletec.olltv.entities.TvProgram
import ua.solletec.olltv.event.BackFromScreenEvent
import ua.solletec.olltv.event.HideChannelLogoEvent
import ua.solletec.olltv.manager.feature.AppFactory
import ua.solletec.olltv.miniplayer.MiniPlayerTvView
import ua.solletec.olltv.miniplayer.MiniPlayerTvViewHolder
import ua.solletec.olltv.player.ContentType
import ua.solletec.olltv.player.bus.events.CurrentSchedulePositionChangedEvent
import ua.solletec.olltv.player.bus.events.SeekBarTouchEvent
import ua.solletec.olltv.player.model.TvModel
import ua.solletec.olltv.player.presenter.TvPresenter
import ua.solletec.olltv.ui.common.adapters.tv_channels.TVScheduleAdapter
import ua.solletec.olltv.ui.common.view.LockableNestedScrollView
import ua.solletec.olltv.ui.phone.activity.ContentActivityPhone
import ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels.MvpTvView
import ua.solletec.olltv.utils.Navigator
import ua.solletec.olltv.utils.StringUtils

class TvPlayerFragment @JvmOverloads constructor(activityPhone: ContentActivityPhone? = null) : PlayerWithDescriptionFragment<MvpTvView, TvPresenter>(), MvpTvView {

    /**
     * May stay null. The program-info click fills it from OllTvApplication.getCurrentActivity(),
     * and onResume and onViewCreated skip their activity work while it is null.
     */
    private var activity: ContentActivityPhone? = activityPhone
    /**
     * Makes onHideChannelLogoEvent remove the stub only once after each load. initVariables clears
     * it in processLoadedData.
     */
    private var mFirstScheduleClickProcessed: Boolean = false
    private var channel: ChannelVideoItemEntity? = null

    /**
     * A row position in the schedule list, where -1 means no program is chosen yet. At -1,
     * updateScheduleSection works out a default. Any other value is reused as it is when the list
     * is rebuilt.
     */
    var selectedProgramPosition = -1

    /**
     * Only updateScheduleSection assigns this. redrawScheduleSection, updateScheduleOnlineMark and
     * updateSchedulePosition all read it, so they rely on the presenter having drawn the schedule
     * first.
     */
    private lateinit var mTVScheduleAdapter: TVScheduleAdapter<ProgramEntity>

    override fun createPresenter(): TvPresenter = TvPresenter()

    /**
     * Keeps the channel in the application data container, not in outState. It uses the arguments
     * if there are any, and otherwise the presenter's entity.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val channelEntity: ChannelVideoItemEntity?
        if (arguments != null) {
            channelEntity = arguments?.getParcelable(TvPlayerFragment.KEY_CHANNEL_ENTITY)
        } else {
            channelEntity = presenter.entity as ChannelVideoItemEntity?
        }
        // The key is the hash code of KEY_CHANNEL_ENTITY. onViewCreated reads this slot and
        // deletes it.
        OllTvApplication.getDataContainer().putData(KEY_CHANNEL_ENTITY.hashCode(), channelEntity)
    }

    /**
     * Removes any earlier description_root before inflating, so repeated calls do not stack
     * copies. inflate with attachToRoot true returns the parent, which is why description_root is
     * looked up inside it. The nested scroll is set to wrap its content and the description is
     * placed below it; the player height is refitted after these layout changes.
     */
    override fun inflateDetailedView(parent: ViewGroup): View {
        removeOldView(parent, R.id.description_root)
        val view = mInflater.inflate(R.layout.layout_channel_content_desctiption, parent, true)
        val rel = view.findViewById<View>(R.id.description_root) as ViewGroup
        val descrRelParam = rel.layoutParams as RelativeLayout.LayoutParams
        val nestedScroll = this.view!!.findViewById<LockableNestedScrollView>(R.id.nested_scroll)
        nestedScroll.layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT
        descrRelParam.addRule(RelativeLayout.BELOW, tv.utk.app.R.id.nested_scroll)
        inflateMiniPlayerStub(this.view!!.findViewById<RelativeLayout>(R.id.scrollable_relative))

        inflateFavIcon(this.view!!.findViewById<RelativeLayout>(R.id.scrollable_relative))
        setHasOptionsMenu(true)

        fitVideoPlayerHeight()
        return rel
    }

    override fun getContentType(): ContentType {
        return ContentType.Tv
    }

    /**
     * The schedule list starts transparent; updateScheduleSection fades it in once it has data.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        Log.d(TAG, "onViewCreated")
        this.view!!.findViewById<StickyListHeadersListView>(R.id.scheduleList).alpha = 0f

        val intent: Bundle?
        if (OllTvApplication.getDataContainer().getData(KEY_CHANNEL_ENTITY.hashCode()) != null) {
            intent = Bundle()
            intent.putParcelable(KEY_CHANNEL_ENTITY, OllTvApplication.getDataContainer().getData(KEY_CHANNEL_ENTITY.hashCode()) as Parcelable?)
            OllTvApplication.getDataContainer().deleteData(KEY_CHANNEL_ENTITY.hashCode())
        } else {
            intent = arguments
        }
        val channelEntity = intent?.getParcelable<ChannelVideoItemEntity>(KEY_CHANNEL_ENTITY)
        // With no channel, the TV screen is opened and mFragmentIsStopped is set, so
        // processLoadedData returns early and the presenter is never started.
        if (channelEntity == null) {
            //prevent of null pointer exception
            Navigator.startTvActivityPhone(context)
            mFragmentIsStopped = true
            return
        }
        // The presenter receives the same bundle that the channel was read from, so both use the
        // same entity.
        presenter.onCreate(view.context, intent)
        presenter.loadDataForPlayer()
        if (mToolbarHolder != null) {
            val title = channelEntity.title
            mToolbarHolder!!.showBackToolbarWithSearch(if (title == null) "" else title, true)
        }
        loadChannelLogo(channelEntity.poster)
        this.channel = channelEntity
        // Tells the activity's listener that the back stack changed, so it can react to this
        // fragment being shown.
        if (activity != null) {
            if (activity!!.listener != null) {
                activity!!.listener!!.onBackStackChanged()
            }
        }
    }

    override fun onDestroy() {
        if (presenter != null) {
            presenter.onDestroy()
        }
        super.onDestroy()
    }

    /**
     * Runs after the base class loads its data. Unless the fragment was stopped in onViewCreated,
     * it resets the stub flag, then has the presenter set up its data and load the channel, in
     * that order.
     */
    override fun processLoadedData() {
        super.processLoadedData()
        if (mFragmentIsStopped) {
            return
        }
        initVariables()
        presenter.processInitData()
        presenter.loadChannel(true)
    }

    private fun initVariables() {
        mFirstScheduleClickProcessed = false
    }

    override fun updateNavigationVisibility(title: String?) {
        mToolbarHolder?.hideInFragment()
        mToolbarHolder?.showBackToolbarWithSearch(title, true)

    }

    /**
     * Builds a new adapter on every call and hides the list until the posted fade-in. A no-op once
     * the fragment is detached.
     */
    override fun updateScheduleSection(channelEntity: ChannelVideoItemEntity?, currentProgramList: List<ProgramEntity>?,
                                       scheduleSelectionPosition: Int) {
        if (!isAdded) return
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        view!!.findViewById<StickyListHeadersListView>(R.id.scheduleList).alpha = 0f
        view!!.findViewById<StickyListHeadersListView>(R.id.scheduleList).layoutParams = layoutParams
        view!!.findViewById<StickyListHeadersListView>(R.id.scheduleList).divider =
                resources
                        .getDrawable(R.drawable.list_divider_no_padding)
        mTVScheduleAdapter = TVScheduleAdapter(null, R.layout.new_item_of_tvchannels_schedule_date_no_padding,
                R.layout.new_item_of_tvchannels_schedule)
        mTVScheduleAdapter.setIsOwnChannel(if (channelEntity != null) channelEntity.isOwnChannel else false)
        view!!.findViewById<StickyListHeadersListView>(R.id.scheduleList).adapter = mTVScheduleAdapter
        view!!.findViewById<StickyListHeadersListView>(R.id.scheduleList).setChoiceMode(ListView.CHOICE_MODE_SINGLE)
        mTVScheduleAdapter.swapData(currentProgramList)
        // With no stored choice, it first selects the presenter's index plus one, then overrides
        // that with the model's current program if the adapter finds it. Example: index 3 gives
        // row 4, but if the current program sits at row 7, row 7 is kept.
        if (selectedProgramPosition < 0) {
            val programEntity = (mPlayerModel as TvModel).currentProgram
            setSelectedPosition(scheduleSelectionPosition + 1)
            if (programEntity != null) {
                val position = mTVScheduleAdapter.getPositionByID(programEntity.programId)
                if (position != -1) {
                    setSelectedPosition(position)
                }
            }
        } else {
            setSelectedPosition(selectedProgramPosition)
        }

        // reveal the hidden schedule list with a fade-in
        view!!.findViewById<StickyListHeadersListView>(R.id.scheduleList).post(object : Runnable {
            override fun run() {
                view!!.findViewById<StickyListHeadersListView>(R.id.scheduleList).setVisibleOrGone(true)
                view!!.findViewById<StickyListHeadersListView>(R.id.scheduleList)?.run {
                    this.animate()?.setDuration(150)?.alpha(1f)
                }
            }
        })

        // The cast assumes this fragment's player model is always a TvModel; the click listeners
        // below capture it.
        val model = mPlayerModel as TvModel

        // Schedule tap. It is ignored when the tapped entry is the current program, or when it is
        // online while a live video is already playing. Otherwise only online or DVR entries, or
        // any entry on an own channel, reach presenter.onScheduleClick.
        val listener = AdapterView.OnItemClickListener { _, _, position, _ ->
            setSelectedPosition(selectedProgramPosition, false)
            val currentProgram1 = model.currentProgram
            val entity = currentProgramList?.get(position)

            if (currentProgram1 != null && currentProgram1.programId != null && currentProgram1.programId == entity?.programId) return@OnItemClickListener
            val currentVideo = model.currentVideo
            if (currentVideo != null && currentVideo.isLive && entity != null && entity.isOnline && mPlaybackController != null && mPlaybackController!!.isPlaying)
                return@OnItemClickListener
            if (entity != null && (entity.isOnline || entity.isDvr) || channelEntity != null && channelEntity.isOwnChannel)
                presenter.onScheduleClick(position)

        }

        //program info click
        val listener2 = AdapterView.OnItemClickListener { _, _, position, _ ->
            val args = Bundle()
            val fragment = TVProgramPlayerFragment()

            setSelectedPosition(position, false)
            args.putString(TVProgramPlayerFragment.KEY_PROGRAM_CATALOG_ID, currentProgramList?.get(position)?.programCatalogId!!.toString())
            args.putString(TVProgramPlayerFragment.KEY_PROGRAM_CATALOG_TITLE, currentProgramList?.get(position)?.name)
            fragment.arguments = args
            // Falls back to the current activity when none was given; if that is not a
            // ContentActivityPhone either, no fragment is loaded.
            if (activity == null) {
                activity = OllTvApplication.getCurrentActivity() as? ContentActivityPhone
            }
            if (activity != null) {
                activity!!.loadContentFragment(fragment, null, 0)
            }
            // After navigation, clears the model's program for TV and asks the presenter to
            // restart.
            invalidateViews()
            model.currentProgramForTV = null
            presenter.onHasToRestart()
        }
        // Both listeners go to the adapter, which decides which control fires which.
        mTVScheduleAdapter.setMoreBtnListener(listener, listener2)
    }

    /**
     * Acts only when asked for the row just above selectedProgramPosition, and scrolls only if
     * that row is off screen. Example: with selectedProgramPosition 6 and rows 0 to 3 visible, a
     * request for 5 scrolls there, while a request for 2 is ignored. The scroll is posted so that
     * it runs after layout.
     */
    override fun setScheduleSelection(selection: Int) {
        if (selection == selectedProgramPosition - 1) {
            if (view!!.findViewById<StickyListHeadersListView>(R.id.scheduleList).firstVisiblePosition > selection
                    || view!!.findViewById<StickyListHeadersListView>(R.id.scheduleList).lastVisiblePosition < selection)
                view!!.findViewById<StickyListHeadersListView>(R.id.scheduleList).post(object : Runnable {
                    override fun run() {
                        if (view!!.findViewById<StickyListHeadersListView>(R.id.scheduleList) != null)
                            view!!.findViewById<StickyListHeadersListView>(R.id.scheduleList)
                                    .setSelection(selection)
                    }
                })
        }
    }

    /**
     * Gives the presenter the current model, then takes the media entity it builds from that model
     * and updates the favourite icon's visibility.
     */
    override fun updateInfoIfNeeded() {
        presenter.playerModel = mPlayerModel as TvModel
        mMediaEntity = presenter.updateInfoFromModel()
        updateFavIconVisibility()
    }

    override fun setProgressVisible(visible: Boolean) {
        if (visible) {
            view!!.findViewById<View>(R.id.progressBar).visibility = View.VISIBLE
        } else {
            view!!.findViewById<View>(R.id.progressBar).visibility = View.GONE
        }
    }

    override fun setFavIconVisible(visible: Boolean) {
        Log.d(TAG, "setFavIconVisible $visible")
        if (favIcon != null) {
            favIcon!!.setVisibleOrGone(visible)
        }
    }

    override fun setChannelLogoVisible(visible: Boolean) {
        Log.d(TAG, "setChannelLogoVisible $visible")
    }

    /**
     * Shows the placeholder image when the fragment is detached or the path is null or empty.
     */
    override fun loadChannelLogo(iconPath: String?) {
        Log.d(TAG, "loadChannelLogo $iconPath")
        if (isAdded && !StringUtils.nullOrEmpty(iconPath)) {
            Picasso.with(context)
                    .load(iconPath)
                    .placeholder(R.drawable.tv_banner_placeholder)
                    .into(poster)
        } else {
            Picasso.with(context)
                    .load(R.drawable.tv_banner_placeholder)
                    .into(poster)
        }
    }

    /**
     * The mini player holder is built around the schedule list view.
     */
    override fun getMiniPlayerTvView(): MiniPlayerTvView {
        Log.d(TAG, "getMiniPlayerTvView")
        return MiniPlayerTvView(MiniPlayerTvViewHolder(view!!.findViewById<View>(R.id.scheduleList)))
    }

    /**
     * Visibility and enabled state are set together, so a hidden play button cannot be clicked.
     */
    override fun setInitPlayButtonVisible(visible: Boolean) {
        Log.d(TAG, "setInitPlayButtonVisible $visible")
        view!!.findViewById<ImageButton>(R.id.initPlay).setVisibleOrGone(visible)
        view!!.findViewById<ImageButton>(R.id.initPlay).isEnabled = visible
    }

    override fun redrawScheduleSection() {
        mTVScheduleAdapter.notifyDataSetChanged()
    }

    override fun setInitButtonListener() {
        initPlayButton.setOnClickListener { presenter.onPlayButtonClick(context) }
    }

    /**
     * Checks the TV item in the slide menu, at the position the feature manager gives.
     */
    override fun onResume() {
        super.onResume()
        val activityPhone = activity
        if (activityPhone != null && activityPhone.mListSlidermenu != null) {
            val featureManager = AppFactory.getFeatureManager()
            activityPhone.mListSlidermenu!!.setItemChecked(featureManager.tvPhoneMenuPosition, true)
        }
    }

    override fun processAboutClick() {
        presenter.processAboutClick(context)
    }

    /**
     * Own-channel programs are matched by item id plus start date, others by id alone. A miss from
     * getPositionByID gives -1, which resets the choice so the next updateScheduleSection picks
     * the default again.
     */
    @Subscribe
    fun updateSchedulePosition(event: CurrentSchedulePositionChangedEvent) {
        val nextProgram = event.position as TvProgram
        val newPosition: Int
        newPosition = if (nextProgram.isOwn) {
            mTVScheduleAdapter.getOwnProgramByID(nextProgram.idItem, nextProgram.startDate)
        } else {
            mTVScheduleAdapter.getPositionByID(nextProgram.id)
        }
        setSelectedPosition(newPosition)
    }

    /**
     * Stores the row and checks it in the list. When scrolling is wanted, it asks
     * setScheduleSelection for the row above it, which always passes that method's guard.
     */
    private fun setSelectedPosition(position: Int, needToScroll: Boolean = true) {
        selectedProgramPosition = position
        if (needToScroll) {
            setScheduleSelection(selectedProgramPosition - 1)
        }

        view!!.findViewById<StickyListHeadersListView>(R.id.scheduleList).setItemChecked(selectedProgramPosition, true)


    }

    @Subscribe
    fun onBackPressed(onBackPressed: BackFromScreenEvent) {
        back()
    }

    /**
     * Only the first event after each load removes the stub and marks playback as started.
     */
    @Subscribe
    fun onHideChannelLogoEvent(hideChannelLogoEvent: HideChannelLogoEvent) {
        if (!mFirstScheduleClickProcessed) {
            removeStub()
            setPlaybackIsStarted(true)
            mFirstScheduleClickProcessed = true
        }
    }

    @Subscribe
    override fun processSeekBarTouchEvent(event: SeekBarTouchEvent) {
        processSeekBarTouchEvents(event.pressing)
    }

    /**
     * Redraws the online marks. While a live, non-own channel is playing, it also checks the
     * presenter's shown position plus one, without scrolling.
     */
    override fun updateScheduleOnlineMark() {
        Log.d(TAG, "schedule online mark was updated")
        mTVScheduleAdapter.notifyDataSetChanged()
        val model = mPlayerModel as TvModel
        val video = model.currentVideo
        if (video.isLive && !model.currentChannelIsOwn() && mPlaybackController != null && mPlaybackController!!.isPlaying) {
            setSelectedPosition(presenter.getShowedPosition() + 1, false)
        }
    }

    /**
     * The entity is stored first. If the model or controller is missing, nothing else happens.
     * Otherwise the purchase info is copied onto the model's channel, the controller is
     * re-initialised only for free channels, and then the subscription is updated.
     */
    override fun onTvPurchased(channelVideoItemEntity: ChannelVideoItemEntity?) {
        mMediaEntity = channelVideoItemEntity
        if (mPlayerModel == null || mPlaybackController == null) return
        val currentChannel = (mPlayerModel as TvModel).currentChannelFromMap
        currentChannel?.copyPurchaseInfo(mMediaEntity)
        if (channelVideoItemEntity!!.isFree) {
            if (mPlaybackController != null) mPlaybackController!!.initController(mMediaEntity)
        }
        updateModelSubscription()
    }

    companion object {
        private val TAG = "TvPlayerFragment"
        /**
         * Used both as the bundle key and, through its hash code, as the data container key.
         */
        val KEY_CHANNEL_ENTITY = "key.channel.entity"
    }

}
