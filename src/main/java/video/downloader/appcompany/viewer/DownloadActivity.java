/*
 * Lists every entry of the app folder as a VideoFile, each with a duration from VideoControl. The
 * list is shown in a ListView backed by ListViewDownloadAdapter.
 */
package video.downloader.appcompany.viewer;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

import video.downloader.appcompany.cont.adapter.ListViewDownloadAdapter;
import video.downloader.appcompany.cont.util.FileUtils;
import video.downloader.appcompany.cont.util.VideoControl;
import video.downloader.appcompany.moder.VideoFile;

/**
 * Lists the downloaded files of the app folder.
 */
public class DownloadActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<VideoFile> listFiles = new ArrayList<VideoFile>();
        File[] files = FileUtils.getInstance(this).getAppDir().listFiles();
        // listFiles returns null when the folder cannot be read, which leaves the list empty. Its
        // entries come in no defined order.
        if (files != null) {
            for (File file : files) {
                // The duration is in milliseconds and is 0 when unknown, as VideoFile expects.
                listFiles.add(new VideoFile(file, VideoControl.getDuration(this, Uri.fromFile(file))));
            }
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ListViewDownloadAdapter(this, listFiles));
        setContentView(listView);
    }
}
