package ua.solletec.olltv.ui.common.adapters;

/**
 * A list adapter that reports taps on its rows by position.
 */
public interface OnItemClickable {

    void setOnItemClickListener(OnClickListener listener);

    OnClickListener getOnItemClickListener();

    interface OnClickListener {
        void onItemClick(int position);
    }
}
