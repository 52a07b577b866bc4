package com.brabelio.rebus;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Wraps the Play Games calls so callers need no connection check: every call is silently skipped
 * when the client is null or not connected, and nothing is queued for later.
 */
public class Achievements {

	static Achievements mSingleton;
	protected GoogleApiClient mGoogleApiClient;

	public GoogleApiClient getGoogleApiClient() {
		return mGoogleApiClient;
	}

	/**
	 * The client may be null; every method checks for null before use.
	 */
	public Achievements(GoogleApiClient client) {
		mGoogleApiClient = client;
	}

	/**
	 * Increments the specified incremental achievement if the client is connected;
	 * otherwise does nothing.
	 *
	 * @param achievementId ID of the achievement to increment
	 * @param numSteps how many steps to increment
	 */
	public void increment(String achievementId, int numSteps) {
		if (isConnected()) {
			Games.Achievements.increment(mGoogleApiClient, achievementId, numSteps);
		}
	}

	/**
	 * Sets the steps of the specified incremental achievement if the client is
	 * connected; otherwise does nothing.
	 *
	 * @param achievementId ID of the achievement.
	 * @param numSteps the number of steps to set.
	 */
	public void setSteps(String achievementId, int numSteps) {
		if (isConnected()) {
			Games.Achievements.setSteps(mGoogleApiClient, achievementId, numSteps);
		}
	}

	/**
	 * Unlocks the specified achievement if the client is connected; otherwise
	 * does nothing.
	 *
	 * @param achievementId ID of the achievement to unlock.
	 */
	public void unlock(String achievementId) {
		if (isConnected()) {
			Games.Achievements.unlock(mGoogleApiClient, achievementId);
		}
	}

	/**
	 * Like the achievement calls, a score submitted while disconnected is dropped.
	 */
	public void submitScore(String leaderboardId, long score) {
		if (isConnected()) {
			Games.Leaderboards.submitScore(mGoogleApiClient, leaderboardId, score);
		}
	}
	
	public boolean isConnected() {
		// A null client counts as not connected.
		return mGoogleApiClient != null && mGoogleApiClient.isConnected();
	}
	
	/**
	 * Returns null when not connected, so check isConnected() before starting it.
	 */
	public Intent getAchievementsIntent() {
		Intent intent = null;
		if (isConnected()) {
			intent = Games.Achievements.getAchievementsIntent(mGoogleApiClient);
		}
		return intent;
	}
	
	/**
	 * Returns null when not connected, like getAchievementsIntent().
	 */
	public Intent getLeaderboardIntent(String boardId) {
		Intent intent = null;
		if (isConnected()) {
			intent = Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, boardId);
		}
		return intent;
	}
}
