package video.downloader.appcompany;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
