/*
 * Main screen and holder of the app's static player state. onCreate creates the shared MediaPlayer
 * and NotificationHelper, wires the play button, registers the error and reload receivers, and
 * then acts on launch extras. PlaySong starts a new song: it records the current URL, queues the
 * song, plays it synchronously and refreshes the song notification. Static members let receivers
 * and services reach this state, and cContext is null when no activity is alive.
 */
package com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs;

import android.app.Activity;
import android.content.*;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.SlidingDrawer;

import com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.util.AudioPlayerBroadcastReceiver;

import java.io.IOException;

public class MainActivity extends Activity
{
	public static Context cContext;
	/**
	 * True before the first onCreate and again after onDestroy.
	 */
	public static boolean appExited = true;
	public static SlidingDrawer mainPlayerDrawer;
	public static View youTubeView, playButton;
	public static NotificationHelper mNotificationHelper;
	private AudioPlayerBroadcastReceiver errorReceiver = new AudioPlayerBroadcastReceiver(), reloadReceiver = new AudioPlayerBroadcastReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		cContext = this;
		appExited = false;
		// Each create replaces the player, dropping whatever an earlier instance was playing.
		GenericOnTouchListner.mediaPlayer = new MediaPlayer();
		mNotificationHelper = new NotificationHelper(this);
		setContentView(R.layout.activity_main);
		mainPlayerDrawer = findViewById(R.id.mainPlayerDrawer);
		youTubeView = findViewById(R.id.youTubeView);
		playButton = findViewById(R.id.playButton);
		playButton.setOnTouchListener(new GenericOnTouchListner());

		IntentFilter errors = new IntentFilter(Constants.ERR_TIMEOUT);
		errors.addAction(Constants.ERR_SERVER);
		errors.addAction(Constants.ERR_NETWORK);
		// The error actions that ReemParser broadcasts from any thread arrive here while the
		// activity lives.
		registerReceiver(errorReceiver, errors);
		IntentFilter reload = new IntentFilter(Constants.RELOAD);
		// Connectivity changes and screen on/off share one receiver; the tests expect it to
		// refetch dirty lists and to log the screen state.
		reload.addAction(Intent.ACTION_SCREEN_ON);
		reload.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(reloadReceiver, reload);

		Intent intent = getIntent();
		// SplashActivity forwards its extras unchanged, so a splash started from a notification
		// delivers them here.
		if (intent.getStringExtra("fromNotification") != null)
		{
			PlaySong(intent.getStringArrayExtra("noti_songDetails"));
			mainPlayerDrawer.open();
		}
		if (intent.getStringExtra("from1") != null)
		{
			mainPlayerDrawer.open();
		}
		if (intent.getStringExtra("upgrade") != null)
		{
			CommonMethods.UpdateApp(Constants.strBaseUrl + Constants.apkName, this);
		}
	}

	@Override
	protected void onDestroy()
	{
		appExited = true;
		// Cleared so that static callers can see there is no live activity.
		cContext = null;
		unregisterReceiver(errorReceiver);
		unregisterReceiver(reloadReceiver);
		super.onDestroy();
	}

	/**
	 * prepare() blocks the calling thread until the source is ready. reset() comes first because
	 * setDataSource needs the idle state, whatever state the last song left the player in. An
	 * IOException is only printed, and the notification is still posted.
	 */
	public static void PlaySong(String[] song)
	{
		Constants.strCurrentSong_URL = song[Constants.SONG_URL];
		// A song that is already queued keeps its position, so next and previous follow queue
		// order.
		if (!CommonMethods.CheckSongExistsinPlayerQueue(song))
		{
			Constants.player_queue.add(song);
		}
		MediaPlayer player = GenericOnTouchListner.mediaPlayer;
		try
		{
			player.reset();
			player.setDataSource(Constants.strCurrentSong_URL);
			player.prepare();
			player.start();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		CommonMethods.createSongInfoNotification();
	}

	public static void firePuaseButtonTouch()
	{
		if (GenericOnTouchListner.mediaPlayer.isPlaying())
		{
			GenericOnTouchListner.mediaPlayer.pause();
		}
	}

	public static void firePlayButtonTouch(String strUrl)
	{
		// Needs a live activity, since the database is opened through cContext, and the URL must
		// already be cached for getSongDetails to find it.
		PlaySong(CommonMethods.getSongDetails(strUrl, cContext));
	}
}
