/*
 * Stand-in for Play Games: achievements and leaderboards are recorded in memory, and the screens
 * that show them are plain intents.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Games {
    public static final Object API = "Games.API";
    public static final Object SCOPE_GAMES = "https://www.googleapis.com/auth/games";

    public static final AchievementsApi Achievements = new AchievementsApi();
    public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();

    public static final class AchievementsApi {
        public final Map<String, Integer> steps = new HashMap<String, Integer>();
        public final Set<String> unlocked = new HashSet<String>();

        public void increment(GoogleApiClient client, String id, int numSteps) {
            Integer old = steps.get(id);
            steps.put(id, (old == null ? 0 : old) + numSteps);
        }

        public void setSteps(GoogleApiClient client, String id, int numSteps) {
            steps.put(id, numSteps);
        }

        public void unlock(GoogleApiClient client, String id) {
            unlocked.add(id);
        }

        public Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }
    }

    public static final class LeaderboardsApi {
        public final Map<String, Long> scores = new HashMap<String, Long>();

        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            scores.put(leaderboardId, score);
        }

        public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
        }
    }
}
