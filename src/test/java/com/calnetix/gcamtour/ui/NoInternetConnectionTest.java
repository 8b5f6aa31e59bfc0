/*
 * Robolectric tests of the offline path. With no active network, LauncherActivity hands straight
 * to NoInternetConnection, which waits for a connectivity broadcast. Once the network is back, the
 * outcome depends on the task's screen count as the shadow ActivityManager reports it. Alone in
 * its task, the screen starts HomeActivity after a delay and finishes; with other screens beneath
 * it, it only finishes. Once destroyed, it no longer reacts to the broadcast.
 */
package com.calnetix.gcamtour.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ImageView;

import com.calnetix.gcamtour.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NoInternetConnectionTest {

    /**
     * The application context and its ConnectivityManager. The manager's shadow switches the
     * active network between null (offline) and the saved default.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    /** Starts offline at the launcher, which hands on to the offline screen, in a task of that many screens. */
    private ActivityController<NoInternetConnection> startOffline(int activitiesInTask) {
        // A null active network sends the launcher to the offline screen instead of HomeActivity.
        // The launcher starts that screen during setup and finishes.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(NoInternetConnection.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        // The single fake task, holding activitiesInTask screens, is in place before
        // NoInternetConnection is built.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.numActivities = activitiesInTask;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        return Robolectric.buildActivity(NoInternetConnection.class, next).setup();
    }

    @Test
    public void offlineShowsTheOfflineScreenAndHomeFiveSecondsAfterTheConnectionReturns() {
        // The default network is saved before going offline so the test can restore it. The
        // CONNECTIVITY_ACTION broadcast then tells the screen that it is back.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        NoInternetConnection offline = startOffline(1).get();
        ImageView title = offline.findViewById(R.id.title_image);
        assertEquals(R.drawable.golf_northern_california_logo, shadowOf(title.getDrawable()).getCreatedFromResId());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling 4900 ms, then 100 ms more, brackets the delay after the broadcast. Nothing has
        // started at 4900 ms and HomeActivity has started by 5000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(offline).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(HomeActivity.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
        assertTrue(offline.isFinishing());
    }

    @Test
    public void withOtherScreensUnderItTheOfflineScreenJustCloses() {
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        NoInternetConnection offline = startOffline(2).get();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // With two screens in the task, the offline screen finishes without starting anything,
        // even after a full five seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(offline.isFinishing());
        assertNull(shadowOf(offline).getNextStartedActivity());
    }

    @Test
    public void aClosedOfflineScreenNoLongerListensToTheNetwork() {
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        ActivityController<NoInternetConnection> offline = startOffline(1);
        // The screen is destroyed before the network returns, then ten seconds are idled. This
        // checks that neither a receiver nor a pending delayed task ever starts HomeActivity.
        offline.pause().stop().destroy();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(offline.get()).getNextStartedActivity());
    }
}
