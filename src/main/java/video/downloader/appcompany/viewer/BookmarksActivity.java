package video.downloader.appcompany.viewer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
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
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import video.downloader.appcompany.AppCompany_const;
import video.downloader.appcompany.PrefManager;
import video.downloader.appcompany.R;
import video.downloader.appcompany.cont.util.FileUtils;

/**
 * Shows the stored download title and a percentage read from the "prgs" preference. It polls that
 * preference; nothing pushes updates to it.
 */
public class BookmarksActivity extends AppCompatActivity {

    // chk net code here
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Returns false when there is no active network. A network that is still connecting counts
        // as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * The "npa" = "1" extra asks AdMob to serve non-personalized ads.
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
        // Defaults to 0 when nothing is stored yet, which selects the plain ad request below.
        ads_const = spref.getInt("ads_const", 0);

        layout = (RelativeLayout) findViewById(R.id.adView);
        prefManager=new PrefManager(this);
        // The ad is added only when getvalue() is false and the AdMob flag is set.
        if (!prefManager.getvalue())
        {
            if (AppCompany_const.isActive_adMob) {
                // Zero sends a default request. Any other stored value attaches the
                // non-personalized extras.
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
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Must follow setSupportActionBar. Without it, getSupportActionBar() could return null
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtname = (TextView) findViewById(R.id.txtname);
        txtprocess = (TextView) findViewById(R.id.txtprocess);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        progressBar.setMax(100);
        // The "df" file holds title and url. MY_PREFS_NAME holds "prgs" and "filesize".
        // MY_PREFS_NAME1 holds "names".
        pref = getSharedPreferences("df", MODE_PRIVATE);
        prefs = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
        prefs1 = getSharedPreferences("MY_PREFS_NAME1", MODE_PRIVATE);
        progress = prefs.getInt("prgs", 0);
        fileLength = prefs.getInt("filesize", 0);
        names = prefs1.getString("names", "no name");


        String title = pref.getString("title", "");
        pref.getString("url", "");

        // Shows empty text when no title is stored, because the default is "".
        txtname.setText("" + title);

        handler1 = new Handler(getApplicationContext().getMainLooper());


        // One refresh after one second. handler is created with the activity on the main thread,
        // so this runnable can touch views.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progress = prefs.getInt("prgs", 0);
                txtprocess.setText("" + progress);
                progressBar.setProgress(progress);
                if (progress <= 100) {
                    // A stored value of exactly 99 counts as finished: the text is cleared and the
                    // bar resets to 0.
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
                    // Exits only through interruption. sleep() then throws InterruptedException,
                    // which is caught below and ends run().
                    while (!thread1.isInterrupted()) {
                        Thread.sleep(1000);
                        // Views may only be changed on the UI thread, so each poll result is
                        // posted there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progress = prefs.getInt("prgs", 0);
                                txtprocess.setText("" + progress);
                                progressBar.setProgress(progress);
                                if (progress <= 100) {
                                    if (progress == 99) {
                                        progress = 100;
                                        progressBar.setProgress(progress);
                                        txtprocess.setText("" + progress);
                                        txtprocess.setText("");
                                        // Unlike the one-shot refresh above, completion here also
                                        // clears the title.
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
        thread1.start();
        initActionBar();
    }

    private void initActionBar() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item closes the screen.
        switch (item.getItemId())
        {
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
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    int fileLength;
    int progress;
    Handler handler = new Handler();
    Handler handler1;
    SharedPreferences prefs;
    SharedPreferences prefs1;

    // async for download file

    public class DownloadAsync extends AsyncTask<Void, Void, String> {
        private Context mContext;
        private int id;
        private String title;
        private String pathVideo = "";
        private String strUrl;
        SharedPreferences prefs;

        public DownloadAsync(Context mContext, int id, String title, String strUrl) {
            this.mContext = mContext;
            this.id = id;
            this.title = title;
            this.strUrl = strUrl;
        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // If creation fails, pathVideo stays "". FileOutputStream then throws, and
                // doInBackground returns null.
                pathVideo = FileUtils.getInstance(mContext).createVideoFileWithName(title, ".mp4").getPath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpURLConnection urlConnection = null;
            OutputStream output = null;
            InputStream input = null;

            try {
                URL url = new URL(strUrl);

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();

                int contentLength = urlConnection.getContentLength(); // get file size

                input = new BufferedInputStream(urlConnection.getInputStream());

                long total = 0;
                output = new FileOutputStream(pathVideo);

                // Each read fills at most 80192 bytes, and only the returned size is written.
                byte[] data = new byte[80192];
                int size;
                int i = 0;

                while ((size = input.read(data)) != -1) {
                    total += size; // add each chunk of data read to the total

                    i++;
                    if (i > 5) {
                        long pro = total * 100 / contentLength;
                        output.toString();
                        i = 0;
                    }

                    Intent intent = new Intent();
                    // Percentage from bytes so far; for example, 500000 of 2000000 gives 25.
                    intent.putExtra("progresss", (int) (total * 100 / urlConnection.getContentLength()));

                    output.write(data, 0, size);

                    // Checked after each chunk is written, so a cancelled download leaves the
                    // bytes already received on disk. AsyncTask then calls onCancelled instead of
                    // onPostExecute.
                    if (isCancelled()) {

                        break;

                    }


                }

                // Flush before close so buffered bytes reach the file before "OK" is reported.
                output.flush();
                output.close();
                input.close();

                return "OK";

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();


        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            if (result != null) {
                // Duration 0 is the value of LENGTH_SHORT. The lint suppression covers using the
                // literal.
                Toast.makeText(mContext, pathVideo, 0).show();
                // Scanning registers the new file so media apps can list it.
                MediaScannerConnection.scanFile(mContext, new String[]{pathVideo}, null, null);
            } else {

                Toast.makeText(mContext, mContext.getString(R.string.download_failure), Toast.LENGTH_SHORT).show();
                // On failure the partial file is deleted, and the stored url and title are
                // cleared.
                FileUtils.deleteFile(pathVideo);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("url", null);
                editor.putString("title", null);
                // commit() writes synchronously on the UI thread, so the keys are gone before this
                // method returns.
                editor.commit();
            }
        }
    }
}
