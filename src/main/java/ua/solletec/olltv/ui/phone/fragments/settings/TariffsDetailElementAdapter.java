/*
 * Backs a grid straight from the list passed in. The count and items come from that list, and an
 * item's id is its position. Each cell is either inflated with the activity's layout inflater or
 * taken from a recycled view, then filled with its element's icon and text.
 */
package ua.solletec.olltv.ui.phone.fragments.settings;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import ua.solletec.olltv.R;

/**
 * The feature grid of the tariff card: a cell with an icon and a text per feature.
 */
public class TariffsDetailElementAdapter extends BaseAdapter {

    /**
     * The activity supplies the layout inflater for new cells.
     */
    private final Activity mActivity;
    private final ArrayList<TariffsDetailElement> mElements;

    public TariffsDetailElementAdapter(Activity activity, ArrayList<TariffsDetailElement> elements) {
        mActivity = activity;
        mElements = elements;
    }

    @Override
    public int getCount() {
        return mElements.size();
    }

    @Override
    public TariffsDetailElement getItem(int position) {
        return mElements.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled cell has both its icon and its text overwritten, so nothing from its earlier
        // element remains.
        if (view == null) {
            view = mActivity.getLayoutInflater().inflate(R.layout.item_tariff_detail_element, parent, false);
        }
        TariffsDetailElement element = getItem(position);
        ((ImageView) view.findViewById(R.id.tariff_detail_icon)).setImageResource(element.getIcon());
        ((TextView) view.findViewById(R.id.tariff_detail_text)).setText(element.getText());
        return view;
    }
}
