/*
 * Maps a pager position to a new web-view fragment. Position 0 gets the main page at width 320, 1
 * the favourites page at width 320, and 2 the news page at width 480; any other position throws.
 */
package no.vg.android.pent.uihelpers;

import android.support.v4.app.Fragment;

import no.vg.android.pent.Container;
import no.vg.android.pent.activity.WebViewFragment;
import no.vg.android.pent.viewmodels.WebViewFragmentViewModel;

public class PentFragmentFactory {

    private static final String TAG = "Pent-FF";
    private static final int MAIN_PAGE_WIDTH = 320;
    private static final int FAVOURITES_PAGE_WIDTH = 320;
    private static final int NEWS_PAGE_WIDTH = 480;

    /**
     * Each call builds a fresh fragment, and positions outside 0 to 2 raise
     * IllegalArgumentException, so callers must never ask for more than three positions.
     */
    public Fragment createFor(int position) {
        Container.Log.i(TAG, "Creating fragment for position " + position);
        WebViewFragment fragment;
        switch (position) {
            case 0:
                // Passes only a width, unlike the other two tabs, which also pass a URL and a tab
                // type.
                fragment = WebViewFragment.newInstance(MAIN_PAGE_WIDTH);
                break;
            case 1:
                fragment = WebViewFragment.newInstance("https://pent.no/favorites?app=true", FAVOURITES_PAGE_WIDTH, WebViewFragmentViewModel.TabTypeEnum.Favorites);
                break;
            case 2:
                fragment = WebViewFragment.newInstance("https://www.vg.no/nyheter/vaer-og-uvaer/", NEWS_PAGE_WIDTH, WebViewFragmentViewModel.TabTypeEnum.News);
                break;
            default:
                throw new IllegalArgumentException("position " + position);
        }

        return fragment;
    }
}
