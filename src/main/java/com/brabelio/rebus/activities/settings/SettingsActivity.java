/*
 * Builds the settings screen, where each button logs an analytics event, plays a click, and opens
 * another screen, a dialog or a store review. The achievements and leaderboard buttons, and the
 * sign-in button's text, follow the Google Play Games or Amazon GameCircle state. That state is
 * read from getAchievements() and a cached mProbablyConnected flag, and a main-thread handler
 * re-checks it every 500 ms. A progress reset needs two confirmations and is allowed at most once
 * per RESET_INTERVAL.
 */
package com.brabelio.rebus.activities.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.brabelio.rebus.BaseActivity;
import com.brabelio.rebus.R;
import com.brabelio.rebus.Rebus;
import com.brabelio.rebus.activities.tutorial.TutorialActivity;
import com.brabelio.rebus.prefs.Prefs;
import com.brabelio.rebus.prefs.Store;
import com.brabelio.rebus.utils.SoundUtils;

public class SettingsActivity extends BaseActivity {
	/**
	 * Minimum time between two progress resets, in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
	 */
	private static final long RESET_INTERVAL = 24 * 60 * 60 * 1000; // 24 hrs
	
	/**
	 * Bound to the main looper so the polling runnable posted in onCreate runs on the UI thread
	 * and may touch views.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Best guess of the sign-in state, which lets the buttons show before getAchievements()
	 * reports a connection. It starts from the stored appUsePlayServices flag, is cleared on
	 * sign-out or on the result handled in onActivityResult, and is resynced in onPause.
	 */
	boolean mProbablyConnected;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		// initialize sound
		SoundUtils.getInstance(this);

		// keep screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// hide settings button
		findViewById(R.id.buttonSettings).setVisibility(View.INVISIBLE);

		// set onclicks
		findViewById(R.id.buttonHowTo).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("SETTINGS_to_HowToPlay");
				SoundUtils.getInstance(SettingsActivity.this).play(SoundUtils.CLICK);
				startActivity(new Intent(SettingsActivity.this, TutorialActivity.class));
			}
		});
		
		findViewById(R.id.buttonAchievements).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("SETTINGS_to_Achievements");
				SoundUtils.getInstance(SettingsActivity.this).play(SoundUtils.CLICK);
				showAchievements();
			}
		});
		
		findViewById(R.id.buttonLeaderboards).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("SETTINGS_to_Leaderboard");
				SoundUtils.getInstance(SettingsActivity.this).play(SoundUtils.CLICK);
				showLeaderboard("YOUR_LEADERBOARD_ID");
			}
		});
		
		findViewById(R.id.buttonStatistic).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("SETTINGS_to_Statistic");
				SoundUtils.getInstance(SettingsActivity.this).play(SoundUtils.CLICK);
				startActivity(new Intent(SettingsActivity.this, StatsActivity.class));
			}
		});
		
		findViewById(R.id.buttonReset).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("SETTINGS_to_Reset");
				SoundUtils.getInstance(SettingsActivity.this).play(SoundUtils.CLICK);
				reset();
			}
		});
		
		findViewById(R.id.buttonSoundOnOff).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the other buttons, this listener plays no click itself; toggleSound plays
				// it after the new value is stored.
				toggleSound();
				
			}
		});

		findViewById(R.id.buttonStore).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("SETTINGS_to_Store");
				SoundUtils.getInstance(SettingsActivity.this).play(SoundUtils.CLICK);
				startActivity(new Intent(SettingsActivity.this, StoreActivity.class));
			}
		});
		
		findViewById(R.id.buttonInfo).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("SETTINGS_to_Info");
				SoundUtils.getInstance(SettingsActivity.this).play(SoundUtils.CLICK);
				startActivity(new Intent(SettingsActivity.this, InfoActivity.class));
			}
		});

		findViewById(R.id.buttonRate).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("SETTINGS_to_Rate");
				SoundUtils.getInstance(SettingsActivity.this).play(SoundUtils.CLICK);
				Store.getInstance(SettingsActivity.this).doReview(SettingsActivity.this);
			}
		});
		
		// Sets the sound label from the stored preference before the user can toggle it.
		refreshSoundButton();
		
		mProbablyConnected = Store.getInstance(this).getBoolean("appUsePlayServices");
		
		refreshGplusVisibility();

		// poll the connection state until the activity finishes or is destroyed
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Re-reads the connection state and reposts itself every 500 ms; once the activity
				// is finishing or destroyed it stops rescheduling, so the loop ends with the
				// screen.
				refreshGplusVisibility();
				if (!isFinishing() && !isDestroyed()) {
					mHandler.postDelayed(this, 500);
				}
			}
		}, 500);

		// Shared by the Amazon and Google buttons, of which refreshGplusVisibility leaves only one
		// visible. Signing out clears mProbablyConnected at once, so the next refresh hides
		// achievements and leaderboards. Signing in is left to the poll, which shows them once
		// isConnected() returns true.
		View.OnClickListener gplusListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getAchievements().isConnected()) {
					disconnectGoogleServices();
					mProbablyConnected = false;
				} else {
					connectToGoogleServices();
				}
			}
		};

		findViewById(R.id.buttonAmazonSignin).setOnClickListener(gplusListener);
		findViewById(R.id.buttonGplus).setOnClickListener(gplusListener);
	}
	
	@Override
	protected void onPause() {
		// Replaces the guess with the real connection state so later refreshes start from it.
		mProbablyConnected = getAchievements().isConnected();
		super.onPause();
	}

	private void refreshGplusVisibility() {
		// vis is true when connected, or on non-Amazon builds when mProbablyConnected is set; on
		// Amazon only an actual connection counts. Example: on a Google build with the flag true
		// but not yet connected, vis is true, so achievements, leaderboards and the logout label
		// show.
		boolean vis = (!isAmazon() && mProbablyConnected)
				|| getAchievements().isConnected();
		
		findViewById(R.id.buttonAchievements).setVisibility(vis ? View.VISIBLE : View.GONE);
		findViewById(R.id.buttonLeaderboards).setVisibility(vis ? View.VISIBLE : View.GONE);

		if (isAmazon()) {
			// hide google play games button
			findViewById(R.id.buttonGplus).setVisibility(View.GONE);

			// update amazon gamecircle button text
			if (vis) {
				((TextView)findViewById(R.id.buttonAmazonSignin)).setText(R.string.button_amazon_gamecircle);
			} else {
				((TextView)findViewById(R.id.buttonAmazonSignin)).setText(R.string.button_amazon_login);
			}
		} else {
			// hide amazon gamecircle button
			findViewById(R.id.buttonAmazonSignin).setVisibility(View.GONE);

			// update google play games button
			final View buttonGplus = findViewById(R.id.buttonGplus);
			// Replacing the background can change the view's padding, so the horizontal padding is
			// read first and put back afterwards, with top and bottom set to 0.
			int pl = buttonGplus.getPaddingLeft();
			int pr = buttonGplus.getPaddingRight();
			buttonGplus.setBackgroundColor(getResources().getColor(vis? R.color.bg_settings_10 : R.color.bg_settings_8));
			((TextView)buttonGplus).setText(vis ? R.string.button_gplus_logout : R.string.button_gplus_login);
			buttonGplus.setPadding(pl, 0, pr, 0);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// When a request with code Rebus.ACTIVITY_ACHIEVEMENTS or Rebus.ACTIVITY_LEADERBOARD
		// returns result 10001, services are disconnected. Both the stored and the cached flag are
		// cleared, so onCreate on a later visit and this screen now both treat the user as signed
		// out.
		if ((requestCode == Rebus.ACTIVITY_ACHIEVEMENTS
				|| requestCode == Rebus.ACTIVITY_LEADERBOARD) && resultCode == 10001) {
			Store.getInstance(this).setBoolean("appUsePlayServices", false);
			// Disconnect from Google Play Services
			disconnectGoogleServices();
			mProbablyConnected = false;
			refreshGplusVisibility();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void reset() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.app_name);
		// Only if strictly more than RESET_INTERVAL has passed since appLastReset does the dialog
		// offer Yes, which leads to the second confirmation; otherwise it just shows the
		// rejection. Example: a reset 23 hours ago gives a difference below 86,400,000 ms, so the
		// rejection shows.
		if (System.currentTimeMillis() - Prefs.getInstance(this).getLong("appLastReset") > RESET_INTERVAL) {
			alert.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
			
				@Override
				public void onClick(DialogInterface dialog, int which) {
					resetSecond();
				}
			});
			alert.setNegativeButton(R.string.button_cancel, null);
			alert.setMessage(R.string.message_reset_confirmation);
		} else {
			alert.setMessage(R.string.message_reset_rejected);
			alert.setNeutralButton(R.string.button_ok, null);
		}
		alert.show();
	}

	private void resetSecond() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Prefs pf = Prefs.getInstance(SettingsActivity.this);
				// Clears the saved progress, then records the reset time used by reset() and flags
				// that a relaunch is needed. These two writes come after pf.reset(), so they are
				// set on top of the cleared state before the activity closes.
				pf.reset();
				pf.setLong("appLastReset", System.currentTimeMillis());
				pf.setBoolean("appNeedsRelaunch", true);
				finish();
			}
		});
		alert.setNegativeButton(R.string.button_cancel, null);
		alert.setTitle(R.string.app_name);
		alert.setMessage(R.string.message_reset_confirmation_two);
		alert.show();
	}
	
	private void toggleSound() {
		Prefs pf = Prefs.getInstance(this);
		boolean appSound = pf.getBoolean("appSound");
		appSound = !appSound;
		pf.setBoolean("appSound", appSound);
		refreshSoundButton();
		SoundUtils.getInstance(this).play(SoundUtils.CLICK);
	}
	
	private void refreshSoundButton() {
		TextView button = (TextView)findViewById(R.id.buttonSoundOnOff);
		Prefs pf = Prefs.getInstance(this);
		button.setText(pf.getBoolean("appSound") ? R.string.button_sound_on : R.string.button_sound_off);
	}
}
