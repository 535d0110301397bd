/*
 * Home screen. On API 23 and up, onCreate requests a set of runtime permissions, then reads the
 * "ads" preferences and may show update dialogs. It then creates and loads an interstitial, sets
 * up the animated buttons and the banner, and fetches a list of other apps into a three-column
 * grid. The start button opens Main2Activity. The creations button opens ShowSaveActivity and
 * shows the interstitial if one has loaded. Back opens Back_Activity instead of closing the
 * screen, and the menu's rate item opens the store URL from AppConstants.
 */
package galnelin.GirlyVoiceChangerBoyToGirlVoiceChanger.Activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.ArrayList;

import galnelin.GirlyVoiceChangerBoyToGirlVoiceChanger.info.AppConstants;
import mitpi.GirlyVoiceChangerBoyToGirlVoiceChanger.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView startButton, bannerView, myCreationButton;
    TextView startLabel, galleryLabel;
    AdView adView;
    RecyclerView recyclerView;
    ArrayList<Object> items = new ArrayList<>();
    /**
     * The private "ads" preferences. They must be opened before initViews runs, because initViews
     * reads them.
     */
    private SharedPreferences prefs;
    /**
     * The interstitial ad.
     */
    private InterstitialAd interstitialAd;

    private void initViews() {
        bannerView = findViewById(R.id.banner);
        adView = findViewById(R.id.adView);
        // A from-X of -1.0 relative to the view's own width starts it one full width to the left,
        // and it slides to its laid-out place over 1800 ms. animation1 starts one width to the
        // right instead.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(1800);
        Animation animation1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation1.setDuration(1800);
        Animation animation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation2.setDuration(1800);
        Animation animation3 = new TranslateAnimation(-1, 0.0f, -1, 0.0f, -1, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation3.setDuration(1800);


        // With "ads" false by default, the ad banner shows only when online and enabled. INVISIBLE
        // keeps each view's layout space, so the static banner and the ad swap in the same place.
        boolean adsEnabled = prefs.getBoolean("ads", false);
        if (isOnline() && adsEnabled) {
            bannerView.setVisibility(View.INVISIBLE);
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.INVISIBLE);
            bannerView.setVisibility(View.VISIBLE);
        }

        startButton = findViewById(R.id.start);
        // The button and its label share one animation object, so they move together. The gallery
        // pair shares animation1 in the same way.
        startButton.startAnimation(animation);
        startButton.setOnClickListener(this);

        myCreationButton = findViewById(R.id.Mycreation);
        myCreationButton.startAnimation(animation1);
        myCreationButton.setOnClickListener(this);

        startLabel = findViewById(R.id.tv_start);
        startLabel.startAnimation(animation);
        galleryLabel = findViewById(R.id.tv_gallery);
        galleryLabel.startAnimation(animation1);

        recyclerView = findViewById(R.id.recyclerView);
        // Three columns, so an app list of seven entries fills three rows: 3, 3 and 1.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

    }

    /**
     * Loads the app list and shows every entry except this app.
     */
    private void loadAppList() {
        // A Volley GET. The reply must hold a "Sheet1" array of objects, each with
        // "Package_Name". A missing key throws JSONException, so no adapter is set and the grid
        // stays empty. Network errors are ignored the same way.
        String url = getApplication().getString(R.string.applist);
        // A new request queue is made on each call, and the response listener runs on the main
        // thread, where setAdapter may touch the grid.
        Volley.newRequestQueue(this).add(new JsonObjectRequest(
                Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray array = response.getJSONArray("Sheet1");
                    JSONArray otherApps = new JSONArray();
                    for (int i = 0; i < array.length(); i++) {
                        // get returns the raw value and equals compares it with this app's package
                        // name. A non-string value never matches and is kept, while every matching
                        // entry is dropped.
                        if (!(array.getJSONObject(i).get("Package_Name").equals(getPackageName()))) {
                            // The whole object is kept, not just its package name.
                            otherApps.put(array.get(i));
                        }
                    }
                    AppListAdapter appListAdapter = new AppListAdapter(otherApps);
                    recyclerView.setAdapter(appListAdapter);

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }));

    }

    /**
     * Shows the interstitial only once it has loaded. Unlike the banner, this path does not check
     * the "ads" preference.
     */
    private void showBackupAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * onAdClosed reloads, so another ad can be ready for the next tap on the creations button.
     */
    public InterstitialAd createInterstitialAd() {
        InterstitialAd ad = new InterstitialAd(this);
        ad.setAdUnitId(getString(R.string.AdMob_InterstitialAd));
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                loadInterstitialAd();
            }
        });
        return ad;
    }

    /**
     * Starts loading the interstitial ad in the background.
     */
    public void loadInterstitialAd() {
        // interstitialAd must already be set. onCreate assigns it just before the first call.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onBackPressed() {
        // super is never called, so back never finishes this screen. Each press starts another
        // Back_Activity.
        Intent i = new Intent(this, Back_Activity.class);
        startActivity(i);

    }

    @Override
    public void onClick(View view) {
        // Views other than the two handled ids do nothing.
        switch (view.getId()) {
            case R.id.start:
                Intent i2 = new Intent(this, Main2Activity.class);
                startActivity(i2);
                break;
            case R.id.Mycreation:
                startActivity(new Intent(this, ShowSaveActivity.class));
                // The ad is shown right after the new screen is launched, and only if a load has
                // already finished.
                showBackupAd();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The request does not block, so onCreate carries on while the system dialog is up. If any
        // one of the eight permissions is missing, all eight are requested together with code 10.
        if (Build.VERSION.SDK_INT >= 23) {
            int readPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
            int sms = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECEIVE_SMS);
            int record = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO);
            int modifyAudio = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.MODIFY_AUDIO_SETTINGS);
            int phoneStatePermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
            int bootcompleted = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECEIVE_BOOT_COMPLETED);
            int writeExternalStorage = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int camera = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);

            if (readPermission != PackageManager.PERMISSION_GRANTED
                    || sms != PackageManager.PERMISSION_GRANTED
                    || record != PackageManager.PERMISSION_GRANTED
                    || modifyAudio != PackageManager.PERMISSION_GRANTED
                    || phoneStatePermission != PackageManager.PERMISSION_GRANTED
                    || bootcompleted != PackageManager.PERMISSION_GRANTED
                    || writeExternalStorage != PackageManager.PERMISSION_GRANTED
                    || camera != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{

                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.RECEIVE_SMS,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.MODIFY_AUDIO_SETTINGS,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.RECEIVE_BOOT_COMPLETED,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,

                }, 10);
            }
        }
        // Read before the update check, the "Publish" dialog and initViews, all of which use it.
        prefs = getSharedPreferences("ads", Context.MODE_PRIVATE);

        try {
            // getStringExtra returns null when there is no "update" extra. The equals call then
            // throws NullPointerException, which is caught and printed, so an ordinary launch
            // skips the update step.
            String showUpdate = getIntent().getStringExtra("update");
            if (showUpdate.equals("1")) {
                String msg = getIntent().getStringExtra("msg");
                UpdateProvider updateProvider = new UpdateProvider();
                updateProvider.showUpdate(msg, this);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // "Publish" defaults to true, so this dialog appears only when false is stored. It cannot
        // be cancelled, so OK is the only way out.
        if (!prefs.getBoolean("Publish", true)) {

            LovelyStandardDialog dialog = new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                    .setTopColorRes(R.color.colorPrimaryDark)
                    .setIcon(R.drawable.uupdate)
                    .setButtonsColor(getResources().getColor(R.color.colorPrimaryDark))
                    .setTitle("Latest Update")
                    .setMessage("Please install our newly updated app, follow link to get it!")
                    .setCancelable(false);
            dialog.setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // "NewApp" defaults to this app's own package. The market: URI is tried first,
                    // and the https store page is used when no app handles that scheme.
                    String id = prefs.getString("NewApp", getPackageName());
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
                    }
                }
            });
            dialog.show();

        }
        // Done after prefs is set and before initViews, so the first tap on the creations button
        // can already find a loaded ad.
        interstitialAd = createInterstitialAd();
        loadInterstitialAd();
        initViews();
        loadAppList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Only the rate item is handled here; every other item goes to super.
            case R.id.rate:
                Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.playStoreUrl));
                startActivity(rate);

                return true;

        }
        return super.onOptionsItemSelected(item);
    }


}
