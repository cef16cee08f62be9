/*
 * Shows at most one popup at a time, anchored to the button that opened it. showPopup builds the
 * popup through PopUpFactory, marks the button activated, notifies listeners, cancels the bars
 * timer and subscribes to the bus for surface touches. hidePopup undoes each of these steps and
 * drops the popup. mIsDisplayed and mPlayerPopup are set and cleared together. A touch outside the
 * popup content hides it, whether it arrives on the popup itself or is posted on the bus.
 */
package ua.solletec.olltv.player.controller;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.bus.events.PlayerBarsControlEvent;
import ua.solletec.olltv.player.bus.events.TouchOfSurface;
import ua.solletec.olltv.player.listener.PopUpListener;
import ua.solletec.olltv.player.screen.views.popup.PlayerPopUp;
import ua.solletec.olltv.player.screen.views.popup.PopUpFactory;
import ua.solletec.olltv.player.screen.views.popup.PopUpType;
import ua.solletec.olltv.utils.TouchUtils;

public class PopUpController {
    private static final String TAG = PopUpController.class.getCanonicalName();

    private Context mContext;
    protected PlayerPopUp mPlayerPopup;
    private View mButton;
    private boolean mIsDisplayed;
    private List<PopUpListener> mPopUpListeners;
    /**
     * Applied only when a popup is shown; setting it later does not affect a popup that is already
     * open.
     */
    private View.OnKeyListener mPopUpKeyEventListener;
    private PopUpType mCurrentPopupType;

    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Screen coordinates, as the hit test reads the popup content's place on screen.
            checkSurfaceTouch(new TouchOfSurface(event.getRawX(), event.getRawY()));
            // Touches inside the popup go on to its content; a touch that hid it is consumed.
            return !mIsDisplayed;
        }
    };

    private PopupWindow.OnDismissListener mOnDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // A dismissal started by the window also goes through hidePopup, so the button,
            // listeners and bus stay in step. If the window reports a dismissal made by hidePopup
            // itself, the flag is already false, so that call only logs.
            hidePopup();
        }
    };

    public PopUpController(Context context) {
        mContext = context;
        mPopUpListeners = new ArrayList<>();
        mCurrentPopupType = PopUpType.None;
        mIsDisplayed = false;
    }

    /**
     * Clicking the button of the open popup closes it, and a different button swaps popups.
     * Buttons are compared by view id, so two views with the same id count as the same button.
     */
    public void onPopupButtonClick(final View view, PopUpType type) {
        if (mPlayerPopup == null) {
            showPopup(view, type);
        } else {
            if (mPlayerPopup.isShownForButtonWithId(view.getId())) {
                hidePopup();
            } else {
                hidePopup();
                showPopup(view, type);
            }
        }
    }

    private void showPopup(View button, PopUpType popupType) {
        if (mIsDisplayed) {
            return;
        }

        mButton = button;
        mCurrentPopupType = popupType;

        button.setActivated(true);
        mPlayerPopup = PopUpFactory.forType(mContext, popupType);
        mPlayerPopup.setOnTouchListener(mOnTouchListener);
        mPlayerPopup.setOnKeyListener(mPopUpKeyEventListener);
        mPlayerPopup.showForButton(button);
        mPlayerPopup.setOnDismissListener(mOnDismissListener);
        mIsDisplayed = true;
        onPopUpDisplayed(popupType);
        // The bars timer stays cancelled while a popup is open and is restarted in hidePopup.
        // Registering on the bus lets onSurfaceTouch receive touches.
        BusWrapper busWrapper = BusWrapper.INSTANCE;
        busWrapper.post(PlayerBarsControlEvent.CancelTimer());
        busWrapper.register(this);
    }

    public void hidePopup() {
        if (mPlayerPopup != null && mIsDisplayed) {
            // The flag is cleared before dismiss, so a dismiss callback fired during this call
            // cannot run the teardown a second time.
            mIsDisplayed = false;
            mCurrentPopupType = PopUpType.None;
            mButton.setActivated(false);
            mPlayerPopup.dismiss();
            mPlayerPopup.releaseResources();
            mPlayerPopup = null;
            onPopupHidden();
            BusWrapper busWrapper = BusWrapper.INSTANCE;
            busWrapper.post(PlayerBarsControlEvent.RestartTimer());
            busWrapper.unregister(this);
        } else {
            Log.e(TAG, "trying to hide player popup, but it does not exist anymore");
        }
    }

    /**
     * Needs an open popup. It shows the popup again at the same button without changing the flag
     * or notifying listeners.
     */
    public void reopen() {
        mPlayerPopup.dismiss();
        mPlayerPopup.showForButton(mButton);
    }

    public boolean isPopupDisplayed() {
        return mIsDisplayed;
    }

    protected void onPopUpDisplayed(PopUpType type) {
        for(PopUpListener listener : mPopUpListeners) {
            listener.onPopUpDisplayed(type);
        }
    }

    private void onPopupHidden() {
        for(PopUpListener listener : mPopUpListeners) {
            listener.onPopUpHidden();
        }
    }

    public PopUpType getCurrentPopupType() {
        return mCurrentPopupType;
    }

    public boolean currentPopupTypeIs(PopUpType type) {
        return mCurrentPopupType == type;
    }

    public void addPopUpListener(PopUpListener popUpListener) {
        mPopUpListeners.add(popUpListener);
    }

    public void removePopUpListener(PopUpListener popUpListener) {
        mPopUpListeners.remove(popUpListener);
    }

    public View findPopupViewById(int buttonId) {
        if (mPlayerPopup == null) {
            return null;
        }

        return mPlayerPopup.getContentView().findViewById(buttonId);
    }

    public boolean popUpIsDetached() {
        // Counts as detached when there is no popup, or when the window is no longer showing even
        // though mIsDisplayed may still be true.
        return mPlayerPopup == null || !mPlayerPopup.isShowing();
    }

    public void onActivityStop() {
        if (isPopupDisplayed()) {
            hidePopup();
        }
    }

    @Subscribe
    public void onSurfaceTouch(TouchOfSurface touch) {
        checkSurfaceTouch(touch);
    }

    private void checkSurfaceTouch(TouchOfSurface touch) {
        if (mPlayerPopup != null && mPlayerPopup.isShowing()) {
            // The hit test uses the popup content's bounds, so touches inside the popup leave it
            // open.
            View playerPopUpContent = mPlayerPopup.getContentView();
            // Coordinates are truncated to int before the test.
            if (!TouchUtils.touchIsInsideOfView(playerPopUpContent, (int) touch.getX(), (int) touch.getY())) {
                hidePopup();
            }
        }
    }

    public void releaseResources() {
        // Only the context reference is dropped; listeners and any open popup are left as they
        // are.
        mContext = null;
    }

    public void setPopUpKeyEventListener(View.OnKeyListener popUpKeyEventListener) {
        mPopUpKeyEventListener = popUpKeyEventListener;
    }
}
