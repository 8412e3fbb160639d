/*
 * Process-wide state shared by the activities, fragment, services and tests. It holds the field
 * indexes for the pipe-separated gateway rows, the broadcast action names, the gateway base URL
 * (which tests reassign), and the mutable player and list tables.
 */
package com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs;

import android.net.ConnectivityManager;

import java.util.ArrayList;

public class Constants
{
	/**
	 * Field indexes into song rows {title, url} and list rows {title, type, id}.
	 */
	public static final int SONG_TITLE = 0, SONG_URL = 1;
	public static final int LIST_TITLE = 0, LIST_TYPE = 1, LIST_ID = 2;
	private static final String PACKAGE = "com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.";
	public static final String ERR_TIMEOUT = PACKAGE + "ERR_TIMEOUT", ERR_SERVER = PACKAGE + "ERR_SERVER", ERR_NETWORK = PACKAGE + "ERR_NETWORK";
	public static final String RELOAD = ConnectivityManager.CONNECTIVITY_ACTION;
	public static String strBaseUrl = "http://203.0.113.10:8080/";
	public static String apkName = "shankar_mahadevan_devotional_songs.apk";
	public static String strCurrentSong_URL, strCurrentListSelectedItem;
	public static boolean bIsSongNoti, ERR_MSG_SHOWN;
	public static String[][] astrListTitle = new String[0][];
	/**
	 * AudioData names the same list object as player_queue, not a copy.
	 */
	public static ArrayList<String[]> player_queue = new ArrayList<String[]>(), AudioData = player_queue;
	/**
	 * Filled by HomeFragment in list order, so slot i holds the songs of list i, or null when that
	 * list failed to load.
	 */
	public static ArrayList<String[][]> astrProgramListSong = new ArrayList<String[][]>();
	/**
	 * Entries read "index,type,id", e.g. "2,album,3".
	 */
	public static ArrayList<String> arrDirtyProgramList = new ArrayList<String>();
}
