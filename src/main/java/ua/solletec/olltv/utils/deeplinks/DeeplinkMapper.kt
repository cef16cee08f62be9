/*
 * Opens the screen that a DeeplinkTarget points to. handleDeepLink picks a tablet or phone
 * activity class from the isTablet boolean resource, starts it and finishes the calling activity.
 * VOD targets go through loadFilmItem instead. It fetches a MediaEntity asynchronously and picks
 * the screen from the entity's first category, falling back to the type string. Default targets,
 * unmatched types and failed requests call startMainActivity on the activity cast to
 * AuthorizationActivity, so on those paths the caller must be one.
 */
@file:JvmName("DeeplinkMapper")

package ua.solletec.olltv.utils.deeplinks

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ua.solletec.olltv.R
import ua.solletec.olltv.datalayer.DetailsService
import ua.solletec.olltv.datalayer.ServiceGenerator
import ua.solletec.olltv.entities.MediaEntity
import ua.solletec.olltv.manager.feature.AppFactory
import ua.solletec.olltv.manager.feature.IFeatureManager
import ua.solletec.olltv.ui.common.activity.AuthorizationActivity
import ua.solletec.olltv.ui.common.activity.VideoLibraryCardActivity
import ua.solletec.olltv.ui.phone.activity.NewFootballActivityPhone
import ua.solletec.olltv.ui.phone.activity.NewVlActivityPhone2
import ua.solletec.olltv.ui.phone.activity.RadioActivityPhone
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone
import ua.solletec.olltv.ui.tablet.activity.MainActivity
import ua.solletec.olltv.ui.tablet.activity.MatchCardActivity
import ua.solletec.olltv.ui.tablet.activity.NewFootballActivity
import ua.solletec.olltv.ui.tablet.activity.RadioActivity
import ua.solletec.olltv.ui.tablet.activity.TvChannelsActivity
import ua.solletec.olltv.ui.tablet.activity.VideoLibraryActivityTablet
import ua.solletec.olltv.utils.deeplinks.DeeplinkTarget.Default
import ua.solletec.olltv.utils.deeplinks.DeeplinkTarget.Football
import ua.solletec.olltv.utils.deeplinks.DeeplinkTarget.Home
import ua.solletec.olltv.utils.deeplinks.DeeplinkTarget.Radio
import ua.solletec.olltv.utils.deeplinks.DeeplinkTarget.TVChannel
import ua.solletec.olltv.utils.deeplinks.DeeplinkTarget.TVChannels
import ua.solletec.olltv.utils.deeplinks.DeeplinkTarget.VOD
import ua.solletec.olltv.utils.deeplinks.DeeplinkTarget.VODGallery

fun handleDeepLink(activity: Activity, target: DeeplinkTarget) {
    val applicationContext: Context = activity.applicationContext
    // Resource qualifiers decide this value, so the same target can open different classes on
    // different devices.
    val isTablet = (activity.resources.getBoolean(R.bool.isTablet))
    val intentToStart: Intent
    // The when covers every subclass of the sealed DeeplinkTarget, and each branch that does not
    // return must assign the val intentToStart exactly once.
    when (target) {
        Home -> {
            intentToStart =
                Intent(applicationContext, if (isTablet) MainActivity::class.java else TVActivityPhone::class.java)
        }
        TVChannels -> {
            intentToStart =
                Intent(applicationContext, if (isTablet) TvChannelsActivity::class.java else TVActivityPhone::class.java)
        }
        is TVChannel -> {
            intentToStart =
                Intent(applicationContext, if (isTablet) TvChannelsActivity::class.java else TVActivityPhone::class.java)
                    .putExtra("oll.constants.item_id", target.id)
        }
        is VODGallery -> {
            // A null name opens the gallery with no page extra, while VODGallery("18") adds
            // "oll.constants.vod_page" = "18".
            intentToStart = if (target.name == null) (Intent(
                applicationContext,
                if (isTablet) VideoLibraryActivityTablet::class.java else NewVlActivityPhone2::class.java
            )) else (Intent(applicationContext, if (isTablet) VideoLibraryActivityTablet::class.java else NewVlActivityPhone2::class.java)
                .putExtra(
                    "oll.constants.vod_page",
                    target.name
                ))
        }
        is VOD -> {
            // Returning here skips the startActivity and finish below, because loadFilmItem does
            // them later from its network callback.
            loadFilmItem(activity, target.id, target.type)
            return
        }
        Football -> {
            intentToStart =
                Intent(applicationContext, if (isTablet) NewFootballActivity::class.java else NewFootballActivityPhone::class.java)
        }
        Radio -> {
            intentToStart =
                Intent(applicationContext, if (isTablet) RadioActivity::class.java else RadioActivityPhone::class.java)
        }
        Default -> {
            (activity as AuthorizationActivity).startMainActivity()
            // The activity is not finished on this path and is left to startMainActivity.
            return
        }
    }
    // Finishing after starting takes the launching activity off the back stack, so Back does not
    // return to it.
    activity.startActivity(intentToStart)
    activity.finish()
}

private fun loadFilmItem(
    activity: Activity,
    id: String,
    type: String
) {
    // The request sends only the id; type is used solely in the fallback when no category picks a
    // screen.
    ServiceGenerator.createService<DetailsService>(DetailsService::class.java)
        .getEntityForGenreType(id)
        .enqueue(object : Callback<MediaEntity> {
            override fun onResponse(
                call: Call<MediaEntity>,
                response: Response<MediaEntity>
            ) {
                Log.e(activity.localClassName, "onResponse: ")
                // With a null body nothing is started, so the activity stays where it is.
                if (response.body() != null) {
                    val applicationContext: Context = activity.applicationContext
                    val isTablet = activity.resources.getBoolean(R.bool.isTablet)
                    // The intent stays null unless a category branch sets it, and that null is
                    // what triggers the type fallback below.
                    var intent: Intent? = null
                    // The first category picks the screen; unknown categories fall back to the type
                    if (response.body()!!.categories != null && response.body()!!.categories.size > 0) {
                        // Only the first category counts, so categories ["23", "18"] go to the
                        // football branch even though "18" is also listed.
                        when (response.body()!!.categories[0]) {
                            "18", "20", "21", "22", "26", "31", "32" -> {
                                intent =
                                    Intent(
                                        applicationContext,
                                        if (isTablet) VideoLibraryCardActivity::class.java else {
                                            // On phones the card activity class comes from the
                                            // feature manager rather than a fixed class.
                                            val featureManager: IFeatureManager =
                                                AppFactory.getFeatureManager()
                                            featureManager.getVideoCardClass()
                                        })
                                        .putExtra("ID", id)
                            }
                            "23", "24", "25" -> {
                                // With a match_id the match card opens and gets that id as
                                // "oll.constants.item_id", and without one the general football
                                // screen opens.
                                if (response.body()!!.match_id != null) {
                                    intent =
                                        Intent(
                                            applicationContext,
                                            if (isTablet) MatchCardActivity::class.java else NewFootballActivityPhone::class.java
                                        )
                                            .putExtra(
                                                "oll.constants.item_id",
                                                response.body()!!.match_id
                                            )
                                } else {
                                    intent =
                                        Intent(
                                            applicationContext,
                                            if (isTablet) NewFootballActivity::class.java else NewFootballActivityPhone::class.java
                                        )
                                }
                            }
                        }
                    }
                    // Here intent is still null when categories is null or empty or its first
                    // entry matches neither list.
                    if (intent == null) {
                        // For example, type "ivi" opens the gallery with vod_page "ivi", "film"
                        // opens it with no extra, and anything else goes to startMainActivity.
                        when (type) {
                            "amedia", "ivi", "premium" -> {
                                intent =
                                    Intent(
                                        applicationContext,
                                        if (isTablet) VideoLibraryActivityTablet::class.java else NewVlActivityPhone2::class.java
                                    )
                                        .putExtra("oll.constants.vod_page", type)
                                // Each fallback branch starts and finishes on its own because the
                                // else branch below must not finish the activity.
                                activity.startActivity(intent)
                                activity.finish()
                            }
                            "film" -> {
                                intent =
                                    Intent(
                                        applicationContext,
                                        if (isTablet) VideoLibraryActivityTablet::class.java else NewVlActivityPhone2::class.java
                                    )
                                activity.startActivity(intent)
                                activity.finish()
                            }
                            else -> {
                                (activity as AuthorizationActivity).startMainActivity()
                            }
                        }
                    } else {
                        // Set only by a category branch, this intent is started here and the
                        // activity is finished.
                        activity.startActivity(intent)
                        activity.finish()
                    }
                }
            }

            // Network or conversion failures do not finish the activity and go to
            // startMainActivity instead.
            override fun onFailure(call: Call<MediaEntity>, t: Throwable) {
                (activity as AuthorizationActivity).startMainActivity()
            }
        })
}
