package ua.solletec.olltv.ui.tablet.activity;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.model.NavDrawerItem;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.ui.common.activity.ActionBarActivity;

/**
 * Base of the tablet section screens: the action bar activity plus the drawer with the sections
 * of the app. The sections come from the flavour's slide menu builder; a tap on another section
 * opens its screen.
 */
public abstract class ActivityWithMenu extends ActionBarActivity {

    /**
     * The sliding menu of the screen, or null when it has none.
     */
    public abstract SlidingMenu getSlidingMenu();

    /**
     * Closing the search also gives back the sound of the home screen preview that opening it
     * muted.
     */
    @Override
    protected void reConfigActionBar() {
        super.reConfigActionBar();
        if (mResotreMiniTvSound && this instanceof MainActivity) {
            mResotreMiniTvSound = false;
            ((MainActivity) this).unmuteVideo();
        }
    }

    /**
     * Fills the drawer list with the app sections. The screen checks its own row itself.
     */
    protected void configureSlideMenu(ListView slideMenu, final DrawerLayout drawerLayout) {
        final List<NavDrawerItem> items = new ArrayList<>(
                AppFactory.getFeatureManager().getSlideMenuBuilder().getSlideMenuItems(this));
        slideMenu.setAdapter(new SlideMenuAdapter(items));
        slideMenu.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        slideMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawers();
                Class target = items.get(position).getActivityClass();
                // The current section is only closed over; another one is brought to the front.
                if (target != null && !target.equals(ActivityWithMenu.this.getClass())) {
                    Intent intent = new Intent(ActivityWithMenu.this, target);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * One drawer row per section: icon and title.
     */
    private static class SlideMenuAdapter extends BaseAdapter {

        private final List<NavDrawerItem> mItems;

        SlideMenuAdapter(List<NavDrawerItem> items) {
            mItems = items;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_of_slide_menu, parent, false);
            }
            NavDrawerItem item = mItems.get(position);
            ((TextView) convertView.findViewById(R.id.slide_menu_title)).setText(item.getTitle());
            ImageView icon = (ImageView) convertView.findViewById(R.id.slide_menu_icon);
            if (item.getIcon() > 0) {
                icon.setImageResource(item.getIcon());
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
