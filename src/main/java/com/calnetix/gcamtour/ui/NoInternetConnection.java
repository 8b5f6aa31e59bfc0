/*
 * Shows an offline screen whose header image depends on the package name, then waits for a local
 * broadcast reporting network status. Once the network is back it waits 5 seconds and either
 * starts HomeActivity, when this is the only activity in its task, or simply finishes to uncover
 * the screen below. Both runnables share one Handler and the isNetworkAvailable flag. Each
 * broadcast cancels any pending runnable and each runnable rechecks the flag, so only the latest
 * status counts.
 */
package com.calnetix.gcamtour.ui;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnetix.gcamtour.R;

import java.util.List;

public class NoInternetConnection extends AppCompatActivity {
    Runnable finishRunnable;
    Runnable homeRunnable;
    private boolean isNetworkAvailable = false;
    private BroadcastReceiver networkReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet_connection);
        ImageView titleImage = (ImageView)findViewById(R.id.title_image);
        // The fixed 200-pixel height is applied in the first three branches only; the last keeps
        // the layout's own size.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200);

        if(getPackageName().equals("com.calnetix.gcamtour_philly_jr_tour")) {
            titleImage.setImageResource(R.drawable.header_jr);
            titleImage.setLayoutParams(params);
        }else if(getPackageName().equals("com.calnetix.gcamtour_philly_section")) {
            titleImage.setImageResource(R.drawable.header_section);
            titleImage.setLayoutParams(params);
        }else if(getPackageName().equals("com.calnetix.gcamtour_australia_whales")) {
            titleImage.setImageResource(R.drawable.header_nsw);
            titleImage.setLayoutParams(params);
        }else if(getPackageName().equals("com.calnetix.gcamtour_northern_california_pga_section")){
            titleImage.setImageResource(R.drawable.golf_northern_california_logo);
        }

        final Handler handler = new Handler();

        finishRunnable = new Runnable() {
            @Override
            public void run() {
                if(isNetworkAvailable) {
                    handler.removeCallbacks(homeRunnable);
                    finish();
                }
            }
        };

        homeRunnable = new Runnable() {
            @Override
            public void run() {
                if(isNetworkAvailable) {
                    handler.removeCallbacks(finishRunnable);
                    Intent i = new Intent(NoInternetConnection.this, HomeActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        };


        // The action string must match the one the sender uses, and LocalBroadcastManager delivers
        // only within this process.
        IntentFilter intentFilter = new IntentFilter("com.example.netwatch.NetworkAvailable");
        LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                isNetworkAvailable = intent.getBooleanExtra("isNetworkAvailable",false);
                // Cancelling both runnables restarts the 5-second wait on every broadcast, and a
                // later "unavailable" broadcast stops any pending exit.
                handler.removeCallbacks(finishRunnable);
                handler.removeCallbacks(homeRunnable);
                if(isNetworkAvailable) {
                    ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

                    // Entry 0 is the current task; one activity in it means nothing lies beneath
                    // this screen, so finishing alone would leave the app empty.
                    List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(10);

                    if(taskInfo.get(0).numActivities == 1) {
                        handler.postDelayed(homeRunnable, 5000);
                    }else {
                        handler.postDelayed(finishRunnable, 5000);
                    }
                }
            }
        }, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver so it no longer holds a reference to this destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
        super.onDestroy();
    }
}
