// Starts the app in its host, Robolectric, against the stub API on a loopback port, the way a
// device starts it: LauncherActivity, then the HomeActivity that it hands on to. Prints what the
// screens show. Run: mvn -q test -Dtest=AppHost
package com.calnetix.gcamtour.stub;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnetix.gcamtour.R;
import com.calnetix.gcamtour.model.MenuModel;
import com.calnetix.gcamtour.ui.HomeActivity;
import com.calnetix.gcamtour.ui.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        StubApi api = new StubApi();
        System.setProperty("tour.api.url", api.url());
        System.out.println("Stub API at " + api.url());

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        System.out.println("LauncherActivity shows the logo of " + launcher.getPackageName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        System.out.println("then starts " + next.getComponent().getShortClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        ViewGroup bar = home.findViewById(R.id.navigation_bottom);
        // The menu button shows once the API's buttons and menu have come.
        for (int i = 0; i < 1000 && (bar.getChildCount() == 0
                || bar.getChildAt(bar.getChildCount() - 1).findViewById(R.id.loading_pages).getVisibility() == View.VISIBLE); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("HomeActivity loads " + HomeActivity.webView.getUrl());
        StringBuilder buttons = new StringBuilder();
        for (int i = 0; i < bar.getChildCount(); i++) {
            buttons.append(" [").append(((TextView) bar.getChildAt(i).findViewById(R.id.name)).getText()).append(']');
        }
        System.out.println("Bottom bar:" + buttons);
        for (MenuModel entry : HomeActivity.headerList) {
            System.out.println("Menu: " + entry.menuName);
        }
    }
}
