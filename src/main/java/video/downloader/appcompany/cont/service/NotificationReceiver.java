package video.downloader.appcompany.cont.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import video.downloader.appcompany.cont.util.FileUtils;
import video.downloader.appcompany.viewer.MainActivity;

/*
 * When you press the cancel notification then it will be executed, delete the notification and Tasks
 */
public class NotificationReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		//get the id notification
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Throws if the intent has no extras; a missing "id" reads as 0.
		final int id = intent.getExtras().getInt("id");
		final String videoPath = intent.getExtras().getString("pathVideo");
		
		// A task is only cancelled when its id matches; otherwise nothing changes, not even the
		// notification.
		for(int i = 0;i < MainActivity.listAsync.size();i++)
		{
			//Find the notification and stop Task.
			if(MainActivity.listAsync.get(i).getId() == id)
			{	
				MainActivity.listAsync.get(i).getAsync().cancel(true);
                Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
				//Remove this task from the list.
				MainActivity.listAsync.remove(i);
				//delete a file have just download
				FileUtils.deleteFile(videoPath);
				//delete the notification.
				notificationManager.cancel(id);
				// Stopping right after remove(i) avoids skipping the element that shifts into slot
				// i.
				break;
			}
		}
	}
}
