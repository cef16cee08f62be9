/*
 * Wraps a MiniPlayerBasePresenter, which drives the view's base mini player, and adds the
 * TV-program side: choosing the content type, loading stream details into a TvModel, and building
 * the bundle the full-screen player reads. The base presenter and the context exist only between
 * attachView and detachView. Public calls use them null-safely, so calls outside that span do
 * nothing.
 */
package ua.solletec.olltv.miniplayer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter

import ua.solletec.olltv.entities.ChannelVideoItemEntity
import ua.solletec.olltv.entities.MediaEntity
import ua.solletec.olltv.entities.TvProgram
import ua.solletec.olltv.entities.converter.EntitiesConverter
import ua.solletec.olltv.player.ContentType
import ua.solletec.olltv.player.activity.VideoPlayerActivity
import ua.solletec.olltv.player.fragment.BasePlayerFragment
import ua.solletec.olltv.player.listener.LoadVideoDetailsListener
import ua.solletec.olltv.player.model.TvModel

/**
 * The inline TV mini player of the phone TV screen: it plays the TV program it is given (live or
 * recorded) through a MiniPlayerBasePresenter over the view's base mini player, and can hand the
 * running playback over to the full-screen player.
 */
class MiniPlayerTvPresenter : MvpBasePresenter<IMiniPlayerTvView>() {

    companion object {
        private const val TAG = "MiniPlayerTvPresenter"
    }

    private var basePresenter: MiniPlayerBasePresenter? = null
    private var program: TvProgram? = null
    /**
     * Cleared on detach, so a late answer cannot start an activity from a screen that has gone.
     */
    private var contextRef: Context? = null

    private val loaderController = object : ILoaderController {
        override fun showLoader() {
            // view is null after detach, so a loader change that arrives late is dropped.
            view?.setProgressVisible(true)
        }

        override fun hideLoader() {
            view?.setProgressVisible(false)
        }
    }

    val tvProgram: TvProgram?
        get() = program

    /**
     * The channel of the program that plays, from the player model once it is loaded.
     */
    val currentChannel: ChannelVideoItemEntity?
        get() = (basePresenter?.playerModel as? TvModel)?.currentChannelFromMap

    val currentVideo: MediaEntity?
        get() = basePresenter?.currentVideo

    /**
     * The base presenter is attached to the same base view it was built with before its root
     * listener is set. A new one is made on every attach.
     */
    override fun attachView(view: IMiniPlayerTvView) {
        super.attachView(view)
        val base = MiniPlayerBasePresenter(view.miniPlayerBaseView)
        base.attachView(view.miniPlayerBaseView)
        base.setRootListener()
        basePresenter = base
        contextRef = view.context
    }

    override fun detachView(retainInstance: Boolean) {
        basePresenter?.detachView(retainInstance)
        basePresenter = null
        contextRef = null
        super.detachView(retainInstance)
    }

    /**
     * Only stores the program and shows its title. Playback starts with loadDataAndStart.
     */
    fun setTvProgram(tvProgram: TvProgram?) {
        program = tvProgram
        updateTitle(tvProgram?.title)
    }

    fun updateTitle(title: String?) {
        basePresenter?.setTitle(title)
    }

    fun setStartFullscreenImmediately(startFullscreen: Boolean) {
        basePresenter?.startFullscreenImmediately = startFullscreen
    }

    fun showHideUi(needToHide: Boolean) {
        basePresenter?.showHideUi(needToHide)
    }

    fun requestRootFocus() {
        basePresenter?.requestRootFocus()
    }

    /**
     * isOwn is tested first, so a program that is both own and live gets OwnTv. Live alone gives
     * LiveTv, and neither gives Tv.
     */
    private fun contentTypeOf(tvProgram: TvProgram): ContentType = when {
        tvProgram.isOwn -> ContentType.OwnTv
        tvProgram.isLive -> ContentType.LiveTv
        else -> ContentType.Tv
    }

    /**
     * Loads the stream details of the program, then starts it in the mini player.
     */
    fun loadDataAndStart() {
        // Without a program or an attached base presenter, nothing is loaded and no loader is
        // shown.
        val tvProgram = program ?: return
        val base = basePresenter ?: return
        val contentType = contentTypeOf(tvProgram)
        val model = TvModel(tvProgram, EntitiesConverter.createCurrentChannelEntity(tvProgram), contentType)
        base.resetProgress()
        loaderController.showLoader()
        model.loadCurrentVideoDetails(object : LoadVideoDetailsListener {
            override fun onSuccess(video: MediaEntity) {
                val bundle = Bundle()
                bundle.putSerializable(BasePlayerFragment.KEY_CONTENT_TYPE, contentType)
                bundle.putSerializable(BasePlayerFragment.KEY_MEDIA_ENTITY, video)
                bundle.putSerializable(BasePlayerFragment.KEY_EXTRA_DATA, EntitiesConverter.createCurrentChannelEntity(tvProgram))
                // basePresenter is read again here instead of base, so an answer that arrives
                // after detach does nothing. The lambda lets the base presenter open full screen
                // with this same bundle.
                basePresenter?.processLoadedData(bundle, contentType, video, model, loaderController) {
                    startFullScreenPlayer(bundle)
                }
                basePresenter?.loadStream()
            }

            // Only the loader is hidden. No listener is told and no retry is made.
            override fun onError() {
                Log.e(TAG, "details of the program could not be loaded")
                loaderController.hideLoader()
            }
        })
    }

    /**
     * Called when the phone is turned to landscape while the mini player plays.
     */
    fun startFullScreenPlayerForTvSensor() {
        // Needs both a program and a video already loaded by the base presenter; otherwise the
        // turn is ignored. The bundle holds the same three entries that loadDataAndStart builds.
        val tvProgram = program ?: return
        val video = currentVideo ?: return
        val bundle = Bundle()
        bundle.putSerializable(BasePlayerFragment.KEY_CONTENT_TYPE, contentTypeOf(tvProgram))
        bundle.putSerializable(BasePlayerFragment.KEY_MEDIA_ENTITY, video)
        bundle.putSerializable(BasePlayerFragment.KEY_EXTRA_DATA, EntitiesConverter.createCurrentChannelEntity(tvProgram))
        startFullScreenPlayer(bundle)
    }

    /**
     * The running controller and model stay in the data container, so the full-screen player
     * continues the same playback.
     */
    private fun startFullScreenPlayer(bundle: Bundle) {
        // After detach there is no context, so no full-screen player is opened.
        val context = contextRef ?: return
        basePresenter?.isSmoothlyEnteringFullscreen = true
        basePresenter?.savePlaybackState()
        val intent = Intent(context, VideoPlayerActivity::class.java)
        intent.putExtra(BasePlayerFragment.DATA_BUNDLE, bundle)
        context.startActivity(intent)
    }

    /**
     * Forwards lifecycle calls; before attach or after detach they do nothing.
     */
    fun onCreate(context: Context, savedInstanceState: Bundle?) {
        basePresenter?.onCreate(context, savedInstanceState)
    }

    fun onResume() {
        basePresenter?.onResume()
    }

    fun onPause() {
        basePresenter?.onPause()
    }

    fun onStop() {
        basePresenter?.onStop()
    }

    fun onDestroy() {
        basePresenter?.onDestroy()
    }
}
