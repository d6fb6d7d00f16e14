package video.downloader.appcompany.moder;

/**
 * A video link found on a page, with its size or quality as shown to the user.
 */
public class URLVideo {
    private String url;
    private String size;

    public URLVideo(String url, String size) {
        this.url = url;
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public String getSize() {
        return size;
    }
}
