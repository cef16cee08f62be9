/*
 * Shows an overflow menu anchored to the top right of the window, with favourite, parental
 * control, share and about items. The public constructor stores the authorisation, favourite and
 * parental flags. buildMenu must then run to look up the item views and apply those flags, and the
 * listener and visibility setters work on those views, so they must come after it. Unauthorised
 * users see greyed favourite and parental items with no click handlers, setters return this for
 * chaining, and show() positions the window before displaying it.
 */
package ua.solletec.olltv.ui.common.view.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import ua.solletec.olltv.R;

public class OptionsMenuDialog extends SafeDialog {
    private View aboutView;
    private View parentalControlView;
    private TextView favTextView;
    private SwitchCompat switchCompat;
    private View shareView;
    private boolean isAuthorized;
    private boolean isFavorite;
    private boolean isUnderParental;
    /**
     * Used for colour lookups while building the menu; updateState can replace it.
     */
    private Context context;

    public OptionsMenuDialog(Context context, boolean isAuthorized, boolean isFavorite, boolean isUnderParental) {
        // The protected constructor inflates the layout first, so the flags below are set after
        // the content exists but before buildMenu reads them.
        this(context);
        this.isAuthorized = isAuthorized;
        this.isFavorite = isFavorite;
        this.isUnderParental = isUnderParental;
    }

    protected OptionsMenuDialog(Context context) {
        super(context, R.style.Theme_ApplicationDialogTheme);
        this.context = context;
        // Unlike the message dialogs, this menu closes when the user touches outside it.
        setCanceledOnTouchOutside(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.overflow_popup_menu);
    }

    public OptionsMenuDialog buildMenu() {
        // Each step looks up one view field, and all five must run before any setter on this class
        // is used.
        createFavTextView();
        createParentalSwitch();
        createParentalControlView();
        createShareMenu();
        createAboutMenu();
        return this;
    }

    private void createParentalControlView() {

        parentalControlView = findViewById(R.id.parental_control_action);
        // This only greys the text; whether the row reacts to taps is decided in
        // setOnParentalClickListener.
        if (!isAuthorized) {
            TextView textView = (TextView) parentalControlView.findViewById(R.id.parental_control_text_view);
            textView.setTextColor(context.getResources().getColor(R.color.inactive_menu_item_color));
        }
    }

    private void createParentalSwitch() {

        switchCompat = (SwitchCompat) findViewById(R.id.parental_switch);
        // The switch mirrors the parental flag but is not clickable itself, so taps go to the
        // parental row, and the caller changes the switch through the callback argument.
        switchCompat.setChecked(isUnderParental);
        switchCompat.setClickable(false);
    }

    private void createFavTextView() {

        favTextView = (TextView) findViewById(R.id.favorite_action);
        // Example: when isFavorite is true, the label offers removal from favourites; when false,
        // it offers adding.
        favTextView.setText(isFavorite ?
                R.string.menu_remove_from_favorite : R.string.menu_add_to_favorite);
        if (!isAuthorized) {
            favTextView.setTextColor(context.getResources().getColor(R.color.inactive_menu_item_color));
        }
    }

    private void createShareMenu() {
        shareView = findViewById(R.id.share_action);
    }

    private void createAboutMenu(){
        aboutView = findViewById(R.id.about_action);
    }

    /**
     * Method that is called when user clicks on share action.
     */
    public interface ShareClickCallback {
        void onShareClick();
    }


    public OptionsMenuDialog setOnShareClickListener(final ShareClickCallback shareClickCallback) {

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareClickCallback.onShareClick();
                // The callback runs before the menu closes.
                OptionsMenuDialog.this.dismiss();
            }
        });

        return this;
    }

    /**
     * Method that is called when user clicks on about action.
     */
    public interface AboutClickCallback {
        void onAboutClick();
    }


    public OptionsMenuDialog setOnAboutClickListener(final AboutClickCallback aboutClickCallback) {

        aboutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aboutClickCallback.onAboutClick();
                OptionsMenuDialog.this.dismiss();
            }
        });

        return this;
    }

    /**
     * Method that is called when user clicks on parental action.
     */
    public interface ParentalClickCallback {
        void onParentalClick(SwitchCompat parentalSwitch);
    }

    public OptionsMenuDialog setOnParentalClickListener(final ParentalClickCallback parentalClickCallback) {

        // The authorisation flag is read when this setter is called. An unauthorised menu gets no
        // handler here, so its greyed row ignores taps.
        if (!isAuthorized) {
            return this;
        }

        parentalControlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The switch is passed so the callback can change its checked state; unlike the
                // other items, this handler leaves the menu open.
                parentalClickCallback.onParentalClick(switchCompat);
            }
        });

        return this;
    }

    public interface FavoriteClickCallback {
        void onFavClick();
    }

    public OptionsMenuDialog setOnFavClickListener(final FavoriteClickCallback favoriteClickCallback) {

        // Same gate as the parental row: calling updateState later does not add or remove this
        // handler.
        if (!isAuthorized) {
            return this;
        }

        favTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                favoriteClickCallback.onFavClick();
                OptionsMenuDialog.this.dismiss();
            }
        });

        return this;
    }

    @Override
    public void show() {

        // Colour 0 is fully transparent, so only the menu layout's own background is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // With TOP|RIGHT gravity, x and y become offsets from the right and top edges, taken from
        // the two dimensions below.
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;

        layoutParams.x = (int) getContext().getResources().getDimension(R.dimen.popup_menu_window_mr);
        layoutParams.y = (int) getContext().getResources().getDimension(R.dimen.popup_menu_window_mt);
        // Clearing FLAG_DIM_BEHIND leaves the screen behind the menu undimmed.
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        getWindow().setAttributes(layoutParams);

        // The attributes are applied before super.show, so the first display already uses this
        // position.
        super.show();
    }

    /**
     * Only the favourite label is refreshed here. Text colours, the switch state and click
     * handlers keep what buildMenu and the setters gave them; for example, switching isAuthorized
     * to true does not attach the favourite listener.
     */
    public void updateState(Context context, boolean isAuthorized, boolean isFavorite, boolean isUnderParental) {
        this.context = context;
        this.isAuthorized = isAuthorized;
        this.isFavorite = isFavorite;
        this.isUnderParental = isUnderParental;
        favTextView.setText(isFavorite ? R.string.menu_remove_from_favorite : R.string.menu_add_to_favorite);
    }

    public OptionsMenuDialog setFavVisible(boolean visible)
    {
        // GONE removes the item from the layout, so the rows below move up instead of leaving a
        // gap.
        if(visible)
        {
            this.favTextView.setVisibility(View.VISIBLE);
        }
        else
        {
            this.favTextView.setVisibility(View.GONE);
        }

        return this;
    }

    public OptionsMenuDialog setParentalVisible(boolean visible)
    {
        // Hides or shows the whole parental row, including its switch.
        if(visible)
        {
            this.parentalControlView.setVisibility(View.VISIBLE);
        }
        else
        {
            this.parentalControlView.setVisibility(View.GONE);
        }

        return this;
    }

    public OptionsMenuDialog setAboutVisible(boolean visible)
    {
        // Same GONE rule for the about row; any listener set earlier stays attached while it is
        // hidden.
        if(visible)
        {
            this.aboutView.setVisibility(View.VISIBLE);
        }
        else
        {
            this.aboutView.setVisibility(View.GONE);
        }

        return this;
    }

    public OptionsMenuDialog setShareVisible(boolean visible)
    {
        // Same GONE rule for the share row, which needs buildMenu to have run first.
        if(visible)
        {
            this.shareView.setVisibility(View.VISIBLE);
        }
        else
        {
            this.shareView.setVisibility(View.GONE);
        }

        return this;
    }
}
