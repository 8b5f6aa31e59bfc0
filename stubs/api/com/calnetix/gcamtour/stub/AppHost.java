// Starts the app in its host, Robolectric, against the stub API on a loopback port, the way a
// device starts it: LauncherActivity, then the HomeActivity that it hands on to. Prints what the
// screens show. Run: mvn -q test -Dtest=AppHost
package com.calnetix.gcamtour.stub;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnetix.gcamtour.R;
import com.calnetix.gcamtour.TestSupport;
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
    public void run() {
        System.out.println("Stub API at " + TestSupport.API.url());

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        System.out.println("LauncherActivity shows the logo of " + launcher.getPackageName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        System.out.println("then starts " + next.getComponent().getShortClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        TestSupport.waitForMenu(home);
        System.out.println("HomeActivity loads " + HomeActivity.webView.getUrl());
        ViewGroup bar = TestSupport.bar(home);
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
