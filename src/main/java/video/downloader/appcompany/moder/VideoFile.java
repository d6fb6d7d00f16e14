package video.downloader.appcompany.moder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A downloaded video file. name has no extension and type is the extension without the dot, so
 * the path can be rebuilt as folder + name + "." + type.
 */
public class VideoFile {
    private String name;
    private String path;
    private String type;
    private long lastModified;
    private long duration;

    /**
     * duration is in milliseconds, 0 when unknown.
     */
    public VideoFile(File file, long duration) {
        String fileName = file.getName();
        int dot = fileName.lastIndexOf(".");
        this.name = dot > 0 ? fileName.substring(0, dot) : fileName;
        this.type = dot > 0 ? fileName.substring(dot + 1) : "";
        this.path = file.getPath();
        this.lastModified = file.lastModified();
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    /**
     * The name cut to at most length characters, with "..." added when it was cut.
     */
    public String getNameByLength(int length) {
        if (name.length() > length) {
            return name.substring(0, length) + "...";
        }
        return name;
    }

    public String getLastModifiedString() {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(lastModified));
    }

    public long getDuration() {
        return duration;
    }
}
