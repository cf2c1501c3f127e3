/*
 * Hosts the info screen. It initialises the Container, inflates the info layout and sets the
 * toolbar title and its colour. It also reports start and stop to the Container's TnsGallup
 * tracker, so each visible period is counted.
 */
package no.vg.android.pent.activity;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.Toolbar;

import no.vg.android.pent.Container;
import no.vg.android.pent.R;

public class InfoActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout and toolbar setup, ahead of every other Container use in this
        // activity.
        Container.init(this);
        setContentView(R.layout.activity_info);
        Toolbar toolbar = (Toolbar) findViewById(R.id.pent_toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.info_toolbarTitleColor));
        toolbar.setTitle(getResources().getString(R.string.title_activity_info));
    }

    @Override
    protected void onStart() {
        super.onStart();
        Container.TnsGallup.reportActivityResumed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Container.TnsGallup.reportActivityPaused();
    }
}
