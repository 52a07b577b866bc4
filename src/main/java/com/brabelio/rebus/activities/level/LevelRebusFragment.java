/*
 * Shows one rebus of a level as a ViewPager page: the image, the answer typed so far, hint buttons
 * and, once solved, the correct answer with coins and score counting up and flying to the toolbar.
 * Level, rebus index and animation mode travel in the arguments bundle and are read back in
 * onCreateView. The page works with a level controller fragment found by the tag
 * "levelController". Tapping an unsolved rebus asks the controller to open it, and a hint that
 * reveals the answer stores it in Prefs before showCorrectAnswer reads it. When built with
 * ANIMATE_ANSWER, onResume plays the solved sequence once. The level controller can call
 * animateInOut for the level-grid transition and getAnswerInstance to build the matching answer
 * page.
 */
package com.brabelio.rebus.activities.level;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabelio.rebus.BaseActivity;
import com.brabelio.rebus.Constants;
import com.brabelio.rebus.R;
import com.brabelio.rebus.activities.fragmented.Fragment_Level;
import com.brabelio.rebus.activities.main.MainClearFragment;
import com.brabelio.rebus.prefs.Prefs;
import com.brabelio.rebus.prefs.Store;
import com.brabelio.rebus.utils.OvershootBounceInterpolator;
import com.brabelio.rebus.utils.SoundUtils;
import com.brabelio.rebus.utils.Toolbar;
import com.brabelio.rebus.utils.Utils;

public class LevelRebusFragment extends Fragment {
    /**
     * Scales every animation duration and offset; at 1 the millisecond values below apply as
     * written.
     */
    private static final long DURATION_MULTIPLIER = 1;

    /**
     * Animation mode passed through getInstance; onCreateView only tests for ANIMATE_ANSWER.
     */
    public static final int ANIMATE_NONE = 0;
    public static final int ANIMATE_LEVEL = 1;
    public static final int ANIMATE_ANSWER = 2;

    private static final String KEY_LEVEL = "level";
    private static final String KEY_REBUS = "rebus";
    private static final String KEY_ANIMATE = "animate";
    /**
     * Set in onAttach and used for Prefs, Store, sounds and finding the toolbar, so these calls
     * need the fragment to be attached.
     */
    protected Activity mActivity = null;

    /**
     * Values go into the arguments bundle rather than fields, so the framework restores them when
     * it recreates the fragment.
     */
    public static LevelRebusFragment getInstance(int level, int rebus, int animate) {
        LevelRebusFragment fragment = new LevelRebusFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_LEVEL, level);
        args.putInt(KEY_REBUS, rebus);
        args.putInt(KEY_ANIMATE, animate);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_rebus, container, false);

        // the level container is only shown while animating
        rootView.findViewById(R.id.containerLevel).setVisibility(View.INVISIBLE);


        // init image
        Bundle args = getArguments();
        // Read before any listener below can fire, since every listener uses these two indices.
        mLevel = args.getInt(KEY_LEVEL);
        mRebus = args.getInt(KEY_REBUS);

        ImageView imageRebus = (ImageView) rootView.findViewById(R.id.imageRebus);

        imageRebus.setOnClickListener(mAnswerClickListener);
        imageRebus.setImageResource(Constants.LEVEL_IMAGES[mLevel][mRebus]);
        TextView answer = (TextView) rootView.findViewById(R.id.textAnswer);
        answer.setOnClickListener(mAnswerClickListener);
        rootView.findViewById(R.id.buttonAnswer).setOnClickListener(mAnswerClickListener);

        final ImageButton shareButton = (ImageButton) rootView.findViewById(R.id.buttonShare);
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // After sharing, the share icon is recomputed from whether today's share still
                // earns coins, and the controller is asked to update its adapter.
                Store.getInstance(mActivity).shareRebus((BaseActivity) mActivity, mLevel, mRebus);
                shareButton.setImageResource(Store.getInstance(mActivity).coinsForShareToday(0) ? R.drawable.btn_share_coins : R.drawable.btn_share_free);
                if (getLevelControllerFragment() != null)
                    getLevelControllerFragment().updateAdapter();
            }
        });

        // Solved state and stored answer share one Prefs key built by Utils.rebusIndex from level
        // and rebus.
        if (Prefs.getInstance(mActivity).getBoolean("rebusSolved", Utils.rebusIndex(mLevel, mRebus))) {
            // Show answer container
            rootView.findViewById(R.id.containerHelp).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.containerCorrectAnswer).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.containerScore).setVisibility(View.GONE);
            rootView.findViewById(R.id.containerAnswer).setVisibility(View.GONE);
            TextView correctAnswer = (TextView) rootView.findViewById(R.id.textCorrectAnswer);
            correctAnswer.setText(Prefs.getInstance(mActivity).getString("rebusAnswer", Utils.rebusIndex(mLevel, mRebus)));
            shareButton.setImageResource(Store.getInstance(mActivity).coinsForShareToday(0) ? R.drawable.btn_share_coins : R.drawable.btn_share_free);
        }


        // Consumed in onResume, which the framework calls after the view exists, so the solved
        // animation runs against a laid-out view.
        showCoinsAnimationOnStart = args.getInt(KEY_ANIMATE) == ANIMATE_ANSWER;

        // Set listener for correct answer of hints
        if (getLevelControllerFragment() != null && getActivity() != null)
            getLevelControllerFragment().initHints(rootView.findViewById(R.id.containerHelp), mLevel, mRebus, new Runnable() {
                public void run() {
                    // Store the correct answer and notify the level controller
                    Prefs.getInstance(mActivity).setString("rebusAnswer", Utils.rebusIndex(mLevel, mRebus),
                            Constants.LEVEL_ANSWERS[mLevel][mRebus]);

                    getLevelControllerFragment().onCorrectAnswer(mLevel, mRebus);

                    showCorrectAnswer();
                }
            });

        // Passes rootView directly because getView() stays null until onCreateView returns.
        refreshAnswer(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private boolean showCoinsAnimationOnStart = false;

    @Override
    public void onResume() {
        super.onResume();
        if (showCoinsAnimationOnStart) {
            // Cleared first so later resumes only resync the toolbar instead of replaying the coin
            // animation.
            showCoinsAnimationOnStart = false;
            showCorrectAnswer();
        } else {
            // Sync UI for coins score
            Toolbar toolbar = (Toolbar) mActivity.findViewById(R.id.toolbar);
            toolbar.updateCoins(true);
            toolbar.updateScore(true);
        }
    }


    View.OnClickListener mAnswerClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // View rebus and answer
            if (!Prefs.getInstance(mActivity).getBoolean("rebusSolved", Utils.rebusIndex(mLevel, mRebus))) {
                SoundUtils.getInstance(mActivity).play(SoundUtils.CLICK);
                if (getLevelControllerFragment() != null)
                    getLevelControllerFragment().openRebus(mRebus);
            }
        }
    };

    public void refreshAnswer() {
        refreshAnswer(getView());
    }

    /**
     * Does nothing when no view exists, as when refreshAnswers from the adapter reaches a fragment
     * whose view is gone. Otherwise it copies the stored answer into a SpannableStringBuilder one
     * character at a time and shows it.
     */
    private void refreshAnswer(View root) {
        if (root != null) {
            String answer = Prefs.getInstance(mActivity).getString("rebusAnswer", Utils.rebusIndex(mLevel, mRebus));
            // Fill in answer
            SpannableStringBuilder builder = new SpannableStringBuilder();
            for (int i = 0; i < answer.length(); i++) {
                builder.append(answer.charAt(i));
            }
            ((TextView) root.findViewById(R.id.textAnswer)).setText(builder);
        }
    }

    int mLevel;
    int mRebus;

    /**
     * Returns null while the fragment has no FragmentManager, so callers check before use.
     */
    private Fragment_Level getLevelControllerFragment() {
        if (getFragmentManager() == null)
            return null;
        return (Fragment_Level) getFragmentManager().findFragmentByTag("levelController");
    }


    public LevelAnswerFragment getAnswerInstance() {

        // Screen rectangles of the image and the four hint buttons let the answer page start from
        // where they appear; with no view each rectangle is empty.
        return LevelAnswerFragment.getInstance(mLevel, mRebus, true, getViewRect(R.id.imageRebus),
                getViewRect(R.id.buttonHelp1), getViewRect(R.id.buttonHelp2),
                getViewRect(R.id.buttonHelp3), getViewRect(R.id.buttonHelp4));
    }

    /**
     * Returns the total time in ms until the last part finishes, or 0 without a view.
     */
    public long animateInOut(boolean in) {
        if (getView() == null)
            return 0;

        // disable clip for help buttons
        Utils.disableClipOnParents(getView().findViewById(R.id.buttonHelp1));
        Utils.disableClipOnParents(getView().findViewById(R.id.buttonHelp2));
        Utils.disableClipOnParents(getView().findViewById(R.id.buttonHelp3));
        Utils.disableClipOnParents(getView().findViewById(R.id.buttonHelp4));

        // The real image is hidden while a tile copy inside containerLevel does the flying.
        getView().findViewById(R.id.imageRebus).setVisibility(View.INVISIBLE);


        View container = getView().findViewById(R.id.containerLevel);

        container.setVisibility(View.VISIBLE);
        MainClearFragment.initRebuses(mActivity, container, mLevel);

        // set overlay to gone
        ImageView imageOverlay = (ImageView) container.findViewById(R.id.imageOverlay);
        imageOverlay.setVisibility(View.GONE);

        // animate level rebus tile
        for (int i = 0; i < MainClearFragment.LEVEL_BUTTONS.length; i++) {
            int id = MainClearFragment.LEVEL_BUTTONS[i];
            View button = container.findViewById(id);
            button.setPadding(0, 0, 0, 0);
            // only set resource for selected index
            if (i == mRebus) {
                button.setBackgroundResource(Constants.LEVEL_IMAGES[mLevel][mRebus]);
                button.setAlpha(1);
            }
        }


        long rebusFlyDuration = MainClearFragment.animateInOut(container, mRebus, in,
                Utils.getViewRect(getView().findViewById(R.id.imageRebus)));

        View help = getView().findViewById(R.id.containerHelp);
        View answer = getView().findViewById(R.id.containerAnswer);

        // Example: answer 100 px and help 200 px tall slide the answer by 300 px. The line below
        // raises the value to 500 px for the correct-answer container and the buttons, so they
        // travel from further down.
        int animateHeight = answer.getMeasuredHeight()
                + help.getMeasuredHeight();

        answer.startAnimation(getAnimation(in, animateHeight));

        animateHeight += help.getMeasuredHeight();

        View correctAnswer = getView().findViewById(R.id.containerCorrectAnswer);
        correctAnswer.startAnimation(getAnimation(in, animateHeight));

        // animate the buttons to "pop out"
        long buttonsDurations = 0;
        // Each call returns when that button ends; going in, the fourth button ends at 450 + 1000
        // = 1450 ms, the latest of the four.
        buttonsDurations = Math.max(buttonsDurations, animateButton(in, 0, R.id.buttonHelp1, animateHeight));
        buttonsDurations = Math.max(buttonsDurations, animateButton(in, 1, R.id.buttonHelp2, animateHeight));
        buttonsDurations = Math.max(buttonsDurations, animateButton(in, 2, R.id.buttonHelp3, animateHeight));
        buttonsDurations = Math.max(buttonsDurations, animateButton(in, 3, R.id.buttonHelp4, animateHeight));

        // The whole transition lasts as long as the slower of the button pops and the tile flight.
        long maxDuration = Math.max(Math.max(buttonsDurations, 0), rebusFlyDuration);

        // Only after an "in" transition, once everything has finished, the real image returns and
        // the tile container hides again. The null check covers a view destroyed during the delay.
        if (in)
            // show the rebus image again once the animation is done
            getView().postDelayed(new Runnable() {
                public void run() {
                    if (getView() != null) {
                        getView().findViewById(R.id.imageRebus).setVisibility(View.VISIBLE);
                        getView().findViewById(R.id.containerLevel).setVisibility(View.INVISIBLE);
                    }
                }
            }, maxDuration);

        return maxDuration;
    }

    private long animateButton(boolean in, int index, int id, int animateHeight) {
        if (getView() == null)
            return 0;

        Animation animation = getAnimation(in, animateHeight);
        // Example for the fourth button going in: 3 * 50 + 300 = 450 ms offset, then 1000 ms. The
        // returned value is the offset plus the duration, when the button's animation ends.
        long offset = DURATION_MULTIPLIER * (index * 50) + (in ? 300 : 0);
        long duration = DURATION_MULTIPLIER * 1000;
        animation.setInterpolator(new OvershootBounceInterpolator());
        animation.setDuration(duration);
        animation.setStartOffset(offset);
        getView().findViewById(id).startAnimation(animation);

        return offset + duration;
    }

    private Animation getAnimation(boolean in, int animateHeight) {
        // Vertical slide only: going in it moves from animateHeight below to the resting place,
        // going out the reverse. fillAfter keeps the end position after the animation finishes.
        // animateButton overrides the offset and duration set here.
        Animation animateIn = new TranslateAnimation(0, 0,
                in ? animateHeight : 0,
                in ? 0 : animateHeight);
        animateIn.setStartOffset(in ? 450 * DURATION_MULTIPLIER : 0);
        animateIn.setDuration(500 * DURATION_MULTIPLIER);
        animateIn.setFillAfter(true);

        return animateIn;
    }

    private Rect getViewRect(int id) {
        // An empty Rect stands for "no position" when the view is gone.
        if (getView() == null)
            return new Rect();
        final View view = getView().findViewById(id);
        return Utils.getViewRect(view);
    }

    public void showCorrectAnswer() {
        Log.d("Rebus LevelRebusFragment", "showCorrectAnswer");
        // It can be reached from the hint callback or onResume after the view is gone, so it
        // returns quietly then.
        if (getView() == null)
            return;

        final TextView correctAnswer = (TextView) getView().findViewById(R.id.textCorrectAnswer);

        // Hide buttons
        getView().findViewById(R.id.containerHelp).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.containerAnswer).setVisibility(View.GONE);
        // Setting alpha to 0 as well as GONE keeps the container invisible if something later
        // makes it visible again.
        getView().findViewById(R.id.containerAnswer).setAlpha(0);

        // hide help buttons
        getView().findViewById(R.id.buttonHelp1).setVisibility(View.GONE);
        getView().findViewById(R.id.buttonHelp2).setVisibility(View.GONE);
        getView().findViewById(R.id.buttonHelp3).setVisibility(View.GONE);
        getView().findViewById(R.id.buttonHelp4).setVisibility(View.GONE);

        // Show correct answer
        getView().findViewById(R.id.containerCorrectAnswer).setVisibility(View.VISIBLE);
        Animation animFadeIn = AnimationUtils.loadAnimation(mActivity, R.anim.fade_in);
        animFadeIn.setFillAfter(true);
        correctAnswer.setText(Prefs.getInstance(mActivity).getString("rebusAnswer", Utils.rebusIndex(mLevel, mRebus)));
        correctAnswer.startAnimation(animFadeIn);


        ImageButton shareButton = (ImageButton) getView().findViewById(R.id.buttonShare);
        shareButton.setImageResource(Store.getInstance(mActivity).coinsForShareToday(0) ? R.drawable.btn_share_coins : R.drawable.btn_share_free);
        Animation animFadeInDelayed = AnimationUtils.loadAnimation(mActivity, R.anim.fade_in);
        animFadeInDelayed.setFillAfter(true);
        // The share button fades in 1800 ms after the answer, once the coin and score counting has
        // had time to run.
        animFadeInDelayed.setStartOffset(1800);
        shareButton.startAnimation(animFadeInDelayed);

        // play correct answer sound
        SoundUtils.getInstance(mActivity).playDelayed(SoundUtils.COIN_INTRO, 0);


        // fade in coins and score, then count them up


        final View containerCoins = getView().findViewById(R.id.containerCoins);
        containerCoins.setVisibility(View.VISIBLE);
        animFadeIn = AnimationUtils.loadAnimation(mActivity, R.anim.fade_in);
        animFadeIn.setFillAfter(true);
        containerCoins.startAnimation(animFadeIn);

        animFadeIn = AnimationUtils.loadAnimation(mActivity, R.anim.fade_in);
        animFadeIn.setFillAfter(true);
        animFadeIn.setStartOffset(150);
        final View containerScore = getView().findViewById(R.id.containerScore);
        containerScore.setVisibility(View.VISIBLE);
        containerScore.startAnimation(animFadeIn);


        final TextView coinsValue = (TextView) containerCoins.findViewById(R.id.textCurrentCoins);
        coinsValue.setText("0");

        // Six evenly spaced keyframes: the count rises from 0 to 100 in the first fifth of the
        // animation's progress and then holds, so the total stays on screen until the end listener
        // runs.
        ValueAnimator coinsAnimator = ValueAnimator.ofInt(0, 100, 100, 100, 100, 100);
        coinsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                coinsValue.setText(String.valueOf(value));
            }
        });
        coinsAnimator.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {

            }

            public void onAnimationEnd(Animator animation) {
                // Starts the flight to the toolbar only once counting has ended, which is 200 ms
                // delay plus 1000 ms after start.
                coinsScoreToToolbar();

            }

            public void onAnimationCancel(Animator animation) {

            }

            public void onAnimationRepeat(Animator animation) {

            }
        });
        coinsAnimator.setDuration(DURATION_MULTIPLIER * 1000);
        coinsAnimator.setStartDelay(200);
        coinsAnimator.start();

        final TextView scoreValue = (TextView) containerScore.findViewById(R.id.textCurrentScore);
        scoreValue.setText("0");

        // Score for this rebus comes from Utils.getScore; it uses the same rise-then-hold keyframe
        // pattern and timing as the coins, without an end listener.
        int score = Utils.getScore(mActivity, mLevel, mRebus);

        ValueAnimator scoreAnimator = ValueAnimator.ofInt(0, score, score, score, score, score);
        scoreAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                scoreValue.setText(String.valueOf(value));
            }
        });
        scoreAnimator.setDuration(DURATION_MULTIPLIER * 1000);
        scoreAnimator.setStartDelay(200);
        scoreAnimator.start();

    }

    /**
     * It runs over a second after showCorrectAnswer began, by which time the page may have been
     * detached or lost its view, so each missing piece ends it.
     */
    private void coinsScoreToToolbar() {
        if (getActivity() == null)
            return;

        if (getView() == null)
            return;

        if (mActivity == null)
            return;

        final Toolbar toolbar = (Toolbar) mActivity.findViewById(R.id.toolbar);

        // This runs after the coins animation was done
        // Coins and score fly to the toolbar

        Rect coinsTo = Utils.getViewRect(mActivity.findViewById(R.id.textCoins));
        final View containerCoins = getView().findViewById(R.id.containerCoins);
        AnimationSet set = Utils.animateViewFromTo(false, containerCoins, coinsTo, false);
        Animation animationFadeOut = AnimationUtils.loadAnimation(mActivity, R.anim.fade_out);
        set.addAnimation(animationFadeOut);
        animationFadeOut.setDuration(DURATION_MULTIPLIER * 1000);
        set.setDuration(DURATION_MULTIPLIER * 1000);
        set.setFillAfter(true);
        // The toolbar's own count updates 500 ms in, midway through the flight.
        toolbar.updateCoinsDelayed(500, true);
        containerCoins.startAnimation(set);


        Rect scoreTo = Utils.getViewRect(mActivity.findViewById(R.id.textScore));
        final View containerScore = getView().findViewById(R.id.containerScore);
        set = Utils.animateViewFromTo(false, containerScore, scoreTo, false);
        animationFadeOut = AnimationUtils.loadAnimation(mActivity, R.anim.fade_out);
        set.addAnimation(animationFadeOut);
        animationFadeOut.setDuration(DURATION_MULTIPLIER * 1000);
        set.setDuration(DURATION_MULTIPLIER * 1000);
        set.setFillAfter(true);
        // play score sound
        SoundUtils.getInstance(mActivity).playDelayed(SoundUtils.COIN, 200);

        toolbar.updateScoreDelayed(500, true);
        containerScore.startAnimation(set);
    }
}
