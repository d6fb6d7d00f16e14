/*
 * Reads a video's length in milliseconds through MediaMetadataRetriever and turns a millisecond
 * count into an hh:mm:ss string. The two static methods are independent, but the second can format
 * the first's result.
 */
package video.downloader.appcompany.cont.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

/*
 * Get duration from Video.
 * The class also has method to format milliseconds as hh:mm:ss.
 */
public class VideoControl 
{

	//Get duration from a Video
	public static long getDuration(Context context,Uri uri)
	{
		long duration = 0;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
				retriever.setDataSource(context, uri);
				// Any failure, such as an unreadable source or a missing duration that makes
				// parseLong throw, leaves duration at 0, so 0 also means unknown.
				duration = Long.parseLong(retriever.extractMetadata( MediaMetadataRetriever.METADATA_KEY_DURATION));
			}
		     catch (Exception ex) 
		     {
		         ex.printStackTrace();
		     }      
		     finally
		     {
		         try {
		             // Runs whether or not reading succeeded, so the retriever's native resources
		             // are freed either way.
		             retriever.release();
		         } catch (Exception ex) {
		             ex.printStackTrace();
		         }
		     }
		return duration;
	}
	
	public static String getDurationInSecond(long duration)
	{
		// Example: 3725000 ms gives 3725 s, then 1 h, 2 min and 5 s, which prints "01:02:05";
		// leftover milliseconds are dropped and hours above 99 print in full.
		long time = duration/1000;
		long hours = time/(60*60);
		long minute = (time-hours*60*60)/60;
		long second = time-hours*60*60-minute*60;
		String h;
		String m;
		String s;
		if(hours >= 10)
			h = Long.toString(hours);
		else 
			h = "0" + Long.toString(hours);
		if(minute >= 10)
			m = Long.toString(minute);
		else 
			m = "0" + Long.toString(minute);
		if(second >= 10)
			s = Long.toString(second);
		else s = "0" + Long.toString(second);
		return h+":"+m+":"+s;
	}
}
