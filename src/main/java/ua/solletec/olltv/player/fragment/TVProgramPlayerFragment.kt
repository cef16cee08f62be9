/*
 * Plays a TV channel's program and shows its schedule as a scrollable, paged list that the
 * presenter fills through MvpProgramView callbacks. onViewCreated needs a catalog id argument and
 * then starts the presenter. The presenter calls initSchedule to build the list, and scrolling or
 * prefetching asks it for more pages, which come back through updateSchedule. setSelectedPosition
 * keeps the selected index, the list's checked item and the presenter's chosen position in step.
 * Event bus handlers move the selection, remove the stub when playback first starts and handle
 * back navigation.
 */
package ua.solletec.olltv.player.fragment

import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast

import com.squareup.picasso.Picasso

import org.greenrobot.eventbus.Subscribe

import se.emilsjolander.stickylistheaders.StickyListHeadersListView

import ua.solletec.olltv.R
import ua.solletec.olltv.setVisibleOrGone
import ua.solletec.olltv.entities.ChannelVideoItemEntity
import ua.solletec.olltv.entities.MediaEntity
import ua.solletec.olltv.entities.ProgramEntity
import ua.solletec.olltv.entities.TvProgram
import ua.solletec.olltv.event.BackFromScreenEvent
import ua.solletec.olltv.event.HideChannelLogoEvent
import ua.solletec.olltv.miniplayer.MiniPlayerTvView
import ua.solletec.olltv.miniplayer.MiniPlayerTvViewHolder
import ua.solletec.olltv.player.ContentType
import ua.solletec.olltv.player.bus.events.CurrentSchedulePositionChangedEvent
import ua.solletec.olltv.player.bus.events.SeekBarTouchEvent
import ua.solletec.olltv.player.listener.model.ModelInitListener
import ua.solletec.olltv.player.model.TvModel
import ua.solletec.olltv.player.presenter.TVProgramPresenter
import ua.solletec.olltv.ui.common.adapters.tv_channels.ProgramScheduleAdapter
import ua.solletec.olltv.ui.common.listeners.EndlessScrollListener
import ua.solletec.olltv.ui.common.view.LockableNestedScrollView
import ua.solletec.olltv.ui.common.view.dialog.OptionMenuProgramDialog
import ua.solletec.olltv.ui.common.view.dialog.OptionsMenuDialog
import ua.solletec.olltv.ui.phone.activity.ContentActivityPhone
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone
import ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels.MvpProgramView
import ua.solletec.olltv.utils.Navigator
import ua.solletec.olltv.utils.StringUtils

class TVProgramPlayerFragment : PlayerWithDescriptionFragment<MvpProgramView, TVProgramPresenter>(), MvpProgramView {
    /**
     * Cleared by initVariables on every data load and set by the first HideChannelLogoEvent, so
     * the stub is removed only once per load.
     */
    private var mFirstScheduleClickProcessed: Boolean = false

    private lateinit var mTVScheduleAdapter: ProgramScheduleAdapter<ProgramEntity>
    /**
     * Created in initSchedule. It starts locked, the first touch-down on the list unlocks it, and
     * each page request locks it again.
     */
    private var scrollListener: ScheduleEndlessScrollListener? = null
    /**
     * Keeps the Surface currently given to the playback controller so that updatePlayerSurface can
     * release it once it has been replaced.
     */
    private var mPlayerSurface: Surface? = null
    /**
     * Adapter index of the selected program, where -1 means no selection. Only setSelectedPosition
     * writes it, and updateSchedule and setScheduleSelection read it.
     */
    var selectedProgramPosition = -1

    @Override
    override fun getContentType(): ContentType {
        return ContentType.Tv
    }

    override fun createPresenter(): TVProgramPresenter {
        return TVProgramPresenter()
    }

    @Override
    override fun inflateDetailedView(parent: ViewGroup): View {
        removeOldView(parent, R.id.description_root)
        // Because attachToRoot is true, inflate returns the parent, so description_root is then
        // looked up inside it.
        val layoutView = mInflater.inflate(R.layout.layout_channel_content_desctiption, parent, true).findViewById<ViewGroup>(R.id.description_root)
        val verticalParams = layoutView.getLayoutParams() as RelativeLayout.LayoutParams
        val nestedScroll = view.findViewById<LockableNestedScrollView>(R.id.nested_scroll)
        // The nested scroll wraps its content and the description is placed below it.
        nestedScroll.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT
        verticalParams.addRule(RelativeLayout.BELOW, tv.utk.app.R.id.nested_scroll)
        inflateMiniPlayerStub(view.findViewById<RelativeLayout>(R.id.scrollable_relative))
        inflateFavIcon(view.findViewById<RelativeLayout>(R.id.scrollable_relative))

        setHasOptionsMenu(true)
        fitVideoPlayerHeight()

        return layoutView
    }

    @Override
    override fun inflateMiniPlayerStub(parent: ViewGroup?) {
        super.inflateMiniPlayerStub(parent)
        // The play button shows at once, with the initialization indicator on until the model
        // listener added in processLoadedData reports completion or an error.
        initPlayButton.setVisibleOrGone(true)
        showPlayerInitialization(true)
    }

    override fun processAboutClick() {
        getPresenter().processAboutClick(context)
    }

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        showInitialPlayerLoader = false
        setHasOptionsMenu(true)
    }

    @Override
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setHasOptionsMenu(true)

        Log.d(TAG, "onViewCreated")

        val scheduleList =  view.findViewById<StickyListHeadersListView>(R.id.scheduleList)
        // The schedule stays invisible until initSchedule fades it in.
        scheduleList.setAlpha(0.0f)

        // With no catalog id the screen opens the TV activity instead and marks itself stopped, so
        // processLoadedData returns early and the presenter is never started.
        if (arguments?.getString(KEY_PROGRAM_CATALOG_ID) == null) {
            Navigator.startTvActivityPhone(context)
            mFragmentIsStopped = true
            return
        }

        val title = arguments?.getString(KEY_PROGRAM_CATALOG_TITLE)
        if (!StringUtils.nullOrEmpty(title)) {
            updateNavigationVisibility(title)
        }

        presenter.onCreate(view.context, arguments)
    }

    @Override
    override fun onPrepareOptionsMenu(menu: Menu?) {
        // Hides the options item. The cast below needs the host activity to be a
        // ContentActivityPhone.
        val optionsBtn = menu?.findItem(R.id.menu_button)
        optionsBtn?.setVisible(false)

        (activity as ContentActivityPhone).setUpTitleMargin(1)

        super.onPrepareOptionsMenu(menu)
    }

    @Override
    override fun processLoadedData() {
        super.processLoadedData()

        // Skips all setup when onViewCreated has already redirected because of a missing catalog
        // id.
        if (mFragmentIsStopped) return

        initVariables()

        // The indicator is hidden on both outcomes. On error the play button is also disabled and
        // a not-found message is shown.
        mPlayerModel?.addModelInitListener(object : ModelInitListener {
            @Override
            override fun onInitComplete() {
                showPlayerInitialization(false)
            }

            @Override
            override fun onError() {
                showPlayerInitialization(false)
                initPlayButton.isEnabled = false
                Toast.makeText(context, R.string.error404, Toast.LENGTH_LONG).show()
            }
        })

        // When playback completes, the initial stub is shown again.
        setPlaybackFinishedCallback(programListFinishedCallback)
    }

    private fun initVariables() {
        mFirstScheduleClickProcessed = false
    }

    @Override
    override fun updateNavigationVisibility(title: String?) {
        mToolbarHolder?.hideInFragment()
        mToolbarHolder?.showBackToolbarWithSearch(title, true)
    }

    @Override
    override fun initSchedule(content: ChannelVideoItemEntity?,
                              currentProgramList: List<ProgramEntity>?,
                              scheduleSelectionPosition: Int) {

        // Returns when the fragment is detached, because the view and resources used below need an
        // attached fragment.
        if (!isAdded()) return

        val lp = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT)

        view.findViewById<StickyListHeadersListView>(R.id.scheduleList)?.setAlpha(0.0f)
        view.findViewById<StickyListHeadersListView>(R.id.scheduleList)?.setLayoutParams(lp)
        view.findViewById<StickyListHeadersListView>(R.id.scheduleList)?.setDivider(resources.getDrawable(R.drawable.list_divider_no_padding))

        // A new adapter is built on each call, replacing any earlier schedule data. It uses a
        // header layout for dates and a card layout for programs.
        mTVScheduleAdapter = ProgramScheduleAdapter(R.layout.new_item_of_tvchannels_schedule_date_no_padding,
                R.layout.item_program_card,
                view.findViewById<StickyListHeadersListView>(R.id.scheduleList))
        mTVScheduleAdapter.setIsOwnChannel(content?.isOwnChannel() ?: false)

        view.findViewById<StickyListHeadersListView>(R.id.scheduleList)?.setAdapter(mTVScheduleAdapter)
        view.findViewById<StickyListHeadersListView>(R.id.scheduleList)?.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE)
        mTVScheduleAdapter.swapData(currentProgramList)

        // A non-negative position from the presenter takes priority; otherwise the previous
        // selection is kept. For example, position 12 leads to setScheduleSelection(11), which
        // scrolls item 11 into view if it is off screen.
        if (scheduleSelectionPosition >= 0) {
            setSelectedPosition(scheduleSelectionPosition)
        } else {
            setSelectedPosition(selectedProgramPosition)
        }

        // Posted so that the 150 ms fade-in runs after the list has been laid out with its new
        // adapter.
        view.findViewById<StickyListHeadersListView>(R.id.scheduleList)?.post(object: Runnable {
            @Override
            override fun run() {
                view.findViewById<StickyListHeadersListView>(R.id.scheduleList)?.let {
                    it.setVisibleOrGone(true)
                }
                view.findViewById<StickyListHeadersListView>(R.id.scheduleList)?.animate()?.setDuration(150)?.alpha(1.0f)
            }
        })

        view.findViewById<StickyListHeadersListView>(R.id.scheduleList)?.setOnItemClickListener {
                adapterView: AdapterView<*>?, itemView: View?, position: Int, itemId: Long ->
                    setSelectedPosition(position, false)

                    // The cast requires the player model to be a TvModel.
                    val tvModel = mPlayerModel as TvModel
                    val currentProgram = tvModel.getCurrentProgram()

                    val selectedProgram = mTVScheduleAdapter.getItem(position) as? ProgramEntity

                    // Tapping the program already playing after the play button was pressed does
                    // nothing beyond checking the item.
                    if (currentProgram?.programId?.let { it == selectedProgram?.programId } ?: false && initPlayButtonClicked)
                        return@setOnItemClickListener

                    val video = tvModel.getCurrentVideo()
                    // A live video with an online program selected that is already playing needs
                    // no restart, so only the loader is hidden.
                    if (video?.isLive() ?: false && (selectedProgram?.isOnline() ?: false)) {
                        mPlaybackController?.let {
                            if (it.isPlaying()) {
                                it.hideLoader()
                                return@setOnItemClickListener
                            }
                        }
                    }

                    // Clicks are ignored until the model has finished initializing.
                    if (!tvModel.isModelInitialized())
                        return@setOnItemClickListener

                    // Only online or DVR programs, or any program on an own channel, are passed to
                    // the presenter to start playback.
                    if ( (selectedProgram?.isOnline() ?: false || selectedProgram?.isDvr() ?: false) || content?.isOwnChannel() ?: false ) {
                        getPresenter().onScheduleClick(position)
                    }
        }

        // Locked at first so that setup and programmatic setSelection calls do not trigger paging.
        // Returning false from the touch listener leaves the touch unconsumed, so scrolling and
        // clicks still work.
        scrollListener = ScheduleEndlessScrollListener(true, LIST_UPDATE_THRESHOLD)
        scrollListener?.setLocked(true)
        view.findViewById<StickyListHeadersListView>(R.id.scheduleList)?.setOnScrollListener(scrollListener)
        view.findViewById<StickyListHeadersListView>(R.id.scheduleList)?.setOnTouchListener(object: View.OnTouchListener {
            @Override
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                if (event.getAction() == MotionEvent.ACTION_DOWN && scrollListener != null) {
                    scrollListener?.setLocked(false);
                }

                return false
            }
        })

        // Prefetches near the edges. A selection below index 5, including -1, loads the previous
        // page. With 20 items and selection 17, 20 - 17 = 3 < 4, so the next page is loaded.
        if (scheduleSelectionPosition < LIST_UPDATE_THRESHOLD) {
            getPresenter().loadPrevPage(false)
        }

        currentProgramList?.let {
            if (it.size - scheduleSelectionPosition < LIST_UPDATE_THRESHOLD - 1) {
                getPresenter().loadNextPage(false)
            }
        }
    }

    @Override
    override fun updateSchedule(programEntities: List<ProgramEntity>?, direction: String) {
        // The selected program's id is recorded before new data is added, because adding a page
        // can change its index. The selection is then restored by id without scrolling.
        val selectedID: String? = if (selectedProgramPosition != -1) {
            // An index at or beyond the adapter count yields no id, so the selection is not
            // restored.
            if (selectedProgramPosition < mTVScheduleAdapter.getCount()) (mTVScheduleAdapter.getItem(selectedProgramPosition) as MediaEntity).id else null
        } else {
            null
        }

        mTVScheduleAdapter.addData(programEntities, direction)
        mTVScheduleAdapter.setIsInitialLoading(false)

        selectedID?.let {
            setSelectedPosition(mTVScheduleAdapter.getPositionByID(selectedID), false)
        }
    }

    @Override
    override fun setScheduleSelection(selection: Int) {
        // Acts only on the index just before the selected one, which is the value
        // setSelectedPosition passes. Any other value is ignored.
        if (selection != selectedProgramPosition - 1)
            return

        val scheduleList = view.findViewById<StickyListHeadersListView>(R.id.scheduleList)
        // Scrolls only when the target is outside the visible range. The scroll is posted so that
        // it runs after pending layout.
        if (scheduleList.getFirstVisiblePosition() > selection || scheduleList.getLastVisiblePosition() < selection) {
            scheduleList.post(object: Runnable {
                @Override
                override fun run() {
                    view.findViewById<StickyListHeadersListView>(R.id.scheduleList)?.setSelection(selection)
                }
            })
        }
    }

    @Override
    override fun updateInfoIfNeeded() {
        // The presenter receives the model before it reads from it. The cast requires a TvModel.
        getPresenter().playerModel = mPlayerModel as TvModel
        mMediaEntity = getPresenter().updateInfoFromModel()

        updateFavIconVisibility()
    }

    @Override
    override fun setProgressVisible(isVisible: Boolean) {
        if (isVisible) {
            view.findViewById<ProgressBar>(R.id.progressBar).setVisibility(View.VISIBLE)
        } else {
            view.findViewById<ProgressBar>(R.id.progressBar).setVisibility(View.GONE)
        }
    }

    @Override
    override fun setFavIconVisible(isVisible: Boolean) {
        Log.d(TAG, "setFavIconVisible " + isVisible )
        favIcon?.let { it.setVisibleOrGone(isVisible) }
    }

    @Override
    override fun setChannelLogoVisible(isVisible: Boolean) {
        Log.d(TAG, "setChannelLogoVisible " + isVisible )
    }

    @Override
    override fun loadChannelLogo(logo: String?) {
        Log.d(TAG, "loadChannelLogo " + logo )

        if (isAdded()) {
            // The poster is first reset to black so that an old logo never stays on screen when
            // the new one is empty.
            poster.setImageResource(R.color.player_bar_black)
            if (logo?.let { !StringUtils.nullOrEmpty(logo) } ?: false) {
                Picasso.with(context).load(logo).into(poster)
            }
        }
    }

    @Override
    override fun updatePlayerSurface() {
        if (surfaceTexture != null && mPlaybackController != null) {
            // Wraps the current texture in a new Surface on each call and releases the previous one.
            val oldSurface = mPlayerSurface
            mPlayerSurface = Surface(surfaceTexture)
            // The controller switches to the new surface before the old one is released, so it
            // never holds a released surface.
            mPlaybackController?.setDisplay(mPlayerSurface)
            oldSurface?.release()
        }
    }

    @Override
    override fun getMiniPlayerTvView(): MiniPlayerTvView {
        Log.d(TAG, "getMiniPlayerTvView")
        val view = view
        // The mini player's holder is built around the schedule list view.
        return MiniPlayerTvView(MiniPlayerTvViewHolder(view.findViewById<StickyListHeadersListView>(R.id.scheduleList)))
    }

    @Override
    override fun setInitPlayButtonVisible(isVisible: Boolean) {
        Log.d(TAG, "showPlayerInitialization " + isVisible )
        val initPlayButton = view.findViewById<ImageButton>(R.id.initPlay)
        initPlayButton.setVisibleOrGone(isVisible)
    }

    @Override
    override fun redrawScheduleSection() {
        mTVScheduleAdapter.notifyDataSetChanged()
    }

    @Override
    override fun setInitButtonListener() {
        initPlayButton.setOnClickListener(object: View.OnClickListener {
            @Override
            override fun onClick(v: View) {
                // Clicks on the play button are handed to the presenter.
                presenter.onPlayButtonClick(context)
            }
        })
    }

    @Override
    override fun onResume() {
        super.onResume()
        (activity as TVActivityPhone).setProgramCardShowing(true)

        // When the presenter flags a subscription change, the TV activity is reopened and the flag
        // is cleared so this happens only once.
        if (presenter.updateSubsc) {
            Navigator.startTvActivityPhone(view?.context)
            presenter.updateSubsc = false
        }
    }

    @Override
    override fun onPause() {
        super.onPause()

        (activity as TVActivityPhone).setProgramCardShowing(false)
        // The loader is hidden together with the program-card flag so that neither stays visible
        // after the screen leaves.
        setLoaderOfPlayerVisible(false)
    }

    @Subscribe
    fun updateSchedulePosition(event: CurrentSchedulePositionChangedEvent) {
        // The event position must be a TvProgram. Own-channel programs are found by item id and
        // start date, and others by id alone.
        val tvProgram = event.position as TvProgram

        val position = if (tvProgram.isOwn()) {
            mTVScheduleAdapter.getOwnProgramByID(tvProgram.idItem, tvProgram.startDate)
        } else {
            mTVScheduleAdapter.getPositionByID(tvProgram.id)
        }

        setSelectedPosition(position)
    }

    /**
     * This is the single place where the field, the list's checked item and the presenter's chosen
     * position are updated together. By default it also scrolls.
     */
    private fun setSelectedPosition(position: Int, needToScroll: Boolean = true) {
        selectedProgramPosition = position

        if (needToScroll)
            setScheduleSelection(selectedProgramPosition - 1)

        view.findViewById<StickyListHeadersListView>(R.id.scheduleList).setItemChecked(selectedProgramPosition, true)
        getPresenter().setChosenPosition(selectedProgramPosition)
    }

    @Subscribe
    fun onBackPressed(onBackPressed: BackFromScreenEvent) {
        back()
    }

    @Subscribe
    fun onHideChannelLogoEvent(hideChannelLogoEvent: HideChannelLogoEvent) {
        // Only the first such event after a data load removes the stub and marks playback as
        // started. Later events are ignored until the next load.
        if (!mFirstScheduleClickProcessed) {
            removeStub()
            setPlaybackIsStarted(true)
            mFirstScheduleClickProcessed = true
        }
    }

    @Subscribe
    override fun processSeekBarTouchEvent(event: SeekBarTouchEvent) {
        processSeekBarTouchEvents(event.getPressing())
    }

    @Override
    override fun countDownTriggerOnSurfaceTextureAvailable() {
        // Never counts the trigger down from its last step. A trigger with one step left is left
        // as it is.
        if (mStartPlayerTrigger.getSteps() == 1) {
            return
        }
        mStartPlayerTrigger.countDown()
    }

    @Override
    override fun updateScheduleOnlineMark() {
        Log.d(TAG, "schedule online mark was updated")
        mTVScheduleAdapter.notifyDataSetChanged()
        val tvModel = mPlayerModel as TvModel
        // Only for live video on a channel that is not own: the item after the presenter's shown
        // position is checked. For example, shown position 7 checks item 8, without scrolling.
        if (tvModel.getCurrentVideo().isLive() && !tvModel.currentChannelIsOwn()) {
            setSelectedPosition(presenter.getShowedPosition() + 1, false)
        }
    }

    override fun showPopupMenu() {
        // The menu stays closed until data has loaded.
        if (!mDataIsLoaded) return

        OptionMenuProgramDialog(context)
                .buildMenu()
                .setAboutVisible(true)
                .setOnAboutClickListener(object: OptionsMenuDialog.AboutClickCallback{
                    @Override
                    override fun onAboutClick() {
                        processAboutClick()
                    }
                })
                .show()
    }

    /**
     * Registered in processLoadedData and called when playback completes.
     */
    private val programListFinishedCallback: BasePlayerFragment.PlaybackFinishedCallback = object : BasePlayerFragment.PlaybackFinishedCallback {
        @Override
        override fun onPlaybackCompleted() {
            showInitialStub()
        }
    }

    /**
     * Each load callback locks the listener before requesting a page. No further page is requested
     * until the next touch-down unlocks it.
     */
    private inner class ScheduleEndlessScrollListener(isLoadUpEnabled: Boolean, visibleThreshold: Int) : EndlessScrollListener(isLoadUpEnabled, visibleThreshold) {
        @Override
        override fun onLoadMoreDown(page: Int, totalItemsCount: Int): Boolean {
            Log.i(TAG, "Load more data DOWN, totalItemsCount " + totalItemsCount)

            scrollListener?.setLocked(true)

            getPresenter().loadNextPage()

            return false
        }

        @Override
        override fun onLoadMoreDataUp(totalItemCount: Int): Boolean {
            Log.i(TAG, "Load more data UP, totalItemsCount " + totalItemCount)

            scrollListener?.setLocked(true)

            getPresenter().loadPrevPage()

            return false
        }
    }

    companion object {
        private val TAG = "TVProgramPlayerFragment"

        val KEY_PROGRAM_CATALOG_ID = "key.program.catalog.id"
        val KEY_PROGRAM_CATALOG_TITLE = "key.program.catalog.title"
        /**
         * Used both as the endless-scroll visible threshold and as the prefetch bound in
         * initSchedule.
         */
        val LIST_UPDATE_THRESHOLD = 5
    }
}
