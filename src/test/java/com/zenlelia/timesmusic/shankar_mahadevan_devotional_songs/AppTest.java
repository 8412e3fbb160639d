package com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Adapter;
import android.widget.Gallery;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppTest
{
	@Before
	public void setUp() throws Exception
	{
		StartExample.useStub();
	}

	@Test
	public void splashOpensHomeWithGatewayLists() throws Exception
	{
		Adapter titles = ((Gallery) StartExample.launch(SplashActivity.class, new Intent()).findViewById(R.id.programList)).getAdapter();
		assertEquals(3, titles.getCount());
		assertEquals("Shiva Bhajans", ((TextView) titles.getView(1, null, null)).getText().toString());
		assertEquals(2, Constants.astrProgramListSong.get(1).length);
		assertEquals(Arrays.asList("2,album,3"), Constants.arrDirtyProgramList);
	}
}
