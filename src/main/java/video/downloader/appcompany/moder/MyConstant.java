/*
 * Holds one public string constant that names the application directory.
 */
package video.downloader.appcompany.moder;

public class MyConstant {

  public static final String APP_DIR = "VideoDownloader";

}
