package video.downloader.appcompany.cont.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

/**
 * Some common-used methods of urls.
 *
 */
public class URLUtils 
{

	/**
	 * Format a url for http visit.<br>
	 * 1) add http:// if not added<br>
	 * 2) remove the useless space characters.
	 * @param url 
	 * @return Formated url
	 */
	public static String stdUrl(String url)
	{
		url = url.trim();
		// This removes every space, including ones inside the URL, and not just the spaces at the
		// ends.
		url = url.replaceAll(" ", "");
		
		if(!url.startsWith("http://") && !url.startsWith("https://")) 
		{
    		url = "http://"+url;
    	}
		
		return url;
	}

	/**
	 * Generate Google search URL
	 * @param keyworks The search keyworks
	 */
	public static String getGoogleSearchUrl(String keyworks)
	{
		final String url = "https://google.com/search?q=";
		
		keyworks = keyworks.trim();
		// Two passes reduce runs of up to five spaces to one, so "a     b" becomes "a b"; longer
		// runs leave "++". Every other reserved character is URL-encoded.
		keyworks = keyworks.replaceAll("   ", " ");
		keyworks = keyworks.replaceAll("  ", " ");
		keyworks = Uri.encode(keyworks, " ");
		keyworks = keyworks.replaceAll(" ", "+");
		
		return url+keyworks;
	}
	

    //Check if gingerbread is
    public static boolean hasGingerbread() 
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD; // Build.VERSION_CODES.GINGERBREAD = 9
    }
    
    //Check if lolipop is
    public static boolean hasLolipop()
    {
    	 return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP; // Build.VERSION_CODES.LOLLIPOP = 21
    }
    
    //check if marsallow is
    public static boolean hasMarsallow()
    {
    	 return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M; // Build.VERSION_CODES.M = 23
    }
    
    //Create a simple toast
	public static void ShowToast(Context context,String message)
	{
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
