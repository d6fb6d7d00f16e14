/*
 * Runs an in-app browser that finds downloadable video links on the pages it shows and offers to
 * download or play them. A URL comes from the input box, a bookmark, a history entry or the
 * start-up setting. The IsOnline task probes that URL and then either loads it in the WebView or
 * falls back to a Google search. PageWebViewClient passes page events back to the activity: each
 * page start clears the shared listVideos, each loaded resource is probed on its own thread for a
 * video Content-Type, and Dailymotion and Vimeo pages go through their own extractors, all adding
 * to listVideos under its lock. The floating button copies that list and shows a dialog whose
 * choice starts a DownloadAsync task or opens the link in a video player. Page titles and URLs
 * also feed the history and bookmark store, and onPause saves the current URL for the "last page"
 * start-up option.
 */
package video.downloader.appcompany.viewer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import uk.breedrapps.vimeoextractor.OnVimeoExtractionListener;
import uk.breedrapps.vimeoextractor.VimeoExtractor;
import uk.breedrapps.vimeoextractor.VimeoVideo;

import video.downloader.appcompany.ChangeConsent_Activity;
import video.downloader.appcompany.Privacy_Policy_activity;
import video.downloader.appcompany.R;
import video.downloader.appcompany.cont.database.HisBookHelper;
import video.downloader.appcompany.cont.service.DownloadAsync;
import video.downloader.appcompany.cont.service.DownloadDailyMotion;
import video.downloader.appcompany.cont.util.MyArrayList;
import video.downloader.appcompany.cont.util.URLUtils;
import video.downloader.appcompany.moder.TaskItem;
import video.downloader.appcompany.moder.URLItem;
import video.downloader.appcompany.moder.URLVideo;

public class MainActivity extends AppCompatActivity {
    /**
     * Storage permission that isNeedGrantPermission asks for at launch; onRequestPermissionsResult
     * closes the activity if it is refused.
     */
    public static final String REQUEST_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final int REQUEST_PERMISSION_CODE = 1001;
    /**
     * Static, so it outlives any single activity instance; downloadVideo adds one TaskItem per
     * download, pairing the task with its notification id.
     */
    public static ArrayList<TaskItem> listAsync = new ArrayList<>();
    /**
     * Incremented before each download, so the first download uses 201; being static keeps ids
     * distinct across activity instances in the same process.
     */
    public static int ID_NOTIFICATION = 200;
    /**
     * Set to true by showHome and false by hideHome, tracking whether the bookmark home panel or
     * the WebView is showing.
     */
    public static boolean isHome = true;
    static final Integer WRITE_EXST = 3;
    Button btnSearch;
    FloatingActionButton fab;
    SharedPreferences pref;
    Toolbar toolbar;
    /**
     * Request codes passed to startActivityForResult for HisBookActivity, so onActivityResult can
     * tell a bookmark pick from a history pick.
     */
    private final int REQUEST_BOOKMARKS = 1;
    private final int REQUEST_HISTORY = 2;
    private BaseAdapter adapterBookmarks;
    private EditText etInput;
    private FrameLayout mFrameLayout;
    private ProgressBar mProgressBar;
    private WebView wvHome;
    /**
     * Holds the YouTube page URL that onPause navigated away from; onResume reloads it whenever it
     * is non-empty.
     */
    private String appWebViewTempUrl = "";
    String TAG = "myLog";
    /**
     * Last Dailymotion URL handed to checkDailymotion; repeated history updates for the same URL
     * then do not refetch the page.
     */
    private String dailymotionURLLast = "";
    private LinearLayout llDownload;
    private ArrayList<URLItem> listBookmarks;
    private DrawerLayout drawer;
    private HisBookHelper dbHelper;
    /**
     * Read from settings in onPostResume; when true, finishedPage stores every finished page as a
     * history row.
     */
    private boolean isHistory = true;
    /**
     * Written from the UI thread, from checkVideo's probe threads and from the extractor
     * callbacks, so every access synchronizes on the list itself; it is cleared at each page start
     * and by each extractor run.
     */
    private ArrayList<URLVideo> listVideos = new ArrayList<>();
    /**
     * Title and URL of the current page, kept up to date by the WebView callbacks; they label the
     * dialogs and history and bookmark rows, are saved as the last page, and decide which pages
     * skip resource probing.
     */
    private String strTitle = "";
    private String strURL = "";
    private RelativeLayout rlHome;
    private String vimeoURLLast = "";

    
    @SuppressLint({"WrongConstant", "ClickableViewAccessibility"})

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main1);

        // setStatusBarColor only exists from Lollipop on, and the system-bar flag must be set with
        // the translucent flag cleared for the colour to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.status_color));
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar on the previous line makes getSupportActionBar non-null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);   // Disable the default name of the bar
        // The toolbar's navigation arrow closes the activity rather than moving up in the browser.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        isNeedGrantPermission();
        pref = getSharedPreferences("df", MODE_PRIVATE);
        this.etInput = findViewById(R.id.et_input);
        // A "URLSS" extra is only placed in the box; nothing loads until the search button is
        // pressed or fistOpen picks a page.
        String stringExtra = getIntent().getStringExtra("URLSS");
        if (stringExtra == null) {
            this.etInput.setText("https://www.google.com/");

        } else {

            this.etInput.setText(stringExtra);
        }


        // hideSoftKeyboard makes the box unfocusable, so a touch restores focusability; returning
        // false lets the EditText still handle the touch normally.
        etInput.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                etInput.setFocusableInTouchMode(true);
                etInput.setFocusable(true);
                return false;
            }
        });


        this.btnSearch = findViewById(R.id.btnSearch);

        this.fab = findViewById(R.id.dow);

        this.dbHelper = HisBookHelper.getInstance(this);
        // Hides the keyboard, takes whatever is typed and sends it through reloadURL, which
        // decides between loading it directly and searching for it.
        btnSearch.setOnClickListener(new OnClickListener() {

            public void onClick(View view) {
                hideSoftKeyboard(MainActivity.this, etInput);
                strURL = etInput.getText().toString();
                reloadURL(strURL);
            }
        });
        // Must run after fab is found, because it sets fab's listener, and before showHome, which
        // uses rlHome and wvHome set up here.
        initView();

        showHome();

        // Without a network, no start-up page is loaded and the bookmark home panel stays visible.
        if (isInternetConnection()) {

            fistOpen();

        } else {
            Toast.makeText(this, getResources().getString(R.string.error_internet), Toast.LENGTH_SHORT).show();
        }


    }


    /**
     * Counts any active network info as online, even one that is not yet connected; isOnline is
     * the stricter variant that also checks isConnectedOrConnecting.
     */
    private boolean isInternetConnection() {

        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null) {
            return true;

        }


        return false;
    }

    /**
     * Re-binds the toolbar and input box; here the box starts unfocusable until touched, and the
     * editor-action listener returns false so the keyboard's action key keeps its default
     * handling.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initActionBar() {

        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);


        }


        etInput = findViewById(R.id.et_input);
        etInput.setFocusableInTouchMode(false);
        etInput.setFocusable(false);
        etInput.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                etInput.setFocusableInTouchMode(true);
                etInput.setFocusable(true);
                return false;
            }
        });


        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });
    }

    /**
     * Start-up page setting: 0 leaves the home panel, 1 loads the configured home page (default
     * about:blank), 2 loads the URL that saveLastPage stored on the last pause. For example, index
     * 2 with nothing saved calls reloadURL with an empty string.
     */
    private void fistOpen() {
        SharedPreferences shared = getSharedPreferences("video_downloader_settings", MODE_PRIVATE);
        String homePageUrl = shared.getString("settings_home_page_url", "about:blank");

        int index = shared.getInt("settings_start_up_page", 0);
        if (index == 1) {
            reloadURL(homePageUrl);
        }
        if (index == 2) {
            SharedPreferences shared2 = getSharedPreferences("video_downloader_main", MODE_PRIVATE);
            reloadURL(shared2.getString("settings_last_page_url", ""));
        }
    }

    
    /**
     * Shows the bookmark panel, stops any page load and rebuilds the bookmark list from the
     * database.
     */
    @SuppressLint("WrongConstant")
    private void showHome() {
        isHome = true;
        this.rlHome.setVisibility(View.VISIBLE);
        this.wvHome.stopLoading();
        initHome();
    }

    
    /**
     * Only hides the panel; the WebView content is left unchanged.
     */
    @SuppressLint("WrongConstant")
    private void hideHome() {
        isHome = false;
        this.rlHome.setVisibility(View.GONE);
    }

    /**
     * Configures the download button and the WebView; the clients set at the end drive all page
     * and progress events.
     */
    private void initView() {
        this.rlHome = findViewById(R.id.rlHome);
        this.fab.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // Probe threads keep adding links, so the dialogs get a copy taken under the lock.
                ArrayList<URLVideo> videos;
                synchronized (listVideos) {
                    videos = new ArrayList<>(listVideos);
                }
                onClickDownloadView(videos);
            }
        });
        this.wvHome = findViewById(R.id.wv_home);

        this.mFrameLayout = findViewById(R.id.frameLayout);
        this.mProgressBar = findViewById(R.id.progressBar);
        WebSettings webSettings = this.wvHome.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        if (VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            try {
                Log.d(this.TAG, "Enabling HTML5-Features");
                // The HTML5 settings are called by reflection in one try block, so a method
                // missing on the running platform logs an error and skips every call after it,
                // while earlier calls stay applied.
                WebSettings.class.getMethod("setDomStorageEnabled", boolean.class).invoke(webSettings, true);
                WebSettings.class.getMethod("setDatabaseEnabled", boolean.class).invoke(webSettings, true);
                WebSettings.class.getMethod("setDatabasePath", String.class).invoke(webSettings, "/data/data/" + getPackageName() + "/databases/");
                // 8388608 bytes is 8 MiB of application cache.
                WebSettings.class.getMethod("setAppCacheMaxSize", long.class).invoke(webSettings, 8388608);
                WebSettings.class.getMethod("setAppCachePath", String.class).invoke(webSettings, "/data/data/" + getPackageName() + "/cache/");
                WebSettings.class.getMethod("setAppCacheEnabled", boolean.class).invoke(webSettings, true);
                Log.d(this.TAG, "Enabled HTML5-Features");
            } catch (NoSuchMethodException e) {
                Log.e(this.TAG, "Reflection fail", e);
            } catch (InvocationTargetException e2) {
                Log.e(this.TAG, "Reflection fail", e2);
            } catch (IllegalAccessException e3) {
                Log.e(this.TAG, "Reflection fail", e3);
            }
        }
        this.wvHome.setWebChromeClient(new ProgressChromeClient());
        this.wvHome.setWebViewClient(new PageWebViewClient());
    }

    
    /**
     * Loads a fresh bookmark list on every showHome; BookmarkItemClickListener and
     * updateHomeAfterAddBookmarks both rely on this list and adapter being set.
     */
    private void initHome() {
        this.listBookmarks = this.dbHelper.getBookmarks();
        ListView lvBookmarks = findViewById(R.id.lv_bookmarks);
        this.adapterBookmarks = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, this.listBookmarks);
        lvBookmarks.setAdapter(this.adapterBookmarks);
        lvBookmarks.setOnItemClickListener(new BookmarkItemClickListener());
    }

    /**
     * A new page invalidates the links found on the previous one, so the list is cleared before
     * the page fields are updated.
     */
    private void startedPage(String url, String title) {

        synchronized (this.listVideos) {
            this.listVideos.clear();
        }
        this.strTitle = title;
        this.strURL = url;
        this.etInput.setText(url);
    }

    private void loadingPage(String url, String title) {
        this.strTitle = title;
        this.strURL = url;
        this.etInput.setText(url);
    }

    /**
     * Each finished load adds a history row (type 0, while bookmarks use 1), so a page that
     * finishes several times can add several rows.
     */
    private void finishedPage(String url, String title) {
        this.strTitle = title;
        this.strURL = url;
        this.etInput.setText(url);
        if (this.isHistory) {
            this.dbHelper.insert(new URLItem(this.strTitle, this.strURL, 0));
        }
    }

    /**
     * The home panel is hidden at once, before IsOnline's background check decides what to load.
     */
    private void reloadURL(String query) {
        hideHome();
        new IsOnline().execute(query);
    }

    /**
     * Each call starts its own thread, one per loaded resource. getHeaderField performs the
     * request and gives null on failure, which skips the entry.
     */
    private void checkVideo(final String url) {
        new Thread() {
            

            public void run() {
                URLConnection connection = null;
                try {
                    connection = new URL(url).openConnection();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (connection != null) {
                    String contentType = connection.getHeaderField("Content-Type");
                    if (contentType != null && contentType.contains("video")) {
                        Log.d("myLogVideo", url);
                        // An unknown length of -1 gives a negative size and is dropped. For
                        // 5,500,000 bytes: 5.245 MiB, times 10 is 52.45, truncated to 52, divided
                        // by 10 gives "5.2 MB". Sizes under 0.2 MB, about 209,716 bytes, truncate
                        // to 0.1 or less and are skipped.
                        double sizeByte = connection.getContentLength();
                        double sizeByte1 = (int) ((sizeByte / 1048576.0d) * 10.0d);
                        double sizeFormart = sizeByte1 / 10.0d;
                        if (sizeFormart > 0.1d) {
                            URLVideo v = new URLVideo(url, sizeFormart + " MB");
                            MainActivity.this.addVideo(v);
                        }
                    }
                    // Only HTTP connections can be disconnected; other URLConnection types are
                    // simply dropped.
                    if (connection instanceof HttpURLConnection) {
                        ((HttpURLConnection) connection).disconnect();
                    }
                }
            }
        }.start();
    }

    // Probe threads and callbacks add links concurrently, so the check and the add are made under
    // the list's lock.
    private void addVideo(URLVideo v) {
        synchronized (this.listVideos) {
            // A link that MyArrayList.CheckExist reports as already present is not added again, so
            // repeated callbacks for one resource give one entry.
            if (!MyArrayList.CheckExist(this.listVideos, v)) {
                this.listVideos.add(v);
            }
        }
    }

    /**
     * Spaces are stripped and the first http(s) URL found in the text is fetched. An empty regex
     * result counts as no match, shows a toast and stops.
     */
    @SuppressLint("WrongConstant")
    private void checkDailymotion(String url) {
        synchronized (this.listVideos) {
            this.listVideos.clear();
        }
        url = url.replaceAll(" ", "");
        String matchedUrl = DownloadDailyMotion.getRegexBack(url, "(http(s)?:\\/\\/(.+?\\.)?[^\\s\\.]+\\.[^\\s\\/]{1,9}(\\/[^\\s]+)?)");
        if (matchedUrl.isEmpty()) {
            Toast.makeText(this, "Please Check Url. if correct!", Toast.LENGTH_SHORT).show();
            return;
        }
        matchedUrl = DownloadDailyMotion.getRegexBack(url, "(http(s)?:\\/\\/(.+?\\.)?[^\\s\\.]+\\.[^\\s\\/]{1,9}(\\/[^\\s]+)?)");
        // The page is requested with a desktop browser user agent, and DailymotionResponseHandler
        // receives the HTML asynchronously.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setUserAgent("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/48.0.2564.109 Safari/537.36");
        client.get(matchedUrl, new DailymotionResponseHandler());
    }

    /**
     * Clears the list and asks VimeoExtractor for the stream map; a failure adds nothing, so the
     * button then reports no video.
     */
    private void checkVimeo(String url) {
        synchronized (this.listVideos) {
            this.listVideos.clear();
        }
        VimeoExtractor.getInstance().fetchVideoWithURL(url, null, new OnVimeoExtractionListener() {
            public void onSuccess(VimeoVideo video) {
                // Streams are added from highest to lowest quality, so the pick dialog lists 1080p
                // first whenever it exists.
                String link1080 = video.getStreams().get("1080p");
                String link720 = video.getStreams().get("720p");
                String link540 = video.getStreams().get("540p");
                String link360 = video.getStreams().get("360p");
                URLVideo v;
                if (link1080 != null) {
                    v = new URLVideo(link1080, "1080p");
                    MainActivity.this.addVideo(v);
                }
                if (link720 != null) {
                    v = new URLVideo(link720, "720p");
                    MainActivity.this.addVideo(v);
                }
                if (link540 != null) {
                    v = new URLVideo(link540, "540p");
                    MainActivity.this.addVideo(v);
                }
                if (link360 != null) {
                    v = new URLVideo(link360, "360p");
                    MainActivity.this.addVideo(v);
                }
            }

            public void onFailure(Throwable throwable) {
            }
        });
    }

    /**
     * Empty list gives the notice dialog, one link goes straight to the download/open dialog, and
     * more links show a pick list first.
     */
    private void onClickDownloadView(ArrayList<URLVideo> videoList) {
        if (videoList.size() <= 0) {
            dialogNotDetectVideo();
        } else if (videoList.size() == 1) {
            dialogDetectOneVideo(videoList.get(0));
        } else {
            dialogDetectManyVideo(videoList);
        }
    }

    /**
     * The message joins the current page title with the link's size or quality label, for example
     * "Title - 5.2 MB" or "Title - 720p".
     */
    private void dialogDetectOneVideo(URLVideo video) {
        final String url = video.getUrl();
        String tvInfo = this.strTitle + " - " + video.getSize();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.ask_download));
        builder.setMessage(tvInfo);
        builder.setPositiveButton(getResources().getString(R.string.download), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.this.downloadVideo(url);
                // After starting the download, the URL and title are written synchronously to the
                // "df" preferences, each download replacing the previous values.
                Editor e = MainActivity.this.pref.edit();
                e.putString("url", url);
                e.putString("title", MainActivity.this.strTitle);
                e.commit();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.open), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.this.openVideo(url);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void openVideo(String urlVideo) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(urlVideo), "video/*");
        startActivity(intent);
    }

    /**
     * THREAD_POOL_EXECUTOR lets several downloads run in parallel instead of queuing on
     * AsyncTask's serial default.
     */
    private void downloadVideo(String url) {
        ID_NOTIFICATION++;
        DownloadAsync asyncTask = new DownloadAsync(this, ID_NOTIFICATION, this.strTitle, url);
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        listAsync.add(new TaskItem(asyncTask, ID_NOTIFICATION));
    }

    @SuppressLint({"ResourceType"})
    private void dialogDetectManyVideo(final ArrayList<URLVideo> listVideos) {
        ArrayList<String> listItems = new ArrayList<>();
        for (int i = 0; i < listVideos.size(); i++) {
            listItems.add(this.strTitle + " - " + listVideos.get(i).getSize());
        }
        ListView lvVideos = new ListView(this);
        lvVideos.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listItems));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.pick_video));
        builder.setView(lvVideos);
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog alertDialog = builder.create();
        // Choosing a row opens the single-video dialog for that link and closes the list dialog.
        lvVideos.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                MainActivity.this.dialogDetectOneVideo(listVideos.get(position));
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });
        alertDialog.show();
    }

    private void dialogNotDetectVideo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.notice));
        builder.setMessage(getResources().getString(R.string.tv_notice));
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    
    @SuppressLint("WrongConstant")
    private void addToBookmarks() {
        if (!this.strURL.trim().equals("")) {
            if (this.dbHelper.insert(new URLItem(this.strTitle, this.strURL, 1)) > -1) {
                Toast.makeText(this, getString(R.string.add_bookmark_success), Toast.LENGTH_SHORT).show();
                updateHomeAfterAddBookmarks(new URLItem(this.strTitle, this.strURL, 1));
                return;
            }
            Toast.makeText(this, getString(R.string.add_bookmark_failure), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends to the in-memory list behind the home adapter so the new bookmark appears without
     * re-reading the database.
     */
    private void updateHomeAfterAddBookmarks(URLItem item) {

        this.listBookmarks.add(item);
        this.adapterBookmarks.notifyDataSetChanged();
    }

    
    @SuppressLint("WrongConstant")
    private void hideSoftKeyboard(Activity activity, View view) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        view.setFocusableInTouchMode(false);
        view.setFocusable(false);
    }


    
    /**
     * Settings are reread each time the activity returns to the front, so a change made on another
     * screen applies at once.
     */
    protected void onPostResume() {
        super.onPostResume();
        loadSettings();
    }

    private void loadSettings() {

        // An unset value defaults to 1 (history on); any other stored value turns history off.
        if (getSharedPreferences("video_downloader_settings", MODE_PRIVATE).getInt("settings_save_history", 1) == 1) {
            this.isHistory = true;
        } else {
            this.isHistory = false;
        }
    }

    
    /**
     * pauseTimers in onPause stops JavaScript timers for every WebView in the process, so they are
     * resumed here as well as this view.
     */
    protected void onResume() {
        this.wvHome.resumeTimers();
        this.wvHome.onResume();
        super.onResume();
        if (this.appWebViewTempUrl != null && !this.appWebViewTempUrl.equals("")) {
            this.wvHome.loadUrl(this.appWebViewTempUrl);
        }
    }

    
    /**
     * saveLastPage runs on every pause, so start-up option 2 reopens whatever page was current.
     */
    protected void onPause() {
        this.wvHome.onPause();
        this.wvHome.pauseTimers();
        super.onPause();
        saveLastPage();
        // Leave a YouTube page while paused and restore it in onResume
        if (this.strURL.contains("youtube.com")) {
            this.appWebViewTempUrl = this.wvHome.getUrl();
            this.wvHome.loadUrl("https://m.youtube.com");
            return;
        }
        this.appWebViewTempUrl = "";
    }

    /**
     * clear() wipes the whole "video_downloader_main" file before writing, so this URL is its only
     * entry.
     */
    private void saveLastPage() {
        Editor e = getSharedPreferences("video_downloader_main", MODE_PRIVATE).edit();
        e.clear();
        e.putString("settings_last_page_url", this.strURL);
        e.commit();
    }

    
    /**
     * Either result carries the chosen URL under its own extra key; a missing URL leaves the
     * browser as it was.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_BOOKMARKS && resultCode == RESULT_OK) {
            String url = intent.getStringExtra("resultUrlBookmarks");
            if (url != null) {
                this.strURL = url;
                reloadURL(this.strURL);
            }
        }
        if (requestCode == REQUEST_HISTORY && resultCode == RESULT_OK) {
            String url2 = intent.getStringExtra("resultUrlHistory");
            if (url2 != null) {
                this.strURL = url2;
                reloadURL(this.strURL);
            }
        }
    }

    /**
     * Returns true when a request or rationale dialog was shown, and false when no request is
     * needed or on an exception. Cancelling the rationale dialog closes the activity.
     */
    private boolean isNeedGrantPermission() {
        try {
            if (!URLUtils.hasMarsallow() || ContextCompat.checkSelfPermission(this, REQUEST_PERMISSION) == PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, REQUEST_PERMISSION)) {
                // Show an expanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                // Show permission explanation dialog...
                String info = String.format(getString(R.string.format_request_permision), getString(R.string.app_name));


                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Permission Required!");
                builder.setMessage(info)
                        .setNeutralButton("Grant", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                ActivityCompat.requestPermissions(MainActivity.this,
                                        new String[]{REQUEST_PERMISSION}, REQUEST_PERMISSION_CODE);
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User cancelled the dialog
                                dialog.dismiss();
                                finish();
                            }
                        });
                builder.show();
                return true;
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{REQUEST_PERMISSION},
                        REQUEST_PERMISSION_CODE);
                // REQUEST_PERMISSION_CODE is an
                // app-defined int constant. The callback method gets the
                // result of the request.
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * An empty or refused result closes the activity with a toast; a granted result needs no
     * further action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSION_CODE: {
                try {
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults != null && grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // permission was granted

                    } else {

                        // permission denied, close the activity
                        URLUtils.ShowToast(this, getString(R.string.info_permission_denied));
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    URLUtils.ShowToast(this, getString(R.string.info_permission_denied));
                    finish();
                }
                break;
            }

            // other 'case' lines to check for other
            // permissions this app might request
        }
    }


    
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * History and bookmarks open HisBookActivity with an isHistory flag and come back through
     * onActivityResult; the other items start their screens or chooser without waiting for a
     * result.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.change_consent:


                Intent i1 = new Intent(this, ChangeConsent_Activity.class);
                i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //This flag used to clear your backstack if backstack is maintained
                startActivity(i1);
                return true;

            case R.id.history:
                Intent i3 = new Intent(this, HisBookActivity.class);
                i3.putExtra("isHistory", true);
                startActivityForResult(i3, REQUEST_HISTORY);
                return true;

            case R.id.bookmarks:
                Intent i4 = new Intent(this, HisBookActivity.class);
                i4.putExtra("isHistory", false);
                startActivityForResult(i4, REQUEST_BOOKMARKS);
                return true;

            case R.id.add_bookmark:
                addToBookmarks();
                return true;

            case R.id.clear_history:
                // Removes history rows only; the bookmark list on the home panel is not touched.
                dbHelper.deleteAllHistory();
                return true;

            case R.id.downloads:
                Intent i2 = new Intent(this, DownloadActivity.class);
                startActivity(i2);
                return true;

            case R.id.txt_privacy:
                Intent i0 = new Intent(this, Privacy_Policy_activity.class);
                i0.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //This flag used to clear your backstack if backstack is maintained
                startActivity(i0);
                return true;

            case R.id.contact_us:

                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("message/rfc822");

                email.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
                email.putExtra(Intent.EXTRA_SUBJECT, "");
                email.putExtra(Intent.EXTRA_TEXT, "");

                // If no app can send mail, the exception is swallowed and the item still counts as
                // handled.
                try {
                    startActivity(Intent.createChooser(email, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                }

                return true;

            case R.id.share_app:


                // Share and rate both need a connected or connecting network; otherwise only a
                // toast appears.
                if (isOnline()) {
                    Intent share = new Intent(android.content.Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(android.content.Intent.EXTRA_TEXT, "Hi! I'm using a Video Downloader application. Check it out:" + "http://play.google.com/store/apps/details?id=" + getPackageName());
                    share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(Intent.createChooser(share, "Share with Friends"));
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }

                return true;

            case R.id.rate_us:

                if (isOnline()) {
                    Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                    rate.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //This flag used to clear your backstack if backstack is maintained
                    rate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(rate);
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }


    /**
     * Back steps through WebView history and closes the activity at the first page, without going
     * through super.
     */
    public void onBackPressed() {
        if (this.wvHome.canGoBack())
            this.wvHome.goBack();
        else {
            finish();
        }
    }


    /**
     * Turns a Dailymotion page's HTML into per-quality links; the start, finish and failure hooks
     * do nothing.
     */
    private class DailymotionResponseHandler extends TextHttpResponseHandler {
        

        public void onStart() {
        }

        public void onFinish() {
        }

        public void onSuccess(int statusCode, Header[] headers, String response) {

            if (response != null) {
                // Takes the text after "qualities": up to the first "}]}". For example,
                // "qualities":{"720":[{"a":1},{"url":"U"}]}... captures
                // {"720":[{"a":1},{"url":"U"} and the next step restores it to
                // {"720":[{"a":1},{"url":"U"}]}.
                String order = DownloadDailyMotion.getRegexBack(response, "\"qualities\":((.+?))\\}\\]\\}");
                String video;
                // The regex match consumes the closing "}]}", so it is appended back to make
                // parseable JSON; an empty result stays empty and fails to parse below.
                if (!order.isEmpty()) {
                    order = order + "}]}";
                }
                // Each quality is parsed in its own try block, so a missing key or bad JSON only
                // skips that quality; the link is always read from element 1 of the quality's
                // array.
                try {
                    JSONObject obj = new JSONObject(order);
                    if (obj.getJSONArray("360") != null) {
                        video = obj.getJSONArray("360").getJSONObject(1).getString("url");
                        if (video != null) {
                            URLVideo v = new URLVideo(video, "360p");
                            MainActivity.this.addVideo(v);
                        }
                    }
                } catch (JSONException e) {
                }
                try {
                    JSONObject obj = new JSONObject(order);
                    if (obj.getJSONArray("380") != null) {
                        video = obj.getJSONArray("380").getJSONObject(1).getString("url");
                        if (video != null) {
                            URLVideo v = new URLVideo(video, "380p");
                            MainActivity.this.addVideo(v);
                        }
                    }
                } catch (JSONException e2) {
                }
                try {
                    JSONObject obj = new JSONObject(order);
                    if (obj.getJSONArray("480") != null) {
                        video = obj.getJSONArray("480").getJSONObject(1).getString("url");
                        if (video != null) {
                            URLVideo v = new URLVideo(video, "480p");
                            MainActivity.this.addVideo(v);
                        }
                    }
                } catch (JSONException e3) {
                }
                try {
                    JSONObject obj = new JSONObject(order);
                    if (obj.getJSONArray("720") != null) {
                        video = obj.getJSONArray("720").getJSONObject(1).getString("url");
                        if (video != null) {
                            URLVideo v = new URLVideo(video, "720p");
                            MainActivity.this.addVideo(v);
                        }
                    }
                } catch (JSONException e4) {
                }
                try {
                    JSONObject obj = new JSONObject(order);
                    if (obj.getJSONArray("1080") != null) {
                        video = obj.getJSONArray("1080").getJSONObject(1).getString("url");
                        if (video != null) {
                            URLVideo v = new URLVideo(video, "1080p");
                            MainActivity.this.addVideo(v);
                        }
                    }
                } catch (JSONException e5) {
                }
            }
        }

        /**
         * Failed requests add nothing, so the download button then shows the no-video notice.
         */
        public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
        }
    }

    /**
     * Checks in the background whether the typed text is a reachable URL, then loads it or a
     * search for it on the UI thread.
     */
    private class IsOnline extends AsyncTask<String, Void, Boolean> {
        private String query = "";
        /**
         * Shadows MainActivity.strURL: it holds the normalised URL for onPostExecute, while the
         * activity field is later set by the WebView callbacks.
         */
        private String strURL = "";

        @SuppressLint("WrongConstant")
        protected Boolean doInBackground(String... params) {
            // query keeps the raw text for the search fallback and the YouTube prefix test; strURL
            // is rewritten below.
            this.strURL = params[0];
            this.query = params[0];
            try {

                if (MainActivity.this.isOnline()) {
                    this.strURL = URLUtils.stdUrl(this.strURL);

                    // Only HTTP 200 counts as reachable; the connect timeout is 1000 ms and no
                    // read timeout is set.
                    HttpURLConnection urlc = (HttpURLConnection) new URL(this.strURL).openConnection();
                    urlc.setConnectTimeout(1000);
                    urlc.connect();
                    int code = urlc.getResponseCode();
                    urlc.disconnect();
                    if (code == 200) {
                        return true;
                    }
                    // Second attempt with an "http" scheme replaced by "https", again with a 1
                    // second connect timeout.
                    this.strURL = this.strURL.replaceFirst("^http:", "https:");


                    HttpURLConnection urlc2 = (HttpURLConnection) new URL(this.strURL).openConnection();
                    urlc2.setConnectTimeout(1000);
                    urlc2.connect();
                    int code2 = urlc2.getResponseCode();
                    urlc2.disconnect();
                    if (code2 == 200) {
                        return true;
                    }
                    return false;
                }
                // Offline case: the toast must be posted to the UI thread from here, and the task
                // then returns false.
                MainActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(MainActivity.this.getApplicationContext(), "No Intenet Connection", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // Reached when offline or on any IOException, such as an unparseable URL or a timeout,
            // which leads to a Google search for the raw query.
            return false;
        }

        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // Queries starting with either YouTube prefix load nothing on either path. Otherwise a
            // reachable URL is loaded as normalised, and anything else becomes a Google search.
            if (result) {
                if (!this.query.startsWith("https://www.youtube.com/") && !this.query.startsWith("https://m.youtube.com/")) {
                    MainActivity.this.wvHome.loadUrl(this.strURL);
                    return;
                }
                return;
            }
            if (!this.query.startsWith("https://www.youtube.com/") && !this.query.startsWith("https://m.youtube.com/")) {
                MainActivity.this.wvHome.loadUrl(URLUtils.getGoogleSearchUrl(this.query));
            }
        }
    }

    
    

    /**
     * Loads the tapped bookmark by index into the list built in initHome.
     */
    class BookmarkItemClickListener implements OnItemClickListener {
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            MainActivity.this.strURL = MainActivity.this.listBookmarks.get(position).getUrl();
            MainActivity.this.reloadURL(MainActivity.this.strURL);
        }
    }


    
    

    /**
     * Forwards page lifecycle events to the activity and starts the per-site video detection.
     */
    class PageWebViewClient extends WebViewClient {
        @SuppressLint("WrongConstant")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Shows the progress container; ProgressChromeClient hides it again when progress
            // reaches 100.
            MainActivity.this.mFrameLayout.setVisibility(View.VISIBLE);

            // Links to youtube.com or googlevideo.com are replaced with an inline notice page.
            // This hook runs for page navigations, not for loadUrl calls.
            if (url.contains("youtube.com")||url.contains("googlevideo.com")) {

                String html = "<html><head><title>Youtube Video Not Support due privacy policy and also Google play agreements</title><body><h1></h1>" +
                        "<p> . :)</p>" +
                        "</body></head></html>";


                MainActivity.this.wvHome.loadData(html, "text/html", "UTF-8");
                // The WebView is kept from loading the blocked url over the notice.
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * view.getTitle() may still be the old page's title at this point; the later callbacks
         * overwrite it.
         */
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            MainActivity.this.startedPage(url, view.getTitle());
        }

        /**
         * onPageCommitVisible exists only from API 23; it refreshes the title and URL once new
         * content is visible.
         */
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            MainActivity.this.loadingPage(url, view.getTitle());
        }

        /**
         * Also fires for in-page navigation on single-page sites, so it is where Dailymotion and
         * Vimeo video pages are detected; the last-URL fields stop repeated calls for the same URL
         * from refetching.
         */
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            MainActivity.this.loadingPage(url, view.getTitle());
            if (url.contains("dailymotion.com")) {
                if (!MainActivity.this.dailymotionURLLast.equals(url)) {
                    MainActivity.this.dailymotionURLLast = url;
                    MainActivity.this.checkDailymotion(url);
                }
            }
            if (url.contains("vimeo.com")) {
                if (!MainActivity.this.vimeoURLLast.equals(url)) {
                    MainActivity.this.vimeoURLLast = url;
                    MainActivity.this.checkVimeo(url);
                }
            }
        }

        /**
         * The final title and URL for the load are recorded and, when history is on, stored.
         */
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            MainActivity.this.finishedPage(url, view.getTitle());
        }

        /**
         * Every sub-resource URL is probed on a new thread unless the current page is one of the
         * listed sites, which are handled elsewhere or not at all.
         */
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            Log.d("myLog", url);
            if (MainActivity.this.strURL.contains("youtube.com") || MainActivity.this.strURL.contains("soundcloud.com") || MainActivity.this.strURL.contains("dailymotion.com") || MainActivity.this.strURL.contains("vimeo.com")) {
                return;
            }
            MainActivity.this.checkVideo(url);
        }
    }

    
    

    /**
     * Reports load progress on the progress bar, which becomes visible on the first update.
     */
    class ProgressChromeClient extends WebChromeClient {
        @SuppressLint("WrongConstant")
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            MainActivity.this.mProgressBar.setVisibility(View.VISIBLE);
            MainActivity.this.mProgressBar.setProgress(newProgress);
            // At 100 the container is hidden, but the bar itself stays visible and is never hidden
            // here.
            if (newProgress == 100) {
                MainActivity.this.mFrameLayout.setVisibility(View.GONE);
            }
        }
    }


}
