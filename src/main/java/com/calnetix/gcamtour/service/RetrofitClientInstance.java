/*
 * Builds the app's Retrofit lazily on the first call and reuses it afterwards, with Gson turning
 * JSON answers into the client classes.
 */
package com.calnetix.gcamtour.service;

import android.os.Handler;
import android.os.Looper;

import com.calnetix.gcamtour.client.GCatApi;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit of the app, on GCatApi.BASE_URL. The system property tour.api.url points it at
 * another server, such as the stub API of a run or a test. Answers come on the main thread, where
 * the screens' views live, on a device and on the JVM alike.
 */
public class RetrofitClientInstance {

    private static Retrofit retrofit;

    public static Retrofit getRetrofitInstance() {
        if (retrofit == null) {
            // The property is read only when the instance is built, so a new value takes effect
            // only after the cached field is cleared, as TestSupport.apiAt does.
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("tour.api.url", GCatApi.BASE_URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
