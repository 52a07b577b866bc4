/*
 * Single-activity host that swaps between the level-map scroller fragment and a level fragment in
 * one container, tracking which is shown in mState. ShowRebus detaches the scroller and adds a new
 * level fragment. ShowMain adds the scroller the first time; after that it removes the level
 * fragment and reattaches the scroller. Back presses, toolbar back and activity results go to the
 * fragment that mState names. While resumed, the activity listens for purchase broadcasts and
 * refreshes the map once levels have been opened.
 */
package com.brabelio.rebus.activities.fragmented;

import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.chartboost.sdk.Chartboost;
import com.brabelio.rebus.BaseActivity;
import com.brabelio.rebus.R;
import com.brabelio.rebus.Rebus;
import com.brabelio.rebus.prefs.Prefs;
import com.brabelio.rebus.prefs.Store;
import com.brabelio.rebus.utils.SoundUtils;
import com.brabelio.rebus.utils.Toolbar;

public class MainActivity_Fragmented extends BaseActivity
{
	Fragment_MainPageScroller mScrollerFragment;
	Fragment_Level mLevelFragment;
	Handler         mHandler = new Handler(Looper.getMainLooper());

	public enum EAppState
	{
		Main,
		Level,
	}
	/**
	 * getActiveFragment maps Main to the scroller and Level to the level fragment.
	 */
	EAppState mState  = EAppState.Main;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // No fragments are restored after a rotation or a process restore: ShowMain below adds the
        // one scroller, so the screen comes back on the level map.
        super.onCreate(null);

        setContentView(R.layout.fragment_container);

	    SoundUtils.getInstance(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	    // ShowMain creates mScrollerFragment here, before onResume calls processPurchase, which
	    // reads it.
	    ShowMain();
	    ((Toolbar)findViewById(R.id.toolbar)).setCustomBack(true);
	    View backButton = findViewById(R.id.buttonBack);
	    backButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			    onToolbarBackPressed();
		    }
	    });
    }

	IFragmentControl getActiveFragment()
	{
		return  (mState == EAppState.Main)? mScrollerFragment: ((mState == EAppState.Level)? mLevelFragment : mScrollerFragment);
	}

	public void ShowMain()
	{
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		// The first call adds a new scroller; later calls expect a level fragment to be showing,
		// so they remove it and reattach the detached scroller.
		if (mScrollerFragment == null)
		{
			fragmentTransaction.setCustomAnimations(R.anim.frag_fade_in, R.anim.frag_fade_out);
			mScrollerFragment = new Fragment_MainPageScroller();
			fragmentTransaction.add(R.id.fragment_place, mScrollerFragment);
		}
		else
		{
			fragmentTransaction.setCustomAnimations(R.anim.frag_fade_in, R.anim.frag_fade_out);

			fragmentTransaction.remove(mLevelFragment);
			fragmentTransaction.attach(mScrollerFragment);

			mLevelFragment = null;
		}
		fragmentTransaction.commit();
		mState = EAppState.Main;
	}

	public void ShowRebus(int level, int rebus)
	{
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

		fragmentTransaction.setCustomAnimations(R.anim.frag_fade_in, R.anim.frag_fade_out);
		mLevelFragment = new Fragment_Level();

		Bundle b = new Bundle();

		b.putInt(Fragment_Level.KEY_LEVEL, level);
		b.putInt(Fragment_Level.KEY_REBUS, rebus);

		mLevelFragment.setArguments(b);

		// Detaching rather than removing keeps the scroller instance, which reuses its cached root
		// view when reattached.
		fragmentTransaction.detach(mScrollerFragment);

		fragmentTransaction.add(R.id.fragment_place, mLevelFragment, "levelController");
		fragmentTransaction.commit();
		mState = EAppState.Level;
	}

	void onToolbarBackPressed()
	{
		SoundUtils.getInstance(this).play(SoundUtils.CLICK);

		if (getActiveFragment() != null)
			getActiveFragment().onBackAction();
	}

	@Override
	public void onBackPressed()
	{
		if (getActiveFragment() != null)
		{
			// A fragment that returns true has handled back itself; otherwise the default back
			// handling runs.
			if(getActiveFragment().onBackButtonPressed())
			{
				return;
			}
		}
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (getActiveFragment() != null)
			getActiveFragment().onActivityResultFragment(requestCode, resultCode, data);

		super.onActivityResult(requestCode, resultCode, data);
	}

	BroadcastReceiver mPurchaseHandler = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent i)
		{
			processPurchase();
		}
	};

	@Override
	protected void onResume()
	{
		super.onResume();


		((Toolbar) findViewById(R.id.toolbar)).updateValues();
		// Registered here and unregistered in onPause, so purchases are handled only while this
		// screen is in front; processPurchase also runs right away to catch any purchase made
		// while paused.
		registerReceiver(mPurchaseHandler, new IntentFilter("com.brabelio.rebus.prefs.Store.ACTION_SOMETHING_PURCHASED"));

		processPurchase();

	}

	private void processPurchase() {

		Store store = Store.getInstance(this);

		// Refreshes only when the store now has openLevels and the scroller's cached copy does
		// not; the refresh is posted 100 ms later on mHandler, which onDestroy clears.
		if(store.getBoolean("openLevels") && !mScrollerFragment.IsOpenLevels())
		{
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mScrollerFragment.updateAdapter();
				}
			}, 100);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		try
		{
			// Any exception from unregistering is caught and ignored.
			unregisterReceiver(mPurchaseHandler);
		}
		catch(Exception e){}
	}

	@Override
	protected void onDestroy()
	{
		// The delayed refresh and interstitial need this screen and its fragments.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	public int[] getLayerOffsets()
	{
		return  (mScrollerFragment != null)? mScrollerFragment.getLayerOffsets():null;
	}

	public void updateAdapter()
	{
		if(mScrollerFragment != null) {
			mScrollerFragment.updateAdapter();
		}
	}

	public void onFragmentResult(int requestCode, Intent data) {
		switch (requestCode) {
			// The level result schedules the scroller to show the returned level with its
			// background offsets when the scroller next resumes.
			case Rebus.ACTIVITY_LEVEL: {
				// Level defaults to 0 when the result has none; offsets are null when the extra is
				// absent.
				final int level = data.getIntExtra(Fragment_Level.KEY_LEVEL, 0);
				final int[] offsets = data.getIntArrayExtra(Fragment_Level.KEY_BG_SCROLL);

				mScrollerFragment.schedulePageScroller(level, offsets);
				((Toolbar)findViewById(R.id.toolbar)).updateValues();

				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Prefs prefs = Prefs.getInstance(MainActivity_Fragmented.this);

						// appStartup is cleared before the interstitial is shown, so the
						// interstitial appears at most once per setting of the flag.
						if(prefs.getBoolean("appStartup")) {
							prefs.setBoolean("appStartup", false);
							Chartboost.showInterstitial("Main Menu");
						}
					}
				}, 300);

			} break;

		}

	}
}
