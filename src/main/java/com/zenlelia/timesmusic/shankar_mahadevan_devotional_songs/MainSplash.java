/*
 * Same extra-forwarding as SplashActivity under a second activity class; the tests expect
 * notification taps to start it.
 */
package com.zenlelia.timesmusic.shankar_mahadevan_devotional_songs;

public class MainSplash extends SplashActivity
{
}
