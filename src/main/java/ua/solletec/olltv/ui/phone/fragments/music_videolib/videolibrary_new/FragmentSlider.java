/*
 * Shows one slide for a single video item: its poster, its title and a line with release date and
 * genre, plus a click that opens content chosen by the item's type. The item is passed through
 * newInstance as a Serializable argument, read back in onCreate and bound to the views in
 * onCreateView. If no item was given, the views stay unfilled and no click listener is set. A
 * click first passes a parental-control check, and only after access is provided does the item's
 * type id select what to open.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.thefinestartist.finestwebview.FinestWebView;

import ua.solletec.olltv.R;
import ua.solletec.olltv.analytics.AnalyticsEventLogger;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.ui.common.activity.VideoLibraryCardActivity;
import ua.solletec.olltv.utils.Navigator;
import ua.solletec.olltv.utils.SocialButtonsController;

public class FragmentSlider extends Fragment {

    private static final String TAG = "FragmentSlider";
    private static final String ARG_URL_ENTITY = TAG + ".description";

    @BindView(R.id.ivSlider)
    ImageView ivPoster;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvDescription)
    TextView tvDescription;
    @BindView(R.id.rlSlider)
    RelativeLayout rlSlider;

    /**
     * Null when the fragment was created without arguments; getEntity then returns null as well.
     */
    private ChannelVideoItemEntity entity;

    public static FragmentSlider newInstance(ChannelVideoItemEntity entity) {
        FragmentSlider fragment = new FragmentSlider();
        // With a null entity no arguments are set at all, so onCreate leaves entity null.
        if (entity != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(ARG_URL_ENTITY, entity);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read on every creation, including recreation from saved state, because fragment
        // arguments are kept across it.
        if (getArguments() != null) {
            entity = (ChannelVideoItemEntity) getArguments().getSerializable(ARG_URL_ENTITY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_fragment_slider, container, false);
        // Binding must happen before the view fields below are used; it fills them through
        // FragmentSlider_ViewBinding.
        ButterKnife.bind(this, view);

        if (entity != null) {
            // Amedia items get their own placeholder, shown while Picasso loads the poster.
            @DrawableRes int placeholder = entity.isAmedia() ? R.drawable.slideshow_poster_placeholder_amedia : R.drawable.slideshow_poster_placeholder;
            Picasso.with(getActivity()).load(entity.getPoster())
                    .placeholder(placeholder).into(ivPoster);
            tvTitle.setText(entity.getTitle());

            String description;
            // A missing or empty genre leaves only the date, e.g. "2015"; otherwise both are
            // joined, e.g. "2015, Drama".
            if (entity.getGenre() == null || entity.getGenre().isEmpty()) {
                description = entity.getReleaseDate();
            } else
                description = entity.getReleaseDate() + ", " + entity.getGenre();

            tvDescription.setText(description);

            rlSlider.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialButtonsController.checkIfUnderParentalControl(
                            entity, getActivity(), new ParentalAccessCallback() {
                                @Override
                                public void accessIsProvided() {
                                    Intent startBannerClickIntent = null;
                                    // Tablets open VideoLibraryCardActivity; phones open the card
                                    // class supplied by the feature manager.
                                    boolean isTab = getResources().getBoolean(R.bool.isTablet);
                                    // Type id "1" opens a movie card and "12" opens the TV player;
                                    // ids without a case do nothing.
                                    switch (entity.getTypeId()) {
                                        case "1": {
                                            AnalyticsEventLogger analyticsEventLogger = AnalyticsEventLogger.getInstance();
                                            // The banner view is reported only when analytics is
                                            // enabled.
                                            if (analyticsEventLogger.isAnalyticsEnabled()) {
                                                analyticsEventLogger.vodViewedBanner(entity.getTitle());
                                            }
                                            startBannerClickIntent =
                                                    new Intent(getActivity(),
                                                            isTab ? VideoLibraryCardActivity.class : AppFactory.getFeatureManager().getVideoCardClass());
                                            startBannerClickIntent.putExtra("ID", entity.getId());
                                            // Unlike the title shown on the slide, the card gets
                                            // the item's name as its title.
                                            startBannerClickIntent.putExtra("movie.title", entity.getName());
                                            startBannerClickIntent.putExtra("movie.item", (Parcelable) entity);
                                            getActivity().startActivity(startBannerClickIntent);


                                            break;
                                        }
                                        case "12": {
                                            Navigator.navigateToTvPlayer(getActivity(), entity);
                                            break;
                                        }

                                        case "6": {
                                            if ("utk".equals("vf")
                                                    && "285042"
                                                    .equals(entity.getId())) {
                                                String format = String.format("http://tv.provider.example/%s/rules", ApiParamsHolder.getHolder().getRequestLang());
                                                FragmentActivity fragmentActivity = getActivity();
                                                if(fragmentActivity != null) {
                                                    new FinestWebView.Builder(fragmentActivity)
                                                            .showDivider(true)
                                                            .stringResShareVia(R.string.menu_share)
                                                            .stringResRefresh(R.string.update)
                                                            .stringResCopyLink(R.string.copy_link)
                                                            .stringResCopiedToClipboard(R.string.copied_to_clipboard)
                                                            .show(format);
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }
                            });
                }
            });
        }
        return view;
    }

    /**
     * Lets the host read the item this slide shows; null when the slide was created without one.
     */
    public ChannelVideoItemEntity getEntity() {
        return entity;
    }

}
