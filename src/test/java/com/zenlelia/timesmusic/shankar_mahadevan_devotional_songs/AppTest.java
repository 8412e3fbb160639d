/*
 * Robolectric tests that drive the app end to end against the local gateway started by
 * stubs.GatewayStub. Constants keeps static state between tests, so useStub resets it, and launch
 * waits for HomeFragment's background load before a test acts. Broadcasts are mostly handed
 * straight to AudioPlayerBroadcastReceiver.onReceive, after which the main looper is drained.
 * Effects are checked through shadows of started activities and services, notifications, alarms,
 * dialogs and download requests.
 */
package com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs;

import static com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.Constants.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.*;

import com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.reemparser.ReemParser;
import com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.services.*;
import com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.util.AudioPlayerBroadcastReceiver;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.net.ServerSocket;
import java.util.*;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppTest
{
	static String strStub;

	static void useStub() throws Exception
	{
		// The gateway starts once per JVM, and its base URL is reused afterwards.
		strStub = (strStub == null) ? stubs.GatewayStub.start(0) : strStub;
		strBaseUrl = strStub;
		strCurrentSong_URL = null;
		player_queue.clear();
		astrProgramListSong.clear();
		arrDirtyProgramList.clear();
		MainActivity.cContext = null;
		// Gives every data source a 5000 ms duration and no prepare delay, so prepare() and
		// start() succeed on the shadow player.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
	}

	static MainActivity launch(Class<? extends SplashActivity> splash, Intent intent) throws Exception
	{
		// Cleared so that the wait below reflects this launch's load and not an earlier one.
		astrListTitle = new String[0][];
		Robolectric.buildActivity(splash, intent).setup();
		// MainActivity is built from the intent the splash started, so forwarded extras arrive as
		// they would on a device.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		waitFor(() -> astrListTitle.length > 0);
		return main;
	}

	/**
	 * Runs pending main-thread work, then polls up to 200 times at 50 ms, about 10 s. It returns
	 * without failing and leaves a timeout for the caller's assertions to catch; with () -> true
	 * it just drains the looper once.
	 */
	static void waitFor(BooleanSupplier done) throws Exception
	{
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	Application app = RuntimeEnvironment.getApplication();
	NotificationManager notifications = app.getSystemService(NotificationManager.class);
	String[] om, tandava;

	@Before
	public void setUp() throws Exception
	{
		useStub();
		// Built per test because their URLs include the gateway's port.
		om = new String[] { "Om", strStub + "songs/om_namah_shivaya.wav" };
		tandava = new String[] { "Tandava", strStub + "songs/shiva_tandava.wav" };
	}

	MainActivity start() throws Exception
	{
		return launch(SplashActivity.class, new Intent());
	}

	Intent action(String strAction)
	{
		// Matches the actions that NotificationHelper.post gives its buttons.
		return new Intent(app.getPackageName() + "." + strAction);
	}

	void receive(Intent intent) throws Exception
	{
		// Calls the receiver directly, so it runs even when no activity has registered one.
		new AudioPlayerBroadcastReceiver().onReceive(app, intent);
		waitFor(() -> true);
	}

	boolean playing()
	{
		return GenericOnTouchListner.mediaPlayer.isPlaying();
	}

	Intent started(Class<?> activity)
	{
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(activity.getName(), intent.getComponent().getClassName());
		return intent;
	}

	void openedBy(Class<? extends SplashActivity> splash, Intent tap) throws Exception
	{
		// Simulates a closed app, so the tap must start the given splash, which is then launched.
		MainActivity.cContext = null;
		receive(tap);
		launch(splash, started(splash));
	}

	Intent tapOf(int iNotification)
	{
		// The intent saved in a notification's content PendingIntent, i.e. what a tap would
		// broadcast.
		return shadowOf(shadowOf(notifications).getNotification(iNotification).contentIntent).getSavedIntent();
	}

	Uri requested()
	{
		return shadowOf(shadowOf(app.getSystemService(DownloadManager.class)).getRequest(0)).getUri();
	}

	@Test
	public void splashOpensHomeWithGatewayLists() throws Exception
	{
		start();
		// The second launch is checked. Each load clears the dirty list first, so only list index
		// 2, expected to come back empty, remains.
		assertEquals(3, ((Gallery) start().findViewById(R.id.programList)).getCount());
		assertEquals(Arrays.asList("2,album,3"), arrDirtyProgramList);
	}

	@Test
	public void titleClickQueuesItsSongsOnce() throws Exception
	{
		// Child 0 is the "Top Songs" title; after two clicks its 2 songs must be queued only once.
		TextView title = (TextView) ((Gallery) start().findViewById(R.id.programList)).getChildAt(0);
		title.performClick();
		title.performClick();
		assertEquals(2, player_queue.size());
		assertEquals(Color.WHITE, title.getCurrentTextColor());
		assertEquals("Top Songs", strCurrentListSelectedItem);
		assertEquals(2, HomeFragment.lv_SongList.getAdapter().getCount());
	}

	@Test
	public void tapsWithAppClosedOpenTheApp() throws Exception
	{
		// With the app closed, the receiver starts SplashActivity and passes the extras along.
		receive(action("ACTION_OPEN_ALBUM").putExtra("noti_item_id", "7"));
		assertEquals("7", started(SplashActivity.class).getStringExtra("noti_item_id"));
		openedBy(MainSplash.class, action("ACTION_PLAY_NOTIFICATION").putExtra("noti_songDetails", om));
		assertTrue(playing() && om[1].equals(strCurrentSong_URL) && MainActivity.mainPlayerDrawer.isOpened());
		openedBy(MainSplash.class, action("ACTION_PLAY_SONGINFONOTI").putExtra("from", "songInfoNotification"));
		assertTrue(MainActivity.mainPlayerDrawer.isOpened());
		openedBy(SplashActivity.class, action("ACTION_UPGRADE"));
		assertEquals(Uri.parse(strStub + apkName), requested());
	}

	@Test
	public void songTapsWithAppOpenPlay() throws Exception
	{
		start();
		// With the app open, the song-info tap starts MainActivity directly instead of a splash.
		receive(action("ACTION_PLAY_SONGINFONOTI").putExtra("from", "songInfoNotification"));
		started(MainActivity.class);
		assertTrue(MainActivity.mainPlayerDrawer.isOpened());
		receive(action("ACTION_PLAY_NOTIFICATION").putExtra("noti_songDetails", om));
		assertTrue(playing());
		receive(action("ACTION_PLAY").putExtra("from", "downloadNotification").putExtra("song_url", tandava[1]));
		assertEquals(tandava[1], strCurrentSong_URL);
	}

	@Test
	public void notificationControlsMoveThroughQueue() throws Exception
	{
		// PAUSE arrives before any player exists and must not throw.
		GenericOnTouchListner.mediaPlayer = null;
		receive(action("PAUSE"));
		start();
		MainActivity.PlaySong(om);
		MainActivity.PlaySong(tandava);
		// The queue is [om, tandava] with tandava current, so NEXT wraps: (1 + 1) mod 2 = 0, which
		// is om.
		receive(action("NEXT"));
		assertEquals(om[1], strCurrentSong_URL);
		receive(action("PREVIOUS"));
		// PREVIOUS returns to tandava, and the song notification is reposted with its title.
		assertEquals(tandava[0], shadowOf(notifications).getNotification(1000000).extras.getString("android.title"));
		receive(action("PAUSE"));
		assertFalse(playing());
		receive(action("PAUSE"));
		assertTrue(playing());
		// CLOSENOTI must stop playback, clear bIsSongNoti and cancel the notification.
		receive(action("CLOSENOTI"));
		assertFalse(playing() || bIsSongNoti);
		assertNull(shadowOf(notifications).getNotification(1000000));
	}

	@Test
	public void outgoingCallPausesSong() throws Exception
	{
		start();
		MainActivity.PlaySong(om);
		receive(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
		assertFalse(playing());
	}

	@Test
	public void clearNotiWithAppClosedCancelsAlarmAndNotification() throws Exception
	{
		Intent clear = action("CLEARNOTI").setClass(app, AudioPlayerBroadcastReceiver.class);
		AlarmManager alarms = app.getSystemService(AlarmManager.class);
		// The alarm wraps the same intent as the CLEARNOTI broadcast, so handling it must cancel
		// that alarm as well as the notification.
		alarms.set(AlarmManager.RTC, 1000, PendingIntent.getBroadcast(app, 0, clear, PendingIntent.FLAG_CANCEL_CURRENT));
		NotificationHelper.post(app, 1000000, "Om", new Intent());
		receive(clear);
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
		assertNull(shadowOf(notifications).getNotification(1000000));
	}

	@Test
	public void screenOnAndOffPrint() throws Exception
	{
		start();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		// Real broadcasts here, delivered to the reload receiver that MainActivity registered.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		waitFor(() -> true);
		System.setOut(out);
		assertTrue(printed.toString().contains("PHONE LOCK\nPHONE UNLOCK\n"));
	}

	@Test
	public void loungePlaysTrackOfGrid() throws Exception
	{
		start();
		receive(action("ACTION_LOUNGE_PLAY_SONG"));
		assertNull(strCurrentSong_URL);
		new AudioPlayerBroadcastReceiver().onReceive(app, action("ACTION_LOUNGE_PLAY_SONG").putExtra("grid", "g201"));
		// With a grid the track is fetched off the main thread, so nothing is current yet. It then
		// plays, with one row cached under list 'banner'.
		assertNull(strCurrentSong_URL);
		waitFor(this::playing);
		assertTrue(playing() && tandava[1].equals(strCurrentSong_URL));
		assertEquals(1, DatabaseUtils.queryNumEntries(CommonMethods.openDatabase(app), "songs", "list = 'banner'"));
	}

	@Test
	public void reloadFetchesEachDirtyList() throws Exception
	{
		start();
		arrDirtyProgramList.addAll(Arrays.asList("0,album,1", "1,album,2"));
		// Lists 0 and 1 are marked dirty and slot 1 is emptied. Port 1 refuses connections, so the
		// refetch fails and all three entries remain. The sleep gives those background fetches
		// time to fail, since waitFor(() -> true) does not wait.
		astrProgramListSong.set(1, null);
		strBaseUrl = "http://127.0.0.1:1/";
		app.sendBroadcast(new Intent(RELOAD));
		Thread.sleep(500);
		waitFor(() -> true);
		assertEquals(3, arrDirtyProgramList.size());
		strBaseUrl = strStub;
		// Against the working gateway, lists 0 and 1 load and leave the dirty list, while list
		// index 2 is still empty and stays.
		app.sendBroadcast(new Intent(RELOAD));
		waitFor(() -> arrDirtyProgramList.size() == 1);
		assertEquals(Arrays.asList("2,album,3"), arrDirtyProgramList);
		assertEquals(2, astrProgramListSong.get(1).length);
	}

	@Test
	public void gatewayFailuresShowTheirAlert() throws Exception
	{
		MainActivity main = start();
		// Three failures in order. First, a bound socket that never accepts: connect succeeds
		// through its backlog, but the read times out after 5 s. Second, an unknown RId makes the
		// gateway answer 500. Third, port 1 refuses the connection.
		String[] urls = { "http://127.0.0.1:" + new ServerSocket(0).getLocalPort() + "/", strStub + "?RId=X", "http://127.0.0.1:1/" };
		int[] messages = { R.string.err_timeout, R.string.err_server, R.string.err_network };
		for (int i = 0; i < 3; i++)
		{
			assertNull(new ReemParser().getPlainRecord(urls[i], app));
			waitFor(() -> true);
			List<Intent> sent = shadowOf(app).getBroadcastIntents();
			// The last broadcast goes to the receiver with the activity as context so an alert can
			// show; dismissing it clears the way for the next round.
			new AudioPlayerBroadcastReceiver().onReceive(main, sent.get(sent.size() - 1));
			assertEquals(i + 1, ShadowDialog.getShownDialogs().size());
			assertEquals(main.getString(messages[i]), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
		}
	}

	@Test
	public void servicesPostSongNotifications() throws Exception
	{
		ShadowBuild.setManufacturer("xiaomi");
		// Boot is expected to start NotifyService, which the test then runs synchronously.
		receive(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Robolectric.buildIntentService(NotifyService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
		assertEquals("Mahadev Aarti", tapOf(1).getStringExtra("noti_songTitle"));
		player_queue.add(om);
		// The download service starts asynchronously, hence the wait; the file is named by the
		// URL's last segment.
		receive(action("START_DOWNLOAD_SERVICE"));
		waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		Robolectric.buildIntentService(DownloadServices8.class, shadowOf(app).getNextStartedService()).create().handleIntent();
		assertTrue(new File(app.getFilesDir(), "om_namah_shivaya.wav").length() > 0);
		assertEquals(om[1], tapOf(2).getStringExtra("song_url"));
		receive(action("START_NOTIFY_SERVICE"));
		// START_NOTIFY_SERVICE is expected to leave two scheduled alarms in total.
		assertEquals(2, shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
	}

	@Test
	public void upgradeRequestsApkDownload() throws Exception
	{
		start();
		receive(action("ACTION_UPGRADE"));
		assertEquals(Uri.parse(strStub + apkName), requested());
		// A receiver for download completion must also be registered.
		assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
	}
}
