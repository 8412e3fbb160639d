/*
 * Shared helpers around a local SQLite cache of fetched songs, the static player queue, the home
 * song list, the current-song notification, the download manager and error dialogs. Songs are
 * stored per list and read back as {title, url} pairs. The lookups open their own database handle
 * and close it before returning, while openDatabase itself leaves closing to its caller.
 */
package com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs;

import android.app.*;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class CommonMethods
{
	/**
	 * Creates the table on every open, so a caller may query right after a fresh install.
	 * UNIQUE(url, list) lets one song sit in several lists, but only once per list. The caller
	 * must close the returned handle.
	 */
	public static SQLiteDatabase openDatabase(Context context)
	{
		SQLiteDatabase db = context.openOrCreateDatabase("songs.db", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS songs (title TEXT, url TEXT, list TEXT, UNIQUE (url, list))");
		return db;
	}

	/**
	 * strColumn is pasted into the SQL text, so it must be one of the table's column names; only
	 * strValue is bound. Rows come back as {title, url} in SONG_TITLE/SONG_URL order, and an empty
	 * array when nothing matches.
	 */
	private static String[][] getSongs(String strColumn, String strValue, Context context)
	{
		SQLiteDatabase db = openDatabase(context);
		Cursor cur = db.rawQuery("SELECT title, url FROM songs WHERE " + strColumn + " = ?", new String[] { strValue });
		String[][] data = new String[cur.getCount()][];
		for (int i = 0; cur.moveToNext(); i++)
		{
			data[i] = new String[] { cur.getString(0), cur.getString(1) };
		}
		cur.close();
		db.close();
		return data;
	}

	public static String[] getSongDetails(String strUrl, Context context)
	{
		String[][] data = getSongs("url", strUrl, context);
		// A URL saved under several lists gives several rows, and the first one is taken; null
		// means the URL is not cached.
		return (data.length > 0) ? data[0] : null;
	}

	/**
	 * Titles are matched ignoring case against the loaded list table, and the matching list's id
	 * keys the lookup. An unknown title gives null, while a known list with no saved songs gives
	 * an empty array.
	 */
	public static String[][] getProgramSongListFromDatabase(String strTitle, Context context)
	{
		for (String[] list : Constants.astrListTitle)
		{
			if (list[Constants.LIST_TITLE].equalsIgnoreCase(strTitle))
			{
				return getSongs("list", list[Constants.LIST_ID], context);
			}
		}
		return null;
	}

	/**
	 * Compares by URL only, so the same URL with another title still counts as queued.
	 */
	public static boolean CheckSongExistsinPlayerQueue(String[] song)
	{
		return Constants.player_queue.stream().anyMatch(queued -> queued[Constants.SONG_URL].equals(song[Constants.SONG_URL]));
	}

	public static void CallSongListAdapter(Context context, ArrayList<String[]> songs)
	{
		String[] titles = songs.stream().map(song -> song[Constants.SONG_TITLE]).toArray(String[]::new);
		// Shows titles only; row i of the list view is song i of the passed list.
		HomeFragment.lv_SongList.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, titles));
	}

	public static void createSongInfoNotification()
	{
		MainActivity.mNotificationHelper.createNotification();
	}

	public static void UpdateApp(String strUrl, Context context)
	{
		((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(new DownloadManager.Request(Uri.parse(strUrl)));
	}

	public static void openConnetionTimeoutAlert(Context context)
	{
		openAlert(context, R.string.err_timeout);
	}

	public static void openInternalServerAlert(Context context)
	{
		openAlert(context, R.string.err_server);
	}

	public static void openNetworkAlert(Context context)
	{
		openAlert(context, R.string.err_network);
	}

	private static void openAlert(Context context, int iMessage)
	{
		Constants.ERR_MSG_SHOWN = true;
		// ERR_MSG_SHOWN stays true from show until the dialog is dismissed, by whatever means it
		// is dismissed.
		new AlertDialog.Builder(context).setMessage(iMessage).setPositiveButton(android.R.string.ok, null).setOnDismissListener(dialog -> Constants.ERR_MSG_SHOWN = false).show();
	}
}
