/*
 * Keeps one shared sound player that loads seven raw sound resources into a pool on creation and
 * plays them by the index constants below, each play gated on the "appSound" preference.
 */
package com.brabelio.rebus.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import com.brabelio.rebus.R;
import com.brabelio.rebus.prefs.Prefs;

public class SoundUtils {
	
	/**
	 * Only its length is used, to decide how many RES entries are loaded.
	 */
	private static final int[] SOUNDS = {0, 1, 2, 3, 4, 5, 6};
	private static final int[] RES = {R.raw.no, R.raw.ok, R.raw.swipe, R.raw.click, R.raw.coin, R.raw.coins_intro, R.raw.clap};
	
	/**
	 * Each constant indexes RES and mSounds, so this order must match RES.
	 */
	public static final int NO = 0;
	public static final int OK = 1;
	public static final int SWIPE = 2;
	public static final int CLICK = 3;
	public static final int COIN = 4;
	public static final int COIN_INTRO = 5;
	public static final int CLAP = 6;

	Context mCtx;
	Handler mHandler = new Handler(Looper.getMainLooper());
	SoundPool mPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
	private int[] mSounds;
	
	private static SoundUtils mSingleton = null;
	
	private SoundUtils(Context ctx_) {
		mCtx = ctx_.getApplicationContext();
		
		mSounds = new int[SOUNDS.length];
		for (int i=0; i<SOUNDS.length; i++) {
			mSounds[i] = mPool.load(mCtx, RES[i], 1);
		}
	}
	
	public void playDelayed(final int id_, long delay_) {
		if (Prefs.getInstance(mCtx).getBoolean("appSound")) {
			// play checks the preference again when the delay ends, so sound turned off meanwhile
			// stays silent.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					play(id_);
				}
			}, delay_);
		}
	}
	
	public void play(int id_) {
		if (Prefs.getInstance(mCtx).getBoolean("appSound")) {
			// Full left and right volume, lowest priority, no loop, normal rate.
			mPool.play(mSounds[id_], 1, 1, 0, 0, 1);
		}
	}
	
	public static SoundUtils getInstance(Context ctx_) {
		if (mSingleton == null) {
			mSingleton = new SoundUtils(ctx_);
		}
		return mSingleton;
	}
}
