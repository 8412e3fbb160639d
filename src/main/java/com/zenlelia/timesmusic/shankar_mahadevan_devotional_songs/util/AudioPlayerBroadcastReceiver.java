/*
 * Routes the app's broadcasts to activities, services and the static player state held in
 * MainActivity, GenericOnTouchListner and Constants. These broadcasts include notification taps,
 * media commands, boot, alarms, list reloads and error signals. When MainActivity has no context
 * or the app has exited, the notification, album, upgrade and song-info actions relaunch a splash
 * activity and return early; when the app is live, the same actions drive the running player. The
 * service-start actions start their service from a new thread, and on Xiaomi devices they re-arm
 * an alarm that re-sends the same action later. RELOAD fetches dirty program lists on worker
 * threads and applies the results through a Handler, while error actions raise alerts under a time
 * gate.
 */
package com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.util;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.CommonMethods;
import com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.Constants;
import com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.GenericOnTouchListner;
import com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.MainActivity;
import com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.MainSplash;
import com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.SplashActivity;
import com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.reemparser.ReemParser;
import com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.services.DownloadServices8;
import com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.services.NotifyService;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class AudioPlayerBroadcastReceiver extends BroadcastReceiver
{
	/**
	 * Set from onReceive's context on every call; the worker threads and the RELOAD handler read
	 * it after onReceive has returned.
	 */
	private Context cContext;
	/**
	 * Millisecond timestamps that gate the error alerts; because lLastTime starts at 0 and is set
	 * after the first check, the alert block runs on this instance only until lLastTime becomes
	 * nonzero.
	 */
	private long lCurrentTime = 0;
	private long lLastTime = 0;
	private String[][] data;
	/**
	 * Holds the dirty-list entry the RELOAD loop is on; each thread gets a final copy because this
	 * field moves on with the loop.
	 */
	private String strItem;

	/**
	 * Actions are compared case-insensitively in a chain of separate if blocks, so one action can
	 * be handled by more than one block unless an earlier block returns.
	 */
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		cContext = context;
		
		Log.e("I m in Action", intent.getAction());
		Log.e("I m in App Exited", MainActivity.appExited?"true":"false");
		if (action != null)
		{
			Log.e("In play song", "In play song"+action);
			Log.e("In play song", "In play song"+intent.getExtras());
			// Background path: the player is not alive, so tap actions restart the app through a
			// splash screen instead of acting on it. Actions not matched here fall through to the
			// general handling below.
			if((MainActivity.cContext == null || cContext == null) || (MainActivity.cContext != null &&  MainActivity.appExited) ){
				Log.e("I m in null context", "I m in null context ok");
				
				// Relaunches MainSplash with the song details array and fromNotification "1";
				// FLAG_ACTIVITY_NEW_TASK is required because a receiver's context has no activity
				// task to start into.
				if (action.equalsIgnoreCase("com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.ACTION_PLAY_NOTIFICATION"))
				{
					Log.e("I m in play noti", "I m in play noti ok");
					Bundle b = intent.getExtras();
					Intent i = new Intent();
					i.setClassName("com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs", "com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.MainSplash");
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("noti_songDetails", b.getStringArray("noti_songDetails"));
					i.putExtra("fromNotification", "1");
					cContext.startActivity(i);
					return;
				}
				
				// Relaunches SplashActivity with the album item id and the fromAlbumNotification
				// marker.
				if (action.equalsIgnoreCase("com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.ACTION_OPEN_ALBUM"))
				{
					Bundle b = intent.getExtras();
					Log.e("com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs","I m in display album noti ok");
					Intent i = new Intent();
					i.setClassName("com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs", "com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.SplashActivity");
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("noti_item_id", b.getString("noti_item_id"));
					i.putExtra("fromAlbumNotification", "1");
					cContext.startActivity(i);
					return;
				}

				// Relaunches SplashActivity with the "upgrade" marker.
				if (action.equalsIgnoreCase("com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.ACTION_UPGRADE"))
				{
					Intent i = new Intent(cContext, SplashActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("upgrade", "upgrade");
					cContext.startActivity(i);
					return;
				}
				
				// Relaunches MainSplash only when "from" is songInfoNotification; a null song URL
				// becomes "" so the extra is never null. The method returns whatever "from" holds.
				if (action.equalsIgnoreCase("com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.ACTION_PLAY_SONGINFONOTI"))
				{
					Log.e("In play song", "In play song");
					String strFrom = intent.getStringExtra("from");
					String strSongUrl = intent.getStringExtra("song_url");
					Log.e("In play song", "Song url "+strSongUrl+" From "+strFrom);
					strSongUrl = (strSongUrl==null)?"":strSongUrl ;
					if(strFrom != null && strFrom.equalsIgnoreCase("songInfoNotification"))
					{
						Intent i = new Intent(cContext, MainSplash.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.putExtra("from1", strFrom);
						i.putExtra("song_url", strSongUrl);

						cContext.startActivity(i);
					}
					return;
				}
				//ACTION_PLAY_SONGINFONOTI
			}

			// Media commands are honoured only when the running package name differs from this
			// literal name: "pause" pauses, and "play" resumes Constants.strCurrentSong_URL.
			if (!context.getApplicationInfo().packageName.equalsIgnoreCase("com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs"))
			{
				if (action.equalsIgnoreCase("com.android.music.musicservicecommand"))
				{
					String strCommand = intent.getStringExtra("command");
					if (strCommand != null)
					{
						if (strCommand.equalsIgnoreCase("pause"))
						{
							MainActivity.firePuaseButtonTouch();
						}
						
						if (strCommand.equalsIgnoreCase("play"))
						{
							MainActivity.firePlayButtonTouch(Constants.strCurrentSong_URL);
						}
					}
				}
			}
			
			if (action.equalsIgnoreCase("android.intent.action.BOOT_COMPLETED"))
			{
				System.out.println("You are in boot completed");
				Log.e("In boot completed", "In boot completed");
				Intent serviceLauncher = new Intent(context, NotifyService.class);
				context.startService(serviceLauncher);
			}
			
			// Asks DownloadServices8 to fetch the next song, starting it from a new thread.
			if (action.equalsIgnoreCase("com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.START_DOWNLOAD_SERVICE"))
			{
				Log.e("Download Service", "Download Service");
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						Intent intent = new Intent(cContext,DownloadServices8.class);
						intent.putExtra("downloadNextSong", "downloadNext");
						cContext.startService(intent);
					}
				}).start();

				// On Xiaomi devices, re-sends this same action 100000 ms (100 s) later, so the
				// service is restarted every time the broadcast arrives; FLAG_CANCEL_CURRENT with
				// request code 0 replaces any earlier matching PendingIntent.
				if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi"))
				{
					AlarmManager service = (AlarmManager) cContext.getSystemService(cContext.ALARM_SERVICE);
					Intent i2 = new Intent(cContext, AudioPlayerBroadcastReceiver.class);
					i2.setAction("com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.START_DOWNLOAD_SERVICE");
					PendingIntent pending = PendingIntent.getBroadcast(cContext, 0, i2, PendingIntent.FLAG_CANCEL_CURRENT);
					service.set(AlarmManager.RTC, System.currentTimeMillis()+100000, pending);
				}
			}
			
			// Same pattern as the download action, but for NotifyService.
			if (action.equalsIgnoreCase("com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.START_NOTIFY_SERVICE"))
			{
				Log.e("Notify Service", "Notify Service");
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						Intent intent = new Intent(cContext,NotifyService.class);
						cContext.startService(intent);
					}
				}).start();
				if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi"))
				{
					AlarmManager service = (AlarmManager) cContext.getSystemService(cContext.ALARM_SERVICE);
					Intent i2 = new Intent(cContext, AudioPlayerBroadcastReceiver.class);
					i2.setAction("com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.START_NOTIFY_SERVICE");
					PendingIntent pending = PendingIntent.getBroadcast(cContext, 0, i2, PendingIntent.FLAG_CANCEL_CURRENT);
					service.set(AlarmManager.RTC, System.currentTimeMillis()+100000, pending);
				}

			}
			
			// Closing the notification pauses playback, clears the notification and resets the
			// song-notification flag; nothing happens unless the notification helper exists.
			if (action.equalsIgnoreCase("com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.CLOSENOTI") && MainActivity.mNotificationHelper != null )
			{
				MainActivity.firePuaseButtonTouch();
				MainActivity.mNotificationHelper.clearNotification();
				Constants.bIsSongNoti = false;
			}
			
			if (action.equalsIgnoreCase("android.intent.action.NEW_OUTGOING_CALL") && (GenericOnTouchListner.mediaPlayer != null && GenericOnTouchListner.mediaPlayer.isPlaying()) )
			{
				MainActivity.firePuaseButtonTouch();
			}
			
			// Plays a song from a download notification: its details are looked up by URL, and it
			// plays only if MainActivity still has a context.
			if (action.equalsIgnoreCase("com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.ACTION_PLAY"))
			{
				String strFrom = intent.getStringExtra("from");
				if(strFrom != null && strFrom.equalsIgnoreCase("downloadNotification"))
				{
					String strUrl = intent.getStringExtra("song_url");
					String[] data = CommonMethods.getSongDetails(strUrl,context);
					if (MainActivity.cContext!=null )
					{
						MainActivity.PlaySong(data);
					} 
				}
			}

			// Live path for the song-info tap: it brings MainActivity forward and opens the player
			// drawer, but only when a media player exists. Every other action goes into the else
			// branch below.
			if (action
					.equalsIgnoreCase("com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.ACTION_PLAY_SONGINFONOTI"))
			{
				String strFrom = intent.getStringExtra("from");
				if (strFrom != null
						&& strFrom.equalsIgnoreCase("songInfoNotification"))
				{
					if (GenericOnTouchListner.mediaPlayer != null)
					{
						Intent int1 = new Intent(MainActivity.cContext,
								MainActivity.class);
						MainActivity.cContext.startActivity(int1);
						MainActivity.mainPlayerDrawer.open();
					}
				}
			}
			
			else
			{
				// Requests the track for the "grid" extra on a worker thread, then posts playback
				// of the first saved row to a Handler bound to the thread running onReceive.
				// Nothing is played if saveSongs returns null.
				if (action.equalsIgnoreCase("com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.ACTION_LOUNGE_PLAY_SONG"))
				{
					ReemParser parser = new ReemParser();
					String strGrid = (intent == null) ? null : intent.getStringExtra("grid");
					if (strGrid == null)
					{
						return;
					}
					final Handler handler = new Handler();
					new Thread(() ->
					{
						ArrayList<String[][]> arrItemRecord = parser.getPlainRecord(Constants.strBaseUrl+"Gateway/GatewayServlet?RS=BRTimes&RId=GETTRACKWITHGRID&m::p3="+strGrid, context);
						String[][] strSongDetails = parser.saveSongs(arrItemRecord, "banner", context);
						if (strSongDetails != null)
						{
							handler.post(() -> MainActivity.PlaySong(strSongDetails[0]));
						}
					}).start();
				}
				
				// Live notification tap: plays the carried details and opens the drawer; a missing
				// bundle or array is ignored.
				if (action.equalsIgnoreCase("com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.ACTION_PLAY_NOTIFICATION"))
				{
					Bundle b = intent.getExtras();
					if (b != null)
					{
						String[] arrSongDetails = b.getStringArray("noti_songDetails");
						if (arrSongDetails != null)
						{
							MainActivity.PlaySong(arrSongDetails);
							MainActivity.mainPlayerDrawer.open();
						}
					}
				}
				
				if (action.equalsIgnoreCase("com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.ACTION_OPEN_ALBUM"))
				{
					 if (intent.getStringExtra("noti_item_id")!=null)
					 {
					 }
				}
				
				if (action.equalsIgnoreCase("com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.ACTION_UPGRADE"))
				{
					// Downloads the APK from the base URL followed by Constants.apkName.
					CommonMethods.UpdateApp(Constants.strBaseUrl+Constants.apkName, MainActivity.cContext);
				}
				
				if(action.equalsIgnoreCase(Intent.ACTION_SCREEN_OFF))
				{
					System.out.println("PHONE LOCK");
				}

				if (action.equalsIgnoreCase(Intent.ACTION_SCREEN_ON))
				{
					System.out.println("PHONE UNLOCK");
				}
				
				// Previous, pause and next act only when youTubeView exists and is hidden, and
				// each one refreshes the song-info notification afterward.
				if (action.equalsIgnoreCase("com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.PREVIOUS"))
				{
					if (MainActivity.youTubeView!=null && MainActivity.youTubeView.getVisibility()!=View.VISIBLE)
					{
						GenericOnTouchListner.playPreviousSong(GenericOnTouchListner.view);
						CommonMethods.createSongInfoNotification();
					}
				}
					
				// Toggles playback: pauses if the player is playing, otherwise presses the play
				// button.
				if (action.equalsIgnoreCase("com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.PAUSE") && GenericOnTouchListner.mediaPlayer != null)
				{
					if (GenericOnTouchListner.mediaPlayer.isPlaying() && MainActivity.youTubeView != null && MainActivity.youTubeView.getVisibility() != View.VISIBLE)
					{
						GenericOnTouchListner.mediaPlayer.pause();
						CommonMethods.createSongInfoNotification();
					}
					else if (!GenericOnTouchListner.mediaPlayer.isPlaying() && MainActivity.youTubeView != null && MainActivity.youTubeView.getVisibility() != View.VISIBLE)
					{
						GenericOnTouchListner.playButtonClick(MainActivity.playButton);
						CommonMethods.createSongInfoNotification();
					}
				}
				
				if (action.equalsIgnoreCase("com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.NEXT"))
				{
					if (MainActivity.youTubeView!=null && MainActivity.youTubeView.getVisibility()!=View.VISIBLE)
					{
						GenericOnTouchListner.playNextSong(1);
						CommonMethods.createSongInfoNotification();
					}
				}
				
				// Each dirty entry has the form "index,type,programId". For example, "3,album,42"
				// fetches getListItems("album","42") on its own thread, replaces slot 3 of
				// astrProgramListSong if the list is larger than 3, and removes the entry from the
				// dirty list.
				if (action.equalsIgnoreCase(Constants.RELOAD))
				{
					// The handler runs on the same thread as the loop below, so its removals from
					// arrDirtyProgramList happen only after the iteration has finished. Results
					// are dropped when the network is unavailable.
					final Handler handler = new Handler()
					{
						@Override
						public void handleMessage(Message msg)
						{
							if (msg.arg1 == 1 && msg.obj != null)
							{
								if (Utilities.isNetworkAvailable(cContext))
								{
									if (Constants.astrProgramListSong.size() > msg.arg2)
									{
										Constants.astrProgramListSong.set(msg.arg2, (String[][]) msg.obj);
									}
									
									// The entry is found by its string; indexOf returns -1 when it
									// has already been removed, and then nothing is removed.
									int iIndex = Constants.arrDirtyProgramList.indexOf(msg.getData().getString("item"));
									if (iIndex!=-1 && iIndex<Constants.arrDirtyProgramList.size())
									{
										Constants.arrDirtyProgramList.remove(iIndex);
									}
								}
							}
						}
					};
					
					Iterator<String> dfIter = Constants.arrDirtyProgramList.iterator();
					while (dfIter.hasNext())
					{
						strItem = dfIter.next();
						// Each entry needs at least three comma-separated fields, and the first
						// must parse as an int; that parsing happens on the worker thread.
						final String []arr = strItem.split(",");
						final String strListItemType = arr[1];
						final String strProgramid = arr[2];
						final String strDirtyItem = strItem;
						new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								int iCurrent = Integer.parseInt(arr[0]);
								String[][] listItem = new ReemParser().getListItems(strListItemType, strProgramid, cContext);
								Message message = new Message();
								message.obj = listItem;
								message.arg1 = 1;
								message.arg2 = iCurrent;
								message.getData().putString("item", strDirtyItem);
								handler.sendMessage(message);
							}
						}).start();
					}
				}
				
				// On the first pass lLastTime is 0, so any current time clears the 5000 ms gap.
				// The alert matching the action is shown unless ERR_MSG_SHOWN is set, and then
				// lLastTime is stamped. After that, the checks below run only when more than 5000
				// ms have passed.
				lCurrentTime = new Date().getTime();
				if ((lCurrentTime - lLastTime) > 5000)
				{      
						if (lLastTime==0)
						{
							if (action.equalsIgnoreCase(Constants.ERR_TIMEOUT) && !Constants.ERR_MSG_SHOWN)
							{
								CommonMethods.openConnetionTimeoutAlert(context);
							}
							if (action.equalsIgnoreCase(Constants.ERR_SERVER) && !Constants.ERR_MSG_SHOWN && context != null)
							{
								CommonMethods.openInternalServerAlert(context);
							}
							if (action.equalsIgnoreCase(Constants.ERR_NETWORK) && !Constants.ERR_MSG_SHOWN)
							{
								CommonMethods.openNetworkAlert(context);
							}
							lLastTime = new Date().getTime();
						}
					if (action.equalsIgnoreCase("com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.REG_CONNECTIVITY"))
					{
					}
					
					// When the activity is gone, this rebuilds a PendingIntent with the same
					// target, action and request code 0 so that it matches the scheduled alarm,
					// cancels that alarm, and then removes notification 1000000.
					if (action.equalsIgnoreCase("com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.CLEARNOTI") && MainActivity.cContext==null)
					{
						AlarmManager service = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
						Intent i = new Intent(context, AudioPlayerBroadcastReceiver.class);
						i.setAction("com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.CLEARNOTI");
						PendingIntent pending = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
						service.cancel(pending);
						Log.e("Cancelled now", "Cancelled the alarm");
						NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
						mNotificationManager.cancel(1000000);
					}
				}
			}
		}
	}
}
