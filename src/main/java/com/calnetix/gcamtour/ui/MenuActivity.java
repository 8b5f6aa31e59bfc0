/*
 * Shows the app's navigation menu as an expandable list built from HomeActivity's shared header
 * and child lists, with a header area for the league name, league logo and user photo, and a
 * bottom action bar rebuilt from HomeActivity.actionBarButtons. Its inputs arrive as Intent extras
 * read in onCreate. Most choices are handed back by writing static fields on HomeActivity (chiefly
 * returnedUrl, plus focus markers) and then finishing, while external links open through
 * ACTION_VIEW and leave the menu open. comesFromMenu is set while the menu is up and cleared on
 * back or close. onCreate must fill mBottomActionBar before onResume re-highlights the last bar
 * button.
 */
package com.calnetix.gcamtour.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebStorage;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnetix.gcamtour.R;
import com.calnetix.gcamtour.model.MenuModel;
import com.calnetix.gcamtour.service.CircleTransform;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class MenuActivity extends Activity {

    private ExpandableListAdapter expandableListAdapter;
    private ExpandableListView expandableListView;
    private TextView navTerms,navPrivacy;
    private ImageView mSecondPhoto;
    private LinearLayout mBackToDirectory;
    /**
     * Page id and link used to build the sign-in and registration URLs; both are also forwarded to
     * the check-in screen.
     */
    private String registration_page_id = "",registration_page_link = "";
    private String website_id = "";
    private String page_url = "";
    private String current_league_name = "";
    private boolean back_to_directory = false;
    private String current_league_logo = "";
    private TextView mCurrentLeagueName;
    private String current_user_photo = "";
    private String current_user_name = "";
    private String current_user_member_id = "";
    private ImageView mCloseImage;
    private CircleImageView mCurrentUserPhoto,mSecondPhotoBackground;
    private String is_user_present = "";
    private TextView mCurrentUserName;
    private String page_id = "";
    private LinearLayout mBottomActionBar;
    private RelativeLayout mSecondCircleImage;
    private ImageView mSecondUserPhoto;
    private String package_name = "";

    /**
     * Default back handling finishes the activity, then the shared flag is cleared so the menu no
     * longer counts as open.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        HomeActivity.comesFromMenu = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the popup flag is set, the menu closes as soon as it returns to the foreground
        // instead of redrawing the bar.
        if(HomeActivity.comesFromPopUp) {
            HomeActivity.comesFromMenu = false;
            finish();
        }else {
            // Greys every bar button except the last, then highlights the last, which stands for
            // this menu; with 4 buttons, indices 0 to 2 turn darkgray and index 3 gets
            // focus_color. This relies on populateBottomActionBarButtons having filled
            // mBottomActionBar in onCreate.
            for(int i = 0; i < HomeActivity.actionBarButtons.size()-1; i++) {
                LinearLayout mLayoutBottomBar = ((LinearLayout) mBottomActionBar.getChildAt(i));
                focusBottomLayout(mLayoutBottomBar,R.color.darkgray);
            }
            LinearLayout mLayoutBottomBar = ((LinearLayout) mBottomActionBar.getChildAt(HomeActivity.actionBarButtons.size()-1));
            focusBottomLayout(mLayoutBottomBar, R.color.focus_color);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tablets get a separate layout; both layouts must define every view id looked up below.
        if(HomeActivity.isTablet) {
            setContentView(R.layout.menu_t);
        } else {
            setContentView(R.layout.menu);
        }

        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        navTerms = (TextView) findViewById(R.id.nav_terms);
        navPrivacy = (TextView) findViewById(R.id.nav_privacy);
        mBackToDirectory = (LinearLayout) findViewById(R.id.back_to_directory);
        mCurrentLeagueName = (TextView)findViewById(R.id.current_league_name);
        mSecondPhoto = (ImageView) findViewById(R.id.second_photo);
        mCloseImage = (ImageView)findViewById(R.id.close);
        mCurrentUserPhoto = (CircleImageView) findViewById(R.id.current_user_photo);
        mCurrentUserName = (TextView)findViewById(R.id.current_user_name);
        mSecondPhotoBackground = (CircleImageView) findViewById(R.id.second_photo_background);
        mSecondCircleImage = (RelativeLayout) findViewById(R.id.second_circle_image);
        mSecondUserPhoto = (ImageView) findViewById(R.id.second_user_photo);

        // getStringExtra returns null for any extra the caller did not supply, so these fields can
        // be null in spite of their empty-string initializers.
        registration_page_id = getIntent().getStringExtra("registration_page_id");
        registration_page_link = getIntent().getStringExtra("registration_page_link");
        website_id = getIntent().getStringExtra("website_id");
        page_url = getIntent().getStringExtra("page_url");
        back_to_directory = getIntent().getBooleanExtra("back_to_directory",false);
        current_league_logo = getIntent().getStringExtra("current_league_logo");
        current_league_name = getIntent().getStringExtra("current_league_name");
        current_user_photo = getIntent().getStringExtra("current_user_photo");
        current_user_name = getIntent().getStringExtra("current_user_name");
        current_user_member_id = getIntent().getStringExtra("current_user_member_id");
        is_user_present = getIntent().getStringExtra("is_user_present");
        page_id = getIntent().getStringExtra("page_id");
        package_name = getIntent().getStringExtra("package_name");

        // The adapter shares HomeActivity's header and child lists rather than holding its own
        // copies, and also receives the current page_id.
        expandableListAdapter = new ExpandableListAdapter(this, HomeActivity.headerList, HomeActivity.childList, page_id);

        // setting list adapter
        expandableListView.setAdapter(expandableListAdapter);

        // notTopLevel stays true only when no top-level entry's pageId equals page_id. Entries
        // with a null pageId are skipped.
        boolean notTopLevel = true;

        for(int i = 0; i < HomeActivity.headerList.size(); i++)   {
            if(HomeActivity.headerList.get(i).pageId!=null) {
                if(HomeActivity.headerList.get(i).pageId.equals(page_id)) {
                    notTopLevel = false;
                }
            }
        }

        // current page is not a top-level entry: expand the group that contains it
        if(notTopLevel) {
            // Returns the index of the first group holding a child whose pageId equals page_id, or
            // -1 when no group does, in which case nothing is expanded.
            int groupPosition = findFocusedChildView();
            if (groupPosition != -1) {
                expandableListView.expandGroup(groupPosition);
            }
        }

        // Marks the menu as open; cleared again by back, the close icon, or a pending popup on
        // resume.
        HomeActivity.comesFromMenu = true;

        // Must run here because it assigns mBottomActionBar, which onResume dereferences.
        populateBottomActionBarButtons();
        if(back_to_directory) {
            mBackToDirectory.setVisibility(View.VISIBLE);
        }
        if(current_league_name!=null) {
            mCurrentLeagueName.setVisibility(View.VISIBLE);
            mCurrentLeagueName.setText(current_league_name);
        }
        // A name of "ul" is treated like a missing name and leaves the TextView as the layout set
        // it.
        if(current_user_name!=null && !current_user_name.equals("ul")) {
            mCurrentUserName.setText(current_user_name);
        }
        // With no user present, two package names skip this block entirely; every other package
        // hides the second circle, blanks the user photo to white and shows the league logo in
        // mSecondUserPhoto, with a per-package default image.
        if(is_user_present.equals("ul") || is_user_present.equals("")) {
            if (package_name.equals("com.calnetix.gcamtour") || package_name.equals("com.calnetix.gcamtour_australia")) {
            } else {
                mSecondCircleImage.setVisibility(View.INVISIBLE);
                mCurrentUserPhoto.setImageResource(R.color.white);

                int defaultImage = 0;
                if(package_name.equals("com.calnetix.gcamtour_philly_section")) {
                    defaultImage = R.drawable.philly_section_logo;
                } else if(getPackageName().equals("com.calnetix.gcamtour_australia_whales")) {
                    defaultImage =  R.drawable.golf_nsw_logo;
                } else if(package_name.equals("com.calnetix.gcamtour_northern_california_pga_section")){
                    defaultImage =  R.drawable.golf_northern_california_logo;
                } else {
                    defaultImage =  R.drawable.philly_jr_logo;
                }

                // With a logo URL, the default image is shown as a placeholder while Picasso loads
                // it; without one, the default is set directly.
                if(current_league_logo!=null&& !current_league_logo.equals("")) {
                    Picasso.with(getApplicationContext())
                            .load(current_league_logo)
                            .placeholder(defaultImage)
                            .into(mSecondUserPhoto);
                }else {
                    mSecondUserPhoto.setImageResource(defaultImage);
                }
            }
        }
        // Circle-crops the league logo into mSecondPhoto; the backdrop behind it is set only after
        // a successful load, so a failed load leaves it as the layout drew it.
        if(current_league_logo!=null) {
            if (package_name.equals("com.calnetix.gcamtour") || package_name.equals("com.calnetix.gcamtour_australia")) {
                Picasso.with(getApplicationContext()) .load(current_league_logo) .transform(new CircleTransform()).into(mSecondPhoto,
                        new Callback() {
                            @Override
                            public void onSuccess() {
                                // Integer.decode parses the hex literal into the int colour used
                                // for the backdrop drawable.
                                int color = Integer.decode("#FFFF");

                                ColorDrawable mColorDrawable = new ColorDrawable(color);

                                mSecondPhotoBackground.setImageDrawable(mColorDrawable);
                            }

                            @Override
                            public void onError() {

                            }
                        });
            }else if(current_user_name!=null){
                int defaultImage = 0;
                if(getPackageName().equals("com.calnetix.gcamtour_australia_whales")) {
                    defaultImage =  R.drawable.golf_nsw_logo;
                } else if(getPackageName().equals("com.calnetix.gcamtour_northern_california_pga_section")){
                    defaultImage =  R.drawable.golf_northern_california_logo;
                } else {
                    defaultImage =  R.drawable.thumbnail;
                }

                // Declared final so the anonymous Picasso callback can capture it; the same
                // drawable serves both the loaded and the empty-logo branches.
                final ColorDrawable cd;
                int color = Integer.decode("#FFFF");

                cd = new ColorDrawable(color);
                // An empty logo URL skips the network load and shows the backdrop and default
                // image immediately.
                if(!current_league_logo.equals("")) {
                    Picasso.with(getApplicationContext())
                            .load(current_league_logo)
                            .transform(new CircleTransform())
                            .placeholder(defaultImage)
                            .into(mSecondPhoto,
                                    new Callback() {
                                        @Override
                                        public void onSuccess() {
                                            mSecondPhotoBackground.setImageDrawable(cd);
                                        }

                                        @Override
                                        public void onError() {

                                        }
                                    });
                }else{
                    mSecondPhotoBackground.setImageDrawable(cd);
                    mSecondPhoto.setImageResource(defaultImage);
                }
            }
        }

        // Closing leaves returnedUrl untouched, so no new page is requested.
        mCloseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity.comesFromMenu = false;
                finish();
            }
        });

        // A photo is shown only when is_user_present is exactly "true"; an empty URL uses the
        // default photo directly, otherwise the default covers both loading and load failure.
        if(is_user_present.equals("true")) {
            if(current_user_photo.equals("")) {
                mCurrentUserPhoto.setImageResource(R.drawable.default_photo);
            }else {
                Picasso.with(getApplicationContext())
                        .load(current_user_photo)
                        .placeholder(R.drawable.default_photo)
                        .error(R.drawable.default_photo)
                        .into(mCurrentUserPhoto);
            }
        }
        // Terms and privacy each hand back a fixed page URL and close the menu.
        navTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity.returnedUrl = "https://www.tour-portal.example/terms_and_conditions";
                finish();
            }
        });
        navPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity.returnedUrl = "https://www.tour-portal.example/privacy_policy";
                finish();
            }
        });
        // Returns the page_url extra and raises backToDirectoryPressed alongside it.
        mBackToDirectory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity.returnedUrl = page_url;
                HomeActivity.backToDirectoryPressed = true;
                finish();
            }
        });

        // ExpandableListView Group click listener
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            // Only groups without children act on a click; groups with children fall through to
            // the default expand or collapse. Childless entries are matched by their menuName
            // text, so renaming a label changes which branch runs.
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                if (HomeActivity.headerList.size() > 0
                        & groupPosition < HomeActivity.headerList.size()) {
                    MenuModel headerInfo = HomeActivity.headerList.get(groupPosition);
                    if (!headerInfo.hasChildren) {
                        if(headerInfo.menuName.equals("Sign In / Register")) {
                            // Registration pages are opened by id with the mobile-app query flag
                            // appended.
                            HomeActivity.returnedUrl = "https://www.tour-portal.example/pages/"+registration_page_id+"?gcat_mobile_app=true";
                            finish();
                        } else if(headerInfo.menuName.equals("Sign In")) {
                            // One package opens the registration page by id; all others append
                            // registration_page_link to the site root.
                            if(package_name.equals("com.calnetix.gcamtour_philly_section")) {
                                HomeActivity.returnedUrl = "https://www.tour-portal.example/pages/" + registration_page_id + "?gcat_mobile_app=true";
                            } else {
                                HomeActivity.returnedUrl = "https://www.tour-portal.example"+registration_page_link;
                            }
                            finish();
                        }
                        else if(headerInfo.menuName.equals("Sign Out")) {
                            HomeActivity.returnedUrl = "https://www.tour-portal.example/websites/"+website_id+"/logout";
                            // Clears all web storage held by the app's WebViews before the logout
                            // URL is loaded.
                            WebStorage.getInstance().deleteAllData();
                            finish();
                        } else if(headerInfo.externalLink != null && !headerInfo.externalLink.equals("")) {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(headerInfo.externalLink));
                            startActivity(i);
                        }else {
                            HomeActivity.returnedUrl = "https://www.tour-portal.example/pages/"+headerInfo.pageId+"?gcat_mobile_app=true";
                            // -1 records that a top-level entry was chosen, so no group is marked
                            // as focused.
                            HomeActivity.focus_group_position = -1;
                            finish();
                        }
                    }

                }

                // Returning false lets ExpandableListView apply its default handling, which
                // expands or collapses groups that have children.
                return false;
            }
        });

        // ExpandableListView on child click listener
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                // Get the selected options detail
                MenuModel selectedMenu = expandableListAdapter.getChild(
                        groupPosition, childPosition);
                // Re-attaches the same adapter so the list rebuilds its views before the menu
                // closes or the external viewer opens.
                parent.setAdapter(expandableListAdapter);
                if(selectedMenu.externalLink != null && !selectedMenu.externalLink.equals("")) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedMenu.externalLink));
                    startActivity(i);
                }else {
                    HomeActivity.returnedUrl = "https://www.tour-portal.example/pages/"+selectedMenu.pageId+"?gcat_mobile_app=true";
                    // Records the index of the group that holds the chosen child, in contrast to
                    // -1 for top-level picks.
                    HomeActivity.focus_group_position = groupPosition;
                    finish();
                }
                // Returning true marks the child click as consumed.
                return true;
            }
        });
    }

    /**
     * Rebuilds the bottom bar from scratch: removeAllViews keeps repeated calls from stacking
     * duplicates, then one inflated item is added per action-bar button and wired to listener with
     * its index.
     */
    private void populateBottomActionBarButtons() {
        mBottomActionBar = (LinearLayout) findViewById(R.id.navigation_bottom);

        mBottomActionBar.removeAllViews();

        for(int i = 0; i < HomeActivity.actionBarButtons.size(); i++) {
            View convertView = getLayoutInflater().inflate(R.layout.bottom_action_bar, null);

            // Every item gets weight 1.0, so the bar's width is split evenly; with 5 buttons each
            // takes one fifth.
            convertView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));

            TextView name = (TextView) convertView.findViewById(R.id.name);
            name.setText(HomeActivity.actionBarButtons.get(i).getName());
            name.setSingleLine(true);
            name.setEllipsize(TextUtils.TruncateAt.END);
            ImageView icon = (ImageView) convertView.findViewById(R.id.image);
            // Icons load only for non-empty URLs; an empty icon string leaves the layout's default
            // image.
            if(!HomeActivity.actionBarButtons.get(i).getIcon().equals("")) {
                Picasso.with(getApplicationContext())
                        .load(HomeActivity.actionBarButtons.get(i).getIcon())
                        .into(icon);
            }

            // With check-in enabled, the second-to-last button is the check-in button; with 5
            // buttons that is index 3, and it gets the fixed marker icon.
            if(HomeActivity.hasCheckInFunctionality && HomeActivity.actionBarButtons.size()-2 == i) {
                icon.setImageResource(R.drawable.nsw_marker);
            }


            mBottomActionBar.addView(convertView);
            listener(convertView, i);
        }

        LinearLayout mLayoutBottomBar = ((LinearLayout) mBottomActionBar.getChildAt(HomeActivity.actionBarButtons.size()-1));
        // Child 1 of each inflated item is the icon and child 2 the label, the same positions
        // focusBottomLayout relies on.
        ImageView icon = (ImageView) mLayoutBottomBar.getChildAt(1);
        TextView name = (TextView) mLayoutBottomBar.getChildAt(2);
        icon.setColorFilter(getResources().getColor(R.color.focus_color));
        name.setTextColor(getResources().getColor(R.color.focus_color));
    }

    /**
     * Scans groups in list order and, within groups that have children, their children in order;
     * for a page that is the third child of the second group it returns 1.
     */
    private int findFocusedChildView() {
        for(int i = 0; i < HomeActivity.headerList.size(); i++) {
            if(HomeActivity.headerList.get(i).hasChildren) {
                for(int j = 0; j < HomeActivity.childList.get(HomeActivity.headerList.get(i)).size();j++) {
                    if(HomeActivity.childList.get(HomeActivity.headerList.get(i)).get(j).pageId.equals(page_id)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }
    /**
     * Each item's handler captures its own index. Tapping the last button, the menu itself, does
     * nothing.
     */
    private void listener(View convertview, final int position) {
        convertview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout mLayoutBottomBar = ((LinearLayout) mBottomActionBar.getChildAt(position));

                LinearLayout mLayoutLastBottomBar = ((LinearLayout) mBottomActionBar.getChildAt(HomeActivity.actionBarButtons.size()-1));
                if((HomeActivity.actionBarButtons.size()-1) != position) {

                    // Buttons with more than one link open PopUp with the link and name lists and
                    // keep the menu open; this test comes first, so a check-in button with several
                    // links also opens the popup.
                    if(HomeActivity.actionBarButtons.get(position).getLink().size() > 1) {
                        focusBottomLayout(mLayoutBottomBar,R.color.focus_color);
                        // Moves the highlight from the menu button to the tapped one while the
                        // popup is showing.
                        focusBottomLayout(mLayoutLastBottomBar,R.color.darkgray);
                        Intent intent = new Intent(MenuActivity.this, PopUp.class);
                        intent.putStringArrayListExtra("links",HomeActivity.actionBarButtons.get(position).getLink());
                        intent.putStringArrayListExtra("links_name",HomeActivity.actionBarButtons.get(position).getLink_name());
                        startActivity(intent);
                    }else if(HomeActivity.hasCheckInFunctionality && HomeActivity.actionBarButtons.size()-2 == position) {
                        // A logged-in user goes to CheckInActivity with the same header extras
                        // this menu received, and the menu closes.
                        if(is_user_present.equals("true")) {
                            Intent intent = new Intent(MenuActivity.this, CheckInActivity.class);
                            intent.putExtra("registration_page_id", registration_page_id);
                            intent.putExtra("registration_page_link", registration_page_link);
                            intent.putExtra("website_id", website_id);
                            intent.putExtra("page_url", page_url);
                            intent.putExtra("current_league_logo", current_league_logo);
                            intent.putExtra("current_user_photo", current_user_photo);
                            intent.putExtra("current_user_name", current_user_name);
                            intent.putExtra("current_user_member_id", current_user_member_id);
                            intent.putExtra("is_user_present", is_user_present);
                            intent.putExtra("page_id", page_id);
                            intent.putExtra("back_to_directory", back_to_directory);
                            intent.putExtra("current_league_name", current_league_name);
                            startActivity(intent);
                            finish();
                        } else {
                            // Without a login, the user is told to log in and sent to the
                            // registration page, with the last bar index recorded as the focused
                            // element; if registration_page_id is null, the tap does nothing.
                            if(registration_page_id!=null) {
                                Toast.makeText(MenuActivity.this,"Please Login",Toast.LENGTH_SHORT).show();
                                HomeActivity.returnedUrl = "https://www.tour-portal.example/pages/"+registration_page_id+"?gcat_mobile_app=true";
                                HomeActivity.focusonElement = HomeActivity.actionBarButtons.size()-1;
                                finish();
                            }
                        }
                    } else {
                        // Single-link buttons use link 0 either as a page id on the site or, when
                        // flagged external, as a full URL opened in another app.
                        if(!HomeActivity.actionBarButtons.get(position).isExternalLink()) {
                            HomeActivity.returnedUrl = "https://www.tour-portal.example/pages/"+HomeActivity.actionBarButtons.get(position).getLink().get(0)+"?gcat_mobile_app=true";
                            HomeActivity.focusonElement = position;
                            finish();
                        }else {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(HomeActivity.actionBarButtons.get(position).getLink().get(0)));
                            startActivity(i);
                        }
                    }
                }
            }
        });
    }

    /**
     * Tints the item's icon through a colour filter and sets its label text to the same resource
     * colour; it expects the icon at child 1 and the label at child 2.
     */
    private void focusBottomLayout(LinearLayout mLayoutBottomBar,int color) {
        ImageView icon = (ImageView) mLayoutBottomBar.getChildAt(1);
        TextView name = (TextView) mLayoutBottomBar.getChildAt(2);
        icon.setColorFilter(getResources().getColor(color));
        name.setTextColor(getResources().getColor(color));
    }
}
