/*
 * Robolectric tests of the browser's history and bookmarks, with pages a and b served by a
 * LocalServer. Each test starts after page a was visited and bookmarked and page b was then
 * visited. The helpers open a list screen through a MainActivity menu item, tap a child view in
 * one row, and hand the list screen's result back to MainActivity. They then check the WebView's
 * last loaded URL. Assertions also read the HisBookHelper database directly, so the screens and
 * the stored rows are checked against each other.
 */
package video.downloader.appcompany;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import video.downloader.appcompany.cont.database.HisBookHelper;
import video.downloader.appcompany.moder.URLItem;
import video.downloader.appcompany.viewer.HisBookActivity;
import video.downloader.appcompany.viewer.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class HisBookTest {
    private LocalServer server;
    private String a;
    private String b;
    private MainActivity main;
    private HisBookHelper db;
    /**
     * Intent of the last list screen opened by open; returnAndLoad passes it to receiveResult so
     * MainActivity takes the result as the answer to that request.
     */
    private Intent listIntent;

    @Before
    public void visitTwoPages() throws Exception {
        server = new LocalServer().serve("/a", "text/html", "a".getBytes()).serve("/b", "text/html", "b".getBytes());
        a = server.url("/a");
        b = server.url("/b");
        main = BrowserTest.launch();
        db = HisBookHelper.getInstance(main);
        BrowserTest.page(main, a);
        // Bookmarks a while it is the current page; the tests rely on this success toast and on a
        // being the only bookmark.
        shadowOf(main).clickMenuItem(R.id.add_bookmark);
        // Visiting b after the bookmark leaves history with a and b, but bookmarks with a alone.
        BrowserTest.page(main, b);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * screen works as an out parameter: the created HisBookActivity goes into screen[0] so the
     * caller can later read its started intents and result, while the list itself is returned.
     */
    private ListView open(int menuItem, int requestCode, Activity[] screen) {
        shadowOf(main).clickMenuItem(menuItem);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        listIntent = started.intent;
        // The list screen is built from the very intent MainActivity started, so it gets the same
        // extras a real launch would.
        screen[0] = Robolectric.buildActivity(HisBookActivity.class, listIntent).setup().get();
        // Takes the first child of the content frame as the list, so the cast fails unless the
        // screen's layout has the ListView at its root.
        return (ListView) ((ViewGroup) screen[0].findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Taps the row's view in list, whose rows show the URLs of history or bookmark entries. */
    private void tap(ListView list, String url, int view) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((URLItem) list.getAdapter().getItem(i)).getUrl().equals(url)) {
                // getView with a null convertView makes a fresh row for position i, so the click
                // reaches that row's listener without the list being laid out.
                list.getAdapter().getView(i, null, list).findViewById(view).performClick();
                return;
            }
        }
        // Reached only when no row shows the URL, failing the test with that URL.
        throw new AssertionError(url + " not listed");
    }

    /** Hands the list screen's result to MainActivity and waits until its WebView loads url. */
    private void returnAndLoad(Activity screen, String url) {
        ShadowActivity result = shadowOf(screen);
        // A tap that returns a choice is expected to finish the list screen.
        assertTrue(screen.isFinishing());
        shadowOf(main).receiveResult(listIntent, result.getResultCode(), result.getResultIntent());
        WebView webView = main.findViewById(R.id.wv_home);
        // The page loads asynchronously, so waitFor keeps the main looper running until the
        // WebView reports url.
        LocalServer.waitFor(() -> url.equals(shadowOf(webView).getLastLoadedUrl()));
    }

    @Test
    public void historyListPicksOpensAndDeletes() {
        Activity[] screen = new Activity[1];
        // History is requested with code 2 and lists both visited pages, a and b.
        ListView list = open(R.id.history, 2, screen);
        assertEquals(2, list.getAdapter().getCount());

        tap(list, a, R.id.tv_title);
        // Tapping a title starts a new MainActivity instead of returning a result; building it
        // from that intent shows that a arrives in the address field.
        Intent opened = shadowOf(screen[0]).getNextStartedActivity();
        MainActivity second = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        assertEquals(a, ((EditText) second.findViewById(R.id.et_input)).getText().toString());

        // Deleting from the history list removes only the history row: one history entry remains
        // and a is still bookmarked.
        tap(list, a, R.id.rl_delete);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, db.getHistory().size());
        assertEquals(a, db.getBookmarks().get(0).getUrl());

        // ll_finish returns b as the list screen's result instead of starting an activity.
        tap(list, b, R.id.ll_finish);
        returnAndLoad(screen[0], b);
    }

    @Test
    public void addedBookmarkShowsOnHomeAndLoads() {
        // This success toast comes from the bookmark added in setup.
        assertEquals(main.getString(R.string.add_bookmark_success), ShadowToast.getTextOfLatestToast());
        // The current page is b here, so this adds the second bookmark.
        shadowOf(main).clickMenuItem(R.id.add_bookmark);
        BrowserTest.page(main, a);
        shadowOf(main).clickMenuItem(R.id.add_bookmark);
        // Bookmarking a again is refused, so the home list below holds a and b.
        assertEquals(main.getString(R.string.add_bookmark_failure), ShadowToast.getTextOfLatestToast());

        ListView home = main.findViewById(R.id.lv_bookmarks);
        assertEquals(2, home.getAdapter().getCount());
        // Row 1 is b, so bookmarks are listed in the order they were added; clicking the row loads
        // b in the same WebView.
        home.performItemClick(null, 1, 1);
        WebView webView = main.findViewById(R.id.wv_home);
        LocalServer.waitFor(() -> b.equals(shadowOf(webView).getLastLoadedUrl()));

        Activity[] screen = new Activity[1];
        // Bookmarks are requested with code 1.
        ListView list = open(R.id.bookmarks, 1, screen);
        tap(list, a, R.id.ll_finish);
        returnAndLoad(screen[0], a);
    }

    @Test
    public void clearHistoryKeepsBookmarks() {
        // Clearing history leaves the bookmark of a in place, so the two kinds are stored apart.
        shadowOf(main).clickMenuItem(R.id.clear_history);
        assertEquals(0, db.getHistory().size());
        assertEquals(1, db.getBookmarks().size());
    }

    @Test
    public void oneUrlIsStoredOnceAsHistoryAndOnceAsBookmark() {
        // The counts below tie kind 0 to history and kind 1 to bookmarks; inserting a URL already
        // stored with that kind returns -1 and adds no duplicate.
        assertEquals(-1, db.insert(new URLItem("a", a, 0)));
        assertEquals(-1, db.insert(new URLItem("a", a, 1)));
        // Deleting the bookmark row leaves both history rows; a second delete finds nothing and
        // returns false.
        assertTrue(db.delete(new URLItem("a", a, 1)));
        assertEquals(0, db.getBookmarks().size());
        assertEquals(2, db.getHistory().size());
        assertTrue(!db.delete(new URLItem("a", a, 1)));
    }
}
