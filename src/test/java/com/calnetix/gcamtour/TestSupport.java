/*
 * Gives the Robolectric tests one shared setup. It starts a single StubApi when the class loads
 * and puts its address in tour.api.url before any Retrofit is built. It also resets the static
 * screen state, provides a polling wait that drives the main looper, and has helpers that start
 * HomeActivity and simulate a finished page load. Tests call freshStart in their setup, then
 * startHome, then pageFinished with the fields the page would report.
 */
package com.calnetix.gcamtour;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calnetix.gcamtour.service.RetrofitClientInstance;
import com.calnetix.gcamtour.stub.StubApi;
import com.calnetix.gcamtour.ui.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/** The stub API of all tests, and what they share: a fresh start, waiting, a page load. */
public final class TestSupport {

    /**
     * Created once per test JVM, when this class first loads, so every test class shares one
     * server and the requests it records.
     */
    public static final StubApi API = startApi();

    private static StubApi startApi() {
        try {
            StubApi api = new StubApi();
            // Must be set before RetrofitClientInstance first builds, because the base URL is read
            // only at that moment.
            System.setProperty("tour.api.url", api.url());
            return api;
        } catch (IOException e) {
            // Wrapped as unchecked because a static field initializer cannot throw IOException. A
            // server that fails to start therefore fails the class load.
            throw new UncheckedIOException(e);
        }
    }

    /** Points the app at another address of the API, as the setting tour.api.url does at a start. */
    public static void apiAt(String url) {
        System.setProperty("tour.api.url", url);
        try {
            // Clearing the cached instance makes the next getRetrofitInstance read the new
            // property. Callers restore API.url() in a finally block so later tests reach the stub
            // again.
            Field retrofit = RetrofitClientInstance.class.getDeclaredField("retrofit");
            retrofit.setAccessible(true);
            retrofit.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Clears what the screens share in static fields, as a new start of the app would. */
    public static void freshStart() {
        HomeActivity.actionBarButtons = new ArrayList<>();
        HomeActivity.headerList = new ArrayList<>();
        HomeActivity.childList = new HashMap<>();
        HomeActivity.comesFromMenu = false;
        HomeActivity.comesFromPopUp = false;
        HomeActivity.backToDirectoryPressed = false;
        HomeActivity.returnedUrl = "";
        HomeActivity.focusonElement = -1;
        PageWebView.FIELDS.clear();
    }

    /** Runs the main looper until the condition holds, as answers of the stub API arrive. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is ten seconds. fail throws an AssertionError, which ends the loop.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs the callbacks that Retrofit has posted from its HTTP threads, so the
            // condition is checked after each batch of them.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // The short sleep gives the server and HTTP threads time to answer before the next
                // idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Starts HomeActivity, with the storage and camera permissions granted, and waits until its
     * bottom bar and its menu came from the stub API.
     */
    public static ActivityController<HomeActivity> startHome(Intent intent) {
        // Granted before setup, so the permissions already hold when HomeActivity's lifecycle
        // begins.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        waitForMenu(controller.get());
        return controller;
    }

    /** Waits until the menu button shows, once the API's buttons and menu have come. */
    public static void waitForMenu(final HomeActivity home) {
        // The last bar child is the menu button. Its loading_pages view turns GONE once the menu
        // is in, so waiting only for the bar to have children would not be enough.
        waitFor(() -> bar(home).getChildCount() > 0
                && bar(home).getChildAt(bar(home).getChildCount() - 1).findViewById(R.id.loading_pages).getVisibility() == View.GONE);
    }

    /** A start of HomeActivity from the launcher's delayed path. */
    public static ActivityController<HomeActivity> startHome() {
        return startHome(new Intent().putExtra("parents", 1));
    }

    public static ViewGroup bar(HomeActivity home) {
        return home.findViewById(R.id.navigation_bottom);
    }

    /** Tells HomeActivity that the WebView finished loading its page, which holds the given fields. */
    public static void pageFinished(String... fields) {
        PageWebView.FIELDS.clear();
        // Arguments alternate name and value, so pageFinished("a", "1") stores a=1. An odd count
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) {
            PageWebView.FIELDS.put(fields[i], fields[i + 1]);
        }
        WebView webView = HomeActivity.webView;
        // Calls the WebViewClient that HomeActivity installed, with the URL it last loaded. It
        // then idles so the evaluateJavascript answers that PageWebView posted are handled before
        // returning.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, webView.getUrl());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
