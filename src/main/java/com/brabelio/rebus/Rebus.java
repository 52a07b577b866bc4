/*
 * Shared log tag, plus request codes that activities pass to startActivityForResult to tell
 * returning results apart.
 */
package com.brabelio.rebus;

public class Rebus
{
	// tag used by logs
	public static final String TAG = "Rebus";
	public static final int ACTIVITY_LEVEL = 100;
	public static final int ACTIVITY_ANSWER = 101;
	public static final int ACTIVITY_ACHIEVEMENTS = 103;
	public static final int ACTIVITY_INAPP_PURCHASE = 104;
	public static final int ACTIVITY_LEADERBOARD = 105;
	public static final int ACTIVITY_SHARE = 106;
}
