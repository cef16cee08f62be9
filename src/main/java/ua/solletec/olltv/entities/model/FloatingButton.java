package ua.solletec.olltv.entities.model;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * One button of the long-press menu: its resting and selected images, the title shown when
 * hovering selects it and the one shown when hovering unselects it, and the views it is bound to.
 * The criterion tells whether the item already has what the button sets (favourite, locked).
 */
public class FloatingButton {

    private int mHeight;
    private int mWidth;
    private int mSelectTitle;
    private int mUnselectTitle;
    private final int mButtonId;
    private final int mSelectedButtonId;
    private boolean mCriterionSelected;
    private ImageView mImageView;
    private TextView mTitleView;

    public FloatingButton(int selectTitle, int buttonId, int selectedButtonId, int unselectTitle) {
        mSelectTitle = selectTitle;
        mButtonId = buttonId;
        mSelectedButtonId = selectedButtonId;
        mUnselectTitle = unselectTitle;
    }

    /**
     * A button with a fixed size and no unselect title.
     */
    public FloatingButton(int height, int width, int selectTitle, int buttonId, int selectedButtonId) {
        this(selectTitle, buttonId, selectedButtonId, 0);
        mHeight = height;
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getWidth() {
        return mWidth;
    }

    public boolean isCriterionSelected() {
        return mCriterionSelected;
    }

    public void setIsCriterionSelected(boolean criterionSelected) {
        mCriterionSelected = criterionSelected;
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public void setImageView(ImageView imageView) {
        mImageView = imageView;
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public void setTitleView(TextView titleView) {
        mTitleView = titleView;
    }

    public int getButtonId() {
        return mButtonId;
    }

    public int getSelectedButtonId() {
        return mSelectedButtonId;
    }

    public int getSelectTitle() {
        return mSelectTitle;
    }

    public int getUnselectTitle() {
        return mUnselectTitle;
    }

    /**
     * Replaces the title shown when hovering selects the button.
     */
    public void setSelectTitle(int selectTitle) {
        mSelectTitle = selectTitle;
    }
}
