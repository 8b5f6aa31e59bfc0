/*
 * Shows a splash screen that first checks for a Wi-Fi or mobile connection; if there is none, it
 * starts NoInternetConnection and finishes. Otherwise it shows a logo chosen by the installed
 * package name and then starts HomeActivity. The start is immediate, passing on the incoming
 * page_id extra, when one is present. Otherwise it comes after SPLASH_TIME_OUT with a "parents"
 * extra of 1. The delayed start is posted to handler, which onDestroy clears.
 */
package com.calnetix.gcamtour.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.calnetix.gcamtour.R;

public class LauncherActivity extends AppCompatActivity {

    private ImageView logo;
    // This is the time duration
    private static int SPLASH_TIME_OUT = 2000;
    /**
     * Built with the no-argument constructor, it posts to the looper of the thread that creates
     * the activity, the main thread, so the delayed Runnable runs on the UI thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Lets the window extend past the screen's usual layout limits, such as under the
            // status bar; applied only from KitKat up.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // Checked before any layout is set, so with no connection this activity never shows its
        // own content.
        if (!isConnected(LauncherActivity.this)) {
            Intent intent = new Intent(this, NoInternetConnection.class);
            startActivity(intent);
            finish();
        }else {
            setContentView(R.layout.activity_launcher);

            logo = (ImageView) findViewById(R.id.imageView);

            // The package name selects the logo; a name matching none of the four leaves whatever
            // image activity_launcher declares.
            if (getPackageName().equals("com.calnetix.gcamtour_philly_jr_tour")) {
                logo.setImageResource(R.drawable.philly_jr_logo);
            }
            else if (getPackageName().equals("com.calnetix.gcamtour_philly_section")){
                logo.setImageResource(R.drawable.philly_section_logo);
            }
            else if (getPackageName().equals("com.calnetix.gcamtour_australia_whales")){
                logo.setImageResource(R.drawable.golf_nsw_logo);
            }
            else if (getPackageName().equals("com.calnetix.gcamtour_northern_california_pga_section")){
                logo.setImageResource(R.drawable.golf_northern_california_logo);
            }

            if (getIntent().getExtras() != null){
                // Extras without a page_id key fall through to the same delayed start as having no
                // extras at all.
                if (getIntent().getExtras().keySet().size() > 0 && getIntent().getExtras().containsKey("page_id")){
                    String page_id = getIntent().getExtras().getString("page_id");
                    // HomeActivity starts at once, without the splash delay, and receives page_id
                    // instead of the parents extra.
                    Intent myIntent = new Intent(LauncherActivity.this, HomeActivity.class);
                    myIntent.putExtra("page_id", page_id);
                    startActivity(myIntent);
                }else {
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // This method will be executed once the timer is over
                            // Start your app main activity
                            Intent i = new Intent(LauncherActivity.this, HomeActivity.class);
                            i.putExtra("parents", 1);
                            startActivity(i);

                            // close this activity
                            finish();
                        }
                    }, SPLASH_TIME_OUT);
                }
            }else {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // This method will be executed once the timer is over
                        // Start your app main activity
                        Intent i = new Intent(LauncherActivity.this, HomeActivity.class);
                        i.putExtra("parents", 1);
                        startActivity(i);

                        // close this activity
                        finish();
                    }
                }, SPLASH_TIME_OUT);
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash screen before the delay cancels the start of HomeActivity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public static boolean isConnected(Context context){
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
        // Both checks must pass: an active network that is connected or connecting, and then the
        // Wi-Fi or mobile network itself in that state. For example, if only an ethernet link is
        // active, the first check passes but neither typed network is connected, so the result is
        // false.
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            NetworkInfo wifiNetwork = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetwork = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((mobileNetwork != null && mobileNetwork.isConnectedOrConnecting()) || (wifiNetwork != null && wifiNetwork.isConnectedOrConnecting())) {
               return true;
            } else
                return false;
        } else
            return false;
    }
}
