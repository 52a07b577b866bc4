/*
 * Base class for the app's screens that ties one Google Play services client (Plus and Games),
 * in-app billing and, optionally, Chartboost into the activity lifecycle. onCreate builds the
 * client, wraps it in an Achievements object and starts billing setup, which queries the inventory
 * once setup succeeds. onStart connects the client only when the stored "appUsePlayServices" flag
 * is set and registers the ads receiver; onStop disconnects the client and unregisters the
 * receiver. Connection failures go through a resolution activity under RC_SIGN_IN, and if Play
 * services have never connected, the flag is cleared so later starts skip connecting.
 */
package com.brabelio.rebus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.brabelio.rebus.activities.fragmented.MainActivity_Fragmented;
import com.brabelio.rebus.activities.settings.StoreActivity;
import com.brabelio.rebus.prefs.Ads;
import com.brabelio.rebus.prefs.Prefs;
import com.brabelio.rebus.prefs.Store;
import com.brabelio.rebus.utils.inapp.IabHelper;
import com.brabelio.rebus.utils.inapp.IabResult;
import com.brabelio.rebus.utils.inapp.InAppHelper;
import com.brabelio.rebus.utils.inapp.Inventory;

public class BaseActivity extends Activity implements
	GoogleApiClient.ConnectionCallbacks,
	GoogleApiClient.OnConnectionFailedListener {
	
	/**
	 * Request code that links the resolution launched in onConnectionFailed to its result in
	 * onActivityResult.
	 */
	private static final int RC_SIGN_IN = 800;
	
	protected GoogleApiClient mGoogleApiClient;
	InAppHelper mHelper;
	/**
	 * Set once in onCreate and checked by every lifecycle override, so a subclass that opts out
	 * never calls Chartboost.
	 */
	boolean mWithChartboost;
	
	public static final String STORE_LINK_PREFIX = "https://play.google.com/store/apps/details?id=";

	/**
	 * Each activity keeps its own wrapper around its own client, set in onCreate.
	 */
	Achievements mAchievements;
	public Achievements getAchievements() {
		return mAchievements;
	}	
	
	public InAppHelper getInAppHelper() {
		return mHelper;
	}
	
	public void onCreate(Bundle savedInstanceState) {
		onCreate(savedInstanceState, true);
	}
	
	/**
	 * Subclasses pass false here to run without Chartboost; the one-argument onCreate passes true.
	 */
	public void onCreate(Bundle savedInstanceState, boolean withChartboost) {
		super.onCreate(savedInstanceState);
		
		mWithChartboost = withChartboost;
		if (mWithChartboost) {
			Chartboost.onCreate(this);
		}
		
		mGoogleApiClient = new GoogleApiClient.Builder(this)
			.addConnectionCallbacks(this)
			.addOnConnectionFailedListener(this)
			.addApi(Plus.API)
			.addScope(Plus.SCOPE_PLUS_LOGIN)
			.addApi(Games.API).addScope(Games.SCOPE_GAMES)
			.build();
		
		mAchievements = new Achievements(mGoogleApiClient);
		
		mHelper = new IabHelper(this,
				"YOUR_LICENSE_KEY");
		
		// Setup runs asynchronously, and only a successful setup queries the inventory, whose
		// result mGotInventoryListener hands to Store.
		mHelper.startSetup(new InAppHelper.OnIabSetupFinishedListener() {
		   public void onIabSetupFinished(IabResult result) {
			   if (result.isSuccess()) {
				   mHelper.queryInventoryAsync(mGotInventoryListener);
			   }
		   }
		});
	}
	
	protected void onPause() {
		super.onPause();
		if (mWithChartboost) Chartboost.onPause(this);
	}
	
	public void onBackPressed() {
		// Chartboost gets the first chance to consume Back; the activity handles Back only when
		// Chartboost is off or does not consume it.
		if (!mWithChartboost || !Chartboost.onBackPressed())
			super.onBackPressed();
	}
	
	protected void onResume() {
		
		Prefs prefs = Prefs.getInstance(this);
		// While "appNeedsRelaunch" is set, every other BaseActivity that resumes finishes itself.
		// Only the main screen clears the flag and restarts from its own intent, so the app ends
		// up on a fresh main screen.
		if (prefs.getBoolean("appNeedsRelaunch")) {
			if (this instanceof MainActivity_Fragmented) {
				prefs.setBoolean("appNeedsRelaunch", false);
				Intent i = getIntent();
				finish();
				startActivity(i);
			} else {
				finish();
			}
		}
		
		super.onResume();
		
		StoreActivity.checkForFreeCoins(this);

		if (mWithChartboost) Chartboost.onResume(this);
	}

	public boolean isAmazon() {
		return false;
	}
	
	protected void onDestroy() {
		super.onDestroy();
		
		if (mWithChartboost) Chartboost.onDestroy(this);
		
		try  {
			if (mHelper != null) mHelper.dispose();
		} catch (Exception ex)
		{
			
		}
		
		// Clearing the helper makes onActivityResult skip billing for any result that arrives
		// after destruction.
		mHelper = null;
	}
	
	protected void onStart() {
		super.onStart();
		
		if (mWithChartboost) {
			Chartboost.onStart(this);
			Chartboost.cacheInterstitial("Rebus Complete");
			Chartboost.cacheInterstitial("Rebus Complete");
			Chartboost.cacheRewardedVideo("Motivated FreeCoins");
		}
		
		// connect in case user is signed in
		if (Store.getInstance(this).getBoolean("appUsePlayServices")) {
			// Connects only if the user opted in earlier; a failure with no resolution can turn
			// that opt-in off again in onConnectionFailed.
			mGoogleApiClient.connect();
		}
		
		// Ads are re-evaluated on each ads-updated broadcast while the activity is started, and
		// initAds also runs right away because this non-sticky registration does not deliver
		// broadcasts sent before it.
		this.registerReceiver(mAdsReceiver, new IntentFilter("com.brabelio.rebus.prefs.Ads.ACTION_ADS_UPDATED"));
		initAds();
	}
	
	protected void onStop() {
		super.onStop();
		
		if (mWithChartboost) Chartboost.onStop(this);

		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}

		try {
			// Any exception from unregistering, for example when the receiver is not registered,
			// is ignored so onStop always completes.
			this.unregisterReceiver(mAdsReceiver);
		} catch (Exception ex) {
			
		}
	}
	
	BroadcastReceiver mAdsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			initAds();
		}		
	};
	
	/**
	 * The banner shows only when the Ads settings enable the small banner and "removeAds" has not
	 * been bought. The AdView and its placeholder follow the same flag, and a layout that lacks
	 * either view is skipped for that view.
	 */
	private void initAds() {
		boolean admob = Ads.getInstance(this).isSmallBannerActive() &&
				!Store.getInstance(BaseActivity.this).getBoolean("removeAds");
		
		AdView adView = (AdView) findViewById(R.id.imageBanner);
		if (adView != null) {
			adView.setVisibility(admob ? View.VISIBLE : View.GONE);
	
			if (admob) {
				// Requests from the listed test devices get test ads instead of live ones.
				AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice("E3EBBD3848337A98EDB1B6A108B78DCC")
					.addTestDevice("8049C6BC38B277248BD74513F9ED0204")
					.build();
				adView.loadAd(adRequest);
				adView.bringToFront();
			}
		}
		
		View vPlaceholder = findViewById(R.id.imageBannerPlaceholder);
		if (vPlaceholder != null) {
			vPlaceholder.setVisibility(admob ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * Called when we are connected to Google Play services. Remembers that the
	 * connection succeeded.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		Log.i(Rebus.TAG, "Games Connected");
		// This persistent flag lets later failures tell a user who once connected from one who
		// never did, so Play services are turned off only for the latter.
		Store.getInstance(this).setBoolean("playServicesConnected", true);
	}

	/**
	 * Called when the connection is suspended; reconnects.
	 */
	@Override
	public void onConnectionSuspended(int i) {
		Log.i(Rebus.TAG, "Games connection suspended");
		mGoogleApiClient.connect();
	}

	/**
	 * Keeps a second resolution from launching while one is showing; it is reset when the
	 * RC_SIGN_IN result arrives or when sending the intent fails.
	 */
	boolean mIntentInProgress = false;
	
	/**
	 * Called when the connection fails. Tries the resolution that the result
	 * provides; otherwise stops using Play services if they never connected.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		
		Log.i(Rebus.TAG, "Games Connection Failed\n" + result.toString());

		// For example, a first failure with a resolution sets the guard and launches it, while a
		// second failure before the result returns falls to the else branch.
		if (!mIntentInProgress && result.hasResolution()) {
			try {
				mIntentInProgress = true;
				startIntentSenderForResult(result.getResolution().getIntentSender(), RC_SIGN_IN, null, 0, 0, 0);
			} catch (IntentSender.SendIntentException e) {
				// One of the PendingIntent is no longer valid
				mIntentInProgress = false;
				mGoogleApiClient.connect();
			}
		} else {
			if (!Store.getInstance(this).getBoolean("playServicesConnected"))
				Store.getInstance(this).setBoolean("appUsePlayServices", false);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (requestCode == RC_SIGN_IN) {
			mIntentInProgress = false;
			// Reconnects only if the user resolved the problem and no connect is already pending;
			// otherwise a user who has never connected is opted out.
			if (!mGoogleApiClient.isConnecting() && resultCode == RESULT_OK) {
				mGoogleApiClient.connect();
			} else if (!Store.getInstance(this).getBoolean("playServicesConnected"))
				Store.getInstance(this).setBoolean("appUsePlayServices", false);
		}
		
		// Billing sees every result first, and only results it does not claim reach the
		// superclass.
		if (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data)) {
	       super.onActivityResult(requestCode, resultCode, data);
	    }
	}

	InAppHelper.QueryInventoryFinishedListener mGotInventoryListener = new InAppHelper.QueryInventoryFinishedListener() {
	    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
	        Store.getInstance(BaseActivity.this).processInventory(BaseActivity.this, inventory);
	    }
	};

	/**
	 * When the client is not connected, shows a yes/no prompt and returns true. Yes requests a
	 * connection and then calls listener, which must be non-null in that case. When the client is
	 * already connected, no dialog is shown and the method returns false.
	 */
	public boolean triggerPlayServicesConnect(final DialogInterface.OnClickListener listener) {
		boolean triggered = false;
		
		if (!mGoogleApiClient.isConnected()) {
	    	AlertDialog.Builder alert = new AlertDialog.Builder(this);

	    	alert.setTitle(R.string.app_name);
	    	alert.setMessage(R.string.message_connect_to_play_store);
	    	alert.setNegativeButton(R.string.button_no, null);
	    	alert.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mGoogleApiClient.connect();
					listener.onClick(dialog, which);
				}
			});
			alert.show();
			
			triggered = true;
		}
		
		return triggered;
	}
	
	protected void connectToGoogleServices() {
		// Stores the opt-in so that later onStart calls reconnect automatically.
		Store.getInstance(this).setBoolean("appUsePlayServices", true);
		mGoogleApiClient.connect();		
	}
	
	protected void disconnectGoogleServices() {
		// Clearing the opt-in keeps later starts from connecting.
		Store.getInstance(this).setBoolean("appUsePlayServices", false);
		mGoogleApiClient.disconnect();		
	}
	
	protected void showLeaderboard(String leaderboardId) {
		// This check matters because Achievements returns a null intent while the client is
		// disconnected.
		if (getAchievements().isConnected()) {
			startActivityForResult(getAchievements().getLeaderboardIntent(leaderboardId), Rebus.ACTIVITY_LEADERBOARD);
		}
	}

	protected void showAchievements() {
		if (getAchievements().isConnected()) {
			startActivityForResult(getAchievements().getAchievementsIntent(), Rebus.ACTIVITY_ACHIEVEMENTS);
		}
	}
}
