/*
 * Stateless helpers shared by the screens, covering rebus indexing, level unlocking, answer
 * checking, scoring, number and text formatting, device checks, raw resource reading and view
 * animations. Progress and scores are read from and written to the Prefs singleton. Each rebus's
 * per-rebus values in Prefs sit under the flat index from rebusIndex. getScore combines wrong
 * attempts and hint flags into a 10 to 100 value, and addScore adds it to the running total and
 * submits that total. The animation helpers measure views in screen coordinates, so they only give
 * sensible results after layout.
 */
package com.brabelio.rebus.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.brabelio.rebus.BaseActivity;
import com.brabelio.rebus.Constants;
import com.brabelio.rebus.R;
import com.brabelio.rebus.prefs.Prefs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.Locale;

public class Utils {
	/**
	 * Solves needed for each level: level n opens once n * 6 rebuses are solved.
	 */
	private static final int SOLVES_PER_LEVEL = 6;
	/**
	 * One Prefs key per hint kind. getScore reads each key as a boolean for the rebus index and
	 * counts how many are set, so a new hint kind only lowers scores once its key is added here.
	 */
	private static final String[] HINT_PREFS = {"rebusHintUsed1", "rebusHintUsed2", "rebusHintUsed3", "rebusHintUsed4"};

	/**
	 * Flattens (level, rebus) into one per-rebus Prefs index, assuming eight rebuses per level;
	 * for example level 3, rebus 5 gives 29 and level 20, rebus 7 gives 167.
	 */
	public static int rebusIndex(int level, int rebus) {
		return level * 8 + rebus;
	}

	/**
	 * Identity mapping: the level number is used directly as its index.
	 */
	public static int levelIndex(int level) {
		return level;
	}

	/**
	 * Level 0 needs 0 solves, so it is always open. With 20 rebuses solved, level 4 needs 24, so 4
	 * are left, while level 3 needs 18 and clamps to 0.
	 */
	public static int rebusesLeftToSolve(Context ctx, int level) {
		return Math.max(0, level * SOLVES_PER_LEVEL - Prefs.getInstance(ctx).getSolvedRebuses());
	}

	public static boolean checkAnswer(int level, int rebus, String answer) {
		// A null answer becomes "" and so never matches; a level or rebus out of range throws
		// ArrayIndexOutOfBoundsException.
		return Constants.LEVEL_ANSWERS[level][rebus].toLowerCase().equals(notNull(answer).toLowerCase());
	}

	/**
	 * 100 points, less 10 for each wrong attempt and 20 for each hint used, but never under 10.
	 */
	public static int getScore(Context ctx, int level, int rebus) {
		Prefs prefs = Prefs.getInstance(ctx);
		int index = rebusIndex(level, rebus);
		int hints = 0;
		for (String hint : HINT_PREFS) {
			if (prefs.getBoolean(hint, index)) hints++;
		}
		// For example, 2 wrong attempts and 1 hint give 100 - 20 - 20 = 60, while 5 wrong attempts
		// and 3 hints give 100 - 50 - 60 = -10, which is raised to 10.
		return Math.max(10, 100 - 10 * prefs.getInt("rebusWrongAttempts", index) - 20 * hints);
	}

	public static void addScore(BaseActivity activity, int level, int rebus) {
		Prefs prefs = Prefs.getInstance(activity);
		// The running total gains this rebus's 10 to 100 point score, while coins and total coins
		// below always rise by a flat 100 whatever the score. The new total, not the single score,
		// is what gets submitted.
		int score = prefs.getInt("appScore") + getScore(activity, level, rebus);
		prefs.setInt("appScore", score);
		prefs.setInt("appCoins", prefs.getInt("appCoins") + 100);
		prefs.setInt("statsTotalCoins", prefs.getInt("statsTotalCoins") + 100);
		activity.getAchievements().submitScore("YOUR_LEADERBOARD_ID", score);
	}

	public static String getFlurryRebus(int level, int rebus) {
		// Converts zero-based numbers to two-digit 1-based ones; level 0, rebus 4 gives "01_05".
		// Locale.US keeps the digits ASCII whatever the device language.
		return String.format(Locale.US, "%02d_%02d", level + 1, rebus + 1);
	}

	public static String formatScoreCoins(int value) {
		// Groups thousands in US style whatever the device locale, so 1234567 becomes "1,234,567".
		return NumberFormat.getIntegerInstance(Locale.US).format(value);
	}

	public static String digitsOnly(String text) {
		// Drops every character that is not 0 to 9, so "1,234" becomes "1234"; text must not be
		// null, since replaceAll is called on it.
		return text.replaceAll("[^0-9]", "");
	}

	public static String notNull(String text) {
		return text == null ? "" : text;
	}

	public static boolean isTablet(Context ctx) {
		// Masks out the screen size bits and treats large and anything bigger as a tablet, so
		// normal and small screens return false.
		return (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isDebuggable(Context ctx) {
		return (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * Empty or null input is rejected before the pattern runs.
	 */
	public static boolean isValidEmail(CharSequence email) {
		return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static void showOkDialog(Activity activity, int titleId, int messageId) {
		new AlertDialog.Builder(activity)
				.setTitle(titleId)
				.setMessage(messageId)
				.setPositiveButton(R.string.button_ok, null)
				.show();
	}

	public static String readRawTextFile(Context ctx, int resId) {
		// The stream is read in 4 KB chunks into memory until read returns -1.
		InputStream in = ctx.getResources().openRawResource(resId);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
			in.close();
			// The collected bytes are decoded as UTF-8; if an IOException occurs while reading,
			// the method returns null instead of text.
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Position comes from getLocationOnScreen, so the rect is in screen coordinates and is only
	 * meaningful once the view has been laid out.
	 */
	public static Rect getViewRect(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
	}

	public static AnimationSet animateViewFromTo(boolean in, View view, Rect rect) {
		return animateViewFromTo(in, view, rect, true);
	}

	/**
	 * Moves (and scales) the view between rect and its own place: from rect to its place when in,
	 * from its place to rect otherwise. The returned set is not started.
	 */
	public static AnimationSet animateViewFromTo(boolean in, View view, Rect rect, boolean scale) {
		// Both rects are in screen coordinates, so the difference between them is the offset to
		// apply to the view.
		Rect own = getViewRect(view);
		AnimationSet set = new AnimationSet(true);
		// Scaling is skipped for a view with no size, because dividing by a zero width or height
		// would give an infinite or undefined factor.
		if (scale && own.width() > 0 && own.height() > 0) {
			// For example, a 50 by 50 target over a 100 by 100 view gives sx = sy = 0.5. The scale
			// pivots on the view's top-left corner, the default for this ScaleAnimation
			// constructor, which is why a plain translation to the target's corner lines the two
			// up.
			float sx = (float) rect.width() / own.width();
			float sy = (float) rect.height() / own.height();
			set.addAnimation(in ? new ScaleAnimation(sx, 1, sy, 1) : new ScaleAnimation(1, sx, 1, sy));
		}
		// For example, a target at left 40 with the view at left 100 gives dx = -60, so the view
		// starts (in) or ends (out) 60 pixels to the left of its own place.
		float dx = rect.left - own.left;
		float dy = rect.top - own.top;
		set.addAnimation(in ? new TranslateAnimation(dx, 0, dy, 0) : new TranslateAnimation(0, dx, 0, dy));
		return set;
	}

	public static void disableClipOnParents(View view) {
		// Walks from the direct parent up to the first ancestor that is not a ViewGroup, turning
		// off child and padding clipping at every level, so that an animation moving a view
		// outside its parent's bounds stays visible.
		for (ViewParent parent = view.getParent(); parent instanceof ViewGroup; parent = parent.getParent()) {
			((ViewGroup) parent).setClipChildren(false);
			((ViewGroup) parent).setClipToPadding(false);
		}
	}

	/**
	 * Scales the view to scale and back within duration.
	 */
	public static void startWobble(View view, float scale, long duration) {
		// Pivots at the view's centre so it grows evenly in place instead of towards one corner.
		Animation wobble = new ScaleAnimation(1, scale, 1, scale,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// Half the duration forward plus one reversed repeat adds up to the full duration; for
		// example, 400 ms gives 200 ms out and 200 ms back.
		wobble.setDuration(duration / 2);
		wobble.setRepeatCount(1);
		wobble.setRepeatMode(Animation.REVERSE);
		view.startAnimation(wobble);
	}
}
