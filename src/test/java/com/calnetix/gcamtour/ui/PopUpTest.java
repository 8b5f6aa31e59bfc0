/*
 * Robolectric tests of the PopUp that HomeActivity's Events bottom-bar button opens. A tapped link
 * name finishes the popup, and HomeActivity loads that link's page on its next resume. Cancel
 * finishes the popup and leaves HomeActivity on the page it started with.
 */
package com.calnetix.gcamtour.ui;

import static com.calnetix.gcamtour.TestSupport.freshStart;
import static com.calnetix.gcamtour.TestSupport.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnetix.gcamtour.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PopUpTest {

    @Before
    public void setUp() {
        freshStart();
    }

    /** PopUp as the Events button of the bottom bar opens it. */
    private static PopUp openEvents(HomeActivity home) {
        ((LinearLayout) home.findViewById(R.id.navigation_bottom)).getChildAt(1).performClick();
        // Robolectric only records the started intent, so it is replayed into a PopUp built here.
        // The bar's second child is the Events button.
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(PopUp.class, intent).setup().get();
    }

    @Test
    public void aTappedLinkNameMakesHomeLoadItsPage() {
        ActivityController<HomeActivity> home = startHome();
        PopUp popUp = openEvents(home.get());
        LinearLayout links = popUp.findViewById(R.id.header);
        // The header holds two children, with the Results link at index 1. Tapping it finishes the
        // popup, and HomeActivity loads page 5003 only after the pause and resume.
        assertEquals(2, links.getChildCount());
        assertEquals("Results", ((TextView) links.getChildAt(1)).getText().toString());

        links.getChildAt(1).performClick();
        assertTrue(popUp.isFinishing());
        home.pause().resume();
        assertEquals("https://www.tourpages.example/pages/5003?gcat_mobile_app=true", HomeActivity.webView.getUrl());
    }

    @Test
    public void cancelClosesAndHomeKeepsItsPage() {
        ActivityController<HomeActivity> home = startHome();
        PopUp popUp = openEvents(home.get());
        popUp.findViewById(R.id.cancel_button).performClick();
        assertTrue(popUp.isFinishing());
        // Cancel leaves comesFromPopUp false. After the resume, HomeActivity still shows page
        // 5001, the page it started on.
        assertFalse(HomeActivity.comesFromPopUp);
        home.pause().resume();
        assertEquals("https://www.tourweb.example/pages/5001?gcat_mobile_app=true", HomeActivity.webView.getUrl());
    }
}
