/*
 * Exercises the binding helpers through small subclasses that inflate dialog_custom_host and write
 * their String view model into its current_host_display text. The subclasses are a
 * BoundViewReference, a BoundView created by a BoundViewListAdapter, and a BoundFragment that
 * counts its bindings. The remaining tests check that TextChangedAdapter forwards text changes,
 * and ViewHelper's tag search, visibility toggles, detaching and colour attribute lookup.
 */
package no.vg.android.uihelpers;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import no.vg.android.pent.PentTestRunner;
import no.vg.android.pent.R;

import static org.junit.Assert.*;

/** Bound views, adapters and fragments find and fill their sub-views; text and view helpers. */
@RunWith(PentTestRunner.class)
public class UiHelpersTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    static class HostReference extends BoundViewReference<String> {
        HostReference(Context context) { super(context, R.layout.dialog_custom_host); }
        /**
         * Runs after bindUi(model) has set ViewModel, and reaches the text view through
         * getSubView.
         */
        @Override protected void bindUi() { ((TextView) getSubView(R.id.current_host_display)).setText(ViewModel); }
    }

    static class HostView extends BoundView<String> {
        /**
         * The constructor takes the same (Context, AttributeSet) pair that the adapter's
         * createView receives.
         */
        HostView(Context context, AttributeSet attrs) { super(context, attrs); }
        /**
         * Inflates with this as the parent, so the layout's views become this view's children.
         */
        @Override protected void initBinding() { inflate(getContext(), R.layout.dialog_custom_host, this); }
        @Override protected void bindUi() { ((TextView) getSubView(R.id.current_host_display)).setText(ViewModel); }
    }

    public static class HostFragment extends BoundFragment<String> {
        /**
         * The view handed to initBinding, kept to compare with getView() after the activity is
         * recreated.
         */
        View mBound;
        int mBindings;
        /**
         * The fragment class is public with a public no-argument constructor, as Android requires
         * for fragments it may instantiate.
         */
        public HostFragment() { super(R.layout.dialog_custom_host); }
        @Override protected void initBinding(View view) { mBound = view; }
        @Override public void bindUi() { mBindings++; }
    }

    @Test
    public void boundViewReferenceFillsItsSubViews() {
        HostReference reference = new HostReference(mContext);
        reference.bindUi("a.pent.no");
        // The second bind replaces the first text rather than adding to it.
        reference.bindUi("b.pent.no");
        assertEquals("b.pent.no", ((TextView) reference.getView().findViewById(R.id.current_host_display)).getText().toString());
    }

    @Test
    public void listAdapterCreatesThenReusesBoundViews() {
        BoundViewListAdapter<String> adapter = new BoundViewListAdapter<String>(mContext, Arrays.asList("a", "b")) {
            @Override protected BoundView<String> createView(Context context, AttributeSet attrs) { return new HostView(context, attrs); }
        };
        FrameLayout parent = new FrameLayout(mContext);
        // A null convert view makes the adapter build a HostView through createView and bind item
        // 0.
        View first = adapter.getView(0, null, parent);
        assertEquals("a", ((TextView) first.findViewById(R.id.current_host_display)).getText().toString());
        // Passing the old view back returns that same view, rebound to item 1.
        assertSame(first, adapter.getView(1, first, parent));
        assertEquals("b", ((TextView) first.findViewById(R.id.current_host_display)).getText().toString());
    }

    @Test
    public void boundFragmentKeepsItsViewAcrossRecreation() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        HostFragment fragment = new HostFragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "host").commitNow();
        // On first creation, the flag is set and bindUi has run once.
        assertTrue(fragment.mWasViewCreatedNow);
        assertSame(fragment.mBound, fragment.getView());
        assertEquals(1, fragment.mBindings);

        // After recreation the same fragment instance is found by its tag, so it is kept across
        // the recreate.
        controller.recreate();
        Activity recreated = controller.get();
        assertSame(fragment, ((AppCompatActivity) recreated).getSupportFragmentManager().findFragmentByTag("host"));
        // The second time, the view is reused rather than inflated. bindUi runs again, and the
        // kept view is re-parented into the new activity's content.
        assertFalse(fragment.mWasViewCreatedNow);
        assertEquals(2, fragment.mBindings);
        assertSame(fragment.mBound, fragment.getView());
        assertSame(recreated.findViewById(android.R.id.content), fragment.mBound.getParent());
    }

    @Test
    public void textChangedAdapterPassesTheChange() {
        List<Object> changes = new ArrayList<>();
        EditText edit = new EditText(mContext);
        // The lambda receives onTextChanged's arguments: the text, start, count replaced and count
        // added.
        edit.addTextChangedListener(new TextChangedAdapter((s, start, before, count) -> changes.addAll(Arrays.asList(s.toString(), start, before, count))));
        edit.setText("abc");
        // Setting "abc" on an empty field gives start 0, 0 characters replaced and 3 added.
        assertEquals(Arrays.asList("abc", 0, 0, 3), changes);
    }

    @Test
    public void viewHelperFindsTogglesDetachesAndReadsColors() {
        LinearLayout root = new LinearLayout(mContext);
        FrameLayout inner = new FrameLayout(mContext);
        View tagged = new View(mContext);
        View nested = new View(mContext);
        tagged.setTag("t");
        nested.setTag("t");
        inner.addView(nested);
        root.addView(tagged);
        root.addView(inner);
        // The search descends into inner and returns matches in depth-first order.
        assertEquals(Arrays.asList(tagged, nested), ViewHelper.findViewsWithTag(root, "t"));

        // true hides the view with GONE; false passed to toggleInvisibleIf makes it VISIBLE again.
        ViewHelper.toggleGoneIf(true, tagged);
        assertEquals(View.GONE, tagged.getVisibility());
        ViewHelper.toggleInvisibleIf(false, tagged);
        assertEquals(View.VISIBLE, tagged.getVisibility());
        ViewHelper.detachFromParent(nested);
        assertNull(nested.getParent());
        assertEquals(0, inner.getChildCount());

        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textColor, "#FF102030")
                .addAttribute(android.R.attr.textColorHint, "@color/colorAccent").build();
        String ns = ViewHelper.RES_ANDROID_NAMESPACE;
        // A literal colour is parsed directly, and a @color reference is resolved through the
        // context's resources.
        assertEquals(Integer.valueOf(0xFF102030), ViewHelper.getColorAttribute(mContext, attrs, "textColor", ns));
        assertEquals(Integer.valueOf(0xFFF5A623), ViewHelper.getColorAttribute(mContext, attrs, "textColorHint", ns));
        // An attribute that is not in the set gives null.
        assertNull(ViewHelper.getColorAttribute(mContext, attrs, "background", ns));
    }
}
