package video.downloader.appcompany.cont.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

import video.downloader.appcompany.moder.MyConstant;

/*
 * Files of the app folder MyConstant.APP_DIR in the public storage.
 */
public class FileUtils 
{
	public static FileUtils getInstance(Context context)
	{
		return new FileUtils();
	}

	//The app folder, created if missing
	public File getAppDir()
	{
		File dir = new File(Environment.getExternalStorageDirectory(), MyConstant.APP_DIR);
		dir.mkdirs();
		return dir;
	}

	//Create the file title + extension (extension with its dot) in the app folder
	public File createVideoFileWithName(String title, String extension) throws IOException
	{
		// A "/" in a page title would name a folder, so it is replaced.
		File file = new File(getAppDir(), String.valueOf(title).replace('/', '_') + extension);
		file.createNewFile();
		return file;
	}

	//true when the file at path is gone
	public static boolean deleteFile(String path)
	{
		File file = new File(path);
		return file.delete() || !file.exists();
	}
}
