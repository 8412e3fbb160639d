/*
 * Downloads queued songs into the app's files directory, one song per intent. It walks
 * Constants.player_queue in order and fetches the first song not yet on disk. It then posts
 * notification 2, whose tap plays that song, and stops.
 */
package com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.services;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.Constants;
import com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.NotificationHelper;

import java.io.*;
import java.net.URL;
import java.nio.file.Files;

public class DownloadServices8 extends IntentService
{
	public DownloadServices8()
	{
		super("DownloadServices8");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		// Any other intent is ignored.
		if (!"downloadNext".equals(intent.getStringExtra("downloadNextSong")))
		{
			return;
		}
		for (String[] song : Constants.player_queue)
		{
			String strUrl = song[Constants.SONG_URL];
			// Named by the URL's last path segment, e.g. ".../songs/om.wav" becomes "om.wav", so
			// two URLs ending alike map to one file.
			File file = new File(getFilesDir(), Uri.parse(strUrl).getLastPathSegment());
			if (!file.exists())
			{
				try (InputStream in = new URL(strUrl).openStream())
				{
					Files.copy(in, file.toPath());
					Intent tap = new Intent(getPackageName() + ".ACTION_PLAY").putExtra("from", "downloadNotification").putExtra("song_url", strUrl).putExtra("song_title", song[Constants.SONG_TITLE]);
					NotificationHelper.post(this, 2, song[Constants.SONG_TITLE], tap);
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				// Also reached after a failed download, so each intent attempts at most one song.
				return;
			}
		}
	}
}
