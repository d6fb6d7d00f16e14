/*
 * Replacement for the Vimeo extractor library (not served by any registry here): takes the video
 * id from a Vimeo URL, fetches that video's player config JSON and maps each progressive file's
 * quality to its URL. The player host is the system property "vimeo.player.host" (default the
 * real one), so a run can point it at a local server.
 */
package uk.breedrapps.vimeoextractor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VimeoExtractor {
    private static final VimeoExtractor instance = new VimeoExtractor();

    public static VimeoExtractor getInstance() {
        return instance;
    }

    /** Fetches on a thread of its own and answers the listener from there. */
    public void fetchVideoWithURL(final String url, final String referer, final OnVimeoExtractionListener listener) {
        new Thread() {
            public void run() {
                VimeoVideo video;
                try {
                    video = fetch(url, referer);
                } catch (Exception e) {
                    listener.onFailure(e);
                    return;
                }
                listener.onSuccess(video);
            }
        }.start();
    }

    private VimeoVideo fetch(String url, String referer) throws Exception {
        Matcher matcher = Pattern.compile("vimeo\\.com/(?:.*/)?(\\d+)").matcher(url);
        if (!matcher.find()) {
            throw new IllegalArgumentException("No Vimeo video id in " + url);
        }
        String host = System.getProperty("vimeo.player.host", "https://player.vimeo.com");
        HttpURLConnection connection = (HttpURLConnection) new URL(host + "/video/" + matcher.group(1) + "/config").openConnection();
        if (referer != null) {
            connection.setRequestProperty("Referer", referer);
        }
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("Player config answered " + connection.getResponseCode());
        }
        String config = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        JSONArray files = new JSONObject(config).getJSONObject("request").getJSONObject("files").getJSONArray("progressive");
        Map<String, String> streams = new HashMap<>();
        for (int i = 0; i < files.length(); i++) {
            JSONObject file = files.getJSONObject(i);
            streams.put(file.getString("quality"), file.getString("url"));
        }
        return new VimeoVideo(streams);
    }
}
