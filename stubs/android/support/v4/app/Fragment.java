// Stand-in for the old support library's Fragment (com.android.support:support-fragment): its
// android.arch.lifecycle parents are served by no registry. Ion 2.2.1's with(Fragment) overloads
// name it, so javac and the class verifier need it; nothing in the app uses it.
package android.support.v4.app;

public class Fragment {

    public FragmentActivity getActivity() {
        return null;
    }

    public boolean isDetached() {
        return false;
    }
}
