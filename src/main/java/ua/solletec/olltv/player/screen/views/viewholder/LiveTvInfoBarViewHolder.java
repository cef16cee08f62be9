package ua.solletec.olltv.player.screen.views.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ua.solletec.olltv.R;

/**
 * Views of the live TV info bar: channel and program names.
 */
public class LiveTvInfoBarViewHolder {

    @BindView(R.id.channel_name)
    TextView mChannelName;

    @BindView(R.id.program_name)
    TextView mProgramName;

    public LiveTvInfoBarViewHolder(View root) {
        ButterKnife.bind(this, root);
    }
}
