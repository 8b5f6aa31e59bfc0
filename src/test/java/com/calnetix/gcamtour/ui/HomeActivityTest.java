/*
 * Covers HomeActivity end to end under Robolectric with the stub API. It checks the start from the
 * roster registration, the bottom bar's three kinds of button, and the five-second grace before
 * the offline screen. It also checks header buttons and the login menu entry driven by page
 * fields, the menu reload on a league change, token linking, the back and reload arrows, the file
 * chooser, downloads and mail links. Each test resets the shared statics, starts the screen with
 * startHome (which waits for the bar and menu), and simulates page loads with pageFinished, whose
 * fields PageWebView answers.
 */
package com.calnetix.gcamtour.ui;

import static com.calnetix.gcamtour.TestSupport.API;
import static com.calnetix.gcamtour.TestSupport.apiAt;
import static com.calnetix.gcamtour.TestSupport.bar;
import static com.calnetix.gcamtour.TestSupport.freshStart;
import static com.calnetix.gcamtour.TestSupport.pageFinished;
import static com.calnetix.gcamtour.TestSupport.startHome;
import static com.calnetix.gcamtour.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.calnetix.gcamtour.R;
import com.calnetix.gcamtour.client.GCatApi;
import com.calnetix.gcamtour.interfaces.RetrofitApi;
import com.calnetix.gcamtour.service.RetrofitClientInstance;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Prefix of every page address the app loads from the stub. Tests append a page id and the
     * gcat_mobile_app flag.
     */
    private static final String PAGES = "https://www.tourweb.example/pages/";

    @Before
    public void setUp() {
        freshStart();
    }

    private static String name(HomeActivity home, int button) {
        // Each bar button is a group whose third child, at index 2, is its label.
        return ((TextView) ((ViewGroup) bar(home).getChildAt(button)).getChildAt(2)).getText().toString();
    }

    private static boolean highlighted(HomeActivity home, int button) {
        TextView name = (TextView) ((ViewGroup) bar(home).getChildAt(button)).getChildAt(2);
        // A button counts as highlighted when its label's text colour is focus_color.
        return name.getCurrentTextColor() == ContextCompat.getColor(home, R.color.focus_color);
    }

    @Test
    public void startStoresTheRosterIdsLoadsTheStartPageAndBuildsTheBar() {
        HomeActivity home = startHome().get();
        // The roster registration answer sets the customer id, and the start page and league ids
        // kept in the page_id preferences. The first page loaded is that start page.
        assertEquals("20980", GCatApi.CUSTOMER_ID);
        assertEquals("5001", home.getSharedPreferences("page_id", 0).getString("page_id", null));
        assertEquals("310", home.getSharedPreferences("page_id", 0).getString("league_id", null));
        assertEquals(PAGES + "5001?gcat_mobile_app=true", HomeActivity.webView.getUrl());
        assertArrayEquals(new String[]{"Home", "Events", "Shop", "More"},
                new String[]{name(home, 0), name(home, 1), name(home, 2), name(home, 3)});
        // The highlight is checked only after the page reports that it has finished loading.
        pageFinished();
        assertTrue(highlighted(home, 0));
    }

    @Test
    public void aPageIdExtraIsTheStartPage() {
        // A page_id extra replaces the roster's start page.
        startHome(new Intent().putExtra("page_id", "5004"));
        assertEquals(PAGES + "5004?gcat_mobile_app=true", HomeActivity.webView.getUrl());
    }

    @Test
    public void bottomBarLoadsOpensPopUpOrViewsByTheButtonsLinks() {
        HomeActivity home = startHome().get();
        // Loading page 5004 directly moves the highlight to More, the fourth button.
        home.loadUrl(PAGES + "5004?gcat_mobile_app=true");
        assertTrue(highlighted(home, 3));

        // Home has a single link, so a tap loads it in the WebView and moves the highlight back
        // from More.
        bar(home).getChildAt(0).performClick();
        assertEquals(PAGES + "5001?gcat_mobile_app=true", HomeActivity.webView.getUrl());
        assertTrue(highlighted(home, 0));
        assertTrue(!highlighted(home, 3));

        // Events has two links, so a tap opens PopUp with the page ids and their names as parallel
        // lists.
        bar(home).getChildAt(1).performClick();
        Intent popUp = shadowOf(home).getNextStartedActivity();
        assertEquals(PopUp.class.getName(), popUp.getComponent().getClassName());
        assertEquals("[5002, 5003]", popUp.getStringArrayListExtra("links").toString());
        assertEquals("[Schedule, Results]", popUp.getStringArrayListExtra("links_name").toString());

        // Shop has an external link, so a tap hands it to another app through ACTION_VIEW.
        bar(home).getChildAt(2).performClick();
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://shop.tourweb.example/", view.getDataString());
    }

    @Test
    public void connectionLostOpensTheOfflineScreenFiveSecondsLater() {
        HomeActivity home = startHome().get();
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the device is reported as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // 4900 ms is just short of the five-second delay, so nothing has started yet. The next 100
        // ms reach it: the offline screen opens and Home finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(home).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(NoInternetConnection.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void aClosedHomeNoLongerListensToTheNetwork() {
        ActivityController<HomeActivity> controller = startHome();
        HomeActivity home = controller.get();
        // After destroy, Home no longer reacts to connectivity broadcasts, so no screen opens even
        // ten seconds after the connection is lost.
        controller.pause().stop().destroy();
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void anErrorStatusForTheRosterFailsWithAMessage() throws IOException {
        HttpServer unavailable = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path answers 503, and the -1 length means no response body is sent.
        unavailable.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        unavailable.start();
        apiAt("http://127.0.0.1:" + unavailable.getAddress().getPort() + "/");
        try {
            Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("parents", 1)).setup();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            // The toast joins a fixed prefix and the HTTP status text with no space between them.
            assertEquals("Get master roster registration dataHTTP 503 Service Unavailable", ShadowToast.getTextOfLatestToast());
        } finally {
            // The stub is restored before this server stops, so later tests reach it.
            apiAt(API.url());
            unavailable.stop(0);
        }
    }

    @Test
    public void aConnectionBackWithinFiveSecondsKeepsHome() {
        HomeActivity home = startHome().get();
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The connection returns at three seconds, within the five-second delay, so the pending
        // switch to the offline screen must not fire even ten seconds later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        shadowOf(cm).setActiveNetworkInfo(network);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void pageFieldsShowHeaderButtonsThatLoadTheirPaths() {
        HomeActivity home = startHome().get();
        // Fields come as name and value pairs. Each header-button field holds a site-relative
        // path, and a tap loads that path against the site's base address.
        pageFinished("tee_sheet_button", "/tee_sheets/77", "results_button", "/results/78");
        TextView first = home.findViewById(R.id.first_button);
        TextView second = home.findViewById(R.id.second_button);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals("Tee Sheet", first.getText().toString());
        assertEquals("Results", second.getText().toString());
        first.performClick();
        assertEquals("https://www.tourweb.example/tee_sheets/77", HomeActivity.webView.getUrl());
        second.performClick();
        assertEquals("https://www.tourweb.example/results/78", HomeActivity.webView.getUrl());

        // A later page without those fields hides the buttons again.
        pageFinished();
        assertEquals(View.GONE, first.getVisibility());
    }

    @Test
    public void theLastMenuEntryFollowsTheLoginState() {
        startHome();
        // A logged-in page turns the last menu entry into Sign Out, aimed at website_id. A
        // logged-out page turns it into Sign In / Register, aimed at registration_page_id.
        pageFinished("is_user_present", "true", "website_id", "88");
        assertEquals("Sign Out", HomeActivity.headerList.get(HomeActivity.headerList.size() - 1).menuName);
        assertEquals("88", HomeActivity.headerList.get(HomeActivity.headerList.size() - 1).pageId);
        pageFinished("is_user_present", "false", "registration_page_id", "6001");
        assertEquals("Sign In / Register", HomeActivity.headerList.get(HomeActivity.headerList.size() - 1).menuName);
        assertEquals("6001", HomeActivity.headerList.get(HomeActivity.headerList.size() - 1).pageId);
    }

    @Test
    public void aChangeOfLeagueReloadsTheMenu() {
        startHome();
        // The menu from the start has four sections.
        assertEquals(4, HomeActivity.headerList.size());
        // 310 is the league the start stored, and 311 is a different one. After 311 the menu is
        // fetched again, and the stub's answer gives three sections.
        pageFinished("current_league_id", "310");
        pageFinished("current_league_id", "311");
        waitFor(() -> HomeActivity.headerList.size() == 3);
        assertEquals("About Us", HomeActivity.headerList.get(0).menuName);
        // A section with neither pages nor a link is a group with no children.
        assertEquals("Archive", HomeActivity.headerList.get(1).menuName);
        assertTrue(HomeActivity.headerList.get(1).hasChildren);
        assertTrue(HomeActivity.childList.get(HomeActivity.headerList.get(1)).isEmpty());
    }

    @Test
    public void theArrowsGoBackAndReload() {
        HomeActivity home = startHome().get();
        for (String page : new String[]{"5001", "5002", "5004"}) {
            // Three history entries give the WebView pages to go back to.
            shadowOf(HomeActivity.webView).pushEntryToHistory(PAGES + page + "?gcat_mobile_app=true");
        }
        // The back arrow calls goBack, and refresh calls reload.
        home.findViewById(R.id.back_arrow).performClick();
        assertEquals(1, shadowOf(HomeActivity.webView).getGoBackInvocations());
        home.findViewById(R.id.refresh).performClick();
        assertEquals(1, shadowOf(HomeActivity.webView).getReloadInvocations());
        // The hardware back key is consumed and also goes back while history remains.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(2, shadowOf(HomeActivity.webView).getGoBackInvocations());
    }

    @Test
    public void aPageWithUserAndMemberIdsLinksThemToTheDeviceToken() throws Exception {
        // The token is first registered with the stub, synchronously and through the app's own
        // Retrofit, so the later link call finds it.
        RetrofitClientInstance.getRetrofitInstance().create(RetrofitApi.class)
                .postDeviceToken("token-home", "android", "northern_california").execute();
        HomeActivity home = startHome().get();
        // commit writes the preference at once, before the page reports the ids.
        home.getSharedPreferences("device_token", 0).edit().putString("device_token", "token-home").commit();
        pageFinished("current_user_id", "u-5", "current_user_member_id", "m-7");
        // The link call runs asynchronously, so the wait ends when the stub's record gains
        // member_id.
        waitFor(() -> API.token("token-home").has("member_id"));
        assertEquals("u-5", API.token("token-home").get("user_id").getAsString());
        assertEquals("m-7", API.token("token-home").get("member_id").getAsString());
    }

    @Test
    public void theFileChooserOffersCameraAndPickerAndHandsBackThePickedFile() {
        HomeActivity home = startHome().get();
        // The camera file is made in the public Pictures directory, which must already exist.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        // MediaScanner is registered at MediaStore's authority so the platform's query about the
        // handed-on file has an answer.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        // A resolvable capture activity is what makes the chooser offer the camera.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        final Uri[][] picked = new Uri[1][];
        WebView webView = HomeActivity.webView;
        // The callback stores whatever Uris it is given. A true result means the app took over the
        // request.
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> picked[0] = uris, null));

        // The chooser wraps the image picker as EXTRA_INTENT and the camera capture as its first
        // initial intent.
        ShadowActivity.IntentForResult chooser = shadowOf(home).getNextStartedActivityForResult();
        Intent picker = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        Intent capture = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        // A picked file comes back as the result's data and reaches the callback as a one-element
        // array.
        shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/images/3")));
        assertArrayEquals(new Uri[]{Uri.parse("content://media/images/3")}, picked[0]);
    }

    /** The device's media provider, as far as the platform asks it when a camera file is handed on. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The remaining operations answer with null, 0 or true and touch no data.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void downloadsAndMailLinksOpenAViewer() {
        HomeActivity home = startHome().get();
        WebView webView = HomeActivity.webView;
        // A download is not fetched inside the app; its URL is handed on as a view intent.
        shadowOf(webView).getDownloadListener().onDownloadStart("https://www.tourweb.example/entry.pdf", "", "", "application/pdf", 10);
        assertEquals("https://www.tourweb.example/entry.pdf", shadowOf(home).getNextStartedActivity().getDataString());
        pageFinished();
        // A mailto link is kept out of the WebView (the method returns true) and is opened through
        // the application context as ACTION_VIEW.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:office@tourweb.example"));
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:office@tourweb.example", mail.getDataString());
    }
}
