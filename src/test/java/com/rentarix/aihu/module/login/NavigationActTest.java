/*
 * Drives the first-run guide under Robolectric. It checks that the gallery holds three pages,
 * jumps to the last page, and waits for the start button to show. It then expects a tap on that
 * button to start the login screen.
 */
package com.rentarix.aihu.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.rentarix.aihu.R;
import com.rentarix.aihu.view.GalleryView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The first-run guide shows its pages; the last one's button leads to login. */
@RunWith(RobolectricTestRunner.class)
public class NavigationActTest {

    @Test
    public void lastPageLeadsToLogin() {
        ShellTestSupport.start();
        NavigationAct act = Robolectric.buildActivity(NavigationAct.class).setup().get();
        GalleryView gallery = act.findViewById(R.id.what_news_gallery);
        assertEquals(3, gallery.getAdapter().getCount());
        // Index 2 is the last of the three counted pages, where the start button is expected to
        // appear.
        gallery.setSelection(2);
        View start = act.findViewById(R.id.start_to_experience_btn);
        // The button may become visible only after the selection is handled, so the loopers run
        // for up to a second before the assertion.
        ShellTestSupport.waitFor(1000, () -> start.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertNotNull(ShellTestSupport.started(LoginAct.class, 2000));
    }
}
