/*
 * Pairs a DownloadAsync with an integer id in a mutable holder. The constructor sets both fields
 * and setters can replace either one, with no null or range checks.
 */
package video.downloader.appcompany.moder;

import video.downloader.appcompany.cont.service.DownloadAsync;

public class TaskItem {
    private DownloadAsync async;
    private int id;

    public TaskItem(DownloadAsync async, int id) {
        this.async = async;
        this.id = id;
    }

    public DownloadAsync getAsync() {
        return async;
    }

    public void setAsync(DownloadAsync async) {
        this.async = async;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
