/*
 * Robolectric tests run downloads end to end against a LocalServer, then check the
 * downloaded-files screen. download() uses BrowserTest's helpers to open a page, report one video
 * resource and press the dialog's Download button. It returns the path of the file the download
 * writes: the page title with each '/' replaced by '_', plus .mp4, in the app folder. The tests
 * then wait on toasts, notifications and files to see success, failure and cancel. One follows the
 * notification to the progress screen and checks its ad request. The last two write files into the
 * folder directly and work the rename, share, open and delete actions of DownloadActivity's rows.
 */
package video.downloader.appcompany;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import video.downloader.appcompany.moder.TaskItem;
import video.downloader.appcompany.moder.VideoFile;
import video.downloader.appcompany.viewer.BookmarksActivity;
import video.downloader.appcompany.viewer.DownloadActivity;
import video.downloader.appcompany.viewer.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * The app folder on external storage; files placed here are what DownloadActivity lists.
     */
    private final File appDir = new File(Environment.getExternalStorageDirectory(), "VideoDownloader");
    /**
     * 3 * 1024 * 1024 = 3145728 bytes, filled from the fixed seed 7 in the constructor, so every
     * run serves the same content.
     */
    private final byte[] video = new byte[3 * 1024 * 1024];
    /**
     * Created with each test instance, since JUnit makes one instance per test method, and stopped
     * after each test.
     */
    private final LocalServer server;
    private MainActivity activity;

    public DownloadsTest() throws Exception {
        new Random(7).nextBytes(video);
        server = new LocalServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Shows a page with the video at path as its one resource and presses Download; returns the file. */
    private File download(String path) {
        activity = BrowserTest.launch();
        String page = server.url("/page.html");
        WebView webView = BrowserTest.page(activity, page);
        shadowOf(webView).getWebViewClient().onLoadResource(webView, server.url(path));
        // fabDialog waits for the dialog whose positive button reads Download, and clicking that
        // button starts the download.
        BrowserTest.fabDialog(activity, "Download").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets queued work run so the download has started before the path is returned.
        LocalServer.idle();
        // The WebView's title is the page's URL here.
        return new File(appDir, page.replace('/', '_') + ".mp4");
    }

    /**
     * A full download leaves the served bytes on disk and no notification. Progress ends at 100,
     * since 3145728 * 100 / 3145728 = 100.
     */
    @Test
    public void downloadWritesTheServedBytes() throws Exception {
        server.serve("/v.mp4", "video/mp4", video);
        File file = download("/v.mp4");
        // The success toast carries the file path, so seeing it means the download finished
        // successfully.
        LocalServer.waitFor(() -> file.getPath().equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(video, Files.readAllBytes(file.toPath()));
        assertEquals(100, app.getSharedPreferences("MY_PREFS_NAME", 0).getInt("prgs", 0));
        assertEquals(0, shadowOf(notifications).size());
    }

    /**
     * A 404 response makes the download fail. The failure toast shows, the file is deleted, and
     * the stored url and title in df are cleared.
     */
    @Test
    public void failedDownloadLeavesNoFile() {
        server.serve("/missing.mp4", 404, "video/mp4", video, 0);
        File file = download("/missing.mp4");
        LocalServer.waitFor(() -> app.getString(R.string.download_failure).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(file.exists());
        SharedPreferences df = app.getSharedPreferences("df", 0);
        assertNull(df.getString("url", null));
        assertNull(df.getString("title", null));
    }

    /**
     * Cancelling through the notification's first action removes the notification and the partial
     * file. Afterwards no task in MainActivity.listAsync has the notification id.
     */
    @Test
    public void cancelFromTheNotification() throws Exception {
        server.serve("/slow.mp4", 200, "video/mp4", video, 100);
        File file = download("/slow.mp4");
        int id = MainActivity.ID_NOTIFICATION;
        // Waiting for the first bytes on disk makes sure the cancel reaches a running download.
        LocalServer.waitFor(() -> file.length() > 0);
        Notification notification = shadowOf(notifications).getNotification(id);
        notification.actions[0].actionIntent.send();
        LocalServer.waitFor(() -> shadowOf(notifications).size() == 0 && !file.exists());
        for (TaskItem item : MainActivity.listAsync) {
            assertTrue(item.getId() != id);
        }
    }

    @Test
    public void progressScreenFromTheNotification() throws Exception {
        server.serve("/slow.mp4", 200, "video/mp4", video, 100);
        download("/slow.mp4");
        Notification notification = shadowOf(notifications).getNotification(MainActivity.ID_NOTIFICATION);
        // Tapping the notification starts BookmarksActivity, the progress screen.
        notification.contentIntent.send();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BookmarksActivity.class.getName(), started.getComponent().getClassName());
        // Both consent values are tried. 0 builds an ad request with no AdMob extras, and 1 adds
        // npa set to "1".
        for (int adsConst = 0; adsConst < 2; adsConst++) {
            app.getSharedPreferences("pref_ads", 0).edit().putInt("ads_const", adsConst).commit();
            ActivityController<BookmarksActivity> controller = Robolectric.buildActivity(BookmarksActivity.class, started).setup();
            Activity screen = controller.get();
            // The screen shows the title stored in df, then a percentage that rises above 0 while
            // the download runs.
            assertEquals(app.getSharedPreferences("df", 0).getString("title", null),
                    ((TextView) screen.findViewById(R.id.txtname)).getText().toString());
            TextView percent = screen.findViewById(R.id.txtprocess);
            LocalServer.waitFor(() -> percent.getText().length() > 0 && Integer.parseInt(percent.getText().toString()) > 0);
            AdRequest request = ((AdView) ((RelativeLayout) screen.findViewById(R.id.adView)).getChildAt(0)).getAdRequest();
            assertEquals(adsConst == 0 ? null : "1",
                    adsConst == 0 ? request.getNetworkExtrasBundle(AdMobAdapter.class) : request.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
            // thread1 is private, so reflection reads it to let the test wait for it.
            Field poll = BookmarksActivity.class.getDeclaredField("thread1");
            poll.setAccessible(true);
            // After destroy, the screen's polling thread must end within 3 seconds.
            controller.pause().stop().destroy();
            ((Thread) poll.get(screen)).join(3000);
            assertFalse(((Thread) poll.get(screen)).isAlive());
        }
        // Cancels the download that is still running so it does not outlive the test.
        notification.actions[0].actionIntent.send();
    }

    /**
     * getView with a null convertView inflates a fresh row, so clicks reach a view bound to that
     * position.
     */
    private View row(ListView list, int position, int view) {
        return list.getAdapter().getView(position, null, list).findViewById(view);
    }

    /**
     * Opens a row's options, picks the first option, types name into the dialog's edit field and
     * confirms.
     */
    private void rename(ListView list, int position, String name) {
        row(list, position, R.id.iv_studio_settings).performClick();
        ((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).performItemClick(null, 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(0)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LocalServer.idle();
    }

    @Test
    public void downloadedFilesScreen() throws Exception {
        appDir.mkdirs();
        File a = new File(appDir, "a.mp4");
        File b = new File(appDir, "b.mp4");
        Files.write(a.toPath(), video);
        Files.write(b.toPath(), video);
        // Gives a.mp4 a duration of 65000 ms, which is 65 s and is shown as 00:01:05.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.fromFile(a)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        MainActivity main = BrowserTest.launch();
        shadowOf(main).clickMenuItem(R.id.downloads);
        Activity screen = Robolectric.buildActivity(DownloadActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ListAdapter adapter = list.getAdapter();
        // listFiles gives no order guarantee, so the row holding a is looked up.
        int ia = ((VideoFile) adapter.getItem(0)).getName().equals("a") ? 0 : 1;
        assertEquals("a", ((TextView) row(list, ia, R.id.tv_studio_name)).getText().toString());
        assertEquals("00:01:05", ((TextView) row(list, ia, R.id.tv_studio_duration)).getText().toString());
        assertTrue(((TextView) row(list, ia, R.id.tv_studio_date)).getText().length() > 0);

        row(list, ia, R.id.iv_studio_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
        row(list, ia, R.id.iv_studio_thumb).performClick();
        assertEquals(Uri.fromFile(a), shadowOf(screen).getNextStartedActivity().getData());
        // checkActivities(true) makes starting an intent with no matching activity throw, so the
        // second open shows the cannot_open toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row(list, ia, R.id.iv_studio_thumb).performClick();
        assertEquals(app.getString(R.string.cannot_open), ShadowToast.getTextOfLatestToast());

        // Renaming to c moves a.mp4 to c.mp4 and updates the row's VideoFile.
        rename(list, ia, "c");
        assertFalse(a.exists());
        assertTrue(new File(appDir, "c.mp4").exists());
        assertEquals("c", ((VideoFile) adapter.getItem(ia)).getName());

        // The second option deletes b, leaving one row.
        row(list, 1 - ia, R.id.iv_studio_settings).performClick();
        ((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).performItemClick(null, 1, 1);
        assertFalse(b.exists());
        assertEquals(1, adapter.getCount());
    }

    /**
     * A name of a single space is refused with the war_new_name toast, and both the file and its
     * row keep the name a.
     */
    @Test
    public void emptyNewNameRenamesNothing() throws Exception {
        appDir.mkdirs();
        File a = new File(appDir, "a.mp4");
        Files.write(a.toPath(), video);
        // Built without an intent, since the screen reads the folder directly.
        Activity screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        ListView list = (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        rename(list, 0, " ");
        assertEquals(app.getString(R.string.war_new_name), ShadowToast.getTextOfLatestToast());
        assertTrue(a.exists());
        assertEquals("a", ((VideoFile) list.getAdapter().getItem(0)).getName());
    }
}
