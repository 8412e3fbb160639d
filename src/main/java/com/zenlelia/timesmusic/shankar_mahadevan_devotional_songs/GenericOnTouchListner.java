/*
 * Play-button logic over the single static MediaPlayer, which MainActivity.onCreate must set
 * before any touch arrives. Play, resume and skip all resolve against Constants.player_queue and
 * the current song URL.
 */
package com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs;

import android.media.MediaPlayer;
import android.view.*;

public class GenericOnTouchListner implements View.OnTouchListener
{
	public static MediaPlayer mediaPlayer;
	public static View view;

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		view = v;
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			playButtonClick(v);
		}
		// Consumes every event, so the view gets no click handling of its own; playback reacts
		// only on finger lift.
		return true;
	}

	/**
	 * Pauses if playing, resumes the prepared song if one is current, and otherwise starts the
	 * queue head; an empty queue with nothing current does nothing.
	 */
	public static void playButtonClick(View v)
	{
		if (mediaPlayer.isPlaying())
		{
			mediaPlayer.pause();
		}
		else if (Constants.strCurrentSong_URL != null)
		{
			mediaPlayer.start();
		}
		else if (!Constants.player_queue.isEmpty())
		{
			MainActivity.PlaySong(Constants.player_queue.get(0));
		}
	}

	public static void playNextSong(int iStep)
	{
		// iCurrent stays 0 if the current URL is not queued.
		int iSize = Constants.player_queue.size(), iCurrent = 0;
		for (int i = 0; i < iSize; i++)
		{
			if (Constants.player_queue.get(i)[Constants.SONG_URL].equals(Constants.strCurrentSong_URL))
			{
				iCurrent = i;
			}
		}
		if (iSize > 0)
		{
			// The double modulo keeps negative steps in range: size 3, current 0 and step -1 give
			// ((-1 % 3) + 3) % 3 = 2, the last song.
			MainActivity.PlaySong(Constants.player_queue.get(((iCurrent + iStep) % iSize + iSize) % iSize));
		}
	}

	public static void playPreviousSong(View v)
	{
		playNextSong(-1);
	}
}
