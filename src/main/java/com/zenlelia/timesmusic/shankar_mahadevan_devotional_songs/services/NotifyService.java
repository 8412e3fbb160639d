/*
 * Fetches the gateway's notification song, caches it under the list name "notification", and posts
 * notification 1 for its first row. The tap carries the whole {title, url} row as
 * noti_songDetails. A failed fetch posts nothing, since the parser has already broadcast the
 * error.
 */
package com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.services;

import android.app.IntentService;
import android.content.Intent;

import com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.Constants;
import com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.NotificationHelper;
import com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.reemparser.ReemParser;

public class NotifyService extends IntentService
{
	public NotifyService()
	{
		super("NotifyService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		ReemParser parser = new ReemParser();
		String[][] songs = parser.saveSongs(parser.getPlainRecord(Constants.strBaseUrl + "Gateway/GatewayServlet?RS=BRTimes&RId=GETNOTIFICATION", this), "notification", this);
		if (songs != null)
		{
			String strTitle = songs[0][Constants.SONG_TITLE];
			Intent tap = new Intent(getPackageName() + ".ACTION_PLAY_NOTIFICATION").putExtra("noti_songDetails", songs[0]).putExtra("noti_songTitle", strTitle);
			NotificationHelper.post(this, 1, strTitle, tap);
		}
	}
}
