/*
 * Computes and shows play statistics from stored preferences. It walks every rebus in a 21 by 8
 * grid, summing solve times, counting each of four hint kinds, and picking the fastest and slowest
 * solved rebus. It then reads stored counters for solved rebuses, attempts, coins and score, and
 * formatTime turns millisecond values into hours, minutes and seconds.
 */
package com.brabelio.rebus.activities.settings;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabelio.rebus.BaseActivity;
import com.brabelio.rebus.Constants;
import com.brabelio.rebus.R;
import com.brabelio.rebus.prefs.Prefs;
import com.brabelio.rebus.utils.SoundUtils;
import com.brabelio.rebus.utils.Utils;

public class StatsActivity extends BaseActivity {
	/**
	 * Floor in milliseconds for the fastest and slowest times shown, so a solved rebus never
	 * displays as under one second.
	 */
	private static final long MIN_TIME = 1000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stats);
		
		// initialize sound
		SoundUtils.getInstance(this);
		
		// keep screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// hide settings button
		findViewById(R.id.buttonSettings).setVisibility(View.INVISIBLE);
		
		// calculate values
		Prefs prefs = Prefs.getInstance(this);
		long totalTime = 0;
		// -1 marks that no solved rebus has been seen yet, so the first solved one becomes the
		// easiest whatever its time.
		long theEasiestTime = -1;
		long theMostDifficultTime = 0;
		int theEasiest = 0;
		int theMostDifficult = 0;
		int[] hintsUsed = new int[] {0, 0, 0, 0};
		String[] prefHintUsed = new String[] {
			"rebusHintUsed1",
			"rebusHintUsed2",
			"rebusHintUsed3",
			"rebusHintUsed4"
		};
		for (int i = 0; i < 21; i++) {
			for (int j = 0; j < 8; j++) {
				int rebusIndex = Utils.rebusIndex(i, j);
				long rt = prefs.getLong("rebusTime", rebusIndex);
				// Times of unsolved rebuses are added to the total too.
				totalTime += rt;
				if (prefs.getBoolean("rebusSolved", rebusIndex)) {
					// The slowest time starts at 0 and the comparison is strict, so a solved rebus
					// with a time of 0 never becomes the hardest, and ties keep the earlier rebus.
					if (rt > theMostDifficultTime) {
						theMostDifficultTime = rt;
						// The small image resource id doubles as the result, and 0 means none was
						// found, which the display code checks.
						theMostDifficult = Constants.SMALL_LEVEL_IMAGES[i][j];
					}
					if (theEasiestTime == -1 || rt < theEasiestTime) {
						theEasiestTime = rt;
						theEasiest = Constants.SMALL_LEVEL_IMAGES[i][j];
					}
				}
				
				// hints used
				for (int k = 0; k < hintsUsed.length; k++) {
					if (prefs.getBoolean(prefHintUsed[k], rebusIndex)) {
						hintsUsed[k]++;
					}
				}
			}
		}
		
		if (theEasiestTime < MIN_TIME) {
			theEasiestTime = MIN_TIME;
		}
		
		if (theMostDifficultTime < MIN_TIME) {
			theMostDifficultTime = MIN_TIME;
		}
		
		// set things up
		((TextView)findViewById(R.id.textTotalTime)).setText(formatTime(R.string.template_time, totalTime));
		int rebusesSolved = prefs.getInt("statsRebusesSolved");
		int nOfAttempts = prefs.getInt("numberOfAttempts");
		// Success rate as a truncated whole percent: 30 solved out of 40 attempts gives 75, and
		// zero attempts shows 0 instead of dividing by zero.
		int corrAnswers = nOfAttempts == 0 ? 0 : (int)(rebusesSolved * 100f / nOfAttempts);
		((TextView)findViewById(R.id.textRebusesSolved)).setText(String.valueOf(rebusesSolved));
		((TextView)findViewById(R.id.textNumberOfAttempts)).setText(String.valueOf(nOfAttempts));
		((TextView)findViewById(R.id.textCorrectAnswers)).setText(String.valueOf(corrAnswers) + "%");
		((TextView)findViewById(R.id.textTotalCoins)).setText(String.valueOf(prefs.getInt("statsTotalCoins")));
		((TextView)findViewById(R.id.textStatsScore)).setText(String.valueOf(prefs.getInt("appScore")));
		((TextView)findViewById(R.id.textHintUsed1)).setText(String.valueOf(hintsUsed[0]));
		((TextView)findViewById(R.id.textHintUsed2)).setText(String.valueOf(hintsUsed[1]));
		((TextView)findViewById(R.id.textHintUsed3)).setText(String.valueOf(hintsUsed[2]));
		((TextView)findViewById(R.id.textHintUsed4)).setText(String.valueOf(hintsUsed[3]));
		
		((TextView)findViewById(R.id.textEasiest)).setText(formatTime(R.string.template_stats_the_easiest_rebus, theEasiest == 0 ? 0 : theEasiestTime));
		((TextView)findViewById(R.id.textMostDifficult)).setText(formatTime(R.string.template_stats_the_most_difficult_rebus, theMostDifficult == 0 ? 0 : theMostDifficultTime));
		// With no solved rebus the times show as zero and the images stay as the layout defines
		// them.
		if (theEasiest != 0) {
			((ImageView)findViewById(R.id.imageEasiest)).setImageResource(theEasiest);
		}
		if (theMostDifficult != 0) {
			((ImageView)findViewById(R.id.imageMostDifficult)).setImageResource(theMostDifficult);
		}
	}

	private String formatTime(int template, long time) {
		// Truncates to whole seconds, then splits them: 3,725,000 ms gives s=3725 and m=62, then
		// s=5, h=1 and m=2. The template must take three integers in the order hours, minutes,
		// seconds.
		int s = (int)(time / 1000);
		int m = s / 60;
		s %= 60;
		int h = m / 60;
		m %= 60;
		return String.format(getString(template), h, m, s);
	}
}
