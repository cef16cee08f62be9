/* Stand-in for the Support Library media router (not served by the registry): the cast menu item's action provider, named by menu/main_menu.xml; its view is the stand-in cast button. */
package android.support.v7.app;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.view.View;

public class MediaRouteActionProvider extends ActionProvider {

    /** Used when the menu is inflated. */
    public MediaRouteActionProvider(Context context) {
        super(context);
    }

    @Override
    public View onCreateActionView() {
        return new MediaRouteButton(getContext());
    }
}
