/*
 * Static helpers for common view chores: detaching a view from its parent, mapping booleans to
 * visibility constants, showing or hiding the soft keyboard, collecting tagged descendants,
 * reading color attributes from an AttributeSet, and estimating how much of a view is on screen.
 * The class holds no state, and each method works only on the views and context passed in.
 * getPercentageVisibility depends on the private screen helper, which subtracts the status bar and
 * action bar heights from the display size.
 */
package no.vg.android.uihelpers;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;

import no.vg.android.os.ResourceHelper;

public class ViewHelper {
    /** Namespace for resource reference (i.e. android:layout_width) */
    public static final String RES_ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";

    /** Namespace for custom attributes */
    public static final String RES_AUTO_NAMESPACE = "http://schemas.android.com/apk/res-auto";

    /**
     * Removes v only when its parent is a ViewGroup; a view with no parent is left untouched.
     */
    public static void detachFromParent(View v) {
        ViewParent parent = v.getParent();

        if (parent != null && parent instanceof ViewGroup) {
            ViewGroup parentViewGroup = (ViewGroup) parent;
            parentViewGroup.removeView(v);
        }
    }

    /**
     * Maps true to VISIBLE and false to GONE, ready to pass to setVisibility.
     */
    public static int booleanToVisibleOrGone(boolean visible) {
        return visible ? View.VISIBLE : View.GONE;
    }

    public static int booleanToVisibleOrInvisible(boolean visible) {
        return visible ? View.VISIBLE : View.INVISIBLE;
    }

    /**
     * Inverted: a true state hides the view with INVISIBLE, so it keeps its layout space, and
     * false shows it.
     */
    public static void toggleInvisibleIf(boolean state, View view) {
        view.setVisibility(booleanToVisibleOrInvisible(!state));
    }

    /**
     * Inverted like toggleInvisibleIf, but hides with GONE, so the view gives up its layout space.
     */
    public static void toggleGoneIf(boolean state, View view) {
        view.setVisibility(booleanToVisibleOrGone(!state));

    }

    /**
     * The view only supplies a context and a window token, and flag 0 requests the hide with no
     * extra conditions.
     */
    public static void hideKeyboard(View viewInActivity) {
        InputMethodManager imm = (InputMethodManager) viewInActivity.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(viewInActivity.getWindowToken(), 0);
    }

    /**
     * Focus is requested first so that the view can be the target of showSoftInput; SHOW_IMPLICIT
     * marks the request as not explicitly made by the user.
     */
    public static void requestFocusAndShowKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Searches depth-first below root, so matches inside a nested group are added before that
     * group itself, and root is never tested. Each child's tag is compared with equals, so a null
     * tag argument matches nothing.
     */
    public static ArrayList<View> findViewsWithTag(ViewGroup root, Object tag) {
        ArrayList<View> views = new ArrayList<>();
        final int childCount = root.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = root.getChildAt(i);
            if (child instanceof ViewGroup) {
                views.addAll(findViewsWithTag((ViewGroup) child, tag));
            }

            final Object tagObj = child.getTag();
            if (tagObj != null && tagObj.equals(tag)) {
                views.add(child);
            }

        }
        return views;
    }

    public static Integer getColorAttribute(Context context, AttributeSet attrs, String colorAttributeName) {
        return getColorAttribute(context, attrs, colorAttributeName, ViewHelper.RES_AUTO_NAMESPACE);
    }

    /**
     * Returns null when the attribute is absent. A value starting with '@' is a resource
     * reference, and its id is resolved to a color through ResourceHelper. Any other value is read
     * as a literal integer, with 0 as the fallback.
     */
    public static Integer getColorAttribute(Context context, AttributeSet attrs, String colorAttributeName, String namespace) {
        String colStr = attrs.getAttributeValue(namespace, colorAttributeName);
        boolean hasColorSet = colStr != null;
        return hasColorSet ? (colStr.startsWith("@")
                ? new ResourceHelper(context).getColor(attrs.getAttributeResourceValue(namespace, colorAttributeName, 0))
                : attrs.getAttributeIntValue(namespace, colorAttributeName, 0))
                : null;
    }


    /**
     * Returns a percentage truncated toward zero. The view's size is clamped to the usable screen,
     * so a view taller than the screen can still reach 100. Example: a 1080x3000 view on a
     * 1080x1800 screen with a 1080x900 visible rect gives 900*1080 / (1800*1080) * 100 = 50.
     */
    public static int getPercentageVisibility(View view) {
        Rect visibleParts = new Rect();
        boolean visibleAtAll = view.getGlobalVisibleRect(visibleParts);
        // getGlobalVisibleRect returns false when no part of the view is on screen.
        if (!visibleAtAll) {
            return 0;
        }

        //since the window is smaller than the "real" screen (excluding title bar etc), correct the widths...
        final Rect screen = getScreenWithoutStatusBarActionBar(view);

        double maxArea =
                ((double) (view.getHeight() > screen.height() ? screen.height() : view.getHeight()))
                        * ((double) (view.getWidth() > screen.width() ? screen.width() : view.getWidth()));

        double visibleArea = (double) (visibleParts.height()) * (double) (visibleParts.width());
        double percentageVisible = (visibleArea / maxArea) * 100;

        return (int) percentageVisible;
    }

    /**
     * @return Rect without non-app status bar and action bar
     */
    private static Rect getScreenWithoutStatusBarActionBar(View view) {
        // The full display size comes from the display metrics. The status bar height comes from
        // the platform dimension status_bar_height when that resource exists, and the action bar
        // height from the theme's actionBarSize attribute when it resolves; each defaults to 0.
        // Only the height is reduced, and the width stays the full display width.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int statusBarH = 0;
        int resourceId = view.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarH = view.getContext().getResources().getDimensionPixelSize(resourceId);
        }
        TypedValue tv = new TypedValue();
        int actionBarH = 0;
        if (view.getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarH = TypedValue.complexToDimensionPixelSize(tv.data, view.getContext().getResources().getDisplayMetrics());
        }
        return new Rect(0, 0, dm.widthPixels, dm.heightPixels - (statusBarH + actionBarH));
    }
}
