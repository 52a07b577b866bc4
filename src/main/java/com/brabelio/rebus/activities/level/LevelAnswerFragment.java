/*
 * Shows the answer-entry screen for one rebus of one level. Letter keys and backspace edit the
 * answer saved in Prefs under "rebusAnswer" for the rebus index, and a cursor timer redraws it
 * every 500 ms. The answer button and the hint callback both run checkForAnswer. Opening and
 * closing slide the bottom keyboard container and fly the rebus image and four help buttons
 * between their laid-out places and the rectangles passed to getInstance. Closing takes two steps:
 * the first goBack starts the out animation and schedules closeRebus on the controller fragment
 * found by the tag "levelController". A second goBack closes at once, while taps on keys or the
 * answer area reopen instead; mBackStarted is the shared flag all listeners test.
 */
package com.brabelio.rebus.activities.level;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.brabelio.rebus.BaseActivity;
import com.brabelio.rebus.Constants;
import com.brabelio.rebus.R;
import com.brabelio.rebus.activities.fragmented.Fragment_Level;
import com.brabelio.rebus.prefs.Prefs;
import com.brabelio.rebus.utils.SoundUtils;
import com.brabelio.rebus.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Every listener runs on the main thread, and the cursor and close runnables are posted to a
 * main-looper handler, so the fields below are read and written from that one thread.
 */
public class LevelAnswerFragment extends Fragment {
	
	/**
	 * Argument keys for the on-screen rectangles the rebus image and help buttons fly from and
	 * back to.
	 */
	public static final String KEY_REBUS_RECT = "rebusRect";
	public static final String KEY_HELP1_RECT = "help1Rect";
	public static final String KEY_HELP2_RECT = "help2Rect";
	public static final String KEY_HELP3_RECT = "help3Rect";
	public static final String KEY_HELP4_RECT = "help4Rect";
	
	private static final String KEY_LEVEL = "level";
	private static final String KEY_REBUS = "rebus";
	private static final String KEY_ANIMATE = "animate";
	
	/**
	 * Scales every duration in this class; at 1 the written millisecond values apply unchanged.
	 */
	private static final long DURATION_MULTIPLIER = 1l;

	/**
	 * The fragment's arguments, kept so animateInOut can read the rectangles on each open and
	 * close.
	 */
	Bundle mExtras;
	
	/**
	 * mResult stays -100 until a correct answer sets RESULT_OK. Closing passes whether it equals
	 * RESULT_OK to closeRebus, and the animations read it too: the keyboard slides farther and the
	 * help buttons fade instead of flying.
	 */
	int mLevel, mRebus, mResult = -100;
	
	/**
	 * Once set by a correct answer, ensureAnswerOpened returns at once, so a solved rebus cannot
	 * be reopened.
	 */
	boolean bCorrectAnswerSet = false;
	
	// for displaying the cursor in the text view
	Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mCursorVisible = true;
	/**
	 * Toggles the cursor, redraws from Prefs and reposts itself, so a single post keeps blinking
	 * every 500 ms until removeCallbacks is called.
	 */
	Runnable mCursorRunnable = new Runnable() {
		@Override public void run() {
			mCursorVisible = !mCursorVisible;
			updateAnswerDisplay(null);
			mHandler.postDelayed(this, 500l);
		}
	};
	
	/**
	 * True from the first goBack until the answer is reopened or the pager changes item; while
	 * true, key, backspace and answer-area taps reopen rather than edit.
	 */
	boolean mBackStarted = false;
	/**
	 * The pending close, kept so a second goBack or a reopen can cancel it with removeCallbacks.
	 */
	Runnable _delayedCloseAction = null;
	/**
	 * Start and expected end of the last keyboard animation on the AnimationUtils clock;
	 * getKeyboardTraveled clamps to the end value.
	 */
	long _animStart = 0l, _expectedAnimEnd = 0l;
	/**
	 * The last keyboard animation, read back so a reversal continues from where the keyboard
	 * currently is.
	 */
	Animation _animKeyboard = null;
	
	/**
	 * Shared by all instances: the last set of rectangles given with a non-null rebus rectangle.
	 */
	static Rect sRebusRect, sHelp1Rect, sHelp2Rect, sHelp3Rect, sHelp4Rect;
	
	/**
	 * When rebusRect is non-null, all five rectangles are cached. Otherwise all five arguments,
	 * even non-null help rectangles, are replaced by the cache. If nothing was ever cached they
	 * stay null, and animateInOut then animates only the keyboard.
	 */
	public static LevelAnswerFragment getInstance(int level, int rebus, boolean animate, Rect rebusRect, Rect help1Rect, Rect help2Rect, Rect help3Rect, Rect help4Rect) {
		LevelAnswerFragment frag = new LevelAnswerFragment();
		if (rebusRect != null) {
			sRebusRect = rebusRect;
			sHelp1Rect = help1Rect;
			sHelp2Rect = help2Rect;
			sHelp3Rect = help3Rect;
			sHelp4Rect = help4Rect;
		} else {
			rebusRect = sRebusRect;
			help1Rect = sHelp1Rect;
			help2Rect = sHelp2Rect;
			help3Rect = sHelp3Rect;
			help4Rect = sHelp4Rect;
		}
		Bundle args = new Bundle();
		args.putInt(KEY_LEVEL, level);
		args.putInt(KEY_REBUS, rebus);
		args.putBoolean(KEY_ANIMATE, animate);
		args.putParcelable(KEY_REBUS_RECT, rebusRect);
		args.putParcelable(KEY_HELP1_RECT, help1Rect);
		args.putParcelable(KEY_HELP2_RECT, help2Rect);
		args.putParcelable(KEY_HELP3_RECT, help3Rect);
		args.putParcelable(KEY_HELP4_RECT, help4Rect);
		frag.setArguments(args);
		return frag;
	}

	/**
	 * Reads level and rebus from the arguments and clears mBackStarted for the new view. It then
	 * starts the cursor, draws the answer, wires hints, keys and taps, and on the first frame runs
	 * the in animation.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final ViewGroup v = (ViewGroup) inflater.inflate(R.layout.fragment_answer, container, false);

		Bundle args = getArguments();
		mLevel = args.getInt(KEY_LEVEL);
		mRebus = args.getInt(KEY_REBUS);
		mExtras = args;
		mBackStarted = false;
		
		ImageView imageRebus = (ImageView) v.findViewById(R.id.imageRebus);
		// The image comes from Constants.LEVEL_IMAGES indexed first by level, then by rebus.
		imageRebus.setImageResource(Constants.LEVEL_IMAGES[mLevel][mRebus]);
		
		if (args.getBoolean(KEY_ANIMATE)) {
			
			// the view needs to be measured first, otheriwse animateInOut will call getMeasuredHeight on the keyboard.
			v.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override public boolean onPreDraw() {
					animateInOut(true);
					v.getViewTreeObserver().removeOnPreDrawListener(this);
					// Returning false cancels this one draw, so the views are not shown in their
					// final places before the in animation begins.
					return false;
				}
			});
			
		}
		
		initCursorTimer();
		updateAnswerDisplay(v);
		
		// Without a controller fragment no hints are wired. The callback stores the full correct
		// answer before checking it.
		if (getLevelControllerFragment() != null) getLevelControllerFragment().initHints(v.findViewById(R.id.containerHelp), mLevel, mRebus, new Runnable() {
			@Override public void run() {
				Prefs.getInstance(getActivity()).setString("rebusAnswer",
						Utils.rebusIndex(mLevel, mRebus), Constants.LEVEL_ANSWERS[mLevel][mRebus]);
				
				// the hint filled in the full answer, so check it
				checkForAnswer();
			}
		});
		
		initKeyboard(v);
		
		v.findViewById(R.id.buttonAnswer).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				SoundUtils.getInstance(getActivity()).play(SoundUtils.CLICK);
				checkForAnswer();
			}
		});
		
		// The top area toggles: a tap closes an open answer and reopens one that is closing.
		v.findViewById(R.id.containerTop).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (!mBackStarted) {
					goBack();
				} else {
					ensureAnswerOpened();
				}
			}
		});
		
		// The answer area only reopens; tapping it while open does nothing.
		v.findViewById(R.id.containerAnswer).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (mBackStarted) {
					ensureAnswerOpened();
				}
			}
		});
		
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// the cursor timer reposts itself; a new view starts its own
		mHandler.removeCallbacks(mCursorRunnable);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	// ********** CURSOR ** //
	
	private void initCursorTimer() {
		// One post is enough, since the runnable reposts itself.
		mHandler.postDelayed(mCursorRunnable, 500l);
	}
	
	/**
	 * Hides the cursor and redraws, so the closing screen shows the answer without the blinking
	 * mark.
	 */
	private void stopCursorTimer() {
		mHandler.removeCallbacks(mCursorRunnable);
		mCursorVisible = false;
		updateAnswerDisplay(null);
	}
	
	// ********** ANSWER ** //
	
	private void updateAnswerDisplay(View v) {
		// onCreateView passes its new view because getView is still null then; timer and key
		// callbacks pass null and use the attached view.
		if (v == null) v = getView();
		if (v == null) return;
		
		String answer = Prefs.getInstance(getActivity()).getString("rebusAnswer",
				Utils.rebusIndex(mLevel, mRebus));
		SpannableStringBuilder str = new SpannableStringBuilder();
		// Copies the stored answer, then appends "I" as the cursor in gray, normal style. For
		// "CAT" with the cursor showing, the text is "CATI" with only the last character gray.
		for (int i = 0; i < answer.length(); i++) {
			str.append(answer.charAt(i));
		}
		if (mCursorVisible) {
			str.append("I");
			str.setSpan(new ForegroundColorSpan(0xFF666666), str.length() - 1, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			str.setSpan(new StyleSpan(Typeface.NORMAL), str.length() - 1, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		TextView answerView = (TextView) v.findViewById(R.id.textAnswer);
		answerView.setText(str);
	}
	
	private void initKeyboard(View v) {
		for (int i = 0; i < Constants.KEYS.length; i++) {
			// KEYS gives the button ids; the loop index sets each label, so index 2 becomes "C".
			Button keyButton = (Button) v.findViewById(Constants.KEYS[i]);
			// Key i is labelled 'A' + i, so KEYS must be in alphabetical order. The tap handler
			// appends this label to the answer.
			keyButton.setText(String.valueOf((char) ('A' + i)));
			keyButton.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					if (mBackStarted) {
						ensureAnswerOpened();
					} else {
						SoundUtils.getInstance(getActivity()).play(SoundUtils.CLICK);
						Prefs prefs = Prefs.getInstance(getActivity());
						int index = Utils.rebusIndex(mLevel, mRebus);
						// Appends the tapped label to the stored answer, for example "CA" plus "T"
						// saved as "CAT", then redraws.
						String answer = Utils.notNull(prefs.getString("rebusAnswer", index)) + ((Button) v).getText();
						prefs.setString("rebusAnswer", index, answer);
						updateAnswerDisplay(null);
					}
				}
			});
		}
		
		v.findViewById(R.id.buttonBackspace).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (mBackStarted) {
					ensureAnswerOpened();
				} else {
					SoundUtils.getInstance(getActivity()).play(SoundUtils.CLICK);
					Prefs prefs = Prefs.getInstance(getActivity());
					int index = Utils.rebusIndex(mLevel, mRebus);
					String answer = Utils.notNull(prefs.getString("rebusAnswer", index));
					// An empty answer stays empty; it is still written back and redrawn.
					if (answer.length() > 0) answer = answer.substring(0, answer.length() - 1);
					prefs.setString("rebusAnswer", index, answer);
					updateAnswerDisplay(null);
				}
			}
		});
		
		// Only closes; unlike the other controls, it does nothing while already closing.
		v.findViewById(R.id.buttonHide).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (!mBackStarted) {
					SoundUtils.getInstance(getActivity()).play(SoundUtils.CLICK);
					goBack();
				}
			}
		});
		
		updateKeyboard(v);
	}
	
	/**
	 * When the "rebusHintUsed2" flag is set for this rebus, hides every letter not in the answer.
	 * For the answer "Cat", the key "B" becomes invisible and "A" stays. Takes null to use the
	 * fragment's view.
	 */
	public void updateKeyboard(View v) {
		if (v == null) v = getView();
		if (v == null) return;
		
		String answer = Constants.LEVEL_ANSWERS[mLevel][mRebus].toLowerCase();
		boolean useHint = Prefs.getInstance(getActivity()).getBoolean("rebusHintUsed2",
				Utils.rebusIndex(mLevel, mRebus));

		for (int i = 0; i < Constants.KEYS.length; i++) {
			Button button = (Button) v.findViewById(Constants.KEYS[i]);
			if (useHint && !answer.contains(button.getText().toString().toLowerCase())) {
				// invisible is important here because the keyboard will otherwise be moved by the center between buttons
				button.setVisibility(View.INVISIBLE);
			} else {
				button.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Returns the milliseconds until the scheduled close, or 0 when there is no controller or the
	 * close happens now.
	 */
	public long goBack() {
		long delay = 0l;
		Log.d(LOG_TAG, "goBack mBackStarted = " + mBackStarted);
		
		SoundUtils.getInstance(getActivity()).play(SoundUtils.CLICK);
		// With no controller fragment, only the click sound plays and mBackStarted is left
		// unchanged.
		if (getLevelControllerFragment() == null) return delay;
		// Second call while closing: cancel the pending close, close at once, then pass the back
		// action to the controller.
		if (mBackStarted) {
			mHandler.removeCallbacks(_delayedCloseAction);
			_delayedCloseAction = null;
			getLevelControllerFragment().closeRebus(mRebus, mResult == Activity.RESULT_OK);
			getLevelControllerFragment().onBackAction();
		} else {
			mBackStarted = true;
			stopCursorTimer();
			delay = animateInOut(false);
			// Captured now, so the delayed close can tell whether the pager moved while the
			// animation ran.
			final int currentItem = getLevelControllerFragment().mPager.getCurrentItem();
			_delayedCloseAction = new Runnable() {
				@Override public void run() {
					if (getLevelControllerFragment() != null) {
						getLevelControllerFragment().closeRebus(mRebus, mResult == Activity.RESULT_OK);
						// if the pager moved to another rebus in the meantime,
						// reset mBackStarted so the answer can be opened again
						if (currentItem != getLevelControllerFragment().mPager.getCurrentItem()) {
							Log.d("goBack", "currentItem != getLevelControllerFragment().mPager.getCurrentItem()");
							mBackStarted = false;
							getLevelControllerFragment().updateToolbarAnimated();
						}
					}
				}
			};
			// The close runs once the estimated total animation time from animateInOut has passed.
			mHandler.postDelayed(_delayedCloseAction, delay);
		}
		return delay;
	}
	
	/**
	 * After a correct answer the fragment never reopens. Otherwise it cancels any pending close,
	 * slides everything back in and restarts the cursor that the close stopped.
	 */
	private void ensureAnswerOpened() {
		
		if (bCorrectAnswerSet)
			return;
		
		SoundUtils.getInstance(getActivity()).play(SoundUtils.CLICK);
		mBackStarted = false;
		if (_delayedCloseAction != null) {
			mHandler.removeCallbacks(_delayedCloseAction);
			_delayedCloseAction = null;
		}
		animateInOut(true);
		initCursorTimer();
	}
	
	/**
	 * Returns null while the fragment is detached or no fragment has that tag.
	 */
	private Fragment_Level getLevelControllerFragment() {
		if (getFragmentManager() == null) return null;
		return (Fragment_Level) getFragmentManager().findFragmentByTag("levelController");
	}
	
	// ********** ANIMATIONS ** //
	float getKeyboardTraveled() {
		if (_animKeyboard == null)
			return 0f;
		Transformation t = new Transformation();
		long timeNow = AnimationUtils.currentAnimationTimeMillis();
		long timeNowInAnim = Math.min(timeNow, _expectedAnimEnd);
		_animKeyboard.getTransformation(timeNowInAnim, t);
		Matrix m = t.getMatrix();
		// Reads the Y translation from the matrix's nine values.
		float values[] = new float[9]; m.getValues(values);
		return values[Matrix.MTRANS_Y];
	}
	
	/**
	 * Needs an attached, measured view. After a correct answer, the answer container's height is
	 * added so the answer line slides off with the keyboard. A full slide in takes 500 ms and a
	 * full slide out 300 ms; a reversal mid-way is shortened by the fraction of distance left.
	 * Returns the duration.
	 */
	long animateKeyboardInOut(final boolean in) {
		int keyboardHeight = getView().findViewById(R.id.containerKeyboard).getMeasuredHeight();
		if (mResult == Activity.RESULT_OK) {
			keyboardHeight += getView().findViewById(R.id.containerAnswer).getMeasuredHeight();
		}
		View contBottom = getView().findViewById(R.id.containerBottom);
		
		float keyboardCurrentPosition = getKeyboardTraveled();
		Log.d("animateKeyboardInOut", "keyboardCurrentPosition = " + keyboardCurrentPosition);
		
		// add translation anim to containerBottom
		float startY = in ? keyboardHeight : 0f, endY = in ? 0f : keyboardHeight;
		
		float durMultiplier = 1f;
		// Example: height 400 and stopped at 100. Sliding in covers 100, multiplier 0.25, 125 ms
		// with DURATION_MULTIPLIER at 1. Sliding out covers 300, multiplier 0.75, 225 ms.
		if (keyboardCurrentPosition != 0f) {
			// there was an animation, continue from where it left off
			startY = keyboardCurrentPosition;
			
			// Sliding in, the distance left is the current offset back to 0; sliding out, it is
			// the rest of the height.
			float keyboardTotalTravelDist = in ? keyboardCurrentPosition : keyboardHeight - keyboardCurrentPosition;
			durMultiplier = keyboardTotalTravelDist / keyboardHeight;
		}
		
		Animation animKeyboard = new TranslateAnimation(0f, 0f, startY, endY);
		animKeyboard.setDuration((long) ((in ? 500l : 300l) * durMultiplier * DURATION_MULTIPLIER));
		animKeyboard.setFillAfter(true);
		// Clearing first replaces the previous fill-after translation instead of stacking on it.
		contBottom.clearAnimation();
		contBottom.startAnimation(animKeyboard);
		
		_animKeyboard = animKeyboard;
		_animStart = AnimationUtils.currentAnimationTimeMillis();
		_expectedAnimEnd = _animStart + _animKeyboard.getDuration();
		
		return _animKeyboard.getDuration();
	}
	
	/**
	 * Returns an estimate of the total time in ms. The keyboard and rebus times are added, plus
	 * 350 ms of wobble on non-tablets; each help button only raises the total to its own end.
	 * Opening: 500 + 500 + 350 = 1350 ms. Without a rebus rectangle, only the keyboard moves and 0
	 * is returned.
	 */
	private long animateInOut(final boolean in) {
		if (getView() == null)
			return 0l;
		long durAnim = animateKeyboardInOut(in);
		
		if (mExtras.getParcelable(KEY_REBUS_RECT) == null) return 0l;
		
		Animation animRebus = animateViewInOut(in, R.id.imageRebus, (Rect) mExtras.getParcelable(KEY_REBUS_RECT), 0l, false);
		durAnim += animRebus.getDuration();
		durAnim += animRebus.getStartOffset();
		if (!Utils.isTablet(getActivity())) {
			animRebus.setAnimationListener(new Animation.AnimationListener() {
				@Override public void onAnimationStart(Animation animation) { }
				@Override public void onAnimationRepeat(Animation animation) { }
				@Override public void onAnimationEnd(Animation animation) {
					// After the rebus lands, the rebus container wobbles with scale 0.95 when
					// opening and 1.05 when closing.
					Utils.startWobble(getView().findViewById(R.id.containerRebus), in ? 0.95f : 1.05f, 350l * DURATION_MULTIPLIER);
				}
			});
			durAnim += 350l * DURATION_MULTIPLIER;
		}
		
		// Clears earlier help animations, including fill-after fades, before new ones start.
		getView().findViewById(R.id.buttonHelp1).clearAnimation();
		getView().findViewById(R.id.buttonHelp2).clearAnimation();
		getView().findViewById(R.id.buttonHelp3).clearAnimation();
		getView().findViewById(R.id.buttonHelp4).clearAnimation();
		
		if (mResult == Activity.RESULT_OK) {
			// One fade-out instance is shared by all four help buttons; the total is at least its
			// duration.
			Animation animHideHelps = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
			animHideHelps.setFillAfter(true);
			getView().findViewById(R.id.buttonHelp1).startAnimation(animHideHelps);
			getView().findViewById(R.id.buttonHelp2).startAnimation(animHideHelps);
			getView().findViewById(R.id.buttonHelp3).startAnimation(animHideHelps);
			getView().findViewById(R.id.buttonHelp4).startAnimation(animHideHelps);
			durAnim = Math.max(animHideHelps.getDuration(), durAnim);
		} else {
			// Staggered by 50 ms each, so the fourth help button ends last, at 200 + 500 = 700 ms.
			Animation anim = animateViewInOut(in, R.id.buttonHelp1,
					(Rect) mExtras.getParcelable(KEY_HELP1_RECT), 50l * DURATION_MULTIPLIER, true);
			durAnim = Math.max(anim.getDuration() + anim.getStartOffset(), durAnim);
			anim = animateViewInOut(in, R.id.buttonHelp2,
					(Rect) mExtras.getParcelable(KEY_HELP2_RECT), 100l * DURATION_MULTIPLIER, true);
			durAnim = Math.max(anim.getDuration() + anim.getStartOffset(), durAnim);
			anim = animateViewInOut(in, R.id.buttonHelp3,
					(Rect) mExtras.getParcelable(KEY_HELP3_RECT), 150l * DURATION_MULTIPLIER, true);
			durAnim = Math.max(anim.getDuration() + anim.getStartOffset(), durAnim);
			anim = animateViewInOut(in, R.id.buttonHelp4,
					(Rect) mExtras.getParcelable(KEY_HELP4_RECT), 200l * DURATION_MULTIPLIER, true);
			durAnim = Math.max(anim.getDuration() + anim.getStartOffset(), durAnim);
		}
		
		return durAnim;
	}
	
	/**
	 * Returns null when there is no view or no such child; otherwise it starts and returns the
	 * animation built by Utils.animateViewFromTo. The rebus uses accelerate and the help buttons
	 * use overshoot.
	 */
	private Animation animateViewInOut(boolean in, int id, Rect from, long offset, boolean overshoot) {
		if (getView() == null)
			return null;
		View view = getView().findViewById(id);
		if (view == null)
			return null;
        Animation anim = Utils.animateViewFromTo(in, view, from);
        anim.setFillAfter(true);
        anim.setStartOffset(offset);
        if (overshoot)
            anim.setInterpolator(new OvershootInterpolator());
        else
            anim.setInterpolator(new AccelerateInterpolator());
        // Set after Utils.animateViewFromTo, so every view animation here lasts 500 ms with
        // DURATION_MULTIPLIER at 1.
        anim.setDuration(500l * DURATION_MULTIPLIER);
        view.startAnimation(anim);
        return anim;
	}
	
	/**
	 * Tag for this class's debug logs.
	 */
	private static final String LOG_TAG = "Rebus LevelAnswerFragm";
	
	/**
	 * Ignored while closing or detached. It lowercases the stored answer and lets
	 * Utils.checkAnswer decide. Both Flurry events are logged for every attempt, right or wrong.
	 */
	private void checkForAnswer() {
		if (mBackStarted || getView() == null) return;
		
		Prefs prefs = Prefs.getInstance(getActivity());
		int index = Utils.rebusIndex(mLevel, mRebus);
		String answer = Utils.notNull(prefs.getString("rebusAnswer", index)).toLowerCase();
		
		boolean correct = Utils.checkAnswer(mLevel, mRebus, answer);
		
		//FLURRY attempts
		Map<String, String> attempts = new HashMap<String, String>();
		attempts.put("Attempts", Utils.getFlurryRebus(mLevel, mRebus));
		FlurryAgent.logEvent("REBUS_Attempts", attempts);
		
		//FLURRY guesses
		Map<String, String> guess = new HashMap<String, String>();
		guess.put("Answer", answer);
		FlurryAgent.logEvent("REBUS_" + Utils.getFlurryRebus(mLevel, mRebus), guess);
		
		if (!TextUtils.isEmpty("ACHIEVEMENT_ID_PLACEHOLDER")) {
			((BaseActivity) getActivity()).getAchievements().increment("ACHIEVEMENT_ID_PLACEHOLDER", 1);
		}
		
		if (correct) {
			SoundUtils.getInstance(getActivity()).play(SoundUtils.OK);
			if (getLevelControllerFragment() != null) getLevelControllerFragment().onCorrectAnswer(mLevel, mRebus);
			
			// Set before goBack, because goBack's animations and closeRebus read mResult, and the
			// flag stops a reopen.
			bCorrectAnswerSet = true;
			mResult = Activity.RESULT_OK;
			goBack();
		} else {
			TextView answerView = (TextView) getView().findViewById(R.id.textAnswer);
			
			AnimatorSet blinkAnim = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.anim.wrong_blink);
			blinkAnim.setTarget(answerView);
			blinkAnim.start();
			
			SoundUtils.getInstance(getActivity()).play(SoundUtils.NO);
			// Counts wrong attempts both for this rebus and in total.
			prefs.setInt("rebusWrongAttempts", index, prefs.getInt("rebusWrongAttempts", index) + 1);
			prefs.setInt("numberOfAttempts", prefs.getInt("numberOfAttempts") + 1);
			
			// show help on first wrong answer
			if (!prefs.getBoolean("appWrongAnswer")) {
				prefs.setBoolean("appWrongAnswer", true);
				
				showHelp();
			}
		}
	}
	
	/**
	 * Fades the help image in over 200 ms. A tap hides it while the answer is open, and it hides
	 * itself after 5000 ms.
	 */
	private void showHelp() {
		if (getView() == null) return;
		final View buttonHelp = getView().findViewById(R.id.imageHelp);
		
		Animation anim = new AlphaAnimation(0f, 1f);
		anim.setDuration(200l * DURATION_MULTIPLIER);
		anim.setFillAfter(true);
		buttonHelp.setVisibility(View.VISIBLE);
		buttonHelp.startAnimation(anim);
		
		buttonHelp.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (!mBackStarted) {
					SoundUtils.getInstance(getActivity()).play(SoundUtils.CLICK);
					hideHelp();
				}
			}
		});
		
		// Posted on the view itself. If a tap already hid it, hideHelp returns early because it is
		// no longer visible.
		buttonHelp.postDelayed(new Runnable() {
			@Override public void run() {
				hideHelp();
			}
		}, 5000l * DURATION_MULTIPLIER);
	}
	
	/**
	 * Does nothing while hidden or while any animation on it is still running. A tap during the
	 * 200 ms fade-in, or a repeat call during the fade-out, is therefore ignored.
	 */
	private void hideHelp() {
		if (getView() == null) return;
		final View buttonHelp = getView().findViewById(R.id.imageHelp);
		if (buttonHelp.getVisibility() != View.VISIBLE) return;
		if ((buttonHelp.getAnimation() != null) && !buttonHelp.getAnimation().hasEnded()) return;
		
		Animation anim = new AlphaAnimation(1f, 0f);
		anim.setDuration(200l * DURATION_MULTIPLIER);
		anim.setFillAfter(true);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override public void onAnimationStart(Animation animation) { }
			@Override public void onAnimationRepeat(Animation animation) { }
			@Override public void onAnimationEnd(Animation animation) {
				// Set only when the fade ends, so the visibility check above keeps passing until
				// then.
				buttonHelp.setVisibility(View.INVISIBLE);
			}
		});
		buttonHelp.startAnimation(anim);
	}

}
