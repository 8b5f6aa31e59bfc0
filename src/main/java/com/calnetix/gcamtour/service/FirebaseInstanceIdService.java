/*
 * Handles push messaging. When a new token arrives it is kept in a static field, registered with
 * the server with a region tag chosen from the package name, and saved to preferences. An incoming
 * message becomes a notification that opens HomeActivity. Its page_id is kept in a static field
 * and in preferences, so a later screen can redirect to it. Both static fields are shared with
 * other classes and change on every callback.
 */
package com.calnetix.gcamtour.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.calnetix.gcamtour.R;
import com.calnetix.gcamtour.interfaces.RetrofitApi;
import com.calnetix.gcamtour.ui.HomeActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FirebaseInstanceIdService extends FirebaseMessagingService {

    /**
     * Updated on every token refresh, and read by classes that live outside this service.
     */
    public static String device_token;
    /**
     * Overwritten by every incoming message, and null when the data has no page_id.
     */
    public static String page_id;

    @Override
    public void onNewToken(String token){
        super.onNewToken(token);
        Log.e("NEW_TOKEN", "token refreshed");
        // The token is stored statically before it is registered, so other code can read it even
        // if the request fails.
        device_token = token;
        RetrofitApi apiInterface = RetrofitClientInstance.getRetrofitInstance().create(RetrofitApi.class);

        // Each branch below differs only in the region tag it sends.
        if (getPackageName().equals("com.calnetix.gcamtour_australia")) {
            // The request is enqueued asynchronously, and both callbacks are empty, so a failure
            // is neither retried nor reported.
            apiInterface.postDeviceToken(device_token, "android", "aus").enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                }
            });
        } else if (getPackageName().equals("com.calnetix.gcamtour_philly_jr_tour")) {
            apiInterface.postDeviceToken(device_token, "android", "philly_jr").enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                }
            });
        } else if (getPackageName().equals("com.calnetix.gcamtour_philly_section")) {
            apiInterface.postDeviceToken(device_token, "android", "philly_section").enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {

                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                }
            });
        } else if (getPackageName().equals("com.calnetix.gcamtour_australia_whales")) {
            apiInterface.postDeviceToken(device_token, "android", "golf_nsw").enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {

                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                }
            });
        } else if (getPackageName().equals("com.calnetix.gcamtour_northern_california_pga_section")) {
            apiInterface.postDeviceToken(device_token, "android", "northern_california").enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {

                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                }
            });
        } else {
            // Any package not matched above registers through the overload that sends no region
            // field.
            apiInterface.postDeviceToken(device_token, "android").enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {

                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                }
            });
        }

        // This write runs right after the requests are enqueued, without waiting for any response.
        SharedPreferences settings = getSharedPreferences("device_token", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("device_token",device_token);
        editor.apply();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d("msg", "onMessageReceived: " + remoteMessage.getData().get("message"));
        // With CLEAR_TOP, if HomeActivity is already in the task, the activities above it are
        // removed rather than stacking a new copy.
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 together with ONE_SHOT means the pending intent can fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        // The channel id "Default" must match the channel created below, or the notification is
        // not shown on Android 8 and later.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "Default");

        // From Lollipop on, the small icon uses a separate notification drawable tinted with the
        // set colour, while older versions use the launcher icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.ic_notif);
            notificationBuilder.setColor(getResources().getColor(R.color.white));
        } else {
            notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
        }


        // A message with only a data payload has no notification part: its text is in "message".
        notificationBuilder.setContentText(remoteMessage.getNotification() != null ? remoteMessage.getNotification().getBody() : remoteMessage.getData().get("message"))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26, and creating a channel whose id already exists does not
        // create a second one.
        if  (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel channel = new NotificationChannel("Default", "Default channel", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        page_id = remoteMessage.getData().get("page_id");

        // A fixed notification id of 0 means each new message replaces the one shown before.
        notificationManager.notify(0, notificationBuilder.build());

        SharedPreferences settings = getSharedPreferences("redirect_after_notification", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Passing null to putString removes the key, so a message without a page_id clears any
        // redirect saved earlier.
        editor.putString("redirect_after_notification",page_id);
        editor.apply();
    }
}
