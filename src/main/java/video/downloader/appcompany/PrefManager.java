package video.downloader.appcompany;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A stored flag; while it is false (the default) the screens show their ads.
 */
public class PrefManager {
    private SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences("pref_manager", Context.MODE_PRIVATE);
    }

    public boolean getvalue() {
        return pref.getBoolean("value", false);
    }
}
