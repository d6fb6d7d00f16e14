/*
 * Replacement for the Vimeo extractor library (not served by any registry here): a video's
 * streams, from quality such as "720p" to the stream URL.
 */
package uk.breedrapps.vimeoextractor;

import java.util.Map;

public class VimeoVideo {
    private final Map<String, String> streams;

    VimeoVideo(Map<String, String> streams) {
        this.streams = streams;
    }

    public Map<String, String> getStreams() {
        return streams;
    }
}
