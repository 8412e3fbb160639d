/*
 * Posts the app's notifications, with each tap and action button built as a PendingIntent
 * broadcast to AudioPlayerBroadcastReceiver. NotifyService posts id 1 and DownloadServices8 posts
 * id 2. The current-song notification uses 1000000 and takes its title from the static player
 * queue.
 */
package com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs;

import android.app.*;
import android.content.*;

import com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.util.AudioPlayerBroadcastReceiver;

public class NotificationHelper
{
	private Context mContext;

	public NotificationHelper(Context context)
	{
		mContext = context;
	}

	private static PendingIntent broadcast(Context context, Intent intent)
	{
		// All of these use request code 0, so PendingIntents differ only by action. Two with the
		// same action share one PendingIntent, and FLAG_UPDATE_CURRENT makes the newer extras win.
		return PendingIntent.getBroadcast(context, 0, intent.setClass(context, AudioPlayerBroadcastReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static void post(Context context, int iId, String strTitle, Intent tap, String... actions)
	{
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Recreating an existing channel id does no harm, so the channel is ensured on every post.
		manager.createNotificationChannel(new NotificationChannel("songs", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
		Notification.Builder builder = new Notification.Builder(context, "songs").setSmallIcon(android.R.drawable.ic_media_play).setContentTitle(strTitle).setContentIntent(broadcast(context, tap));
		for (String strAction : actions)
		{
			// Each button broadcasts "<package>.<name>", e.g. "<package>.PAUSE", and uses the raw
			// name as its label.
			builder.addAction(0, strAction, broadcast(context, new Intent(context.getPackageName() + "." + strAction)));
		}
		// Posting a repeat id replaces the earlier notification.
		manager.notify(iId, builder.build());
	}

	public void createNotification()
	{
		// Expects the current URL to be queued, as PlaySong ensures; otherwise get() throws
		// NoSuchElementException.
		String strTitle = Constants.player_queue.stream().filter(song -> song[Constants.SONG_URL].equals(Constants.strCurrentSong_URL)).findFirst().get()[Constants.SONG_TITLE];
		Intent tap = new Intent(mContext.getPackageName() + ".ACTION_PLAY_SONGINFONOTI").putExtra("from", "songInfoNotification").putExtra("song_url", Constants.strCurrentSong_URL);
		post(mContext, 1000000, strTitle, tap, "PREVIOUS", "PAUSE", "NEXT", "CLOSENOTI");
		Constants.bIsSongNoti = true;
	}

	public void clearNotification()
	{
		((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1000000);
	}
}
