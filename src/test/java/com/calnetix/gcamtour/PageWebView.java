/*
 * Replaces WebView.evaluateJavascript under Robolectric. It takes the first field id out of the
 * script, looks it up in FIELDS, and hands back a JSON value later on the main looper.
 */
package com.calnetix.gcamtour;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.google.gson.JsonPrimitive;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The shown page's hidden fields: answers the app's document.getElementById('x').value scripts as a
 * page holding FIELDS would, a missing field as null.
 */
@Implements(WebView.class)
public class PageWebView extends ShadowWebView {

    public static final Map<String, String> FIELDS = new HashMap<>();
    /**
     * Captures the id between the quotes of getElementById('…').value. A script without such a
     * call gets the null answer.
     */
    private static final Pattern FIELD = Pattern.compile("getElementById\\('([^']+)'\\)\\.value");

    @Implementation
    @Override
    protected void evaluateJavascript(String script, final ValueCallback<String> callback) {
        Matcher m = FIELD.matcher(script);
        String value = m.find() ? FIELDS.get(m.group(1)) : null;
        // The result is JSON text: a field holding 88 comes back as the quoted string "88", and a
        // missing field comes back as the bare word null.
        final String result = value == null ? "null" : new JsonPrimitive(value).toString();
        // Posting rather than calling at once keeps the callback asynchronous, so it runs only
        // when a test idles the main looper.
        new Handler(Looper.getMainLooper()).post(() -> callback.onReceiveValue(result));
    }
}
