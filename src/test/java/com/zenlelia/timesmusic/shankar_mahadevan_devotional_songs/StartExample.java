package com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.Gallery;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.GatewayStub;

import java.io.IOException;

// Starts the app as Robolectric hosts it, against the stub gateway, and prints the home screen's program titles:
// mvn -B test -Dtest=StartExample
@RunWith(RobolectricTestRunner.class)
public class StartExample
{
	static String strStub;

	// Starts the stub gateway once, points the app at it, clears the app's static state, and tells the host every song.
	static void useStub() throws IOException
	{
		if (strStub == null)
		{
			strStub = GatewayStub.start(0);
		}
		Constants.strBaseUrl = strStub;
		Constants.strCurrentSong_URL = Constants.setCurrentListSelectedItem = null;
		Constants.ERR_MSG_SHOWN = Constants.bIsSongNoti = false;
		Constants.astrListTitle = new String[0][];
		Constants.player_queue.clear();
		Constants.astrProgramListSong.clear();
		Constants.arrDirtyProgramList.clear();
		MainActivity.cContext = null;
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
	}

	// Launches a splash screen, follows it to MainActivity and waits until the home screen has loaded its lists.
	static MainActivity launch(Class<? extends SplashActivity> splash, Intent intent) throws InterruptedException
	{
		Robolectric.buildActivity(splash, intent).setup();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		for (int i = 0; i < 200 && Constants.astrListTitle.length == 0; i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return main;
	}

	@Test
	public void start() throws Exception
	{
		useStub();
		Adapter titles = ((Gallery) launch(SplashActivity.class, new Intent()).findViewById(R.id.programList)).getAdapter();
		for (int i = 0; i < titles.getCount(); i++)
		{
			System.out.println("Program list: " + ((TextView) titles.getView(i, null, null)).getText());
		}
	}
}
