/*
 * Tests FirebaseInstanceIdService against the stub API. A new token must be posted with its type
 * and region and saved in preferences. A notification message must raise a notification whose tap
 * intent opens HomeActivity on the message's page. A data-only message must show its message text
 * and keep its page id in preferences.
 */
package com.calnetix.gcamtour.service;

import static com.calnetix.gcamtour.TestSupport.API;
import static com.calnetix.gcamtour.TestSupport.freshStart;
import static com.calnetix.gcamtour.TestSupport.startHome;
import static com.calnetix.gcamtour.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calnetix.gcamtour.ui.HomeActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirebaseInstanceIdServiceTest {

    private FirebaseInstanceIdService service;

    @Before
    public void setUp() {
        freshStart();
        // setupService runs the service's creation as the system would; the test then calls its
        // callbacks directly.
        service = Robolectric.setupService(FirebaseInstanceIdService.class);
    }

    @Test
    public void aNewTokenIsPostedWithTheRegionAndStored() {
        service.onNewToken("token-new");
        // The token is posted asynchronously, so the test polls until the stub has recorded it.
        waitFor(() -> API.token("token-new") != null);
        assertEquals("android", API.token("token-new").get("token_type").getAsString());
        assertEquals("northern_california", API.token("token-new").get("token_region").getAsString());
        assertEquals("token-new", service.getSharedPreferences("device_token", 0).getString("device_token", null));
    }

    @Test
    public void aMessageIsNotifiedAndHomeOpensItsPage() {
        Bundle data = new Bundle();
        // With these keys the RemoteMessage carries a notification whose body the service shows,
        // while page_id stays in the message data.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.body", "Results are posted");
        data.putString("page_id", "5003");
        service.onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Default", notification.getChannelId());
        assertEquals("Results are posted", shadowOf(notification).getContentText().toString());
        // The saved intent is what a tap on the notification starts. Launching HomeActivity with
        // it must load page 5003 instead of the roster's start page.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());

        startHome(open);
        assertEquals("https://www.tourweb.example/pages/5003?gcat_mobile_app=true", HomeActivity.webView.getUrl());
    }

    @Test
    public void aDataOnlyMessageIsNotifiedWithItsMessageAndKeepsItsPage() {
        Bundle data = new Bundle();
        data.putString("message", "Tee times are out");
        data.putString("page_id", "5002");
        service.onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Tee times are out", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText().toString());
        // A data-only message keeps its page_id in the redirect_after_notification preferences.
        assertEquals("5002", service.getSharedPreferences("redirect_after_notification", 0).getString("redirect_after_notification", null));
    }
}
