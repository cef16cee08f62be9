/*
 * Runs a film or series card on top of the base player fragment: onViewCreated hands the fragment
 * arguments to the presenter, and the presenter calls back through the MvpVLCardView methods to
 * fill a description layout that inflateDetailedView builds. Each view update looks its view up
 * inside that layout, so an update that arrives before inflation changes nothing. cardContentType
 * follows what was last handed to the player and is reported to the base class through
 * getContentType. trailerPlaying is set by the two finished-callback setters, and the trailer
 * button reads it to choose between starting and stopping the trailer.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.mvp

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.squareup.picasso.Picasso
import org.greenrobot.eventbus.Subscribe
import ua.solletec.olltv.R
import ua.solletec.olltv.entities.ChannelVideoItemEntity
import ua.solletec.olltv.entities.Movie
import ua.solletec.olltv.entities.SubscriptionEntity
import ua.solletec.olltv.entities.series.Episode
import ua.solletec.olltv.entities.series.SeriesInfo
import ua.solletec.olltv.manager.subscription.SubscriptionManager
import ua.solletec.olltv.player.ContentType
import ua.solletec.olltv.player.bus.events.SeekBarTouchEvent
import ua.solletec.olltv.player.fragment.BasePlayerFragment
import ua.solletec.olltv.player.fragment.PlayerWithDescriptionFragment
import ua.solletec.olltv.ui.common.view.LockableNestedScrollView
import ua.solletec.olltv.ui.phone.adapters.VLCardPosterGridAdapter
import ua.solletec.olltv.ui.phone.fragments.home.adapter.VideoSectionRowAdapter
import ua.solletec.olltv.utils.Navigator

/**
 * The phone card of a film or series: the player on top, which plays the film, an episode or the
 * trailer in place, and below it the title, the facts, the description, the episodes, the stills
 * and the recommended videos. VLCardPresenter loads it all from the "ID" argument.
 */
class VLCardFragment : PlayerWithDescriptionFragment<MvpVLCardView, VLCardPresenter>(), MvpVLCardView {

    /**
     * Starts as Movie. setSeriesPickerVisible switches it between Series and Movie, and loadMedia
     * sets it to the type of the content it hands over.
     */
    private var cardContentType = ContentType.Movie
    /**
     * Set by showPreloadedData and onMovieUrlUpdated. Until then, About passes a null description,
     * the poster grid treats the card as not Ivi, and the buy-premium button does nothing.
     */
    private var movie: Movie? = null
    /**
     * True after setTrailerFinishedCallback and false after setMovieFinishedCallback.
     */
    private var trailerPlaying = false
    /**
     * The root of the inflated description layout. find searches only below it, so every lookup
     * returns null before inflateDetailedView has run.
     */
    private var description: View? = null

    override fun createPresenter(): VLCardPresenter = VLCardPresenter()

    override fun getContentType(): ContentType = cardContentType

    override fun inflateDetailedView(parent: ViewGroup): View {
        // Drops any earlier description root, so that inflating again leaves a single copy.
        removeOldView(parent, R.id.description_root)
        // With attachToRoot true, inflate returns parent itself, so the new root is then found by
        // its id.
        val layoutView = mInflater.inflate(R.layout.layout_vl_card_description, parent, true)
                .findViewById<ViewGroup>(R.id.description_root)!!
        val params = layoutView.layoutParams as RelativeLayout.LayoutParams
        val nestedScroll = view!!.findViewById<LockableNestedScrollView>(R.id.nested_scroll)!!
        // The scroll area wraps its content, and the description is placed below it.
        nestedScroll.layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT
        params.addRule(RelativeLayout.BELOW, tv.utk.app.R.id.nested_scroll)
        val stub = view!!.findViewById<RelativeLayout>(R.id.scrollable_relative)!!
        // The mini player stub, the favourite icon and the trailer button all go into the
        // scrollable relative layout.
        inflateMiniPlayerStub(stub)
        inflateFavIcon(stub)
        inflateTrailerButton(stub)
        // The trailer button stays hidden until initTrailerBtn shows it.
        setTrailerBtnVisible(false)
        btnTrailer?.setOnClickListener {
            if (trailerPlaying) presenter.stopTrailer() else presenter.startTrailer()
        }
        fitVideoPlayerHeight()
        description = layoutView
        return layoutView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter starts only once the view exists, because its callbacks change views.
        presenter.onCreate(view.context, arguments)
    }

    override fun onDestroy() {
        // The presenter is released before super.onDestroy. The null check covers a presenter that
        // was never created.
        presenter?.onDestroy()
        super.onDestroy()
    }

    override fun setInitButtonListener() {
        initPlayButton.setOnClickListener { presenter.onPlayButtonClick(context) }
    }

    override fun updateInfoIfNeeded() {
        updateFavIconVisibility()
    }

    override fun processAboutClick() {
        Navigator.startTVProgramDescription(context, movie?.descr)
    }

    @Subscribe
    override fun processSeekBarTouchEvent(event: SeekBarTouchEvent) {
        processSeekBarTouchEvents(event.pressing)
    }

    /**
     * Returns null both when the description is not inflated and when the id is absent. Every
     * caller then skips its update.
     */
    private fun <T : View> find(id: Int): T? = description?.findViewById(id)

    private fun setText(id: Int, text: CharSequence?) {
        val textView = find<TextView>(id) ?: return
        textView.text = text
        // Null or empty text hides the row, so a missing fact takes no space. For example,
        // setText(card_duration, null) leaves that row gone.
        textView.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    override fun showPreloadedData(movieDetails: Movie) {
        // The movie is kept for later clicks, and the title, description and poster show before
        // the full details arrive.
        movie = movieDetails
        setText(R.id.card_title, movieDetails.title)
        setText(R.id.card_description, movieDetails.descr)
        loadPoster(movieDetails.imagePath)
    }

    override fun updateTitle(title: String?) {
        setText(R.id.card_title, title)
        // A null title still updates the toolbar, as an empty string.
        mToolbarHolder?.showBackToolbarWithSearch(title ?: "", true)
    }

    /**
     * The arguments come in the order VLCardPresenter passes them.
     */
    override fun showMainData(title: String?, originalTitle: String?, countryYearGenre: String?, isHD: Boolean,
                              isIvi: Boolean, descr: String?, actors: Array<String>?, directors: Array<String>?,
                              duration: Int, subtitles: String?, languages: String?) {
        // Without a context nothing changes, because the formatted rows need string resources.
        val ctx = context ?: return
        setText(R.id.card_title, title)
        setText(R.id.card_original_title, originalTitle)
        setText(R.id.card_info, countryYearGenre)
        find<View>(R.id.card_hd)?.visibility = if (isHD) View.VISIBLE else View.GONE
        setText(R.id.card_description, descr)
        // A null or empty list gives null and so a hidden row. For example, actors ["A", "B"] fill
        // card_actors with "A, B".
        setText(R.id.card_actors, if (actors.isNullOrEmpty()) null
                else ctx.getString(R.string.card_actors, actors.joinToString(", ")))
        setText(R.id.card_directors, if (directors.isNullOrEmpty()) null
                else ctx.getString(R.string.card_directors, directors.joinToString(", ")))
        // A duration of zero or less hides the row.
        setText(R.id.card_duration, if (duration > 0) ctx.getString(R.string.card_duration, duration) else null)
        setText(R.id.card_subtitles, if (subtitles.isNullOrEmpty()) null
                else ctx.getString(R.string.card_subtitles, subtitles))
        setText(R.id.card_languages, if (languages.isNullOrEmpty()) null
                else ctx.getString(R.string.card_languages, languages))
    }

    override fun showCopyright(copyright: String?) {
        setText(R.id.card_copyright, copyright)
    }

    override fun showPosterLBLabel(textResId: Int) {
        val label = find<ImageView>(R.id.card_poster_label) ?: return
        label.setImageResource(textResId)
        label.visibility = View.VISIBLE
    }

    override fun loadPoster(picUrl: String?) {
        // The poster loads only when the base class has a poster view and the URL is not empty.
        // Otherwise the current image stays.
        if (poster != null && !picUrl.isNullOrEmpty()) {
            Picasso.with(context).load(picUrl).placeholder(R.drawable.poster_placeholder).into(poster)
        }
    }

    override fun loadPosters(posters: ArrayList<String>?) {
        val grid = find<GridView>(R.id.card_posters) ?: return
        // A null or empty list hides the grid and sets no adapter.
        if (posters.isNullOrEmpty()) {
            grid.visibility = View.GONE
            return
        }
        // The Ivi flag is false if no movie has been set yet.
        grid.adapter = VLCardPosterGridAdapter(posters, movie?.isIvi ?: false)
        grid.visibility = View.VISIBLE
    }

    override fun showRecommendedVideos(filtered: List<ChannelVideoItemEntity>?) {
        val list = find<RecyclerView>(R.id.card_recommended) ?: return
        // The title and the list are shown or hidden together.
        val visible = !filtered.isNullOrEmpty()
        find<View>(R.id.card_recommended_title)?.visibility = if (visible) View.VISIBLE else View.GONE
        list.visibility = if (visible) View.VISIBLE else View.GONE
        if (!visible) return
        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // filtered cannot be null here, since the empty case returned above.
        list.adapter = VideoSectionRowAdapter(filtered!!)
    }

    /**
     * The presenter's premium countdown calls in from its timer thread, so the views are changed
     * on the main thread.
     */
    private fun onMainThread(action: () -> Unit) {
        // On the main thread the action runs at once. From any other thread it is posted to the
        // main looper and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) action() else Handler(Looper.getMainLooper()).post(action)
    }

    override fun setProgressVisible(isVisible: Boolean) = onMainThread {
        find<View>(R.id.card_progress)?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun updateFavIcon() {
        updateFavIconVisibility()
    }

    override fun onMovieUrlUpdated(movie: Movie) {
        // The new movie replaces the stored one and is handed to the player as a Movie with no
        // extra.
        this.movie = movie
        loadMedia(ContentType.Movie, movie, null)
    }

    override fun setMovieFinishedCallback() {
        // Film playback clears the trailer flag. When the film finishes, the initial stub comes
        // back.
        trailerPlaying = false
        setPlaybackFinishedCallback(BasePlayerFragment.PlaybackFinishedCallback { showInitialStub() })
    }

    override fun setTrailerFinishedCallback() {
        // Trailer playback sets the flag. When the trailer finishes, the presenter stops it, as a
        // tap on the button would.
        trailerPlaying = true
        setPlaybackFinishedCallback(BasePlayerFragment.PlaybackFinishedCallback { presenter.stopTrailer() })
    }

    override fun initTrailerBtn(movie: Movie, _manager_TrailerMovie: Movie?) {
        setTrailer(movie)
        setTrailerBtnVisible(true)
    }

    /**
     * The presenter shows the episodes exactly when the card is a series.
     */
    override fun setSeriesPickerVisible(isVisible: Boolean) {
        // getContentType reports Series as soon as the picker shows, even before any episode is
        // loaded.
        cardContentType = if (isVisible) ContentType.Series else ContentType.Movie
        find<View>(R.id.card_series_title)?.visibility = if (isVisible) View.VISIBLE else View.GONE
        find<View>(R.id.card_series_picker)?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Lists the episodes season by season; a tap plays the episode.
     */
    override fun initSeriesPicker(seriesInfo: SeriesInfo) {
        val picker = find<LinearLayout>(R.id.card_series_picker) ?: return
        // Old rows are removed, so a repeated call rebuilds the list instead of appending to it.
        picker.removeAllViews()
        val inflater = LayoutInflater.from(picker.context)
        // A series without seasons counts as one season holding episodesList, labelled as season
        // 1.
        val seasons = if (seriesInfo.hasSeasons()) seriesInfo.seasons.size else 1
        for (season in 0 until seasons) {
            // A null episode list adds no rows for that season.
            val episodes = if (seriesInfo.hasSeasons()) seriesInfo.getEpisodesOfSeason(season) else seriesInfo.episodesList
            episodes?.forEachIndexed { index, episode ->
                val row = inflater.inflate(R.layout.item_vl_card_episode, picker, false) as TextView
                // The label numbers are 1-based, while the presenter gets 0-based values. For
                // example, the second episode of the first season reads season 1, episode 2 and
                // calls onSeriesSelected(0, 1).
                row.text = getString(R.string.card_episode, season + 1, index + 1, episode.title ?: "")
                row.setOnClickListener { presenter.onSeriesSelected(season, index) }
                picker.addView(row)
            }
        }
    }

    override fun playSelectedEpisode(episode: Episode, info: SeriesInfo) {
        loadMedia(ContentType.Series, episode, info)
        // This method also triggers play, whereas onSeriesPurchased only loads the episode.
        triggerPlayEvent()
    }

    override fun onSeriesPurchased(selectedEpisode: Episode, seriesInfo: SeriesInfo) {
        loadMedia(ContentType.Series, selectedEpisode, seriesInfo)
    }

    /**
     * Hands the player what to play, in the bundle form the presenter uses.
     */
    private fun loadMedia(type: ContentType, entity: java.io.Serializable, extra: java.io.Serializable?) {
        // The type is recorded before the player reads the bundle, so getContentType matches what
        // is loading.
        cardContentType = type
        val bundle = Bundle()
        bundle.putSerializable("key.content.type", type)
        bundle.putSerializable("key.media.entity", entity)
        // Films pass no extra. Episodes pass their SeriesInfo.
        if (extra != null) bundle.putSerializable("key.extra", extra)
        loadVideoDataFromBundle(bundle)
    }

    override fun initBuyPremiumBtn(price: String?, subscriptionEntity: SubscriptionEntity?) {
        find<View>(R.id.card_buy_premium)?.setOnClickListener {
            // movie is read at tap time. subscriptionEntity is the one given when the button was
            // set up.
            val item = movie ?: return@setOnClickListener
            SubscriptionManager().passSubscriptionCheck(context, subscriptionEntity, item)
        }
    }

    override fun setBuyPremiumLayoutVisible(isVisible: Boolean) {
        find<View>(R.id.card_premium_layout)?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun setPremiumTimeLeft(timeLeft: String?) = onMainThread {
        setText(R.id.card_premium_time_left, timeLeft)
    }

    override fun setPremiumTimeLayoutVisible(isVisible: Boolean) = onMainThread {
        find<View>(R.id.card_premium_time_layout)?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun onSubscriptionCheckFailed() {
        // A failed check hides the progress and turns off the player initialization.
        setProgressVisible(false)
        showPlayerInitialization(false)
    }

    override fun onDetailsLoadingFailed(message: String?) {
        setProgressVisible(false)
        showPlayerInitialization(false)
        // With no message, the card_loading_failed string is shown.
        Toast.makeText(context, message ?: getString(R.string.card_loading_failed), Toast.LENGTH_LONG).show()
    }

    override fun onDetailsLoadingFailed() {
        onDetailsLoadingFailed(null)
    }
}
