/*
 * Holds the two text views of a tablet up-sell poster, the general message and the phone message,
 * bound from the given container during construction.
 */
package ua.solletec.olltv.ui.tablet.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import tv.utk.app.R;

public class UpSellPosterViewHolder {

  @BindView(R.id.message)
  TextView mMessage;
  @BindView(R.id.phone_message)
  TextView mPhoneMessage;

  public UpSellPosterViewHolder(View container) {
    ButterKnife.bind(this, container);
  }

  public TextView getMessage() {
    return mMessage;
  }

  public TextView getPhoneMessage() {
    return mPhoneMessage;
  }
}
