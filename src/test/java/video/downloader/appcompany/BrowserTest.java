package video.downloader.appcompany;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import video.downloader.appcompany.viewer.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    /** Starts MainActivity the way the launcher does, from the manifest's launcher entry. */
    static MainActivity launch() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /** Reports url to the app as the WebView does for a page that loads and finishes. */
    static WebView page(MainActivity activity, String url) {
        WebView webView = activity.findViewById(R.id.wv_home);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        webView.loadUrl(url);
        client.onPageStarted(webView, url, null);
        client.doUpdateVisitedHistory(webView, url, false);
        client.onPageFinished(webView, url);
        return webView;
    }

    /** Presses the FAB until its dialog has the wanted positive button, and returns that dialog. */
    static AlertDialog fabDialog(MainActivity activity, String positive) {
        AlertDialog[] dialog = new AlertDialog[1];
        LocalServer.waitFor(() -> {
            activity.findViewById(R.id.dow).performClick();
            LocalServer.idle();
            dialog[0] = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog[0].dismiss();
            Button button = dialog[0].getButton(DialogInterface.BUTTON_POSITIVE);
            return button != null && positive.contentEquals(button.getText());
        });
        dialog[0].show();
        return dialog[0];
    }

    @Test
    public void startShowsHomeAndAsksForStorage() {
        MainActivity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlHome).getVisibility());
        assertTrue(activity.findViewById(R.id.et_input).isShown());
        assertTrue(activity.findViewById(R.id.btnSearch).isShown());
        assertTrue(activity.findViewById(R.id.dow).isShown());
        assertEquals(MainActivity.REQUEST_PERMISSION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }
}
