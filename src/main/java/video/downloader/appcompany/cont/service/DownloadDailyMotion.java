/*
 * Holds one static regex helper that compiles its pattern afresh on every call, so repeated calls
 * with one pattern repeat the compile work.
 */
package video.downloader.appcompany.cont.service;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadDailyMotion 
{
	// Returns the first capture group of the first match, or "" if none
	public static String getRegexBack(String str, String regex) 
	{   
		  Pattern p = Pattern.compile(regex);                             
          Matcher m = p.matcher(str);                                                    
          if(m.find())                                                   
          {                                           
                  // The pattern needs at least one capture group, or group(1) throws
                  // IndexOutOfBoundsException.
                  return m.group(1);                                                     
          }                                                                   
          return "";             
	}
}
