package com.rentarix.aihu;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Taps as a user does: only a view that is shown, has a size and shows its words (or its picture). */
public final class Taps {

    private Taps() {}

    /**
     * Taps the view (or the row holding it, when the view itself has no click listener) after checking that a user can
     * see it: shown, sized, with words or a picture (a drawn button may carry its word as its description).
     */
    public static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        while (!v.hasOnClickListeners() && !(v instanceof CompoundButton) && v.getParent() instanceof View) v = (View) v.getParent();
        String name = v.getId() != View.NO_ID && (v.getId() >>> 24) != 0 ? v.getResources().getResourceEntryName(v.getId()) : v.toString(); // a resource id, not a made one
        assertTrue(name + " is not shown", v.isShown());
        assertTrue(name + " has no size", v.getWidth() > 0 && v.getHeight() > 0);
        assertTrue(name + " shows no words", shows(v));
        // a switch acts through its checked state, not a click listener
        assertTrue(name + " does nothing when tapped", v.performClick() || v instanceof CompoundButton);
    }

    /** Taps the row or button under root that shows these words: the nearest clickable view around them. */
    public static void tap(View root, String words) {
        shadowOf(Looper.getMainLooper()).idle();
        View label = find(root, words);
        assertNotNull("nothing shows \"" + words + "\"", label);
        View v = label;
        while (!v.isClickable() && v != root && v.getParent() instanceof View) v = (View) v.getParent();
        tap(v);
    }

    /** The last window (a popup or menu) the activity's window manager shows over the activity. */
    public static View popup(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
        View last = views.isEmpty() ? null : views.get(views.size() - 1);
        assertTrue("no popup is shown", last != null && last != a.getWindow().getDecorView());
        return last;
    }

    private static View find(View v, String words) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && words.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), words);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static boolean shows(View v) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) return true;
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) return true;
        if (v.getContentDescription() != null && v.getContentDescription().length() > 0 && v.getBackground() != null) return true;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (shows(g.getChildAt(i))) return true;
        }
        return false;
    }
}
