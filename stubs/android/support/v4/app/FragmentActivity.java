// Stand-in for the old support library's FragmentActivity, which Fragment.getActivity() returns
// (see Fragment.java beside it).
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
