package ua.solletec.olltv.ui.common.adapters;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.BaseAdapter;

import ua.solletec.olltv.R;

/**
 * List adapter with one chosen row. The chosen row gets the mSelectedColor background and the
 * other rows the mNotSelectedColor one; both are colour resources.
 */
public abstract class SelectableListAdapter extends BaseAdapter {

    protected int mSelectedColor = R.color.tablet_list_selected_background;
    protected int mNotSelectedColor = R.color.tablet_list_not_selected_background;
    /**
     * Row 0 is the chosen one until setCurrentElement is called.
     */
    private int mCurrentElement;
    /**
     * The view last given to setChosenStyle; resetStyle clears its highlight.
     */
    private View mChosenView;

    public int getCurrentElement() {
        return mCurrentElement;
    }

    public void setCurrentElement(int currentElement) {
        mCurrentElement = currentElement;
    }

    public void setChosenStyle(View view) {
        mChosenView = view;
        view.setBackgroundColor(ContextCompat.getColor(view.getContext(), mSelectedColor));
    }

    public void setNotChosenStyle(View view) {
        view.setBackgroundColor(ContextCompat.getColor(view.getContext(), mNotSelectedColor));
    }

    /**
     * Removes the highlight from the view styled as chosen last, if any.
     */
    public void resetStyle() {
        if (mChosenView != null) {
            setNotChosenStyle(mChosenView);
            mChosenView = null;
        }
    }
}
