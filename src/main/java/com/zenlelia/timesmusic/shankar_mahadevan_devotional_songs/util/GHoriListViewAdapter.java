/*
 * Adapter for a horizontal list of program titles taken from Constants.astrListTitle. Each row
 * shows its title in bold, white when it equals Constants.strCurrentListSelectedItem and black
 * otherwise. Tapping a title loads that program's songs from the database, appends the ones not
 * already in Constants.player_queue, records the selection, redraws the rows, animates
 * HomeFragment.lv_SongList and rebuilds the song list adapter. The static fields hold the row most
 * recently bound or clicked.
 */
package com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.CommonMethods;
import com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.Constants;
import com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.HomeFragment;
import com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.MainActivity;
import com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.R;

public class GHoriListViewAdapter extends BaseAdapter implements OnClickListener
{
	Context context;
	private LayoutInflater inflater;
	public static LinearLayout ll_txt_progList_container;
	public static TextView tv_ProgTitleL,tv_ProgTitleM,tv_ProgTitleR;
	 public Animation animBlink;
	 public static int iCount=0;
	 public static String strNameR="Top Songs",strNameM,strNameL;

	public GHoriListViewAdapter(Context co)
	{
		context = co;
	}

	@Override
	public int getCount()
	{
		// The count is the number of titles; an empty array gives 0.
		return (Constants.astrListTitle.length>0)?Constants.astrListTitle.length:0;
	}

	@Override
	public Object getItem(int arg0)
	{
		return arg0;
	}

	@Override
	public long getItemId(int arg0)
	{
		return arg0;
	}


	/**
	 * Inflates a new row on every call and ignores convertView, so each row gets its own click
	 * listener. The static tv_ProgTitleL and strNameL end up holding whichever row was bound last.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		View rowView;
		rowView = inflater.inflate(R.layout.adapter_ghorlist, parent, false);
		tv_ProgTitleL = rowView.findViewById(R.id.listNameL);

		// The animation is loaded from MainActivity's context; onClick plays it on the song list.
		animBlink = AnimationUtils.loadAnimation(MainActivity.cContext,  R.anim.righttoleft);
		strNameL = Constants.astrListTitle[position][Constants.LIST_TITLE];

		tv_ProgTitleL.setTypeface(tv_ProgTitleL.getTypeface(), Typeface.BOLD);
		tv_ProgTitleL.setText(strNameL);
		
		tv_ProgTitleL.setOnClickListener(this);
		
		tv_ProgTitleL.setTextColor(Color.BLACK);
		
		if (Constants.strCurrentListSelectedItem!=null)
		{
			if (Constants.strCurrentListSelectedItem.equalsIgnoreCase(strNameL))
			{
				tv_ProgTitleL.setTextColor(Color.WHITE);
			}
		}
		
		return rowView;
	}

	 public void onClick (View v) 
	 {
		// The clicked row's text is the program name used as the database key.
		strNameL = ((TextView) v).getText().toString();

			String[][] data = CommonMethods.getProgramSongListFromDatabase(strNameL, context);
			if (data!=null)
			{
				for (int p = 0; p < data.length; p++)
				{
					// Skips duplicates: if the queue already holds song A and the program returns
					// A and B, only B is appended.
					boolean bflag = CommonMethods.CheckSongExistsinPlayerQueue(data[p]);
					if (!bflag)
					{
						Constants.player_queue.add(data[p]);
					}
				}
			}
		// Marks the clicked view white at once and records the selection; notifyDataSetChanged
		// then rebinds the rows so the previous selection turns black.
		setTextColor(v, strNameL);
		notifyDataSetChanged();
		
		HomeFragment.lv_SongList.startAnimation(animBlink);
		CommonMethods.CallSongListAdapter(MainActivity.cContext, Constants.AudioData);
	 }
	

	/**
	 * v is the clicked TextView itself, and findViewById returns v when its own id is listNameL.
	 */
	public static void setTextColor(View v, String strNameL)
	{
		Constants.strCurrentListSelectedItem=strNameL;
		tv_ProgTitleL = v.findViewById(R.id.listNameL);
		tv_ProgTitleL.setTextColor(Color.WHITE);
		tv_ProgTitleL.setTypeface(tv_ProgTitleL.getTypeface(), Typeface.BOLD);
	}
}
