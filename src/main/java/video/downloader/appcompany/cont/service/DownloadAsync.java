/*
 * Downloads one video URL into a new .mp4 file in the app folder while an ongoing notification
 * shows the percentage. onPreExecute runs on the UI thread: it creates the file and posts the
 * notification. doInBackground then streams the response into the file, updating both the
 * notification and the "prgs" preference. Afterwards onPostExecute or onCancelled removes the
 * notification. The notification, its tap intent and its cancel intent are all keyed by the id
 * passed in. On failure the partial file is deleted and the "url" and "title" entries of the "df"
 * preferences are cleared.
 */
package video.downloader.appcompany.cont.service;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import video.downloader.appcompany.R;
import video.downloader.appcompany.cont.util.FileUtils;
import video.downloader.appcompany.viewer.BookmarksActivity;

// async for download file
public class DownloadAsync extends AsyncTask<Void, Void, String> {
    private Context mContext;
    private int id;
    private String title;
    /**
     * This stays empty until onPreExecute fills it. If creating the file throws, it stays empty,
     * the FileOutputStream in doInBackground fails, and the task ends as a failure.
     */
    private String pathVideo = "";
    private String strUrl;
    SharedPreferences prefs;
    SharedPreferences pref;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notification;

    public DownloadAsync(Context mContext, int id, String title, String strUrl) {
        this.mContext = mContext;
        this.id = id;
        this.title = title;
        this.strUrl = strUrl;
        this.pref = mContext.getSharedPreferences("df", Context.MODE_PRIVATE);
        this.prefs = mContext.getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE);
        this.notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            pathVideo = FileUtils.getInstance(mContext).createVideoFileWithName(title, ".mp4").getPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The notification shows the progress; tapping it opens the progress screen, and its
        // cancel action reaches NotificationReceiver with this task's id and file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("downloads", mContext.getString(R.string.downloads), NotificationManager.IMPORTANCE_LOW));
        }
        Intent cancel = new Intent(mContext, NotificationReceiver.class);
        cancel.putExtra("id", id);
        cancel.putExtra("pathVideo", pathVideo);
        // The task id is the request code, so each task gets its own pending intents.
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing one with the same id. From
        // Android 12 on, a mutability flag such as FLAG_IMMUTABLE must be given.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        notification = new NotificationCompat.Builder(mContext, "downloads")
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setProgress(100, 0, false)
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(mContext, id, new Intent(mContext, BookmarksActivity.class), flags))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, mContext.getString(R.string.cancel), PendingIntent.getBroadcast(mContext, id, cancel, flags));
        notificationManager.notify(id, notification.build());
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

            // Each read fills at most 80192 bytes and often fewer, so the number of chunks does
            // not follow from the file size.
            byte[] data = new byte[80192];
            int size;
            int i = 0;

            while ((size = input.read(data)) != -1) {
                total += size; // add each chunk of data read to the total

                i++;
                // The notification is only reposted on every sixth chunk, which limits notify
                // calls. For example, with 400000 of 1000000 bytes read, pro is 400000 * 100 /
                // 1000000 = 40.
                if (i > 5) {
                    long pro = total * 100 / contentLength;
                    notification.setProgress(100, (int) pro, false);
                    notificationManager.notify(id, notification.build());
                    i = 0;
                }

                // The same percentage is stored after every chunk, with the content length read
                // from the connection again.
                prefs.edit().putInt("prgs", (int) (total * 100 / urlConnection.getContentLength())).apply();

                output.write(data, 0, size);

                // Cancellation is checked after the write, so the chunk just read is kept.
                // Breaking out still returns "OK", but AsyncTask then calls onCancelled instead of
                // onPostExecute, so the partial file is neither scanned nor deleted here.
                if (isCancelled()) {

                    break;

                }


            }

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
        // The notification was posted as ongoing, so the user cannot swipe it away; it has to be
        // removed here.
        notificationManager.cancel(id);

    }

    @Override
    protected void onPostExecute(String result) {

        super.onPostExecute(result);
        notificationManager.cancel(id);
        if (result != null) {
            Toast.makeText(mContext, pathVideo, Toast.LENGTH_SHORT).show();
            // The media scan lets other apps that query the media store find the new file.
            MediaScannerConnection.scanFile(mContext, new String[]{pathVideo}, null, null);
        } else {

            Toast.makeText(mContext, mContext.getString(R.string.download_failure), Toast.LENGTH_SHORT).show();
            FileUtils.deleteFile(pathVideo);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("url", null);
            editor.putString("title", null);
            // commit writes synchronously, unlike the apply used for "prgs".
            editor.commit();
        }
    }
}
