package video.downloader.appcompany;

/**
 * Ad settings read by the screens that show ads.
 */
public class AppCompany_const {
    public static boolean isActive_adMob = true;
    public static String BANNER_AD_PUB_ID = "ca-app-pub-0000000000000000/0000000000";
}
