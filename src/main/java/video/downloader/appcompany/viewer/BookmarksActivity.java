/*
 * Shows a download title and a percentage progress bar read from shared preferences, with an
 * optional ad banner above them. onCreate sets the status bar color and decides whether to add a
 * medium-rectangle banner and how to request it. It then wires the toolbar and reads the title
 * from "df" and progress from "MY_PREFS_NAME". It schedules one refresh after a second and starts
 * thread1, which re-reads "prgs" every second and posts each update to the UI thread. The
 * preference and handler fields declared at the end are shared between onCreate and those
 * runnables, and onDestroy interrupts thread1.
 */
package video.downloader.appcompany.viewer;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import video.downloader.appcompany.AppCompany_const;
import video.downloader.appcompany.PrefManager;
import video.downloader.appcompany.R;

public class BookmarksActivity extends AppCompatActivity {

    // chk net code here
    public boolean isOnline() {
        // Returns false when there is no active network, because getActiveNetworkInfo gives null
        // then. Otherwise it returns true only if that network is connected or still connecting.
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * The AdMob adapter reads "npa" set to "1" as a request for non-personalized ads.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    Toolbar toolbar;
    RelativeLayout layout;
    String names;
    TextView txtname, txtprocess;
    ProgressBar progressBar;
    SharedPreferences pref, spref;
    boolean mStopLoop;
    Thread thread,thread1;
    PrefManager prefManager;
    private static final int DO_UPDATE_TEXT = 0;
    private final static int DO_THAT = 1;
    /**
     * Read from "pref_ads": 0 selects a plain ad request, and any other value adds the
     * non-personalized extras.
     */
    int ads_const;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_marks);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.status_color));
        }
        spref = getSharedPreferences("pref_ads", Context.MODE_PRIVATE);
        // A missing key yields 0, so without a stored choice the request goes out without the npa
        // extra.
        ads_const = spref.getInt("ads_const", 0);

        layout = findViewById(R.id.adView);
        prefManager=new PrefManager(this);
        // No banner is added when PrefManager.getvalue() is true or AdMob is inactive, and the
        // adView container then stays empty.
        if (!prefManager.getvalue())
        {
            if (AppCompany_const.isActive_adMob) {
                if (ads_const == 0) {
                    AdView adView = new AdView(this);
                    adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                    adView.setAdUnitId(AppCompany_const.BANNER_AD_PUB_ID);
                    layout.addView(adView);
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    adView.loadAd(adRequest);
                }
                else {
                    AdView adView = new AdView(this);
                    adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                    adView.setAdUnitId(AppCompany_const.BANNER_AD_PUB_ID);
                    layout.addView(adView);
                    AdRequest adRequest = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                            .build();
                    adView.loadAd(adRequest);
                }
            }
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // These calls rely on setSupportActionBar having run on the line above; before that,
        // getSupportActionBar would have no toolbar to return.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtname = findViewById(R.id.txtname);
        txtprocess = findViewById(R.id.txtprocess);
        progressBar = findViewById(R.id.progressbar);
        // A maximum of 100 lets the stored value be passed straight to setProgress as a
        // percentage.
        progressBar.setMax(100);
        pref = getSharedPreferences("df", MODE_PRIVATE);
        prefs = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
        prefs1 = getSharedPreferences("MY_PREFS_NAME1", MODE_PRIVATE);
        // Both values default to 0 when their keys are absent, and names falls back to "no name".
        progress = prefs.getInt("prgs", 0);
        fileLength = prefs.getInt("filesize", 0);
        names = prefs1.getString("names", "no name");


        String title = pref.getString("title", "");
        pref.getString("url", "");

        // Prepending "" turns the title into text; a missing title shows as empty.
        txtname.setText("" + title);

        handler1 = new Handler(getApplicationContext().getMainLooper());


        // A one-shot refresh after 1000 ms on handler. For example, if "prgs" holds 99, the bar is
        // set to 100 and then reset to 0 and the number is cleared, but the title stays.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progress = prefs.getInt("prgs", 0);
                txtprocess.setText("" + progress);
                progressBar.setProgress(progress);
                // Only the value 99 triggers the reset; 100 stays on screen as 100, and values
                // above 100 are shown as read.
                if (progress <= 100) {
                    if (progress == 99) {
                        progress = 100;
                        progressBar.setProgress(progress);
                        txtprocess.setText("" + progress);
                        txtprocess.setText("");
                        progressBar.setProgress(0);
                    }
                }
            }
        }, 1000);

        // poll the stored progress once a second
        thread1 = new Thread() {
            @Override
            public void run() {
                try {
                    // thread1 is assigned before start() runs, so the reference is set when the
                    // loop reads it. Interrupting during sleep throws InterruptedException, which
                    // the empty catch turns into the end of run().
                    while (!thread1.isInterrupted()) {
                        Thread.sleep(1000);
                        // Views may only be touched on the main thread, so each poll hands its
                        // read and update to runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progress = prefs.getInt("prgs", 0);
                                txtprocess.setText("" + progress);
                                progressBar.setProgress(progress);
                                if (progress <= 100) {
                                    // Unlike the one-shot refresh, reaching 99 here also clears
                                    // the title, leaving an empty display with the bar at 0.
                                    if (progress == 99) {
                                        progress = 100;
                                        progressBar.setProgress(progress);
                                        txtprocess.setText("" + progress);
                                        txtprocess.setText("");
                                        txtname.setText("");
                                        progressBar.setProgress(0);
                                    }
                                }
                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };
        // thread1 is started only after it has been assigned, because its loop checks thread1's
        // own interrupt flag.
        thread1.start();
        initActionBar();
    }

    private void initActionBar() {
        ActionBar ab = getSupportActionBar();
        // The null check covers a missing action bar; when one exists, this repeats the home-as-up
        // setup done earlier in onCreate.
        if (ab != null) {
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            // The home item closes the screen, and the call still falls through to the superclass
            // result.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The polling thread ends only when interrupted, so it is stopped with the screen.
        thread1.interrupt();
        // The interrupt comes before super.onDestroy so polling stops before the activity is torn
        // down.
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Holds "filesize" from "MY_PREFS_NAME", defaulting to 0; progress is overwritten on every
     * poll.
     */
    int fileLength;
    int progress;
    /**
     * Created during field initialization, so this Handler binds to the looper of the thread
     * constructing the activity.
     */
    Handler handler = new Handler();
    Handler handler1;
    /**
     * prefs supplies "prgs" and "filesize", while prefs1 supplies "names"; both are opened in
     * onCreate before any runnable reads them.
     */
    SharedPreferences prefs;
    SharedPreferences prefs1;
}
