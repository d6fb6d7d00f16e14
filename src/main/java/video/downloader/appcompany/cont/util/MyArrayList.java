package video.downloader.appcompany.cont.util;

import java.util.ArrayList;

import video.downloader.appcompany.moder.URLVideo;

/*
 * Helpers for the list of video links found on a page.
 */
public class MyArrayList 
{
	//true when a link with the same url is already in the list
	public static boolean CheckExist(ArrayList<URLVideo> list, URLVideo video)
	{
		for(int i = 0;i < list.size();i++)
		{
			if(list.get(i).getUrl().equals(video.getUrl()))
				return true;
		}
		return false;
	}
}
