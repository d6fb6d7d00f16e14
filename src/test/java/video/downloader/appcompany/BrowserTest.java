/*
 * Robolectric tests drive MainActivity through search, history, video detection for plain files
 * and two site players, back navigation and the options menu. Each test starts the activity with
 * launch(), which first clears the history helper singleton. page() then reports a finished page
 * the way a WebViewClient sees one, and fabDialog() opens the floating button's dialog. Tests that
 * need content start a LocalServer, which the @After method stops. goOffline() removes the active
 * network so the offline paths show their toasts. The static helpers are also used by
 * DownloadsTest.
 */
package video.downloader.appcompany;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import video.downloader.appcompany.cont.database.HisBookHelper;
import video.downloader.appcompany.viewer.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    /**
     * The application context, used for string resources, preferences and system services.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set only by tests that serve content and null otherwise, which is why stopServer checks it.
     */
    private LocalServer server;

    /**
     * Runs after each test, failed ones included, so a started server does not outlive its test.
     */
    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** Starts MainActivity the way the launcher does, from the manifest's launcher entry. */
    static MainActivity launch() {
        try {
            // The helper is a process-wide singleton: each test starts with one on its own database.
            Field instance = HisBookHelper.class.getDeclaredField("instance");
            // The field is private, so access must be opened before it can be set.
            instance.setAccessible(true);
            // A static field takes null as its target object, and null as the value clears the
            // singleton.
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Resolving the manifest's launcher intent and checking its class makes the test fail if
        // the launcher entry points to another activity.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() runs create, start and resume, so the views and the permission request exist
        // when this returns.
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /** Reports url to the app as the WebView does for a page that loads and finishes. */
    static WebView page(MainActivity activity, String url) {
        WebView webView = activity.findViewById(R.id.wv_home);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // loadUrl gives the WebView this url before the client callbacks report it.
        webView.loadUrl(url);
        // The client callbacks are called by hand in the order a load reports them: started,
        // history updated, finished.
        client.onPageStarted(webView, url, null);
        client.doUpdateVisitedHistory(webView, url, false);
        client.onPageFinished(webView, url);
        return webView;
    }

    /** Presses the FAB until its dialog has that button text, and returns that dialog. */
    static AlertDialog fabDialog(MainActivity activity, int which, String text) {
        // A one-element array lets the lambda store the dialog it found, since a lambda can only
        // capture effectively final locals.
        AlertDialog[] dialog = new AlertDialog[1];
        // Each try presses the button, lets queued work run, takes the newest dialog and dismisses
        // it so tries do not stack dialogs. The dialog may differ between presses, so this repeats
        // until the wanted button carries the wanted text.
        LocalServer.waitFor(() -> {
            activity.findViewById(R.id.dow).performClick();
            LocalServer.idle();
            dialog[0] = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog[0].dismiss();
            // which is DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE. The result is null when
            // the dialog has no such button, which counts as no match.
            Button button = dialog[0].getButton(which);
            return button != null && text.contentEquals(button.getText());
        });
        // The matching dialog was dismissed inside the loop, so it is shown again for the caller
        // to read or click.
        dialog[0].show();
        return dialog[0];
    }

    /**
     * Shorthand that matches on the positive button.
     */
    static AlertDialog fabDialog(MainActivity activity, String positive) {
        return fabDialog(activity, DialogInterface.BUTTON_POSITIVE, positive);
    }

    /**
     * The standard android.R.id.message view holds an AlertDialog's message text.
     */
    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * A dialog with a custom view places it in the appcompat custom frame, and the picker list is
     * that frame's first child.
     */
    private static ListView picker(AlertDialog dialog) {
        return (ListView) ((FrameLayout) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
    }

    /**
     * Types text into the address field and presses search. It then waits until the WebView has
     * loaded some url and returns it, so callers see the url the activity chose for that text.
     */
    private String search(MainActivity activity, String text) {
        WebView webView = activity.findViewById(R.id.wv_home);
        ((EditText) activity.findViewById(R.id.et_input)).setText(text);
        activity.findViewById(R.id.btnSearch).performClick();
        LocalServer.waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
        return shadowOf(webView).getLastLoadedUrl();
    }

    private void goOffline() {
        // With no active network info, ConnectivityManager reports no connection to any code that
        // asks.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Launch shows the home layout with the address field, the search button and the floating
     * button, and asks for the storage permission. Denying it shows a toast and finishes the
     * activity.
     */
    @Test
    public void startShowsHomeAndAsksForStorage() {
        MainActivity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlHome).getVisibility());
        assertTrue(activity.findViewById(R.id.et_input).isShown());
        assertTrue(activity.findViewById(R.id.btnSearch).isShown());
        assertTrue(activity.findViewById(R.id.dow).isShown());
        assertEquals(MainActivity.REQUEST_PERMISSION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // The denial is delivered by calling the callback directly with the request code and a
        // denied result.
        activity.onRequestPermissionsResult(MainActivity.REQUEST_PERMISSION_CODE,
                new String[]{MainActivity.REQUEST_PERMISSION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.info_permission_denied), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /**
     * Offline, both the launch toast and the toast after a search are checked. The search toast is
     * compared with its literal text.
     */
    @Test
    public void offlineStartAndSearchSayNoConnection() {
        goOffline();
        MainActivity activity = launch();
        assertEquals(app.getString(R.string.error_internet), ShadowToast.getTextOfLatestToast());
        search(activity, "example.com");
        assertEquals("No Intenet Connection", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Each search uses a fresh launch. A url the server answers is loaded as typed. Other text
     * becomes a search query: "cute  cats" with two spaces gives q=cute+cats. An address nothing
     * listens on (port 1) is url-encoded whole, with ':' as %3A and '/' as %2F.
     */
    @Test
    public void searchLoadsReachableUrlElseGoogle() throws Exception {
        server = new LocalServer().serve("/page", "text/html", "<p>".getBytes());
        assertEquals(server.url("/page"), search(launch(), server.url("/page")));
        assertEquals("https://google.com/search?q=cute+cats", search(launch(), "cute  cats"));
        assertEquals("https://google.com/search?q=http%3A%2F%2F127.0.0.1%3A1%2F", search(launch(), "http://127.0.0.1:1/"));
    }

    /**
     * Each finished page is stored as history. With settings_save_history set to 0 in
     * video_downloader_settings, a new launch stops storing.
     */
    @Test
    public void finishedPagesAreSavedAsHistoryUnlessTurnedOff() {
        MainActivity activity = launch();
        page(activity, "http://127.0.0.1/a");
        assertEquals("http://127.0.0.1/a", HisBookHelper.getInstance(activity).getHistory().get(0).getUrl());

        // commit() writes synchronously, so the setting is in place before the second launch reads
        // it.
        app.getSharedPreferences("video_downloader_settings", 0).edit().putInt("settings_save_history", 0).commit();
        activity = launch();
        page(activity, "http://127.0.0.1/b");
        // The first entry is still in the database, so a size of 1 shows the second page was not
        // added.
        assertEquals(1, HisBookHelper.getInstance(activity).getHistory().size());
    }

    @Test
    public void videoResourcesAboveATenthOfAMegabyteAreListedOnce() throws Exception {
        // Sizes in bytes: 209716 is 0.2 MB and 157286 is 0.15 MB, at 1048576 bytes per MB.
        server = new LocalServer()
                .serve("/big.mp4", "video/mp4", new byte[209716])
                .serve("/small.mp4", "video/mp4", new byte[157286])
                .serve("/pic.png", "image/png", new byte[500000]);
        MainActivity activity = launch();
        // Before any page loads, the floating button's dialog has an OK button; it is dismissed
        // here.
        fabDialog(activity, app.getString(R.string.ok)).dismiss();
        WebView webView = page(activity, server.url("/page"));
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // big.mp4 is reported twice and the png once among the four resources. The single-entry
        // message checked below shows the duplicate is not listed twice.
        for (String path : new String[]{"/small.mp4", "/pic.png", "/big.mp4", "/big.mp4"}) {
            client.onLoadResource(webView, server.url(path));
        }
        fabDialog(activity, app.getString(R.string.download)).dismiss();
        // The message is read from a dialog opened after a 500 ms pause, not from the first
        // Download dialog.
        Thread.sleep(500);
        AlertDialog dialog = fabDialog(activity, app.getString(R.string.download));
        // The message is the page url plus the size, 209716 / 1048576 rounded to 0.2 MB.
        assertEquals(server.url("/page") + " - 0.2 MB", message(dialog));

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        LocalServer.idle();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(server.url("/big.mp4"), open.getDataString());
        assertEquals("video/*", open.getType());
    }

    /**
     * The page embeds a qualities map with auto, 380 and 720 entries. The picker lists two rows,
     * and picking position 1 gives a dialog whose message ends in 720p.
     */
    @Test
    public void dailymotionQualitiesAreListedAndPicked() throws Exception {
        String page = "<script>var config = {\"qualities\":{\"auto\":[{\"type\":\"application/x-mpegURL\",\"url\":\"http://v/auto\"}],"
                + "\"380\":[{\"type\":\"application/x-mpegURL\",\"url\":\"http://v/380.m3u8\"},{\"type\":\"video/mp4\",\"url\":\"http://v/380.mp4\"}],"
                + "\"720\":[{\"type\":\"application/x-mpegURL\",\"url\":\"http://v/720.m3u8\"},{\"type\":\"video/mp4\",\"url\":\"http://v/720.mp4\"}]}]}};</script>";
        server = new LocalServer().serve("/dailymotion.com/video/x1", "text/html", page.getBytes());
        MainActivity activity = launch();
        page(activity, server.url("/dailymotion.com/video/x1"));
        // This dialog is recognised by its Cancel negative button, and its custom view holds the
        // list.
        ListView list = picker(fabDialog(activity, DialogInterface.BUTTON_NEGATIVE, app.getString(R.string.cancel)));
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertEquals(server.url("/dailymotion.com/video/x1") + " - 720p", message((AlertDialog) ShadowDialog.getLatestDialog()));
    }

    @Test
    public void vimeoStreamsComeFromThePlayerConfig() throws Exception {
        String config = "{\"request\":{\"files\":{\"progressive\":[{\"quality\":\"360p\",\"url\":\"http://v/360.mp4\"},"
                + "{\"quality\":\"720p\",\"url\":\"http://v/720.mp4\"}]}}}";
        // The player config lists two progressive files, 360p and 720p.
        server = new LocalServer().serve("/video/76979871/config", "application/json", config.getBytes());
        // vimeo.player.host is set to the local server's base url, which serves the config under
        // /video/76979871/config.
        System.setProperty("vimeo.player.host", server.url(""));
        try {
            MainActivity activity = launch();
            page(activity, "https://vimeo.com/76979871");
            ListView list = picker(fabDialog(activity, DialogInterface.BUTTON_NEGATIVE, app.getString(R.string.cancel)));
            assertEquals(2, list.getAdapter().getCount());
            // Row 0 is 720p, so the higher quality comes first.
            assertEquals("https://vimeo.com/76979871 - 720p", list.getAdapter().getItem(0));

            activity = launch();
            // For a video id the server does not serve, the dialog ends up with an OK button.
            page(activity, "https://vimeo.com/404");
            Thread.sleep(500);
            fabDialog(activity, app.getString(R.string.ok));
        } finally {
            // Cleared in finally so the property does not reach later tests in the same JVM.
            System.clearProperty("vimeo.player.host");
        }
    }

    @Test
    public void backGoesBackElseCloses_YoutubeGetsTheNotice() {
        MainActivity activity = launch();
        WebView webView = activity.findViewById(R.id.wv_home);
        // A YouTube watch link is intercepted, so the call returns true, and a notice page is
        // loaded in its place.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://m.youtube.com/watch?v=1"));
        assertTrue(shadowOf(webView).getLastLoadData().data.contains("Youtube Video Not Support"));

        // With two history entries, back goes back once and leaves the activity open. A fresh
        // launch with no history closes on back.
        shadowOf(webView).pushEntryToHistory("http://127.0.0.1/a");
        shadowOf(webView).pushEntryToHistory("http://127.0.0.1/b");
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity = launch();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Clicks an options menu item and returns the intent it started, or null if none was started.
     */
    private Intent menu(MainActivity activity, int item) {
        shadowOf(activity).clickMenuItem(item);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void menuOpensConsentPolicyMailShareAndRate() {
        MainActivity activity = launch();
        // The consent screen is built from the intent the menu started, so it runs as the menu
        // opens it.
        Activity consent = Robolectric.buildActivity(ChangeConsent_Activity.class, menu(activity, R.id.change_consent)).setup().get();
        // The screen's root layout is the first child of android.R.id.content, and its buttons
        // keep the order they were added in.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) consent.findViewById(android.R.id.content)).getChildAt(0);
        // The second button is non-personalised, so ads_const becomes 1 and the screen finishes.
        buttons.getChildAt(1).performClick();
        assertEquals(1, app.getSharedPreferences("pref_ads", 0).getInt("ads_const", 0));
        assertTrue(consent.isFinishing());

        Activity policy = Robolectric.buildActivity(Privacy_Policy_activity.class, menu(activity, R.id.txt_privacy)).setup().get();
        ViewGroup scroll = (ViewGroup) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.privacy_policy_text), ((TextView) scroll.getChildAt(0)).getText().toString());

        // Contact opens a chooser that wraps a message/rfc822 intent.
        Intent mail = menu(activity, R.id.contact_us);
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        assertEquals("message/rfc822", ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        assertEquals(Intent.ACTION_CHOOSER, menu(activity, R.id.share_app).getAction());
        assertEquals("http://play.google.com/store/apps/details?id=video.downloader.appcompany",
                menu(activity, R.id.rate_us).getDataString());

        goOffline();
        // Offline, share and rate each show the no-connection toast.
        for (int item : new int[]{R.id.share_app, R.id.rate_us}) {
            // Resetting toasts before each click keeps the first item's toast from passing the
            // second check.
            ShadowToast.reset();
            shadowOf(activity).clickMenuItem(item);
            assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        }
    }
}
