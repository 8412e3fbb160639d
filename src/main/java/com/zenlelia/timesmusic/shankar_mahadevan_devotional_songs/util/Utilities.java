/*
 * Connectivity check made before each gateway request: true only when an active network exists and
 * reports itself connected.
 */
package com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.util;

import android.content.Context;
import android.net.*;

public class Utilities
{
	public static boolean isNetworkAvailable(Context context)
	{
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
