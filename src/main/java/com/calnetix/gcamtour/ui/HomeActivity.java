/*
 * Wraps the league website in a single WebView and builds native controls around it: a header with
 * back, forward and refresh arrows, two page-driven header buttons, and a bottom action bar whose
 * last item opens the menu screen. Startup is a chain of asynchronous requests. The master roster
 * gives the page and league ids, then the action bar buttons are fetched, then the league's
 * sections, then one pages request per section, which together rebuild the menu list. After the
 * roster answer, every finished page triggers a series of evaluateJavascript reads of hidden
 * inputs, and these fill the fields that drive the header buttons, the sign-in entry and the
 * extras handed to other screens. Other screens can set the public static flags before this one
 * resumes; onResume acts on them and then clears them.
 */
package com.calnetix.gcamtour.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnetix.gcamtour.R;
import com.calnetix.gcamtour.client.GCatApi;
import com.calnetix.gcamtour.client.MasterRosterRegistration;
import com.calnetix.gcamtour.client.Section;
import com.calnetix.gcamtour.client.SectionPages;
import com.calnetix.gcamtour.interfaces.RetrofitApi;
import com.calnetix.gcamtour.interfaces.WebAppInterface;
import com.calnetix.gcamtour.model.ButtonModel;
import com.calnetix.gcamtour.model.MenuModel;
import com.calnetix.gcamtour.service.RetrofitClientInstance;
import com.google.gson.JsonArray;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Pattern;

import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Response;

public class HomeActivity extends AppCompatActivity {

    /**
     * Both request-code constants equal 1, so a result sent with either one passes the
     * INPUT_FILE_REQUEST_CODE check in onActivityResult.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
    private static final String TAG = HomeActivity.class.getSimpleName();
    /**
     * Read in onResume. When true, focusonElement, returnedUrl and backToDirectoryPressed are
     * acted on, and then the flag is cleared.
     */
    public static boolean comesFromMenu;
    public static boolean hasCheckInFunctionality;
    /**
     * When set, onResume loads returnedUrl and then clears the flag. The menu branch is checked
     * first and takes precedence.
     */
    public static boolean comesFromPopUp;
    public static int focus_group_position = -1;
    /**
     * Index of the bottom bar child to highlight after a return from the menu. -1 means none, and
     * onResume resets it to -1 once it has been used.
     */
    public static int focusonElement = -1;
    /**
     * Set to true by another screen to ask onResume to reload sections for the roster league.
     * Every finished page resets it to false, and while it is true the menu and check-in intents
     * get no back_to_directory extra.
     */
    public static boolean backToDirectoryPressed;
    /**
     * URL for onResume to load. The empty string means nothing to load, and onResume empties it on
     * every resume.
     */
    public static String returnedUrl = "";
    /**
     * Position in this list equals the index of the matching child view in the bottom bar.
     * callBottomActionButtons always puts More last and, when check-in is on, Check In second to
     * last, and several methods index by size - 1 and size - 2 on that basis.
     */
    public static ArrayList<ButtonModel> actionBarButtons = new ArrayList<>();
    /**
     * Menu entries, replaced by a new list on each sections load. Once ordered, the last entry is
     * the sign-in or sign-out entry, whose name and pageId are rewritten after each page finishes.
     */
    public static ArrayList<MenuModel> headerList = new ArrayList<>();
    /**
     * Maps a header entry to its child page entries. Only sections with more than one page, or
     * with no pages and no link, get a key.
     */
    public static HashMap<MenuModel, ArrayList<MenuModel>> childList = new HashMap<>();
    public static WebView webView;
    /**
     * True for large and extra-large screens. It picks the layout file and is static, so other
     * screens can read it.
     */
    public static boolean isTablet;
    private static final int INPUT_FILE_REQUEST_CODE = 1;
    private ImageView refreshImage;
    private ImageView mHeaderIcon;
    private ImageView backArrow;
    private ImageView forwardArrow;
    private GifImageView mProgressBar;
    private GifImageView mLoadingPages;
    /**
     * Home league id from the master roster. getCurrentLeagueId compares each page's league
     * against it to decide whether to reload the menu and whether to mark back_to_directory.
     */
    private String mLeagueId;
    private String mPageId;
    private LinearLayout mBottomActionBar;
    private TextView mFirstButton;
    private TextView mSecondButton;
    private TextView mBorder;
    private String current_user_photo;
    private String current_league_id;
    private String page_url;
    /**
     * Starts empty, so orderHeader and the check-in button treat the user as signed out until a
     * page reports the text true.
     */
    private String is_user_present = "";
    /**
     * Both ids start empty, so getCurrentUserMemberId sends nothing to the server until a page
     * supplies two real values.
     */
    private String current_user_id = "";
    private String current_user_member_id = "";
    private String registration_page_id;
    private String registration_page_link;
    private String website_id;
    private String current_league_logo;
    /**
     * Keeps the last photo value that was not missing. current_user_photo follows every page,
     * including missing ones.
     */
    private String user_photo = "";
    private String current_user_name;
    private String current_league_name = "";
    private String league_logo = "";
    /**
     * Site paths set by the header-button readers. A click appends the path to the site base, and
     * the value stays from an earlier page even after the button has been hidden.
     */
    private String first_button_path;
    private String second_button_path;
    /**
     * Replaced by each section-pages response and read in that same callback. All callbacks run on
     * the main thread, so responses do not interleave inside one callback.
     */
    private SectionPages pages = new SectionPages("", "", null);
    /**
     * Camera output target for the legacy chooser. onActivityResult falls back to it when the
     * result intent is null.
     */
    private Uri mCapturedImageURI = null;
    private ValueCallback<Uri> mUploadMessage;
    /**
     * At most one chooser callback is pending. onShowFileChooser cancels the old one with null,
     * and onActivityResult sets the field back to null after delivering, so WebView can open
     * another chooser.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Holds a file: URI string so that Uri.parse in onActivityResult yields a file URI for a
     * camera capture.
     */
    private String mCameraPhotoPath;
    /**
     * Last path segment of a URL without its query, set by focusBottomActionBar and by the More
     * click. For example, a path ending in /pages/123?gcat_mobile_app=true gives 123.
     */
    private String page_id = "";
    /**
     * Set by both the back and the forward arrow, and cleared by loadUrl. getCurrentLeagueId uses
     * it to reload the menu when moving through history lands on another league.
     */
    private boolean goBack_pressed = false;
    /**
     * Starts false, but the offline redirect is scheduled only after a broadcast reports false, so
     * no broadcast means no redirect.
     */
    private boolean isNetworkAvailable = false;
    /**
     * Kept in a field so onDestroy can unregister the same instance it registered.
     */
    private BroadcastReceiver networkReceiver;

    @Override
    protected void onResume() {
        super.onResume();
        // Builds the bar from the static button list when this instance has buttons but no bar
        // view yet. Without a bar, the getChildAt calls below would fail.
        if (actionBarButtons.size() > 0 && mBottomActionBar == null) {
            populateBottomActionBarButtons();
        }
        // Grays every item first, so only the item chosen by the branch below ends up highlighted.
        for (int i = 0; i < actionBarButtons.size(); i++) {
            LinearLayout bottomLayout = (LinearLayout) mBottomActionBar.getChildAt(i);
            focusBottomLayout(bottomLayout, R.color.darkgray);
        }
        if (comesFromMenu) {
            if (focusonElement != -1) {
                LinearLayout bottomLayout = (LinearLayout) mBottomActionBar.getChildAt(focusonElement);
                focusBottomLayout(bottomLayout, R.color.focus_color);
                focusonElement = -1;
            }
            // An empty URL means the menu chose no page, so the current page stays.
            if (!returnedUrl.equals("")) {
                loadUrl(returnedUrl);
            }
            // Reloads the sections for the roster league rather than the league of the page on
            // screen.
            if (backToDirectoryPressed == true) {
                callSections(mLeagueId);
            }
        } else if (comesFromPopUp) {
            loadUrl(returnedUrl);
        } else {
            // With no return flags set, the highlight is derived again from the page on screen.
            // getUrl is null before any load.
            if (webView.getUrl() != null) {
                focusBottomActionBar(webView.getUrl());
            }
        }
        // Clears all three values so that one return is handled only once and a later ordinary
        // resume does not reload.
        comesFromPopUp = false;
        comesFromMenu = false;
        returnedUrl= "";
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate, so it is not left in
        // LocalBroadcastManager after destroy. A pending redirect runnable is not removed here.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @RequiresApi(api = Build.VERSION_CODES.ECLAIR_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must run before any request, because the roster and button calls read
        // GCatApi.CUSTOMER_ID.
        GCatApi.setCustomerId(getPackageName());

        // Masks the screen size bits and compares them as numbers. SIZE_LARGE is 3 and SIZE_XLARGE
        // is 4, so both count as tablet while NORMAL (2) and SMALL (1) do not.
        isTablet = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

        setContentView(isTablet?R.layout.activity_home_t:R.layout.activity_home);

        // Check-in is turned on for one application package only. The field is static and never
        // set back to false here.
        if(getPackageName().equals("com.calnetix.gcamtour_australia_whales")){
            hasCheckInFunctionality=true;
        }

        // On 6.0 and later, a missing storage or camera permission triggers a request for storage,
        // camera and fine location together. A missing location permission on its own triggers
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

            if (storagePermission != PackageManager.PERMISSION_GRANTED || cameraPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        }

        // The handler is bound to the main looper. The runnable does anything only if the app is
        // still offline when it fires, and it then clears the stack above the no-connection screen
        // and finishes this one.
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (!isNetworkAvailable) {
                    Intent intent = new Intent(HomeActivity.this, NoInternetConnection.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter("com.example.netwatch.NetworkAvailable");

        LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra counts as offline. Every broadcast cancels the pending redirect,
                // and an offline one schedules it again. For example, offline then online within
                // 5000 ms means no redirect, while repeated offline broadcasts restart the
                // five-second wait.
                isNetworkAvailable = intent.getBooleanExtra("isNetworkAvailable", false);
                handler.removeCallbacks(runnable);
                if (!isNetworkAvailable) {
                    handler.postDelayed(runnable, 5000);
                }
            }
        }, intentFilter);

        webView = (WebView) findViewById(R.id.webview);

        WebSettings webSettings = webView.getSettings();
        // JavaScript must stay on: the evaluateJavascript reads after each page and the Android
        // interface both depend on it.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);

        webView.getSettings().setBuiltInZoomControls(true);

        backArrow = (ImageView) findViewById(R.id.back_arrow);
        forwardArrow = (ImageView) findViewById(R.id.forward_arrow);
        refreshImage = (ImageView) findViewById(R.id.refresh);

        mProgressBar = (GifImageView) findViewById(R.id.progressBar);

        mFirstButton = (TextView) findViewById(R.id.first_button);
        mSecondButton = (TextView) findViewById(R.id.second_button);
        mBorder = (TextView) findViewById(R.id.border);

        mHeaderIcon = (ImageView) findViewById(R.id.header_icon);


        if (getPackageName().equals("com.calnetix.gcamtour_philly_jr_tour")) {
            mHeaderIcon.setImageResource(R.drawable.header_jr);
        } else if (getPackageName().equals("com.calnetix.gcamtour_philly_section")) {
            mHeaderIcon.setImageResource(R.drawable.header_section);
        } else if (getPackageName().equals("com.calnetix.gcamtour_australia_whales")) {
            mHeaderIcon.setImageResource(R.drawable.header_nsw);
        } else if (getPackageName().equals("com.calnetix.gcamtour_northern_california_pga_section")) {
            mHeaderIcon.setImageResource(R.drawable.golf_northern_california_logo);
        }

        // Method for back arrow button:
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // handle back button action
                if (webView.canGoBack()) {
                    webView.goBack();
                    goBack_pressed = true;
                }
            }
        });

        // Method for forward arrow button:
        forwardArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // handle forward button operation
                if (webView.canGoForward()) {
                    webView.goForward();
                    goBack_pressed = true;
                }
            }
        });

        // Method for Refresh image button:
        refreshImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // handle refresh button operation
                webView.reload();
            }
        });

        mFirstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends the path stored by the last reader that filled this button. The button
                // is visible only after a reader has set a path for the current page.
                loadUrl("https://www.tourweb.example" + first_button_path);
            }
        });

        mSecondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUrl("https://www.tourweb.example" + second_button_path);
            }
        });

        // Exposes WebAppInterface to the page's scripts under the name Android.
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");

        // This first client only handles mailto links and the progress dialog. Once the roster
        // answer arrives it is replaced by a subclass that also runs the per-page reads, so pages
        // finishing before then skip those reads.
        webView.setWebViewClient(new Client());
        webView.setWebChromeClient(new ChromeClient());
        webView.getSettings().setGeolocationDatabasePath(getFilesDir().getPath());
        // Downloads are not saved by the app. The URL is handed to whatever app handles
        // ACTION_VIEW for it.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });

        // Retrofit runs the request in the background and calls back on the main thread, so these
        // callbacks can touch views directly.
        retrofit2.Call<MasterRosterRegistration> call = RetrofitClientInstance.getRetrofitInstance().create(RetrofitApi.class).getMasterRoster(GCatApi.CUSTOMER_ID);
        call.enqueue(new retrofit2.Callback<MasterRosterRegistration>() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onResponse(retrofit2.Call<MasterRosterRegistration> call, Response<MasterRosterRegistration> response) {
                MasterRosterRegistration master = response.body();
                // An error status carries no body: it is reported as a failed request.
                if (master == null) {
                    onFailure(call, new retrofit2.HttpException(response));
                    return;
                }
                mLeagueId = master.getLeague_id();
                mPageId = master.getPage_id();

                // Saves the roster page and league ids under the preferences file named page_id
                // for later use.
                SharedPreferences preferences = getSharedPreferences("page_id", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("page_id", mPageId);
                editor.putString("league_id", mLeagueId);
                editor.apply();

                // The menu is asked for once the buttons have come (callBottomActionButtons): its
                // button shows only when the menu is ready and the bar is there.
                callBottomActionButtons();

                // Picks the first page. A non-empty page_id extra wins. If there are no extras at
                // all, the saved notification page is used. Otherwise the roster page loads.
                // Extras without page_id skip the saved preference and fall through to the roster
                // page.
                boolean isSet = false;
                if (getIntent().getExtras() != null) {
                    for (String key : getIntent().getExtras().keySet()) {
                        if (key.equals("page_id")) {
                            String redirect_page_id = getIntent().getExtras().getString("page_id");
                            if (!redirect_page_id.equals("")) {
                                loadUrl("https://www.tourweb.example/pages/" + redirect_page_id + "?gcat_mobile_app=true");
                                isSet = true;
                            }
                        }
                    }
                } else {
                    // The saved notification page is read but not removed here, so it applies on
                    // every such start while it stays stored.
                    SharedPreferences preference = getSharedPreferences("redirect_after_notification", MODE_PRIVATE);


                    if (preference.getString("redirect_after_notification", null) != null) {
                        String key = "redirect_after_notification";
                        String pageId = preference.getString(key, "");
                        if (!pageId.equals("")) {
                            loadUrl("https://www.tourweb.example/pages/" + pageId + "?gcat_mobile_app=true");
                            isSet = true;
                        }
                    }
                }

                if (isSet == false) {
                    loadUrl("https://www.tourweb.example/pages/" + mPageId + "?gcat_mobile_app=true");
                }

                // The subclass keeps the base mailto and dialog handling by calling super, and
                // adds the native updates that follow each finished page.
                webView.setWebViewClient(new Client() {

                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // Any finished page ends a pending back-to-directory request, so the menu
                        // and check-in extras can carry back_to_directory again.
                        backToDirectoryPressed = false;
                        mProgressBar.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                        focusBottomActionBar(url);
                        arrowsColor();

                        getCurrentLeagueId();
                        // Hides both header buttons synchronously before the readers start. The
                        // asynchronous readers then reveal only the buttons this page declares.
                        hideHeaderButtons();

                        // The tee sheet reader always takes the first button. The other three take
                        // the first button when it is hidden and otherwise overwrite the second,
                        // so with several present the second shows whichever of them answered
                        // last.
                        getTeeSheetButton();
                        getResultsButton();
                        getEditRegistration();
                        getAddToWaitlist();
                        getRegister();

                        String script = "document.getElementById('current_user_name').value;";
                        webView.evaluateJavascript(script, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                // evaluateJavascript returns a JSON value, so a string arrives in
                                // double quotes, which the substring removes. When the element is
                                // missing, the result is the text null, and trimming it leaves ul,
                                // which later checks treat as no value.
                                s = s.substring(1, s.length() - 1);
                                current_user_name = s;
                            }
                        });
                        getCurrentLeagueLogo();

                        getCurrentUserId();

                        String userPhotoScript = "document.getElementById('current_user_photo').value;";
                        webView.evaluateJavascript(userPhotoScript, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                s = s.substring(1, s.length() - 1); // remove quotes
                                current_user_photo = s;
                                // A missing photo (ul) leaves user_photo unchanged. Any other
                                // value, empty included, becomes user_photo. Both inner branches
                                // assign the same value.
                                if (!current_user_photo.equals("ul")) {
                                    if (current_user_photo.equals("")) {
                                        user_photo = current_user_photo;
                                    } else if (!current_user_photo.equals(user_photo)) {
                                            user_photo = current_user_photo;
                                    }
                                }
                            }
                        });

                        String registrationPageIdScript = "document.getElementById('registration_page_id').value;";
                        webView.evaluateJavascript(registrationPageIdScript, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                // Stored as read, ul included. orderHeader and the sign-in entry
                                // below use it as the page id for signing in.
                                registration_page_id = s.substring(1, s.length() - 1);
                            }
                        });

                        String registrationPageLinkScript = "document.getElementById('registration_page_link').value;";
                        webView.evaluateJavascript(registrationPageLinkScript, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                registration_page_link = s.substring(1, s.length() - 1);
                            }
                        });

                        String websiteIdScript = "document.getElementById('website_id').value;";
                        webView.evaluateJavascript(websiteIdScript, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                website_id = s.substring(1, s.length() - 1);
                            }
                        });

                        // Rewrites the last menu entry on every page. It uses whatever website_id
                        // and registration values the earlier reads have stored when this callback
                        // runs.
                        String userPresentScript = "document.getElementById('is_user_present').value;";
                        webView.evaluateJavascript(userPresentScript, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                s = s.substring(1, s.length() - 1);
                                is_user_present = s;
                                // The text true gives Sign Out pointing at website_id. Otherwise,
                                // two packages get Sign In pointing at the registration link, and
                                // all others get Sign In / Register pointing at the registration
                                // page id, matching the entry orderHeader adds.
                                if (is_user_present.equals("true")) {
                                    // Before the first sections load the list can be empty, and
                                    // then there is no entry to rewrite.
                                    if (headerList.size() >= 1) {
                                        String last_elem = "Sign Out";
                                        headerList.get(headerList.size() - 1).menuName = last_elem;
                                        headerList.get(headerList.size() - 1).pageId = website_id;
                                        populateExpandableList();
                                    }
                                } else {
                                    if (headerList.size() >= 1) {
                                        if (getPackageName().equals("com.calnetix.gcamtour_australia") || getPackageName().equals("com.calnetix.gcamtour_philly_section")) {
                                            headerList.get(headerList.size() - 1).pageId = registration_page_link;
                                            String last_elem = "Sign In";
                                            headerList.get(headerList.size() - 1).menuName = last_elem;
                                        } else {
                                            String last_elem = "Sign In / Register";
                                            headerList.get(headerList.size() - 1).menuName = last_elem;
                                            headerList.get(headerList.size() - 1).pageId = registration_page_id;
                                        }
                                        populateExpandableList();
                                    }
                                }
                            }
                        });


                        getCurrentLeagueName();
                    }
                });
            }

            @Override
            public void onFailure(retrofit2.Call<MasterRosterRegistration> call, Throwable t) {

                // The message is appended to the fixed text with no separator.
                Toast.makeText(HomeActivity.this, "Get master roster registration data" + t.getMessage(), Toast.LENGTH_LONG).show();

                Log.d("error " + "MasterRoaster", t.getMessage());
            }
        });
    }

    /**
     * Tints each arrow with the focus color when the WebView history allows that move and gray
     * otherwise. It is run after every finished page.
     */
    private void arrowsColor() {
        if (webView.canGoBack()) {
            backArrow.setColorFilter(getResources().getColor(R.color.focus_color));
        } else {
            backArrow.setColorFilter(getResources().getColor(R.color.darkgray));
        }
        if (webView.canGoForward()) {
            forwardArrow.setColorFilter(getResources().getColor(R.color.focus_color));
        } else {
            forwardArrow.setColorFilter(getResources().getColor(R.color.darkgray));
        }
    }

    /**
     * Creates an empty, uniquely named JPEG in the public Pictures directory. createTempFile
     * inserts random digits between the time-stamped prefix and the .jpg suffix, and throws
     * IOException when it cannot create the file.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return imageFile;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // On 5.0 and later, results go to the array callback from onShowFileChooser. Results for
        // other request codes, or arriving with no pending callback, go to the default handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode != INPUT_FILE_REQUEST_CODE || mFilePathCallback == null) {
                super.onActivityResult(requestCode, resultCode, intent);
                return;
            }

            Uri[] results = null;
            // Check that the response is a good one
            if (resultCode == Activity.RESULT_OK) {
                if (intent == null) {
                    // If there is not data, then we may have taken a photo
                    if (mCameraPhotoPath != null) {
                        results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                    }
                } else {
                    String dataString = intent.getDataString();

                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            // The callback is always answered and then cleared, even with null, because WebView
            // opens no new chooser while one is still pending.
            mFilePathCallback.onReceiveValue(results);
            mFilePathCallback = null;
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            if (requestCode != INPUT_FILE_REQUEST_CODE || mUploadMessage == null) {
                super.onActivityResult(requestCode, resultCode, intent);
                return;
            }
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (null == this.mUploadMessage) {
                    return;
                }

                Uri result = null;

                try {
                    if (resultCode != RESULT_OK) {
                        result = null;
                    } else {
                        // retrieve from the private variable if the intent is null
                        result = intent == null ? mCapturedImageURI : intent.getData();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "activity :" + e,
                            Toast.LENGTH_LONG).show();
                }

                // Answered and cleared even with null, so the page's file input is not left
                // waiting.
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the web history first. Only at the start of the history does the key reach
        // the default handling, which leads to onBackPressed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Turns a list of one-key maps into Sections in server order, taking id, name and external
     * link from each map's section value. A null body gives an empty list.
     */
    private ArrayList<Section> getSections(Response<ArrayList<HashMap<String, Section>>> response) {

        ArrayList<Section> sections = new ArrayList<>();
        if (response.body() != null) {
            for (int i = 0; i < response.body().size(); i++) {
                Section sect = new Section(response.body().get(i).get("section").getId(), response.body().get(i).get("section").getName(), response.body().get(i).get("section").getExternalLink());
                sections.add(sect);
            }

        }
        return sections;
    }

    /**
     * Replaces both static lists, then starts one pages request per section at the same time.
     * Responses append to headerList in arrival order, so the list is only complete and reordered
     * once every section has answered. With zero sections no request starts and the header is not
     * rebuilt here.
     */
    private void prepareMenuData(final ArrayList<Section> sections) {
        headerList = new ArrayList<>();
        childList = new HashMap<>();

        for (int i = 0; i < sections.size(); i++) {
            final ArrayList<MenuModel> childModelsList = new ArrayList<>();
            final int finalI = i;
            retrofit2.Call<HashMap<String, SectionPages>> call = RetrofitClientInstance.getRetrofitInstance().create(RetrofitApi.class).getPages(sections.get(i).getId());
            call.enqueue(new retrofit2.Callback<HashMap<String, SectionPages>>() {
                @Override
                public void onResponse(retrofit2.Call<HashMap<String, SectionPages>> call, Response<HashMap<String, SectionPages>> response) {
                    if (response != null && response.body() != null) {
                        pages = response.body().get("section");
                        // More than one page gives an entry with those pages as its children in
                        // childList. No pages with a link gives an entry carrying only the link.
                        // Exactly one page gives an entry carrying that page's logo, id and link,
                        // with no children.
                        if (pages.getPages().size() > 1) {
                            MenuModel menuModel = new MenuModel(sections.get(finalI).getName(), true, true, "", sections.get(finalI).getId(), "");
                            for (int j = 0; j < pages.getPages().size(); j++) {
                                MenuModel childModel = new MenuModel(pages.getPages().get(j).getTitle(), false, false, pages.getPages().get(j).getLogoUrl(), pages.getPages().get(j).getId(), pages.getPages().get(j).getExternalLink());
                                childModelsList.add(childModel);
                            }
                            headerList.add(menuModel);
                            childList.put(menuModel, childModelsList);
                        } else if (pages.getPages().size() == 0 && sections.get(finalI).getExternalLink() != null && !sections.get(finalI).getExternalLink().equals("")) {
                            MenuModel menuModel = new MenuModel(sections.get(finalI).getName(), true, false, null, null, sections.get(finalI).getExternalLink());
                            headerList.add(menuModel);
                        } else if (pages.getPages().size() == 0) {
                            // A section with neither pages nor a link opens nothing: a group with no children.
                            MenuModel menuModel = new MenuModel(sections.get(finalI).getName(), true, true, "", sections.get(finalI).getId(), "");
                            headerList.add(menuModel);
                            childList.put(menuModel, childModelsList);
                        } else {
                            MenuModel menuModel = new MenuModel(sections.get(finalI).getName(), true, false, pages.getPages().get(0).getLogoUrl(), pages.getPages().get(0).getId(), pages.getPages().get(0).getExternalLink());
                            headerList.add(menuModel);
                        }
                        // The last response to arrive triggers ordering. For example, with
                        // sections A, B and C answering in the order C, A, B, the third append
                        // makes the size 3, and orderHeader restores A, B, C. A failed request
                        // keeps the count short, so the menu stays in its loading state.
                        if (sections.size() == headerList.size()) {
                            headerList = orderHeader(sections);
                            showHeader(false);
                            populateExpandableList();
                        }
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<HashMap<String, SectionPages>> call, Throwable t) {

                    Toast.makeText(HomeActivity.this, "Get pages" + t.getMessage(), Toast.LENGTH_LONG).show();

                    Log.d("error " + "Pages " + finalI, t.getMessage());
                }
            });
        }
    }

    /**
     * Relies on the bottom_action_bar item layout having the icon at child 1 and the label at
     * child 2, and tints both with the given color resource.
     */
    private void focusBottomLayout(LinearLayout bottomLayout, int color) {

        ImageView bottomImage = (ImageView) bottomLayout.getChildAt(1);
        TextView nameView = (TextView) bottomLayout.getChildAt(2);
        bottomImage.setColorFilter(getResources().getColor(color));
        nameView.setTextColor(getResources().getColor(color));
    }

    /**
     * true shows the navigation controls and hides the header icon whenever the first page button
     * is visible, so the two don't share the space. false hides everything while sections reload.
     */
    private void showHeader(boolean state) {
        if (state) {
            if (mFirstButton.getVisibility() == View.VISIBLE) {
                mHeaderIcon.setVisibility(View.GONE);
            } else {
                mHeaderIcon.setVisibility(View.VISIBLE);
            }
            backArrow.setVisibility(View.VISIBLE);
            forwardArrow.setVisibility(View.VISIBLE);
            refreshImage.setVisibility(View.VISIBLE);
            mBorder.setVisibility(View.VISIBLE);
        } else {
            mHeaderIcon.setVisibility(View.GONE);
            backArrow.setVisibility(View.GONE);
            forwardArrow.setVisibility(View.GONE);
            refreshImage.setVisibility(View.GONE);
            mBorder.setVisibility(View.GONE);
        }
    }


    /**
     * Rebuilds the entries in the sections' server order and then appends the sign-in or sign-out
     * entry. Entries whose name matches no section are dropped.
     */
    public ArrayList orderHeader(ArrayList<Section> sections) {
        ArrayList new_headerList = new ArrayList<>();
        for (int i = 0; i < sections.size(); i++) {
            for (int j = 0; j < headerList.size(); j++) {
                if (sections.get(i).getName() == headerList.get(j).menuName) {
                    new_headerList.add(headerList.get(j));
                }
            }
        }

        String last_elem = "Sign In / Register";

        if (getPackageName().equals("com.calnetix.gcamtour_australia") || getPackageName().equals("com.calnetix.gcamtour_philly_section")) {
            last_elem = "Sign In";
        }


        // This local page_id hides the field of the same name, so the field is not changed here.
        String page_id = registration_page_id;
        if (is_user_present.equals("true")) {
            last_elem = "Sign Out";
            page_id = website_id;
        }

        new_headerList.add(new MenuModel(last_elem, true, false, "", page_id, ""));
        // Adding the last entry marks the menu as ready, so the More icon replaces the loading
        // image. The guard is needed because showBurger indexes bar children.
        if (actionBarButtons.size() > 0) {
            showBurger(true);
        }
        return new_headerList;
    }


    /**
     * Rebuilds the bar from scratch. Each item gets weight 1, so, for example, five buttons each
     * take a fifth of the width.
     */
    private void populateBottomActionBarButtons() {

        mBottomActionBar = (LinearLayout) findViewById(R.id.navigation_bottom);
        mBottomActionBar.setVisibility(View.VISIBLE);
        mBottomActionBar.removeAllViews();


        for (int i = 0; i < actionBarButtons.size(); i++) {
            View item = this.getLayoutInflater().inflate(R.layout.bottom_action_bar, null);
            item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            populateBottomActionBarItem(item, i);
            mBottomActionBar.addView(item);
        }


        // The check-in item, second to last, gets its marker icon and stays hidden until
        // showBurger(true) reveals it.
        if(hasCheckInFunctionality){
            LinearLayout layout = (LinearLayout) mBottomActionBar.getChildAt(actionBarButtons.size()-2).findViewById(R.id.bottom_item);
            ImageView nswMarker = (ImageView) mBottomActionBar.getChildAt(actionBarButtons.size()-2).findViewById(R.id.image);
            nswMarker.setImageResource(R.drawable.nsw_marker);
            layout.setVisibility(View.GONE);
        }
        // The More item starts with its icon hidden and a loading image shown. showBurger swaps
        // them once the menu list is ready, and the More click does nothing before then.
        ImageView burger = (ImageView) mBottomActionBar.getChildAt(actionBarButtons.size() - 1).findViewById(R.id.image);
        burger.setVisibility(View.GONE);
        mLoadingPages =(GifImageView) mBottomActionBar.getChildAt(actionBarButtons.size()-1).findViewById(R.id.loading_pages);
        mLoadingPages.setVisibility(View.VISIBLE);
    }

    /**
     * Highlights the button whose links contain the page id taken from the URL. If none matches,
     * the More item is highlighted.
     */
    private void focusBottomActionBar(String url) {
        String[] chunks = url.split(Pattern.quote("?"));
        String new_url = chunks[0];
        String[] pathParts = new_url.split("/");
        page_id = pathParts[pathParts.length - 1];
        boolean focused = false;
        for (int i = 0; i < actionBarButtons.size(); i++) {
            // A miss grays the button and goes on to the next link, while a hit highlights it and
            // stops. For example, with links 5 and 9 and page 9, the button is grayed at 5 and
            // then highlighted at 9. A button with no links is left as it was.
            for (int j = 0; j < actionBarButtons.get(i).getLink().size(); j++) {
                LinearLayout bottomLayout = (LinearLayout) mBottomActionBar.getChildAt(i);
                if (page_id.equals(actionBarButtons.get(i).getLink().get(j))) {
                    focusBottomLayout(bottomLayout, R.color.focus_color);
                    focused = true;
                    break;
                } else {
                    focusBottomLayout(bottomLayout, R.color.darkgray);
                    continue;
                }
            }
        }
        if (focused == false) {
            if (actionBarButtons.size() > 0) {
                LinearLayout bottomLayout = (LinearLayout) mBottomActionBar.getChildAt(actionBarButtons.size() - 1);
                focusBottomLayout(bottomLayout, R.color.focus_color);
            }
        }
    }

    private void populateBottomActionBarItem(View view, final int position) {

        TextView nameTextView = view.findViewById(R.id.name);
        ImageView image = view.findViewById(R.id.image);
        // Labels stay on one line and end in an ellipsis when too long. An empty icon URL leaves
        // the layout's default image.
        nameTextView.setSingleLine(true);
        nameTextView.setEllipsize(TextUtils.TruncateAt.END);
        nameTextView.setText(actionBarButtons.get(position).getName());
        if (!actionBarButtons.get(position).getIcon().equals("")) {
            Picasso.with(getApplicationContext()).load(actionBarButtons.get(position).getIcon()).into(image);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout bottomLayout = (LinearLayout) mBottomActionBar.getChildAt(position);

                // The More item acts only after the loading image is gone, that is, once the menu
                // list is ready.
                if (actionBarButtons.size() - 1 == position) {

                    if(mLoadingPages.getVisibility() == View.GONE) {
                        focusBottomLayout(bottomLayout, R.color.focus_color);
                        String url = webView.getUrl();
                        String[] parts = url.split(Pattern.quote("?"));
                        url = parts[0];
                        parts = url.split("/");
                        // Recomputes page_id from the page actually on screen, since loadUrl may
                        // have set it from a URL that later redirected.
                        page_id = parts[parts.length - 1];

                        Intent intent = new Intent(HomeActivity.this, MenuActivity.class);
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
                        intent.putExtra("package_name",getPackageName());

                        // back_to_directory is added only when the page's league is known, is not
                        // ul, and differs from the roster league, and no back-to-directory is
                        // pending. For example, roster league 7 and page league 12 add it, plus
                        // the league name unless that is ul.
                        if ((backToDirectoryPressed != true) && current_league_id != null && !current_league_id.equals("ul")) {
                            if (mLeagueId != null) {
                                if (!current_league_id.equals(mLeagueId)) {
                                    intent.putExtra("back_to_directory", true);
                                    if (!current_league_name.equals("ul")) {
                                        intent.putExtra("current_league_name", current_league_name);
                                    }
                                }
                            }
                        }
                        startActivity(intent);
                    }
                } else if (hasCheckInFunctionality && actionBarButtons.size() - 2 == position) {
                    if (is_user_present.equals("true")) {
                        Intent intent = new Intent(HomeActivity.this, CheckInActivity.class);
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
                        if ((backToDirectoryPressed != true) && current_league_id != null && !current_league_id.equals("ul")) {
                            if (mLeagueId != null) {
                                if (!current_league_id.equals(mLeagueId)) {
                                    intent.putExtra("back_to_directory", true);
                                    if (!current_league_name.equals("ul")) {
                                        intent.putExtra("current_league_name", current_league_name);
                                    }
                                }
                            }
                        }
                        startActivity(intent);
                    } else {
                        if (registration_page_id != null) {
                            if (!webView.getUrl().equals("https://www.tourweb.example/pages/" + registration_page_id + "?gcat_mobile_app=true")) {
                                loadUrl("https://www.tourweb.example/pages/" + registration_page_id + "?gcat_mobile_app=true");
                            }
                            Toast.makeText(HomeActivity.this, "Please Login", Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    // A button with several links opens the pop-up list. A single internal link
                    // loads that page id and grays More. An external link goes to an outside
                    // viewer via ACTION_VIEW.
                    if (actionBarButtons.get(position).getLink().size() > 1) {
                        focusBottomLayout(bottomLayout, R.color.focus_color);
                        Intent intent = new Intent(HomeActivity.this, PopUp.class);
                        intent.putStringArrayListExtra("links", actionBarButtons.get(position).getLink());
                        intent.putStringArrayListExtra("links_name", actionBarButtons.get(position).getLink_name());
                        startActivity(intent);
                    } else if (actionBarButtons.get(position).isExternalLink() == false) {
                        focusBottomLayout(bottomLayout, R.color.focus_color);
                        LinearLayout menuLayout = (LinearLayout) mBottomActionBar.getChildAt(actionBarButtons.size() - 1);
                        focusBottomLayout(menuLayout, R.color.darkgray);
                        loadUrl("https://www.tourweb.example/pages/" + actionBarButtons.get(position).getLink().get(0) + "?gcat_mobile_app=true");
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionBarButtons.get(position).getLink().get(0)));
                        startActivity(intent);
                    }
                }
            }
        });

    }

    /**
     * Showing the header controls is all that is done here once the menu list changes.
     */
    private void populateExpandableList() {
        showHeader(true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Sends the whole task to the background instead of finishing, so the WebView keeps its
        // page and history.
        moveTaskToBack(true);
    }

    /**
     * Clears goBack_pressed, so a league change reached by direct navigation is not treated as
     * history movement. It highlights from the requested URL right away, before onPageFinished
     * highlights again from the final one.
     */
    public void loadUrl(String url) {
        goBack_pressed = false;
        webView.loadUrl(url);
        focusBottomActionBar(url);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void getCurrentLeagueId() {
        String script = "document.getElementById('current_league_id').value;";
        webView.evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                s = s.substring(1, s.length() - 1);
                // Reloads sections when the page league differs from both the roster league and
                // the last league seen, or, after back or forward, when it differs from the last
                // league seen. For example, roster 7, last 12, going back to 7: the first test
                // fails, the second reloads 7. On the first page current_league_id is null, so
                // nothing reloads here.
                if ((!mLeagueId.equals(s)) && (current_league_id != null && !current_league_id.equals(s))) {
                    callSections(s);
                } else if (current_league_id != null && !current_league_id.equals(s) && goBack_pressed) {
                    callSections(s);
                    goBack_pressed = false;
                }
                current_league_id = s;
                // The condition reduces to: the page league is not ul, and the roster league is
                // null or equal to it. page_url therefore records only pages of the home league,
                // and the menu receives the last such page.
                if ((current_league_id.equals("ul") || mLeagueId == null || current_league_id.equals(mLeagueId)) && !current_league_id.equals("ul")) {
                    page_url = webView.getUrl();
                }
            }
        });
    }

    /**
     * Only visibility is reset. The stored paths stay until a reader for the new page replaces
     * them.
     */
    public void hideHeaderButtons() {
        mFirstButton.setVisibility(View.GONE);
        mSecondButton.setVisibility(View.GONE);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void getTeeSheetButton() {
        String script = "document.getElementById('tee_sheet_button').value;";
        webView.evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                s = s.substring(1, s.length() - 1);
                // An empty or missing value leaves the button hidden. Otherwise the value is kept
                // as a site path for the click handler.
                if (!s.equals("") && !s.equals("ul")) {
                    mFirstButton.setVisibility(View.VISIBLE);
                    mFirstButton.setText("Tee Sheet");
                    first_button_path = s;
                }
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void getEditRegistration() {
        String script = "document.getElementById('edit_registration').value;";
        webView.evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                s = s.substring(1, s.length() - 1);
                if (!s.equals("") && !s.equals("ul")) {
                    if (mFirstButton.getVisibility() == View.VISIBLE) {
                        mSecondButton.setVisibility(View.VISIBLE);
                        mSecondButton.setText("Edit Registration");
                        second_button_path = s;
                    } else {
                        mFirstButton.setVisibility(View.VISIBLE);
                        mFirstButton.setText("Edit Registration");
                        first_button_path = s;
                    }
                }
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void getAddToWaitlist() {
        String script = "document.getElementById('add_to_waitlist').value;";
        webView.evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                s = s.substring(1, s.length() - 1);
                if (!s.equals("") && !s.equals("ul")) {
                    if (mFirstButton.getVisibility() == View.VISIBLE) {
                        mSecondButton.setVisibility(View.VISIBLE);
                        mSecondButton.setText("Add To Waitlist");
                        second_button_path = s;
                    } else {
                        mFirstButton.setVisibility(View.VISIBLE);
                        mFirstButton.setText("Add To Waitlist");
                        first_button_path = s;
                    }
                }
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void getRegister() {
        String script = "document.getElementById('register').value;";
        webView.evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                s = s.substring(1, s.length() - 1);
                if (!s.equals("") && !s.equals("ul")) {
                    if (mFirstButton.getVisibility() == View.VISIBLE) {
                        mSecondButton.setVisibility(View.VISIBLE);
                        mSecondButton.setText("Register Now");
                        second_button_path = s;
                    } else {
                        mFirstButton.setVisibility(View.VISIBLE);
                        mFirstButton.setText("Register Now");
                        first_button_path = s;
                    }
                }
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void getResultsButton() {
        String script = "document.getElementById('results_button').value;";
        webView.evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                s = s.substring(1, s.length() - 1);
                if (!s.equals("") && !s.equals("ul")) {
                    if (mFirstButton.getVisibility() == View.VISIBLE) {
                        mSecondButton.setVisibility(View.VISIBLE);
                        mSecondButton.setText("Results");
                        second_button_path = s;
                    } else {
                        mFirstButton.setVisibility(View.VISIBLE);
                        mFirstButton.setText("Results");
                        first_button_path = s;
                    }
                }
            }
        });
    }


    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void getCurrentLeagueLogo() {
        String script = "document.getElementById('current_league_logo').value";
        webView.evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                s = s.substring(1, s.length() - 1); // remove quotes
                current_league_logo = s;
                // league_logo keeps the last logo that was not missing. current_league_logo is
                // passed to the menu as read, ul included.
                if (!current_league_logo.equals("ul") & !current_league_logo.equals(league_logo)) {
                    league_logo = current_league_logo;
                }
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void getCurrentLeagueName() {
        String script = "document.getElementById('current_league_name').value";
        webView.evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                s = s.substring(1, s.length() - 1); // remove quotes
                // Stored as read. The menu and check-in clicks skip it when it is ul.
                current_league_name = s;
            }
        });
    }

    private void callBottomActionButtons() {
        Call<JsonArray> call = RetrofitClientInstance.getRetrofitInstance().create(RetrofitApi.class).getActionBarButtonsUS(GCatApi.CUSTOMER_ID, mLeagueId);
        call.enqueue(new retrofit2.Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                // Each element of the body is itself a JSON array turned into one ButtonModel.
                // Check In (when enabled) and More are appended with empty link lists, so More is
                // always last and the bar always has at least one item.
                actionBarButtons = new ArrayList<>();
                ButtonModel button;
                if (response != null && response.body() != null) {
                    for (int i = 0; i < response.body().size(); i++) {
                        button = new ButtonModel(response.body().get(i).getAsJsonArray());
                        actionBarButtons.add(button);
                    }
                    if(hasCheckInFunctionality) {
                        ArrayList<String> check_in_link = new ArrayList<>();
                        button = new ButtonModel("Check In", check_in_link, "");
                        actionBarButtons.add(button);
                    }

                    ArrayList<String> burger_link = new ArrayList<>();
                    button = new ButtonModel("More", burger_link, "");
                    actionBarButtons.add(button);
                    populateBottomActionBarButtons();
                }
                // Sections are requested even when the body was null. A failed request never
                // reaches this line, so the menu is not built.
                callSections(mLeagueId);
            }
            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {

                Toast.makeText(HomeActivity.this, "Get customer Buttons" + t.getMessage(), Toast.LENGTH_LONG).show();

                Log.d("error " + "CustomerButtons", t.getMessage());
            }
        });

    }

    public void callSections(String s) {
        // ul means the page declared no league, and no request is made.
        if (!s.equals("ul")) {
            // The header and the More icon stay hidden, with the loading image shown, until
            // prepareMenuData has a complete ordered list.
            showHeader(false);
            if (actionBarButtons.size() > 0) {
                showBurger(false);
            }
            Call<ArrayList<HashMap<String, Section>>> call = RetrofitClientInstance.getRetrofitInstance().create(RetrofitApi.class).getAllSections(s);
            call.enqueue(new retrofit2.Callback<ArrayList<HashMap<String, Section>>>() {
                @Override
                public void onResponse(Call<ArrayList<HashMap<String, Section>>> call, Response<ArrayList<HashMap<String, Section>>> response) {
                    final ArrayList<Section> sections = getSections(response);
                    prepareMenuData(sections);
                }

                @Override
                public void onFailure(Call<ArrayList<HashMap<String, Section>>> call, Throwable t) {

                    Toast.makeText(HomeActivity.this, "Get sections" + t.getMessage(), Toast.LENGTH_LONG).show();

                    Log.d("error " + "Sections", t.getMessage());
                }
            });
        }
    }

    /**
     * The check-in item is only ever shown here, never hidden again. The More item swaps between
     * its icon and the loading image.
     */
    private void showBurger(boolean state) {
        ImageView burger = (ImageView) mBottomActionBar.getChildAt(actionBarButtons.size() - 1).findViewById(R.id.image);
        if(hasCheckInFunctionality){
            LinearLayout layout = (LinearLayout) mBottomActionBar.getChildAt(actionBarButtons.size() - 2).findViewById(R.id.bottom_item);
            if(state) {
                layout.setVisibility(View.VISIBLE);
            }
        }

        if (state) {
            mLoadingPages.setVisibility(View.GONE);
            burger.setVisibility(View.VISIBLE);
        } else {
            mLoadingPages.setVisibility(View.VISIBLE);
            burger.setVisibility(View.GONE);
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void getCurrentUserId() {
        String script = "document.getElementById('current_user_id').value";
        webView.evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                s = s.substring(1, s.length() - 1); // remove quotes
                current_user_id = s;
                // The member id is read only after the user id has arrived, so the check below
                // always sees this page's user id.
                getCurrentUserMemberId();
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void getCurrentUserMemberId() {
        String script = "document.getElementById('current_user_member_id').value";
        webView.evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                s = s.substring(1, s.length() - 1); // remove quotes
                current_user_member_id = s;
                // Sends the stored device token with both ids only when neither id is empty or ul.
                // This happens on every finished page with a signed-in user, and the reply is
                // ignored.
                if (!current_user_id.equals("") & !current_user_member_id.equals("") & !current_user_id.equals("ul") & !current_user_member_id.equals("ul")) {
                    SharedPreferences settings = getSharedPreferences("device_token", MODE_PRIVATE);
                    String device_token = settings.getString("device_token", null);

                    retrofit2.Call<String> call = RetrofitClientInstance.getRetrofitInstance().create(RetrofitApi.class).updateUserId(device_token, current_user_id, current_user_member_id);
                    call.enqueue(new retrofit2.Callback<String>() {
                        @Override
                        public void onResponse(retrofit2.Call<String> call, Response<String> response) {

                        }

                        @Override
                        public void onFailure(retrofit2.Call<String> call, Throwable t) {

                        }
                    });
                }
            }
        });
    }


    /**
     * Keeps all navigation inside the WebView, except mailto links, which go to the system. A
     * single progress dialog is held while a page loads.
     */
    public class Client extends WebViewClient {
        ProgressDialog progressDialog;

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Matches mailto: anywhere in the URL, not only at the start. Returning true in both
            // branches means WebView never handles the navigation itself.
            if (url.contains("mailto:")) {
                view.getContext().startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }

            view.loadUrl(url);
            return true;
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Creates a dialog only when none exists, so redirects and subframe starts don't stack
            // dialogs.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(HomeActivity.this);
                progressDialog.setMessage("Loading...");
                progressDialog.show();
            }
        }

        public void onPageFinished(WebView view, String url) {
            // The catch covers a finish with no dialog, where progressDialog is null.
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

    }

    public class ChromeClient extends WebChromeClient {

        //Android 5.0+
        @Override
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Answers any earlier chooser with null before storing the new callback, since only
            // one can be pending.
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = filePathCallback;
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera option is offered only when some app handles image capture and the output
            // file could be created. Otherwise only the gallery picker appears.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                    takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    Log.e(TAG, "Unable to create Image File", ex);
                }

                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // Records the new file as a file: URI string, which onActivityResult parses
                    // when the camera returns no intent.
                    mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(photoFile));
                } else {
                    takePictureIntent = null;
                }
            }

            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");

            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                intentArray = new Intent[0];
            }

            // Builds a chooser whose main option is an image content picker and whose extra
            // initial option is the camera, then waits for onActivityResult. Returning true tells
            // WebView that the callback will be answered.
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

            startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);

            return true;
        }

        // Legacy file chooser: offers the camera or an image picker
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {

            // Called by name on older WebView versions. Stores the single-Uri callback for
            // onActivityResult and creates the Pictures subfolder if it is absent.
            mUploadMessage = uploadMsg;
            File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AndroidExampleFolder");

            if (!imageStorageDir.exists()) {
                imageStorageDir.mkdirs();
            }

            // Create camera captured image file path and name
            File file = new File(imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
            mCapturedImageURI = Uri.fromFile(file);

            // Camera capture image intent
            final Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);

            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");

            // Create file chooser intent
            Intent chooserIntent = Intent.createChooser(i, "Image Chooser");

            // Set camera intent to file chooser
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]
                    {captureIntent});

            // On select image call onActivityResult method of activity
            startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);

        }

        // Asks for storage and camera permissions before opening the chooser
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            // When permissions are missing it asks for them and returns without opening a chooser
            // or storing uploadMsg, so that file input gets no answer from this call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
            } else {
                openFileChooser(uploadMsg, "");
            }
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            // The capture hint is ignored, and the two-argument chooser always offers both the
            // camera and the picker.
            openFileChooser(uploadMsg, acceptType);
        }

    }
}
