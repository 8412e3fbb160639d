package com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListView;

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
		final Activity activity = getActivity();
		final GHoriListViewAdapter adapter = new GHoriListViewAdapter(activity);
		((Gallery) view.findViewById(R.id.programList)).setAdapter(adapter);
		lv_SongList = (ListView) view.findViewById(R.id.songList);
		CommonMethods.CallSongListAdapter(activity, Constants.AudioData);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				ReemParser parser = new ReemParser();
				ArrayList<String[][]> arrLists = parser.getPlainRecord(Constants.strBaseUrl + "Gateway/GatewayServlet?RS=BRTimes&RId=GETLISTS", activity);
				if (arrLists == null)
				{
					return;
				}
				final String[][] lists = arrLists.get(0);
				Constants.astrProgramListSong.clear();
				for (int i = 0; i < lists.length; i++)
				{
					String[][] songs = parser.getListItems(lists[i][Constants.LIST_TYPE], lists[i][Constants.LIST_ID], activity);
					Constants.astrProgramListSong.add(songs);
					if (songs == null)
					{
						Constants.arrDirtyProgramList.add(i + "," + lists[i][Constants.LIST_TYPE] + "," + lists[i][Constants.LIST_ID]);
					}
				}
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Constants.astrListTitle = lists;
						adapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
		return view;
	}
}
