/*
 * Shows golf clubs near the user's last known location on a map and in a list, and lets a
 * logged-in user check in at one club by selecting the same list row twice. onCreate reads session
 * values from the launching Intent, then either starts the location flow or stores navigation
 * values in HomeActivity's static fields and closes. A found location leads to getNearClubs, whose
 * response fills club_list and requests the map; onMapReady then centres on the user and calls
 * addNearClubs, which builds the list adapter and one marker per club in list order. The static
 * current_check_position holds the selection, which list clicks and marker clicks set before
 * refreshing the adapter. Bottom bar buttons come from HomeActivity.actionBarButtons; the last
 * slot opens MenuActivity and the second-to-last is this check-in screen.
 */
package com.calnetix.gcamtour.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnetix.gcamtour.R;
import com.calnetix.gcamtour.client.GCatApi;
import com.calnetix.gcamtour.interfaces.RetrofitApi;
import com.calnetix.gcamtour.model.ClubModel;
import com.calnetix.gcamtour.service.CheckInAdapter;
import com.calnetix.gcamtour.service.RetrofitClientInstance;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as both map callbacks: getMapAsync in getNearClubs registers it for onMapReady, and
 * onMapReady registers it as the marker click listener.
 */
public class CheckInActivity extends FragmentActivity implements GoogleMap.OnMarkerClickListener, OnMapReadyCallback {

    private ImageView refreshImage, forwardArrow, backArrow, mHeaderIcon;
    /**
     * onCreate overwrites these defaults from the launching Intent, where getStringExtra returns
     * null for a missing extra. The menu button forwards all of them unchanged to MenuActivity.
     */
    private String registration_page_id = "" , registration_page_link = "", website_id = "", page_url = "", current_league_logo = "", current_user_member_id = "", page_id = "";
    /**
     * Index into club_list of the selected club, or -1 for none. It is static, so it outlives an
     * instance and onCreate resets it.
     */
    public static int current_check_position = -1;
    private String current_user_photo = "", current_user_name = "", is_user_present = "", current_league_name = "";
    private ListView mListView;
    private GoogleMap map;
    private TextView mBorder, mCurrentAndUpcomingEvents, mClubName, mEnableLocationAccess;
    private LinearLayout mMapView, mEnableLocationView, mBottomActionBar, mAfterCheckInView;
    private GifImageView mProgressBar;
    private boolean back_to_directory = false;
    FusedLocationProviderClient fusedLocationProviderClient;
    Location currentLocation;
    /**
     * Clubs in the order the server returned them. Index i here matches marker i in clubMarkers
     * and row i in the adapter built from this list.
     */
    private ArrayList<ClubModel> club_list = new ArrayList<ClubModel>();
    CheckInAdapter checkInAdapter;
    /**
     * Filled only by addNearClubs, one marker per club in club_list order; the user's own golfer
     * marker is never added.
     */
    ArrayList<Marker> clubMarkers = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static tablet flag on HomeActivity picks between the two layouts.
        setContentView(HomeActivity.isTablet ? R.layout.check_in_t: R.layout.check_in);
        registration_page_id = getIntent().getStringExtra("registration_page_id");
        registration_page_link = getIntent().getStringExtra("registration_page_link");
        website_id = getIntent().getStringExtra("website_id");
        page_url = getIntent().getStringExtra("page_url");
        back_to_directory = getIntent().getBooleanExtra("back_to_directory", false);
        current_league_logo = getIntent().getStringExtra("current_league_logo");
        current_league_name = getIntent().getStringExtra("current_league_name");
        current_user_member_id = getIntent().getStringExtra("current_user_member_id");
        current_user_photo = getIntent().getStringExtra("current_user_photo");
        current_user_name = getIntent().getStringExtra("current_user_name");
        is_user_present = getIntent().getStringExtra("is_user_present");
        page_id = getIntent().getStringExtra("page_id");

        mBottomActionBar = findViewById(R.id.navigation_bottom);
        mMapView = findViewById(R.id.map_view);
        mEnableLocationView = findViewById(R.id.enable_location_view);
        mAfterCheckInView = findViewById(R.id.after_check_in);
        backArrow = findViewById(R.id.back_arrow);
        forwardArrow = findViewById(R.id.forward_arrow);
        refreshImage = findViewById(R.id.refresh);
        mHeaderIcon =  findViewById(R.id.header_icon);
        mBorder =  findViewById(R.id.border);
        mCurrentAndUpcomingEvents = findViewById(R.id.current_and_upcoming_events);
        mClubName = findViewById(R.id.club_name);
        mEnableLocationAccess = findViewById(R.id.enable_location_access);
        mListView = findViewById(R.id.listview);
        mProgressBar = findViewById(R.id.progressBar);
        // Reset because the static value may still hold a selection from an earlier instance of
        // this screen.
        current_check_position = -1;

        //On Click on check in list
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes club_list directly, because the adapter is built from
                // that same list.
                LatLng latLng = new LatLng(club_list.get(position).getLatitude(), club_list.get(position).getLongitude());
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
                // Relies on clubMarkers and club_list having the same order and length.
                clubMarkers.get(position).showInfoWindow();
                // Two-tap check-in. Example: tap row 2 and selection becomes 2; tap row 2 again
                // and postCheckIn runs for club 2; tap row 4 instead and the selection moves to 4
                // without posting anything.
                if (current_check_position == -1) {
                    current_check_position = position;
                }else if(current_check_position == position){
                    postCheckIn(club_list.get(position));
                }else {
                    current_check_position = position;
                }
                // Refreshes the list after the selection may have changed.
                checkInAdapter.notifyDataSetChanged();
            }
        });

        // Created before any fetchLastLocation call, since that method reads this client.
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);

        //if user present
        if(is_user_present.equals("true")){
            // One granted permission, fine or coarse, is enough. Only when both are denied is the
            // map replaced by the enable-location prompt.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED){
                mMapView.setVisibility(View.GONE);
                mEnableLocationView.setVisibility(View.VISIBLE);
            }else{
                fetchLastLocation();
            }
        }else {
            // Without a registration page id the screen just closes. Otherwise it stores the
            // registration page address and the last bar button's index in HomeActivity's static
            // fields, shows a login prompt and closes.
            if (registration_page_id == null) {
                finish();
            }else{
                HomeActivity.comesFromMenu = true;
                HomeActivity.returnedUrl = "https://www.tourapp.example/pages/"+registration_page_id+"?gcat_mobile_app=true";
                HomeActivity.focusonElement = HomeActivity.actionBarButtons.size() - 1;
                Toast.makeText(this, "Please Login", Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        //Enable location access click
        mEnableLocationAccess.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                if (ActivityCompat.checkSelfPermission(CheckInActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(CheckInActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 1 is the one that onRequestPermissionsResult handles: a grant
                    // there shows the map and fetches the location.
                    ActivityCompat.requestPermissions(CheckInActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                } else {
                    // Permission already held, so the prompt is skipped and the fetch starts at
                    // once.
                    mMapView.setVisibility(View.VISIBLE);
                    mEnableLocationView.setVisibility(View.GONE);
                    fetchLastLocation();
                }
            }
        });

        //On click on Current and upcoming events on After check in dialog
        mCurrentAndUpcomingEvents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity.comesFromMenu = true;
                // Takes the first link of the first bar button, so actionBarButtons must hold at
                // least one button with a non-empty link list, or get(0) throws.
                HomeActivity.returnedUrl = "https://www.tourapp.example/pages/"+HomeActivity.actionBarButtons.get(0).getLink().get(0)+"?gcat_mobile_app=true";
                finish();
            }
        });
        // These still run when an earlier branch called finish(), because finish() does not end
        // onCreate.
        showHeader();
        populateBottomActionBarButtons();
    }

    // Fetch last known location
    private void fetchLastLocation() {
        // Checked again because the method is reached from several places. Without either
        // permission it asks for fine location with request code 2 and returns; the fetch happens
        // only on a later call.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
            return;
        }
        // Gives the provider's cached fix, which is null when no location is known yet.
        Task<Location> task = fusedLocationProviderClient.getLastLocation();
        task.addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location != null) {
                    currentLocation = location;
                    // Progress shows and the map hides until the near-clubs call answers and
                    // reverses both.
                    mProgressBar.setVisibility(View.VISIBLE);
                    mMapView.setVisibility(View.GONE);
                    // The clubs are asked for at the location itself.
                    getNearClubs(currentLocation.getLatitude(), currentLocation.getLongitude());
                }else{
                    // With no known location, no club request is made and the list is hidden.
                    mListView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 has a case; results for any other code take no action.
        switch (requestCode) {
            case 1:
                // Only the first entry is checked, since each request here asks for a single
                // permission.
                if (permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mMapView.setVisibility(View.VISIBLE);
                    mEnableLocationView.setVisibility(View.GONE);
                    fetchLastLocation();
                }
                break;
        }
    }

    //To populate list of action bar at the bottom
    private void populateBottomActionBarButtons() {
        // Looked up again and cleared, so repeated calls replace the buttons instead of stacking
        // new ones.
        mBottomActionBar = findViewById(R.id.navigation_bottom);
        mBottomActionBar.removeAllViews();
        for(int i=0; i < HomeActivity.actionBarButtons.size(); i++){
            View child = getLayoutInflater().inflate(R.layout.bottom_action_bar, null);
            // Each button gets weight 1.0, so all buttons share the bar's width equally.
            child.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
            TextView name = child.findViewById(R.id.name);
            name.setText(HomeActivity.actionBarButtons.get(i).getName());
            name.setSingleLine(true);
            name.setEllipsize(TextUtils.TruncateAt.END);
            ImageView image = child.findViewById(R.id.image);
            // The icon loads through Picasso only when its text is non-empty; getIcon must not
            // return null.
            if(!HomeActivity.actionBarButtons.get(i).getIcon().equals("")){
                Picasso.with(getApplicationContext()).load(HomeActivity.actionBarButtons.get(i).getIcon()).into(image);
            }

            //if check in functionality is available set the check in button image
            if(HomeActivity.hasCheckInFunctionality) {
                // The second-to-last slot is the check-in button, and it takes the local marker
                // drawable.
                if ((HomeActivity.actionBarButtons.size() - 2) == i) {
                    image.setImageResource(R.drawable.nsw_marker);
                }
            }
            mBottomActionBar.addView(child);
            // The loop index is passed by value, so each click handler keeps its own slot number.
            listener(child, i);
        }

        //Set Default color for check in button
        LinearLayout view = (LinearLayout) mBottomActionBar.getChildAt(HomeActivity.actionBarButtons.size()-2);
        ImageView image = (ImageView) view.getChildAt(1);
        TextView name = (TextView) view.getChildAt(2);
        image.setColorFilter(getResources().getColor(R.color.focus_color));
        name.setTextColor(getResources().getColor(R.color.focus_color));
    }

    // To add listener to all the bottom action bar buttons
    private void listener( View view, final int position){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout view = (LinearLayout) mBottomActionBar.getChildAt(position);
                LinearLayout menuLayout = (LinearLayout) mBottomActionBar.getChildAt(HomeActivity.actionBarButtons.size()-1);
                // Clicking the second-to-last slot, the check-in button, does nothing here.
                if((HomeActivity.actionBarButtons.size()-2) != position) {
                    // The last slot opens MenuActivity with every session value as an extra, then
                    // closes this screen.
                    if ((HomeActivity.actionBarButtons.size()-1) == position) {
                        Intent intent = new Intent(CheckInActivity.this, MenuActivity.class);
                        intent.putExtra("registration_page_id", registration_page_id);
                        intent.putExtra("registration_page_link", registration_page_link);
                        intent.putExtra("website_id", website_id);
                        intent.putExtra("page_url", page_url);
                        intent.putExtra("current_league_logo", current_league_logo);
                        intent.putExtra("current_user_photo", current_user_photo);
                        intent.putExtra("current_user_name", current_user_name);
                        intent.putExtra("current_user_member_id", current_user_member_id);
                        intent.putExtra("is_user_present",is_user_present);
                        intent.putExtra("page_id",page_id);
                        intent.putExtra("package_name", getPackageName());
                        intent.putExtra("back_to_directory", back_to_directory);
                        intent.putExtra("current_league_name", current_league_name);
                        startActivity(intent);
                        finish();
                    } else {
                        // With several links, the clicked button is focused, the menu button is
                        // greyed, and PopUp gets the matching link and link-name lists.
                        if (HomeActivity.actionBarButtons.get(position).getLink().size() > 1) {
                            focusBottomLayout(view, R.color.focus_color);
                            focusBottomLayout(menuLayout, R.color.darkgray);

                            Intent intent = new Intent(CheckInActivity.this, PopUp.class);
                            intent.putStringArrayListExtra("links", HomeActivity.actionBarButtons.get(position).getLink());
                            intent.putStringArrayListExtra("links_name", HomeActivity.actionBarButtons.get(position).getLink_name());
                            startActivity(intent);
                        } else {
                            // A single internal link stores its page address and this button's
                            // index in HomeActivity's static fields, then closes. An external link
                            // opens through ACTION_VIEW and this screen stays open.
                            if (!HomeActivity.actionBarButtons.get(position).isExternalLink()) {
                                HomeActivity.returnedUrl = "https://www.tourapp.example/pages/" + HomeActivity.actionBarButtons.get(position).getLink().get(0) + "?gcat_mobile_app=true";
                                HomeActivity.focusonElement = position;
                                finish();
                            } else {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(HomeActivity.actionBarButtons.get(position).getLink().get(0)));
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        });
    }

    //To focus the color of image and the text on action bar button
    private void focusBottomLayout(LinearLayout layout, int color_id){
        // Uses the same child positions, 1 for the image and 2 for the label, as the default
        // colouring in populateBottomActionBarButtons.
        ImageView image = (ImageView) layout.getChildAt(1);
        TextView name = (TextView) layout.getChildAt(2);
        image.setColorFilter(getResources().getColor(color_id));
        name.setTextColor(getResources().getColor(color_id));
    }

    //To show initial header layout
    private void showHeader() {
        backArrow.setVisibility(View.VISIBLE);
        forwardArrow.setVisibility(View.VISIBLE);
        refreshImage.setVisibility(View.VISIBLE);
        mHeaderIcon.setVisibility(View.VISIBLE);
        mBorder.setVisibility(View.VISIBLE);
        // Only for one specific application package is the header icon swapped; the others keep
        // the layout's icon.
        if (getPackageName().equals("com.calnetix.gcamtour_australia_whales")){
            mHeaderIcon.setImageResource(R.drawable.header_nsw);
        }
        // The back arrow shows as focused and the others grey. Only the back arrow gets a click
        // handler here, and it closes the screen.
        backArrow.setColorFilter(getResources().getColor(R.color.focus_color));
        refreshImage.setColorFilter(getResources().getColor(R.color.darkgray));
        forwardArrow.setColorFilter(getResources().getColor(R.color.darkgray));
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Called only after getMapAsync from the near-clubs response, which comes after a non-null
        // location was stored, so currentLocation is set by then.
        map = googleMap;
        map.setMyLocationEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(true);
        map.getUiSettings().setCompassEnabled(true);

        // With neither permission it returns before centring the map or adding any markers.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        LatLng latLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
        // Two camera animations run in a row; the second, a zoom-14 move to the same point, takes
        // over from the first.
        map.animateCamera(CameraUpdateFactory.newLatLng(latLng));
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));

        // Marks the user's own position with the golfer icon. This marker stays out of
        // clubMarkers, so club indices stay aligned.
        MarkerOptions marker = new MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.golfer));

        map.addMarker(marker);
        // Club markers are added after the user's marker, and onMarkerClick identifies them by
        // coordinates.
        addNearClubs();

        map.setOnMarkerClickListener(this);
    }

    // To add the near clubs on the map
    private void addNearClubs() {
        // The adapter and the markers are built here from the same club_list at the same moment;
        // the list shows no rows before this point.
        checkInAdapter =  new CheckInAdapter(this, club_list);
        mListView.setAdapter(checkInAdapter);
        // With an empty list the adapter is empty and only the user's marker appears.
        if (club_list.size() > 0){
            for (int i = 0; i< club_list.size(); i++){
                LatLng latLng = new LatLng(club_list.get(i).getLatitude(), club_list.get(i).getLongitude());
                BitmapDrawable bitmapdraw = (BitmapDrawable)getResources().getDrawable(R.drawable.club);
                Bitmap b = bitmapdraw.getBitmap();
                MarkerOptions marker = new MarkerOptions().position(latLng)
                        .icon(BitmapDescriptorFactory.fromBitmap(b));
                // The title is the text the info window shows when a list row is tapped.
                marker.title(club_list.get(i).getClubName());
                Marker m = map.addMarker(marker);
                clubMarkers.add(m);
            }
        }
    }

    // To fetch the clubs near the given position
    private void getNearClubs(double lat, double lng){
        // Coordinates go to the server as text from String.valueOf. On Android, Retrofit delivers
        // these callbacks on the main thread, so they can update views directly.
        RetrofitClientInstance.getRetrofitInstance().create(RetrofitApi.class).getNearClubs(GCatApi.CUSTOMER_ID, String.valueOf(lat), String.valueOf(lng)).enqueue(new retrofit2.Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                if (response != null){
                    String club_name = "";
                    String address = "";
                    String latitude = "";
                    String longitude = "";
                    String miles_away = "";
                    String id = "";
                    // An error response carries no body; treat it like an empty result
                    if(response.body() == null || response.body().size() == 0){
                        mListView.setVisibility(View.GONE);
                    }else {
                        for(int i = 0 ; i< response.body().size(); i++) {
                            JsonObject jsonObj = response.body().get(i).getAsJsonObject();
                            // JsonElement.toString returns JSON text, so a string value keeps its
                            // quotes, which the substring calls strip. Example: the value 33.85
                            // sent as a string gives "33.85" with quotes, six characters long, and
                            // substring(1, 6) yields 33.85 for Double.valueOf. This expects these
                            // four fields as JSON strings.
                            latitude = jsonObj.get("latitude").toString();
                            longitude = jsonObj.get("longitude").toString();
                            club_name = jsonObj.get("facility_name").toString();
                            miles_away = jsonObj.get("miles_away").toString();
                            id = jsonObj.get("id").toString();
                            latitude = latitude.substring(1,latitude.length() - 1);
                            longitude = longitude.substring(1,longitude.length() - 1);
                            club_name = club_name.substring(1,club_name.length() - 1);
                            miles_away = miles_away.substring(1,miles_away.length() - 1);
                            // The id and address are passed in their JSON text form without
                            // stripping quotes.
                            ClubModel model = new ClubModel(id, Double.valueOf(latitude), Double.valueOf(longitude), Double.valueOf(miles_away), club_name, jsonObj.get("address").toString());
                            // Clubs are appended in response order, which fixes each club's marker
                            // and row index.
                            club_list.add(model);
                        }
                    }
                    // The map is requested whether or not clubs came back, so onMapReady still
                    // shows the user's position.
                    SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                            .findFragmentById(R.id.google_map);
                    mapFragment.getMapAsync(CheckInActivity.this);
                    mMapView.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                // On a network failure the map area shows again and the progress is hidden, but
                // getMapAsync is never called, so no map setup or markers follow.
                Toast.makeText(CheckInActivity.this, "Get near clubs error " + t.getMessage(), Toast.LENGTH_LONG).show();
                mMapView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                Log.d("Get near clubs error", t.getMessage());
            }
        });
    }

    // Post logged in user check in
    private void postCheckIn(final ClubModel clubModel){
        // Sends the club's coordinates, not the user's, together with the member id and the club
        // id.
        RetrofitClientInstance.getRetrofitInstance().create(RetrofitApi.class).postCheckIn(GCatApi.CUSTOMER_ID, String.valueOf(clubModel.getLatitude()), String.valueOf(clubModel.getLongitude()), current_user_member_id, clubModel.getId()).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit calls onResponse for any HTTP reply, error statuses included, so the
                // after-check-in view appears whenever the server answered.
                mMapView.setVisibility(View.GONE);
                mAfterCheckInView.setVisibility(View.VISIBLE);
                mClubName.setText(clubModel.getClubName());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Only a network or parsing failure ends up here; the map view stays as it was.
                Toast.makeText(CheckInActivity.this, "Checkin error " + t.getMessage(), Toast.LENGTH_LONG).show();
                Log.d("CheckIn error", t.getMessage());
            }
        });
    }

    //To get on marker click
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Clubs are matched to the marker by exact coordinate equality. The user's marker matches
        // only if a club shares its exact position, and if clubs share coordinates the last match
        // wins.
        for(int i = 0; i < club_list.size(); i++){
            if(marker.getPosition().latitude == club_list.get(i).getLatitude() && marker.getPosition().longitude == club_list.get(i).getLongitude()){
                current_check_position = i;
                checkInAdapter.notifyDataSetChanged();
            }
        }
        // Returning false keeps the map's default marker behaviour, which centres the camera and
        // opens the info window.
        return false;
    }

}
