package com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs;

import static com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs.AppTest.*;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Starts the app against the stub gateway and prints the home screen's program titles:
// mvn -B test -Dtest=StartExample
@RunWith(RobolectricTestRunner.class)
public class StartExample
{
	@Test
	public void start() throws Exception
	{
		useStub();
		launch(SplashActivity.class, new Intent());
		for (String[] list : Constants.astrListTitle)
		{
			System.out.println("Program list: " + list[Constants.LIST_TITLE]);
		}
	}
}
