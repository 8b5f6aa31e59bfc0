/*
 * Robolectric tests of MenuActivity as it is reached from HomeActivity's bottom bar. Each test
 * loads a tour page in HomeActivity, reports that page's fields with pageFinished, taps the fourth
 * bar button and rebuilds the started MenuActivity. It then checks what the menu shows and what a
 * tap gives back. Results reach HomeActivity in two ways, which the tests tell apart. Some taps
 * finish the menu, and HomeActivity loads the new page only after a pause and resume. Others only
 * set the static HomeActivity.returnedUrl. Assertions read HomeActivity's static fields directly
 * rather than through an instance.
 */
package com.calnetix.gcamtour.ui;

import static com.calnetix.gcamtour.TestSupport.bar;
import static com.calnetix.gcamtour.TestSupport.freshStart;
import static com.calnetix.gcamtour.TestSupport.pageFinished;
import static com.calnetix.gcamtour.TestSupport.startHome;
import static com.calnetix.gcamtour.TestSupport.waitFor;
import static com.calnetix.gcamtour.TestSupport.waitForMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.calnetix.gcamtour.R;
import com.calnetix.gcamtour.model.MenuModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    /**
     * Controller for the HomeActivity built in setUp. Tests call pause().resume() on it so
     * HomeActivity reacts to what the menu left behind.
     */
    private ActivityController<HomeActivity> home;

    @Before
    public void setUp() {
        freshStart();
        home = startHome();
    }

    /** Shows the page with the given fields in HomeActivity, then opens the menu with "More". */
    private MenuActivity openMenu(String page, String... fields) {
        home.get().loadUrl("https://www.tourweb.example/pages/" + page + "?gcat_mobile_app=true");
        // pageFinished takes field names and values in turn, such as registration_page_id followed
        // by 6001.
        pageFinished(fields);
        // waitForMenu comes before the tap, because getChildAt(3) expects the bar to already hold
        // at least four buttons.
        waitForMenu(home.get());
        bar(home.get()).getChildAt(3).performClick();
        // Robolectric records started activities but does not launch them, so the intent is
        // checked and then replayed into a new MenuActivity.
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
    }

    private static void click(ExpandableListView list, long packedPosition) {
        // Converts a packed group or child position into the flat row index that performItemClick
        // takes.
        list.performItemClick(null, list.getFlatListPosition(packedPosition), 0);
    }

    @Test
    public void theMenuShowsTheSectionsWithTheCurrentGroupOpenAndAPageTapLoadsIt() {
        // On page 5002, the first group, Tournaments, opens expanded with two children. Its first
        // child, Schedule, is drawn white, and tapping the second child loads page 5003.
        MenuActivity menu = openMenu("5002", "registration_page_id", "6001", "current_user_photo", "");
        ExpandableListView list = menu.findViewById(R.id.expandableListView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        String[] names = new String[adapter.getGroupCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((MenuModel) adapter.getGroup(i)).menuName;
        }
        assertEquals("[Tournaments, About Us, Store, Sign In / Register]", java.util.Arrays.toString(names));
        assertTrue(list.isGroupExpanded(0));
        assertEquals(2, adapter.getChildrenCount(0));
        TextView current = adapter.getChildView(0, 0, false, null, list).findViewById(R.id.lblListItem);
        assertEquals("Schedule", current.getText().toString());
        assertEquals(Color.WHITE, current.getCurrentTextColor());

        // Tapping child 1 finishes the menu. HomeActivity shows the new page only after the pause
        // and resume, and that page is on a different host from the page that opened the menu.
        click(list, ExpandableListView.getPackedPositionForChild(0, 1));
        assertTrue(menu.isFinishing());
        home.pause().resume();
        assertEquals("https://www.tour-portal.example/pages/5003?gcat_mobile_app=true", HomeActivity.webView.getUrl());
    }

    @Test
    public void singlePagesExternalSectionsAndSignInDoWhatTheyName() {
        // Groups with no children act at once. Store (group 2) leaves the app with an ACTION_VIEW
        // intent. About Us (1) and Sign In / Register (3) only set HomeActivity.returnedUrl; for
        // group 3 that is the page of the registration_page_id given to pageFinished.
        MenuActivity menu = openMenu("5001", "registration_page_id", "6001", "current_user_photo", "");
        ExpandableListView list = menu.findViewById(R.id.expandableListView);
        click(list, ExpandableListView.getPackedPositionForGroup(2));
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://shop.tourweb.example/", store.getDataString());

        click(list, ExpandableListView.getPackedPositionForGroup(1));
        assertEquals("https://www.tour-portal.example/pages/5004?gcat_mobile_app=true", HomeActivity.returnedUrl);
        click(list, ExpandableListView.getPackedPositionForGroup(3));
        assertEquals("https://www.tour-portal.example/pages/6001?gcat_mobile_app=true", HomeActivity.returnedUrl);
    }

    @Test
    public void aSignedInUserSeesPhotoAndLogoAndSignOutLeadsToTheLogoutUrl() {
        // With is_user_present true and website_id 88, group 3 signs out. The empty photo and
        // league logo fields make the menu show the default photo and the logo drawable instead.
        MenuActivity menu = openMenu("5001", "is_user_present", "true", "website_id", "88", "current_user_photo", "",
                "current_user_name", "Pat Lee", "current_league_logo", "");
        assertEquals("Pat Lee", ((TextView) menu.findViewById(R.id.current_user_name)).getText().toString());
        assertEquals(R.drawable.default_photo, shadowOf(((ImageView) menu.findViewById(R.id.current_user_photo)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.golf_northern_california_logo, shadowOf(((ImageView) menu.findViewById(R.id.second_photo)).getDrawable()).getCreatedFromResId());
        ExpandableListView list = menu.findViewById(R.id.expandableListView);
        click(list, ExpandableListView.getPackedPositionForGroup(3));
        assertTrue(menu.isFinishing());
        home.pause().resume();
        // The logout URL is built from website_id 88 and is loaded only once HomeActivity resumes.
        assertEquals("https://www.tour-portal.example/websites/88/logout", HomeActivity.webView.getUrl());
    }

    @Test
    public void backToDirectoryReturnsToTheHomeLeaguesPageAndMenu() {
        // The first report, league 310, comes before the menu page's league 311. With both in
        // place, the menu shows Back to directory and the name of the second league.
        pageFinished("current_league_id", "310");
        MenuActivity menu = openMenu("5004", "current_league_id", "311", "current_league_name", "Junior Tour", "current_user_photo", "");
        assertEquals(View.VISIBLE, menu.findViewById(R.id.back_to_directory).getVisibility());
        assertEquals("Junior Tour", ((TextView) menu.findViewById(R.id.current_league_name)).getText().toString());
        // headerList holds 3 entries for this league. After Back to directory it returns to 4, and
        // waitFor polls because the list is refilled only some time after the resume.
        assertEquals(3, HomeActivity.headerList.size());

        menu.findViewById(R.id.back_to_directory).performClick();
        assertTrue(menu.isFinishing());
        home.pause().resume();
        assertEquals("https://www.tourweb.example/pages/5001?gcat_mobile_app=true", HomeActivity.webView.getUrl());
        waitFor(() -> HomeActivity.headerList.size() == 4);
    }

    @Test
    public void termsPrivacyAndCloseReturnToHome() {
        // Terms and privacy set returnedUrl directly. Close finishes the menu and leaves
        // comesFromMenu false.
        MenuActivity menu = openMenu("5001", "current_user_photo", "");
        menu.findViewById(R.id.nav_terms).performClick();
        assertEquals("https://www.tour-portal.example/terms_and_conditions", HomeActivity.returnedUrl);
        menu.findViewById(R.id.nav_privacy).performClick();
        assertEquals("https://www.tour-portal.example/privacy_policy", HomeActivity.returnedUrl);
        menu.findViewById(R.id.close).performClick();
        assertTrue(menu.isFinishing());
        assertTrue(!HomeActivity.comesFromMenu);
    }
}
