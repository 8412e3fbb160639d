/*
 * Home screen: a Gallery of program lists and a shared song ListView that
 * CommonMethods.CallSongListAdapter fills. A background thread fetches the list table, then
 * fetches each list's songs (saving them to the database as a side effect). It publishes the table
 * on the UI thread only after all of that.
 */
package com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs;

import android.app.*;
import android.os.Bundle;
import android.view.*;
import android.widget.*;

import com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.reemparser.ReemParser;
import com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.util.GHoriListViewAdapter;

import java.util.ArrayList;

public class HomeFragment extends Fragment
{
	public static ListView lv_SongList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		Activity activity = getActivity();
		GHoriListViewAdapter adapter = new GHoriListViewAdapter(activity);
		((Gallery) view.findViewById(R.id.programList)).setAdapter(adapter);
		lv_SongList = view.findViewById(R.id.songList);
		new Thread(() ->
		{
			ReemParser parser = new ReemParser();
			ArrayList<String[][]> arrLists = parser.getPlainRecord(Constants.strBaseUrl + "Gateway/GatewayServlet?RS=BRTimes&RId=GETLISTS", activity);
			if (arrLists == null)
			{
				// On failure getPlainRecord has already broadcast the error, so the screen simply
				// stays empty.
				return;
			}
			String[][] lists = arrLists.get(0);
			Constants.astrProgramListSong.clear();
			Constants.arrDirtyProgramList.clear();
			for (int i = 0; i < lists.length; i++)
			{
				String[][] songs = parser.getListItems(lists[i][Constants.LIST_TYPE], lists[i][Constants.LIST_ID], activity);
				// Null results are added too, so slot i keeps belonging to list i.
				Constants.astrProgramListSong.add(songs);
				if (songs == null)
				{
					// Recorded so that a later reload can refetch just these lists.
					Constants.arrDirtyProgramList.add(i + "," + lists[i][Constants.LIST_TYPE] + "," + lists[i][Constants.LIST_ID]);
				}
			}
			activity.runOnUiThread(() ->
			{
				// Assigned last, on the UI thread, so the adapter never sees titles whose songs
				// are still loading; the tests wait on this assignment.
				Constants.astrListTitle = lists;
				adapter.notifyDataSetChanged();
			});
		}).start();
		return view;
	}
}
