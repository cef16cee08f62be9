/*
 * Wraps PopupWindow and remembers the id of the button it was last shown for, so callers can use
 * isShownForButtonWithId to toggle it from that button. showForButton measures the content and
 * places it above the button. releaseResources clears the touch, dismiss and key listeners and
 * forgets the button.
 */
package ua.solletec.olltv.player.screen.views.popup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup window opened from a button of the player bars, shown above that button.
 */
public class PlayerPopUp extends PopupWindow {

    /**
     * NO_ID means the popup has not been shown for any button since creation or release.
     */
    private int mButtonId = View.NO_ID;

    public PlayerPopUp(View contentView) {
        // The last argument makes the popup focusable, so it takes touches and keys while open.
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set together with setOutsideTouchable so a touch outside can
        // dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public boolean isShownForButtonWithId(int buttonId) {
        // False whenever the popup is closed, even if the stored id matches.
        return isShowing() && mButtonId == buttonId;
    }

    public void setOnTouchListener(View.OnTouchListener listener) {
        setTouchInterceptor(listener);
    }

    public void setOnKeyListener(View.OnKeyListener listener) {
        View content = getContentView();
        if (content != null) {
            // The content must be focusable in touch mode to receive key events such as back.
            content.setFocusableInTouchMode(true);
            content.setOnKeyListener(listener);
        }
    }

    /**
     * Shows the popup over the button, right-aligned with it.
     */
    public void showForButton(View button) {
        mButtonId = button.getId();
        View content = getContentView();
        // The content is not laid out before showing, so it is measured unbounded to know its
        // size.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // For a button 100 wide and content 300 wide, xOffset = 100 - 300 = -200, which aligns the
        // popup's right edge with the button's.
        int xOffset = button.getWidth() - content.getMeasuredWidth();
        // showAsDropDown places the popup below the anchor; for a button 60 high and content 200
        // high, moving up by 60 + 200 = 260 puts the popup's bottom at the button's top.
        int yOffset = -(button.getHeight() + content.getMeasuredHeight());
        showAsDropDown(button, xOffset, yOffset);
    }

    public void releaseResources() {
        setTouchInterceptor(null);
        setOnDismissListener(null);
        View content = getContentView();
        if (content != null) {
            content.setOnKeyListener(null);
        }
        mButtonId = View.NO_ID;
    }
}
