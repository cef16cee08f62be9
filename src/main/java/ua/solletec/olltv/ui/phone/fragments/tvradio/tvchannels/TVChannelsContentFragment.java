/*
 * Builds everything in onCreateView from the channel parcelable. With no channel, it returns the
 * bare layout with no texts, listeners or load. Otherwise it fills the header, wires the play
 * button and schedule taps, and requests the channel's programmes over Retrofit. The reply fills
 * mPrograms and the list rows in the same order, so a row's position indexes its programme. Both
 * play paths pass the subscription check first and start the player only when the check passes.
 */
package ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ChannelsService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ChannelWithProgramEntity;
import ua.solletec.olltv.entities.ProgramEntity;
import ua.solletec.olltv.entities.converter.EntitiesConverter;
import ua.solletec.olltv.manager.subscription.SubscriptionManager;
import ua.solletec.olltv.player.PlayerLauncher;
import ua.solletec.olltv.ui.common.activity.ActionBarActivity;
import ua.solletec.olltv.ui.phone.activity.ContentActivityPhone;
import ua.solletec.olltv.utils.StringUtils;

/**
 * A channel's page in the phone TV screen: logo, genre and description, a button that plays the
 * live broadcast, and the week's programmes; a live or recorded programme plays on a tap. The
 * channel comes in the ContentActivityPhone.ARG_CONTENT_ENTITY argument.
 */
public class TVChannelsContentFragment extends Fragment {

    /**
     * Null when the arguments or the key are missing.
     */
    private ChannelVideoItemEntity mChannel;
    private ListView mSchedule;
    private View mProgress;
    /**
     * Matches the list rows index by index. Its contents are replaced on each load, and the final
     * reference lets the click listener always see the current ones.
     */
    private final List<ProgramEntity> mPrograms = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tv_channel_content, container, false);
        mChannel = getArguments() != null
                ? (ChannelVideoItemEntity) getArguments().getParcelable(ContentActivityPhone.ARG_CONTENT_ENTITY) : null;
        mSchedule = view.findViewById(R.id.channel_content_schedule);
        mProgress = view.findViewById(R.id.channel_content_progress);
        // Without a channel nothing else is set up. onResume checks for null as well.
        if (mChannel == null) {
            return view;
        }

        ((TextView) view.findViewById(R.id.channel_content_title)).setText(mChannel.getTitle());
        ((TextView) view.findViewById(R.id.channel_content_genre)).setText(mChannel.getGenreSingular());
        ((TextView) view.findViewById(R.id.channel_content_description)).setText(mChannel.getDescription());
        ImageView logo = view.findViewById(R.id.channel_content_logo);
        // The logo loads only for a non-empty icon path. Otherwise the layout's own image stays.
        if (!StringUtils.nullOrEmpty(mChannel.getIconPath())) {
            Picasso.with(getActivity()).load(mChannel.getIconPath())
                    .placeholder(R.drawable.radio_channel_icon_placeholder).into(logo);
        }
        view.findViewById(R.id.channel_content_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Live playback starts only when the check for this channel passes.
                if (new SubscriptionManager().passSubscriptionCheck(getActivity(), mChannel)) {
                    new PlayerLauncher().startPlayerActivityForLiveProgram(getActivity(),
                            EntitiesConverter.channelToLiveProgram(mChannel));
                }
            }
        });
        mSchedule.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Before a schedule has loaded, the list has no rows to tap.
                playProgram(mPrograms.get(position));
            }
        });
        loadSchedule();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar title is set only with a channel and an ActionBarActivity host.
        if (mChannel != null && getActivity() instanceof ActionBarActivity) {
            ((ActionBarActivity) getActivity()).showBackToolbarWithSearch(mChannel.getTitle(), true);
        }
    }

    private void playProgram(ProgramEntity program) {
        // Taps on programmes that are neither online nor DVR are ignored.
        if (!program.isOnline() && !program.isDvr()) {
            return;
        }
        if (new SubscriptionManager().passSubscriptionCheck(getActivity(), mChannel)) {
            new PlayerLauncher().startPlayerActivityForProgram(getActivity(),
                    EntitiesConverter.programToTvProgram(program, mChannel));
        }
    }

    private void loadSchedule() {
        mProgress.setVisibility(View.VISIBLE);
        // The call runs asynchronously, and the progress stays visible until a reply or a failure.
        ServiceGenerator.createService(ChannelsService.class).getChannelWithPrograms(mChannel.getId())
                .enqueue(new Callback<ChannelWithProgramEntity>() {
                    @Override
                    public void onResponse(Call<ChannelWithProgramEntity> call, Response<ChannelWithProgramEntity> response) {
                        // A reply that arrives after the view is gone is dropped, and the old
                        // view's progress is left alone.
                        if (getView() == null) {
                            return;
                        }
                        mProgress.setVisibility(View.GONE);
                        ChannelWithProgramEntity channel = response.body();
                        // A null body, as Retrofit gives for an error status, or a missing list
                        // only hides the progress and leaves the schedule empty.
                        if (channel != null && channel.getProgramEntities() != null) {
                            showSchedule(channel.getProgramEntities());
                        }
                    }

                    @Override
                    public void onFailure(Call<ChannelWithProgramEntity> call, Throwable t) {
                        // A failure only hides the progress; no message is shown.
                        if (getView() != null) {
                            mProgress.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void showSchedule(List<ProgramEntity> programs) {
        // mPrograms is refilled before the adapter is set, so positions and rows agree.
        mPrograms.clear();
        mPrograms.addAll(programs);
        List<String> rows = new ArrayList<>();
        // Starts at 0, so with no online programme the first row is selected.
        int live = 0;
        for (int i = 0; i < programs.size(); i++) {
            ProgramEntity program = programs.get(i);
            String time = "";
            // A start time that is null or cannot be parsed leaves the time empty, and the row
            // still shows.
            try {
                time = program.getStartHoursAndMinutes();
            } catch (ParseException | NullPointerException e) {
                // shown without a time
            }
            // The last online programme wins. For example, if rows 3 and 4 were both online, row 4
            // would be selected.
            if (program.isOnline()) {
                live = i;
            }
            // With an empty time, the row starts with the two spaces.
            rows.add(time + "  " + program.getName());
        }
        mSchedule.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.item_channel_content_program,
                R.id.channel_content_program, rows));
        mSchedule.setSelection(live);
    }
}
