/*
 * Shows a web page in a fragment declared in this activity's layout, taking the address from an
 * intent extra. createIntent stores the URL under the "URL" key, onCreate reads it back and
 * requires it, and onStart passes it to the fragment and asks it to load.
 */
package no.vg.android.pent.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import no.vg.android.pent.Container;
import no.vg.android.pent.R;

public class WebViewActivity extends FragmentActivity {
    private String mUrl;

    public static Intent createIntent(Context context, String url) {
        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtra("URL", url);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Container.init(getApplicationContext());
        super.onCreate(savedInstanceState);
        mUrl = getIntent().getStringExtra("URL");
        // A launch without the extra fails at once instead of opening an empty page.
        if (mUrl == null) {
            throw new IllegalArgumentException("URL null in WebViewActivity.onCreate");
        }
        setContentView(R.layout.activity_webview);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The fragment exists only after onCreate inflates the layout.
        WebViewFragment fragment = (WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.webview_fragment);
        fragment.setHomeUrl(mUrl);
        fragment.ensureModelUrlLoaded();
    }
}
