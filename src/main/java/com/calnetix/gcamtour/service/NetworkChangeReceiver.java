/*
 * Relays each connectivity broadcast inside the app: it asks LauncherActivity.isConnected for the
 * current state and sends it as the isNetworkAvailable extra of a local broadcast.
 */
package com.calnetix.gcamtour.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.calnetix.gcamtour.ui.LauncherActivity;

/**
 * Hears connectivity changes (registered in the manifest) and tells the open screens, HomeActivity
 * and NoInternetConnection, whether the network is available.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Listeners hear this only if they register for this exact action with
        // LocalBroadcastManager.
        Intent networkIntent = new Intent("com.example.netwatch.NetworkAvailable");
        networkIntent.putExtra("isNetworkAvailable", LauncherActivity.isConnected(context));
        LocalBroadcastManager.getInstance(context).sendBroadcast(networkIntent);
    }
}
