package video.downloader.appcompany.viewer;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import video.downloader.appcompany.cont.adapter.ListViewHisBookAdapter;
import video.downloader.appcompany.cont.database.HisBookHelper;

/**
 * The history list, or the bookmark list when the caller's "isHistory" extra is false. A picked
 * row goes back to the caller as the result.
 */
public class HisBookActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HisBookHelper dbHelper = HisBookHelper.getInstance(this);
        ListView listView = new ListView(this);
        listView.setAdapter(new ListViewHisBookAdapter(this,
                getIntent().getBooleanExtra("isHistory", true) ? dbHelper.getHistory() : dbHelper.getBookmarks()));
        setContentView(listView);
    }
}
