/*
 * Swaps web-view fragments in and out of the content area as action bar tabs change, and posts
 * selection and reselection events on the shared event bus. A tab's tag is its integer index, used
 * both as the fragment tag string and as the key for creating fragments.
 */
package no.vg.android.pent.uihelpers;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import java.util.HashSet;

import no.vg.android.pent.Container;
import no.vg.android.pent.activity.WebViewFragment;
import no.vg.android.pent.events.TabReselectedEvent;
import no.vg.android.pent.events.TabSelectedEvent;

public class PentTabListener implements ActionBar.TabListener {
    private static final String TAG = "Pent-TL";
    private FragmentManager mFragMan;

    private PentFragmentFactory mFragmentFactory;
    /**
     * Static, so it is shared by every listener and outlives any one of them; a fragment the
     * manager restored under a tag not yet in this set gets replaced rather than reattached.
     */
    private static HashSet<Integer> mInitializedTagsThisSession = new HashSet<>();

    public PentTabListener(FragmentManager fragMan, PentFragmentFactory factory) {
        mFragMan = fragMan;
        mFragmentFactory = factory;
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        Container.Log.i(TAG, "Tab selected: " + tab.getPosition());

        int tabIndex = (int) tab.getTag();
        WebViewFragment fragment = (WebViewFragment) mFragMan.findFragmentByTag(tab.getTag().toString());

        if (fragment != null && mInitializedTagsThisSession.contains(tabIndex)) {
            ft.attach(fragment);
            Container.Log.d(TAG, "attach" + tabIndex);
        } else {
            // The old fragment is removed before the new one is added under the same tag, so only
            // one fragment holds that tag.
            if (fragment != null) {
                ft.remove(fragment);
            }
            fragment = (WebViewFragment) mFragmentFactory.createFor(tabIndex);
            ft.add(android.R.id.content, fragment, tab.getTag().toString());
            Container.Log.d(TAG, "add " + tabIndex);
        }

        mInitializedTagsThisSession.add(tabIndex);

        // We need to tell the selected fragment it is the one in view
        fragment.onThisViewSelected();

        String tabName = tab.getText().toString();
        Container.EventBus.post(new TabSelectedEvent(tabName));
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Detaching keeps the fragment in the manager, so the next selection of this tab can
        // reattach it.
        Fragment fragment = mFragMan.findFragmentByTag(tab.getTag().toString());
        if (fragment != null) {
            ft.detach(fragment);
        }
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        Container.EventBus.post(new TabReselectedEvent((int) tab.getTag()));
    }
}
