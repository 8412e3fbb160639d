/*
 * Client for the gateway's plain-text replies. getPlainRecord downloads a reply and splits it,
 * saveSongs caches the reply's first block in SQLite, and getListItems chains the two for one
 * list. Failures are reported by broadcast instead of an exception, so callers only see null.
 */
package com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.reemparser;

import android.content.*;
import android.database.sqlite.SQLiteDatabase;

import com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.CommonMethods;
import com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.Constants;
import com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.util.Utilities;

import java.io.IOException;
import java.net.*;
import java.util.*;

public class ReemParser
{
	public ArrayList<String[][]> getPlainRecord(String strUrl, Context context)
	{
		// This remains the reported error when there is no network, or when another IOException
		// occurs. Examples are a refused connection, or a 4xx reply, for which getInputStream
		// throws.
		String strError = Constants.ERR_NETWORK;
		try
		{
			if (Utilities.isNetworkAvailable(context))
			{
				HttpURLConnection con = (HttpURLConnection) new URL(strUrl).openConnection();
				con.setConnectTimeout(5000);
				con.setReadTimeout(5000);
				if (con.getResponseCode() >= 500)
				{
					strError = Constants.ERR_SERVER;
				}
				else
				{
					// The \A delimiter makes next() return the whole body as one token.
					Scanner scanner = new Scanner(con.getInputStream(), "UTF-8").useDelimiter("\\A");
					String strText = scanner.hasNext() ? scanner.next().trim() : "";
					ArrayList<String[][]> arrRecords = new ArrayList<String[][]>();
					// Blank lines separate blocks, line breaks separate rows and "|" separates
					// fields: "A|u1\nB|u2\n\nC" gives [[[A,u1],[B,u2]],[[C]]]. An empty body
					// yields one block holding a single one-field row.
					for (String strSet : strText.split("\\n\\s*\\n"))
					{
						arrRecords.add(Arrays.stream(strSet.trim().split("\\n")).map(strRow -> strRow.trim().split("\\|")).toArray(String[][]::new));
					}
					return arrRecords;
				}
			}
		}
		catch (SocketTimeoutException e)
		{
			// SocketTimeoutException is caught ahead of IOException, of which it is a subclass.
			strError = Constants.ERR_TIMEOUT;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// An implicit broadcast, which MainActivity's error receiver handles while it is
		// registered.
		context.sendBroadcast(new Intent(strError));
		return null;
	}

	public String[][] saveSongs(ArrayList<String[][]> arrRecords, String strList, Context context)
	{
		// A first row with fewer than two fields, as an empty reply gives, counts as no songs.
		if (arrRecords == null || arrRecords.get(0)[0].length < 2)
		{
			return null;
		}
		SQLiteDatabase db = CommonMethods.openDatabase(context);
		for (String[] song : arrRecords.get(0))
		{
			// UNIQUE(url, list) makes a refetch of a list replace its rows instead of duplicating
			// them.
			db.execSQL("INSERT OR REPLACE INTO songs (title, url, list) VALUES (?, ?, ?)", new Object[] { song[Constants.SONG_TITLE], song[Constants.SONG_URL], strList });
		}
		db.close();
		return arrRecords.get(0);
	}

	public String[][] getListItems(String strType, String strId, Context context)
	{
		// Songs are stored under the list id, which getProgramSongListFromDatabase uses as its
		// key.
		return saveSongs(getPlainRecord(Constants.strBaseUrl + "Gateway/GatewayServlet?RS=BRTimes&RId=GETLISTITEMS&m::p1=" + strType + "&m::p2=" + strId, context), strId, context);
	}
}
