package ua.solletec.olltv.ui.phone.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import ua.solletec.olltv.R;

/**
 * A programme's description, from the extra "Description".
 */
public class TVProgramDescriptionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_description);
        TVChannelDescriptionActivity.showDescription(this, R.string.program_description_title, null,
                getIntent().getStringExtra("Description"));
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
