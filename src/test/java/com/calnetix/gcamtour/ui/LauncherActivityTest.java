/*
 * Robolectric tests of LauncherActivity's two exits. With no page_id extra, it shows the logo
 * drawable, then starts HomeActivity once the main looper's fake clock passes a delay, and
 * finishes itself. With a page_id extra, it passes that id to HomeActivity during setup and is not
 * finishing.
 */
package com.calnetix.gcamtour.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.calnetix.gcamtour.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void onlineShowsTheFlavorLogoAndStartsHomeTwoSecondsLater() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ImageView logo = launcher.findViewById(R.id.imageView);
        assertEquals(R.drawable.golf_northern_california_logo, shadowOf(logo.getDrawable()).getCreatedFromResId());

        // Idling 1900 ms, then 100 ms more, brackets the delay. Nothing has started at 1900 ms and
        // HomeActivity has started by 2000 ms, so the delay lies in (1900, 2000] ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(launcher).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent home = shadowOf(launcher).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The parents extra must be 1. The default of 0 given to getIntExtra would show that the
        // extra is missing.
        assertEquals(1, home.getIntExtra("parents", 0));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void aPageIdStartsHomeWithItAtOnce() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class).putExtra("page_id", "5004");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        // No clock is advanced here, so the page_id path must start HomeActivity within setup
        // itself.
        Intent home = shadowOf(launcher).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("5004", home.getStringExtra("page_id"));
        assertFalse(launcher.isFinishing());
    }
}
