/*
 * Drives CheckInActivity under Robolectric with the stub API. A located player sees nearby clubs
 * nearest first, selects one by marker or by row, and checks in with a second tap on that row. A
 * failed club lookup still leaves the map up. A missing location permission shows a prompt that
 * requests it. A guest is sent away to the registration page. Each test starts the screen with
 * is_user_present, a member id and a registration page id, after setUp has filled HomeActivity's
 * shared state.
 */
package com.calnetix.gcamtour.ui;

import static com.calnetix.gcamtour.TestSupport.API;
import static com.calnetix.gcamtour.TestSupport.apiAt;
import static com.calnetix.gcamtour.TestSupport.freshStart;
import static com.calnetix.gcamtour.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calnetix.gcamtour.R;
import com.calnetix.gcamtour.client.GCatApi;
import com.calnetix.gcamtour.model.ButtonModel;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CheckInActivityTest {

    @Before
    public void setUp() {
        freshStart();
        // As HomeActivity, which opens this screen, has set them.
        GCatApi.setCustomerId(RuntimeEnvironment.getApplication().getPackageName());
        // Home's single link, 5001, is what the events button later hands back. More has no links.
        HomeActivity.actionBarButtons.add(new ButtonModel("Home", new ArrayList<>(Arrays.asList("5001")), ""));
        HomeActivity.actionBarButtons.add(new ButtonModel("More", new ArrayList<String>(), ""));
    }

    private static CheckInActivity start(String isUserPresent) {
        // is_user_present is passed as text: "true" lets the screen proceed, and an empty string
        // marks a guest.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckInActivity.class)
                .putExtra("is_user_present", isUserPresent)
                .putExtra("current_user_member_id", "m-7")
                .putExtra("registration_page_id", "6001");
        return Robolectric.buildActivity(CheckInActivity.class, intent).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Grants location and puts the last known location at the given point. */
    private static void locatedAt(double latitude, double longitude) {
        // Granted before the screen starts, so it finds the permission on creation. Without it the
        // prompt of the third test appears instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(1000);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Robolectric returns this fix from getLastKnownLocation for the GPS provider.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @Test
    public void nearClubsComeNearestFirstAndTwoTapsCheckIn() {
        locatedAt(37.80, -122.27);
        final CheckInActivity checkIn = start("true");
        final ListView list = checkIn.findViewById(R.id.listview);
        // Waiting on the adapter lets the asynchronous club answer arrive before any rows are
        // read.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(4, list.getAdapter().getCount());
        View nearest = list.getAdapter().getView(0, null, list);
        assertEquals("Harbor Point Golf Club", text(nearest, R.id.club_name));
        // The check-in below posts 37.81, -122.26, which differs from the device's 37.80, -122.27,
        // so it is the club's point. It lies about 0.69 miles north and 0.55 miles east, roughly
        // 0.88 miles away, which is shown as 0.9.
        assertEquals("0.9 miles", text(nearest, R.id.club_miles_away));
        assertEquals("Ridge View Country Club", text(list.getAdapter().getView(1, null, list), R.id.club_name));
        // There is one marker per club. Tapping marker 2 selects list position 2.
        assertEquals(4, checkIn.clubMarkers.size());

        checkIn.onMarkerClick(checkIn.clubMarkers.get(2));
        assertEquals(2, CheckInActivity.current_check_position);

        // The first tap on a row moves the selection to it and shows its check-in label without
        // posting anything. The second tap on the same row posts the check-in and shows the
        // after_check_in view.
        int before = API.checkIns().size();
        list.performItemClick(null, 0, 0);
        assertEquals(0, CheckInActivity.current_check_position);
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.check_in_text).getVisibility());
        assertEquals(before, API.checkIns().size());
        list.performItemClick(null, 0, 0);
        waitFor(() -> checkIn.findViewById(R.id.after_check_in).getVisibility() == View.VISIBLE);
        assertEquals("Harbor Point Golf Club", ((TextView) checkIn.findViewById(R.id.after_check_in).findViewById(R.id.club_name)).getText().toString());
        // The record at index before is the one this check-in added, because the stub's list grew
        // by exactly one.
        JsonObject kept = API.checkIns().get(before);
        assertEquals("m-7", kept.get("player_id").getAsString());
        assertEquals("901", kept.get("course_location_id").getAsString());
        assertEquals("37.81", kept.get("latitude").getAsString());
        assertEquals("-122.26", kept.get("longitude").getAsString());

        // The events button hands HomeActivity, through the static returnedUrl, the Home button's
        // link from setUp as a full page address.
        checkIn.findViewById(R.id.current_and_upcoming_events).performClick();
        assertEquals("https://www.tourapp.example/pages/5001?gcat_mobile_app=true", HomeActivity.returnedUrl);
    }

    @Test
    public void aFailedClubLookupStillShowsTheMap() throws IOException {
        locatedAt(37.80, -122.27);
        // Binding port 0 picks a free loopback port, and closing the socket leaves it unbound, so
        // connections to it are refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        // apiAt drops the cached Retrofit, so this screen's calls go to the closed port.
        apiAt("http://127.0.0.1:" + closedPort + "/");
        try {
            CheckInActivity checkIn = start("true");
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            // Only the prefix is checked; the rest of the toast carries the error.
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Get near clubs error"));
            assertEquals(View.VISIBLE, checkIn.findViewById(R.id.map_view).getVisibility());
            // The map stays visible and the spinner is hidden even though no clubs arrived.
            assertEquals(View.GONE, checkIn.findViewById(R.id.progressBar).getVisibility());
        } finally {
            // Restored in finally so later tests in the same JVM reach the stub again.
            apiAt(API.url());
        }
    }

    @Test
    public void withoutLocationPermissionAPromptAsksForIt() {
        // There is no locatedAt call here, so ACCESS_FINE_LOCATION is not granted.
        CheckInActivity checkIn = start("true");
        assertEquals(View.GONE, checkIn.findViewById(R.id.map_view).getVisibility());
        assertEquals(View.VISIBLE, checkIn.findViewById(R.id.enable_location_view).getVisibility());
        checkIn.findViewById(R.id.enable_location_access).performClick();
        // Only the fine-location permission is requested, which Robolectric's record of the last
        // permission request shows.
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION),
                Arrays.asList(shadowOf(checkIn).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void aGuestIsSentToTheRegistrationPage() {
        // An empty is_user_present marks a guest. The screen finishes at once, asks the user to
        // log in, and points HomeActivity at the registration page from the extras, with
        // focusonElement set to 1.
        CheckInActivity checkIn = start("");
        assertTrue(checkIn.isFinishing());
        assertEquals("Please Login", ShadowToast.getTextOfLatestToast());
        assertEquals("https://www.tourapp.example/pages/6001?gcat_mobile_app=true", HomeActivity.returnedUrl);
        assertEquals(1, HomeActivity.focusonElement);
    }
}
