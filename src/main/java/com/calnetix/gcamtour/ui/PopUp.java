/*
 * Shows a list of page links in a window anchored to the bottom of the screen at 90% of its width,
 * built from two parallel string lists passed in the launching intent. Each entry becomes a
 * centered, tappable text row. Tapping a row reports the choice back through static fields on
 * HomeActivity and closes the window, while the cancel button only closes it.
 * HomeActivity.isTablet selects row height, text size and padding.
 */
package com.calnetix.gcamtour.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnetix.gcamtour.R;

import java.util.ArrayList;

public class PopUp extends Activity {

    private TextView mCancel;
    private LinearLayout mLinearLayout;
    private ArrayList<String> links = new ArrayList<>();
    private ArrayList<String> links_name = new ArrayList<>();

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_window);
        mLinearLayout = (LinearLayout) findViewById(R.id.header);
        mCancel = (TextView) findViewById(R.id.cancel_button);

        // Clears any children the layout file gives the header, so only the rows built below
        // appear.
        mLinearLayout.removeAllViews();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        // Width is 90% of the display in pixels; for example, 1080 px gives 972 px. Height wraps
        // the rows.
        getWindow().setLayout((int) (width * .9), ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // With BOTTOM gravity, y is a pixel offset up from the bottom edge.
        params.gravity = Gravity.BOTTOM;
        if (HomeActivity.isTablet) {
            params.y = 150;
        } else {
            params.y = 200;
        }

        // Both extras must be present, and links_name needs at least as many entries as links,
        // because the same index reads both lists. A missing extra fails at links.size().
        links = getIntent().getStringArrayListExtra("links");
        links_name = getIntent().getStringArrayListExtra("links_name");

        for (int i = 0; i < links.size(); i++) {
            TextView item = new TextView(this);

            if(HomeActivity.isTablet) {
                LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        100, 1);
                item.setLayoutParams(parms);
            } else {
                LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                item.setLayoutParams(parms);
            }

            item.setText(links_name.get(i));
            item.setTextColor(ContextCompat.getColor(this, R.color.focus_color));
            item.setGravity(Gravity.CENTER);

            if (!HomeActivity.isTablet) {
                item.setTextSize(18f);
                item.setPadding(0, 35, 0, 35);
            } else {
                item.setTextSize(22f);
            }

            // Copies the loop index into a final variable so the click listener can capture it.
            final int index = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The caller reads these statics after this activity finishes. The URL places
                    // the link entry as the path segment before the mobile-app query flag.
                    HomeActivity.comesFromPopUp = true;
                    HomeActivity.returnedUrl = "https://www.tourpages.example/pages/" + links.get(index) + "?gcat_mobile_app=true";
                    finish();
                }
            });


            mLinearLayout.addView(item);
        }

        // On tablets the cancel button takes the same 100 px height as the rows, with a 10 px top
        // margin.
        if (HomeActivity.isTablet) {
            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    100, 1);
            parms.setMargins(0, 10, 0, 0);
            mCancel.setLayoutParams(parms);
            mCancel.setTextSize(22f);
        }

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without touching the HomeActivity statics, so no selection is reported.
                finish();
            }
        });
    }


}
