package ua.solletec.olltv.ui.phone.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import ua.solletec.olltv.R;

/**
 * A TV channel's description: its genre and the text the channel gives about itself, from the
 * extras "GenreName" and "Description".
 */
public class TVChannelDescriptionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_description);
        showDescription(this, R.string.channel_description_title,
                getIntent().getStringExtra("GenreName"), getIntent().getStringExtra("Description"));
    }

    /**
     * Fills the description layout: the title bar with a back arrow, the genre line (hidden when
     * there is none) and the text.
     */
    static void showDescription(AppCompatActivity activity, int title, String genre, String description) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setTitle(title);
        }
        TextView genreView = activity.findViewById(R.id.description_genre);
        genreView.setText(genre);
        genreView.setVisibility(genre == null || genre.isEmpty() ? View.GONE : View.VISIBLE);
        ((TextView) activity.findViewById(R.id.description_text)).setText(description);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
