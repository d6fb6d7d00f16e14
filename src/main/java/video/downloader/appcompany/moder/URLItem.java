package video.downloader.appcompany.moder;

/**
 * A history or bookmark entry. bookmark is 1 for a bookmark and 0 for history, as stored by
 * HisBookHelper.
 */
public class URLItem {
    private String title;
    private String url;
    private int bookmark;

    public URLItem(String title, String url, int bookmark) {
        this.title = title;
        this.url = url;
        this.bookmark = bookmark;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isBookmark() {
        return bookmark == 1;
    }

    /**
     * The text the home view's bookmark list shows for this entry.
     */
    @Override
    public String toString() {
        return url;
    }
}
