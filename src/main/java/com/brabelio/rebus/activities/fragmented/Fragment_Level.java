/*
 * Runs one level as a pager of rebus pages inside MainActivity_Fragmented and handles everything
 * around solving: thinking-time tracking, buying and showing hints, solve bookkeeping and the way
 * back to the main screen. onCreateView builds the pager from the level and starting rebus in the
 * arguments and ties its parallax layer to the activity's background scroller. Page changes,
 * onResume and onPause start and stop a per-rebus timer whose milliseconds add up in Prefs. Back
 * presses, the toolbar back action and overscrolls all go through goBack, which either lets an
 * answer page close itself or hands the level, rebus and layer offsets back to the activity. Hint
 * purchases and coins are kept in the same Prefs store, keyed per rebus index.
 */
package com.brabelio.rebus.activities.fragmented;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;

import com.flurry.android.FlurryAgent;
import com.brabelio.rebus.Achievements;
import com.brabelio.rebus.BaseActivity;
import com.brabelio.rebus.Constants;
import com.brabelio.rebus.R;
import com.brabelio.rebus.Rebus;
import com.brabelio.rebus.activities.level.LevelAnswerFragment;
import com.brabelio.rebus.activities.level.LevelPageAdapter;
import com.brabelio.rebus.activities.level.LevelRebusFragment;
import com.brabelio.rebus.activities.settings.StoreActivity;
import com.brabelio.rebus.prefs.Prefs;
import com.brabelio.rebus.prefs.Store;
import com.brabelio.rebus.utils.CustomDialog;
import com.brabelio.rebus.utils.ParallaxViewPager;
import com.brabelio.rebus.utils.SoundUtils;
import com.brabelio.rebus.utils.Toolbar;
import com.brabelio.rebus.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * The IFragmentControl back methods both route to goBack, and activity results are handled in
 * onActivityResultFragment.
 */
public class Fragment_Level extends Fragment implements IFragmentControl {
    /**
     * KEY_LEVEL and KEY_REBUS are read from the arguments in onCreateView and written again, with
     * KEY_BG_SCROLL, into the result intent built in goBack.
     */
    public static final String KEY_LEVEL = "level";
    public static final String KEY_REBUS = "rebus";
    public static final String KEY_VIEW_POSITIONS = "viewPositions";
    public static final String KEY_BG_SCROLL = "bgScroll";

    /**
     * The hint arrays are parallel and indexed 0 to 3, so their order must match. HINTS maps a
     * button index to the case number that showHint switches on.
     */
    private static final int[] HINTS = new int[] { 0, 1, 2, 3 };
    /**
     * Costs in coins, taken from the "appCoins" pref by buyHint; a cost equal to the balance is
     * still affordable.
     */
    private static final int[] HINT_COSTS = new int[] { 1500, 1000, 500, 200 };
    private static final int[] HINT_MESSAGES = new int[] { R.string.message_help_1, R.string.message_help_2,
            R.string.message_help_3, R.string.message_help_4 };
    /**
     * Each key is a per-rebus boolean that marks that hint as bought; once it is set, the hint is
     * free to show again.
     */
    private static final String[] HINT_PREFS = new String[] { "rebusHintUsed1", "rebusHintUsed2",
            "rebusHintUsed3", "rebusHintUsed4" };
    private static final int[] HINT_BUTTONS = new int[] { R.id.buttonHelp1, R.id.buttonHelp2, R.id.buttonHelp3,
            R.id.buttonHelp4 };
    private static final int[] HINT_IMAGES = new int[] { R.drawable.btn_help_1, R.drawable.btn_help_2,
            R.drawable.btn_help_3, R.drawable.btn_help_4 };
    private static final int[] HINT_PURCHASED_IMAGES = new int[] { R.drawable.btn_help_purchased_1,
            R.drawable.btn_help_purchased_2, R.drawable.btn_help_purchased_3, R.drawable.btn_help_purchased_4 };
    /**
     * A session of one second or less is dropped entirely: no time is stored and no achievement
     * steps are added.
     */
    private static final long MIN_THINK_TIME = 1000; // 1 second

    /**
     * Runs the delayed close, connect and post-solve actions; goBack cancels a pending close
     * through it.
     */
    Handler mHandler = new Handler();
    int mLevel;

    public LevelPageAdapter mAdapter;
    public ParallaxViewPager mPager;
    protected Activity mActivity = null;
    /**
     * Set only by an overscroll on an answer page. Non-null means a second goBack is still
     * pending.
     */
    private Runnable _delayedCloseAction = null;
    /**
     * mResumeTime 0 together with mCountingRebus -1 means no rebus is being timed.
     */
    long mResumeTime = 0;
    private int mCountingRebus = -1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the post-solve runnable, which uses it after first checking that getActivity is
        // still non-null.
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.activity_levelfragment, container, false);

        // Asks the window to keep the screen on.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The background layer belongs to the activity, so the pager starts from the offsets the
        // activity reports for it.
        int viewPositions[] = ((MainActivity_Fragmented) getActivity()).getLayerOffsets();

        // Set up the ViewPager with the sections adapter.
        mPager = (ParallaxViewPager) rootView.findViewById(R.id.pager);
        mPager.addLayer((HorizontalScrollView) getActivity().findViewById(R.id.layerBg));
        mPager.setLayerOffsets(viewPositions);

        // ViewPager treats a limit below 1 as 1, so one page on each side is still kept.
        mPager.setOffscreenPageLimit(0);
        mPager.setOnOverscrollListener(new ParallaxViewPager.OnOverscrollListener() {
            @Override
            public void onOverscrolled() {
                // The page is read before goBack runs. The listener is removed so that further
                // overscroll events during the transition cannot call goBack again; it is not
                // re-added here.
                Fragment fragment = mAdapter.getRegisteredFragment(mPager.getCurrentItem());
                mPager.setOnOverscrollListener(null);

                // For an answer page this is that page's own closing time. For example, a return
                // of 400 schedules the second goBack 700 ms later.
                long waitTime = goBack();

                // Special case for LevelAnswerFragment: once the card has been
                // closed, go back once more to leave the level
                if (fragment instanceof LevelAnswerFragment) {
                    _delayedCloseAction = new Runnable() {
                        @Override
                        public void run() {
                            // The field is cleared before goBack so that goBack does not see this
                            // action as still pending.
                            _delayedCloseAction = null;
                            goBack();
                        }
                    };
                    mHandler.postDelayed(_delayedCloseAction, 300 + waitTime);
                }
            }
        });
        Bundle b = getArguments();
        // Level and starting rebus default to 0 when the keys are absent.
        mLevel = b.getInt(KEY_LEVEL, 0);
        mAdapter = new LevelPageAdapter(getFragmentManager(), getActivity(), mLevel);
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(b.getInt(KEY_REBUS, 0), false);

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                SoundUtils.getInstance(getActivity()).play(SoundUtils.SWIPE);
                // Stopping before starting saves the time spent on the page being left before the
                // new page is timed.
                stopCountingTime();
                startCountingTime(position);

                // Each page selection adds one step to an achievement.
                if (!TextUtils.isEmpty("CgkImdvMg4ITEAIQFw")) {
                    ((BaseActivity) getActivity()).getAchievements().increment("CgkImdvMg4ITEAIQFw", 1);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        View tempLevelContainer = rootView.findViewById(R.id.containerLevelTemp);
        if (tempLevelContainer != null)
            tempLevelContainer.setVisibility(View.GONE);

        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setBackActive(true);

        mAdapter.setAnimateIndex(mPager.getCurrentItem());
        // Connection is attempted one second after the view is built, without the forced flag.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The level may have been left, and the activity gone, within the second.
                if (getActivity() != null)
                    Store.getInstance(getActivity()).triggerPlayServicesConnect((BaseActivity) getActivity(), false);
            }
        }, 1000);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the pager and adapter null, goBack does nothing and returns 0. The adapter's pages
        // are destroyed before it is dropped.
        mPager = null;
        if (mAdapter != null)
            mAdapter.destroyAll();

        mAdapter = null;
    }

    @Override
    public void onResume() {
        // The timer is started from the current page, which needs mPager, so the view must already
        // exist when this runs.
        startCountingTime(mPager.getCurrentItem());
        super.onResume();

        Toolbar toolbarCurrent = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbarCurrent.updateValues();
    }

    public void updateToolbarAnimated() {
        if (getActivity() != null) {
            Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
            if (toolbar != null) {
                // The non-short-circuit |= runs both updates every time, and the coin sound plays
                // once if either one changed.
                boolean update = false;
                update |= toolbar.updateCoins(true);
                update |= toolbar.updateScore(true);

                if (update)
                    SoundUtils.getInstance(getActivity()).play(SoundUtils.COIN);
            }
        }
    }

    @Override
    public void onPause() {
        stopCountingTime();
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The solved check uses the level-wide index from Utils.rebusIndex, the same index
     * stopCountingTime writes time under.
     */
    private void startCountingTime(int rebus) {
        // Counting starts only for a rebus not already being timed and not yet solved. A solved
        // rebus never adds thinking time.
        if (rebus != mCountingRebus
                && !Prefs.getInstance(getActivity()).getBoolean("rebusSolved",
                        Utils.rebusIndex(mLevel, rebus))) {
            mCountingRebus = rebus;
            mResumeTime = System.currentTimeMillis();
        }
    }

    public void stopCountingTime() {
        // Both are reset below, so a second call without a new start adds nothing, e.g. onPause
        // after onCorrectAnswer, and the next start times the same rebus again.
        if (mCountingRebus != -1 && mResumeTime != 0) {
            // Example: a session of 12,400 ms adds 12,400 to "rebusTime" for the rebus and gives
            // 12,400 / 5000 = 2 steps to each time achievement.
            long delta = System.currentTimeMillis() - mResumeTime;
            if (delta > MIN_THINK_TIME) {
                Prefs prefs = Prefs.getInstance(getActivity());
                int rebusIndex = Utils.rebusIndex(mLevel, mCountingRebus);
                prefs.setLong("rebusTime", rebusIndex, prefs.getLong("rebusTime", rebusIndex) + delta);

                int stepsAdd = (int) (delta / 5000);
                // Above 10,000 steps, meaning a session longer than 50,000,000 ms, no steps are
                // added, though the time is still stored.
                if (stepsAdd > 10000)
                    stepsAdd = 0;

                if (stepsAdd != 0) {
                    for (String ach : Constants.ACH_TIME)
                        getAchievements().increment(ach, stepsAdd);
                }
            }

            mResumeTime = 0;
            mCountingRebus = -1;
        }
    }

    private Achievements getAchievements() {
        return ((BaseActivity) getActivity()).getAchievements();
    }

    /**
     * Returns how many milliseconds the caller should wait. A rebus page sends the level, rebus
     * and layer offsets to the activity. An answer page closes itself and returns its own wait.
     * For any other page, swiping is disabled and 0 is returned.
     */
    private long goBack() {
        Log.d("Rebus Fragment_Level", "goBack()");
        if (mAdapter != null && mPager != null) {
            long waitTime = 0;
            Fragment fragment = mAdapter.getRegisteredFragment(mPager.getCurrentItem());
            if (fragment instanceof LevelRebusFragment) {
                Log.d("Rebus Fragment_Level", "goBack() LevelRebusFragment");
                // Leaving from a rebus page cancels a pending second goBack, so the level is not
                // left twice.
                if (_delayedCloseAction != null) {
                    Log.d("Rebus Fragment_Level", "goBack() Remove delayedAction");
                    mHandler.removeCallbacks(_delayedCloseAction);
                    _delayedCloseAction = null;
                }
                MainActivity_Fragmented mf = (MainActivity_Fragmented) getActivity();

                Intent intent = new Intent();
                intent.putExtra(KEY_BG_SCROLL, mPager.getLayerOffsets());
                intent.putExtra(KEY_LEVEL, mLevel);
                intent.putExtra(KEY_REBUS, mPager.getCurrentItem());
                mf.ShowMain();
                mf.onFragmentResult(Rebus.ACTIVITY_LEVEL, intent);
            } else if (fragment instanceof LevelAnswerFragment) {
                Log.d("Rebus Fragment_Level", "goBack() LevelAnswerFragment");
                return ((LevelAnswerFragment) fragment).goBack();
            }

            // Reached after leaving from a rebus page or when no known page is registered; an
            // answer page returns before this line.
            mPager.setSwipeEnabled(false);

            return waitTime;
        }

        return 0;
    }

    public void updateAdapter() {
        // Setting the adapter again rebuilds the pages. The current item is kept, and the jump
        // back to it is not animated.
        int item = mPager.getCurrentItem();
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(item, false);
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
        // Answers are refreshed on every result, whatever the request or result code.
        mAdapter.refreshAnswers();
        if (requestCode == Rebus.ACTIVITY_SHARE) {
            Store store = Store.getInstance(getActivity());

            // The share result can grant 100 coins without RESULT_OK. Whether it does depends only
            // on coinsForShareToday(-1).
            if (store.coinsForShareToday(-1)) {
                store.addCoins((BaseActivity) getActivity(), 100);
            }
        }

        // Only an answer request that ends with RESULT_OK reaches the switch.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case Rebus.ACTIVITY_ANSWER: {
                int rebus = mPager.getCurrentItem();
                // The cast expects the current page to be a rebus page when the answer result
                // arrives.
                LevelRebusFragment fragment = (LevelRebusFragment) mAdapter.getRegisteredFragment(rebus);
                fragment.showCorrectAnswer();
                break;
            }
            }
        }
    }

    public void openRebus(int index) {
        mAdapter.openRebus(index);
    }

    public void closeRebus(int index, boolean correctAnswer) {
        mAdapter.closeRebus(index, correctAnswer);
    }

    /**
     * Each registered answer page is told to update its keyboard with null; pages not yet
     * registered are skipped.
     */
    public void updateKeyboard() {
        for (int i = 0; i < mAdapter.getCount(); i++) {
            Fragment fragment = mAdapter.getRegisteredFragment(i);

            if (fragment != null && fragment instanceof LevelAnswerFragment) {
                ((LevelAnswerFragment) fragment).updateKeyboard(null);
            }
        }
    }

    /**
     * Sets each of the four buttons' images from its purchase flag and wires its click. A bought
     * hint is shown straight away. An unbought one opens a buy dialog whose confirm charges coins
     * through buyHint, marks the hint bought, re-runs initHints to swap the image, shows the hint
     * and refreshes keyboards.
     */
    public void initHints(final View container, final int level, final int rebus, final Runnable showCorrect) {
        final Context ctx = container.getContext();
        for (int i = 0; i < HINTS.length; i++) {
            final int hintIndex = i;
            ImageButton hint = (ImageButton) container.findViewById(HINT_BUTTONS[i]);
            hint.setImageResource(Prefs.getInstance(ctx).getBoolean(HINT_PREFS[hintIndex],
                    Utils.rebusIndex(level, rebus)) ? HINT_PURCHASED_IMAGES[i] : HINT_IMAGES[i]);

            hint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Hint", String.valueOf(hintIndex + 1));
                    FlurryAgent.logEvent("REBUS_" + Utils.getFlurryRebus(level, rebus), params);

                    SoundUtils.getInstance(ctx).play(SoundUtils.CLICK);
                    // The purchase flag is read again on each click, so a hint bought after init
                    // is shown without another charge.
                    if (Prefs.getInstance(ctx).getBoolean(HINT_PREFS[hintIndex], Utils.rebusIndex(level, rebus)))
                        showHint(HINTS[hintIndex], getActivity(), level, rebus, showCorrect);
                    else {
                        new CustomDialog(getActivity(), CustomDialog.TYPE_BUY_BUTTONS)
                                .setMessage(HINT_MESSAGES[hintIndex])
                                .setMessage2(String.format(ctx.getString(R.string.template_cost), HINT_COSTS[hintIndex]))
                                .setRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (buyHint(getActivity(), hintIndex, level, rebus)) {
                                            Map<String, String> params = new HashMap<String, String>();
                                            params.put(String.valueOf(hintIndex + 1), Utils.getFlurryRebus(level,
                                                    rebus));
                                            FlurryAgent.logEvent("HINT_use", params);

                                            Prefs.getInstance(ctx).setBoolean(HINT_PREFS[hintIndex],
                                                    Utils.rebusIndex(level, rebus), true);

                                            // Re-running replaces every button's image and
                                            // listener, so the newly bought button shows its
                                            // purchased image.
                                            initHints(container, level, rebus, showCorrect);
                                            showHint(HINTS[hintIndex], getActivity(), level, rebus, showCorrect);
                                            updateKeyboard();
                                        }
                                    }
                                }).show();
                    }
                }
            });
        }

    }

    /**
     * The timer is stopped first, so the final session is stored before the time bucket below is
     * read. Solve bookkeeping happens only on a rebus's first solve, but the events and the
     * delayed post-solve action run on every call.
     */
    public void onCorrectAnswer(int level, int rebus) {
        Log.d("Rebus Fragment_Level", "onCorrectAnswer level =" + level + " rebus = " + rebus);

        Prefs prefs = Prefs.getInstance(getActivity());
        int rebusIndex = Utils.rebusIndex(level, rebus);

        stopCountingTime();

        if (!prefs.getBoolean("rebusSolved", rebusIndex)) {
            prefs.setInt("statsRebusesSolved", prefs.getInt("statsRebusesSolved") + 1);
            prefs.setInt("numberOfAttempts", prefs.getInt("numberOfAttempts") + 1);
            prefs.setBoolean("rebusSolved", rebusIndex, true);
            prefs.setLong("rebusSolvedAt", rebusIndex, System.currentTimeMillis());

            // The next level is unlocked once rebusesLeftToSolve reports none left for mLevel + 1.
            if (Utils.rebusesLeftToSolve(getActivity(), mLevel + 1) == 0) {
                prefs.setBoolean("levelUnlocked", Utils.levelIndex(mLevel + 1), true);
            }

            Utils.addScore((BaseActivity) getActivity(), mLevel, rebus);

            final Achievements achievements = getAchievements();
            // Achievement updates happen only while connected; the prefs bookkeeping above does
            // not depend on it.
            if (achievements.isConnected()) {
                achievements.unlock("CgkImdvMg4ITEAIQAQ");
                for (String achievement : Constants.ACH_SOLVE)
                    achievements.increment(achievement, 1);

                if (!TextUtils.isEmpty("CgkImdvMg4ITEAIQFg")) {
                    // Count rebuses solved within the last minute
                    int inMinute = 0;
                    // Every stored solve time less than 60,000 ms old counts. For example, solves
                    // 20 s ago, 50 s ago and now give 3.
                    for (int i = 0; i < 168; i++) {
                        long solvedAt = prefs.getLong("rebusSolvedAt", i);
                        if (solvedAt != 0 && System.currentTimeMillis() - solvedAt < 60 * 1000)
                            inMinute++;
                    }
                    if (inMinute != 0)
                        achievements.setSteps("CgkImdvMg4ITEAIQFg", inMinute);
                }

                // First-try achievements count only when no wrong attempts are recorded for this
                // rebus.
                if (prefs.getInt("rebusWrongAttempts", rebusIndex) == 0) {
                    for (String achievement : Constants.ACH_SOLVE_FIRST)
                        achievements.increment(achievement, 1);
                }
            }
        }
        HashMap<String, String> flurryParams = new HashMap<String, String>();
        // Reported as wrong attempts plus one. For example, 2 wrong attempts give "3".
        flurryParams.put("Attempts", String.valueOf(prefs.getInt("rebusWrongAttempts", rebusIndex) + 1));
        FlurryAgent.logEvent("REBUS_" + Utils.getFlurryRebus(mLevel, rebus), flurryParams);

        HashMap<String, String> flurryParaTime = new HashMap<String, String>();
        long thinkingTime = prefs.getLong("rebusTime", rebusIndex);
        // The bounds are strict, so exactly 60,000 ms falls into "< 1 min", and 45,000 ms does
        // too.
        if (thinkingTime > 5 * 60 * 1000) {
            flurryParaTime.put("> 5 min", Utils.getFlurryRebus(mLevel, rebus));
        } else if (thinkingTime > 60 * 1000) {
            flurryParaTime.put("< 5 min", Utils.getFlurryRebus(mLevel, rebus));
        } else if (thinkingTime > 30 * 1000) {
            flurryParaTime.put("< 1 min", Utils.getFlurryRebus(mLevel, rebus));
        } else if (thinkingTime > 10 * 1000) {
            flurryParaTime.put("< 30 sec", Utils.getFlurryRebus(mLevel, rebus));
        } else {
            flurryParaTime.put("< 10 sec", Utils.getFlurryRebus(mLevel, rebus));
        }

        FlurryAgent.logEvent("REBUS_Time", flurryParaTime);

        // Two seconds later, a review prompt is tried and ads are triggered only if it was not
        // shown. The extra pack message appears when the solved count is exactly 108 and
        // "extrapack" is not owned.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    if (!Store.getInstance(mActivity).triggerReview((BaseActivity) mActivity))
                        Store.getInstance(mActivity).triggerAds(mActivity);

                    Prefs prefs = Prefs.getInstance(mActivity);
                    if (prefs.getSolvedRebuses() == 108
                            && !Store.getInstance(mActivity).getBoolean("extrapack")) {
                        new CustomDialog(mActivity, CustomDialog.TYPE_INFO).setMessage(
                                R.string.message_extra_pack_available).show();
                    }
                }
            }
        }, 2000);
    }

    /**
     * Returns true only when the coins were taken; the caller then records the purchase. For
     * example, with 800 coins a 1000-coin hint returns false and opens a dialog: yes goes to the
     * store, no opens a second dialog whose yes opens the store with the motivated flag.
     */
    private static boolean buyHint(final Activity ctx, final int hintIndex, final int level, final int rebus) {
        Prefs prefs = Prefs.getInstance(ctx);
        int appCoins = prefs.getInt("appCoins");
        int cost = HINT_COSTS[hintIndex];
        if (cost <= appCoins) {
            ((BaseActivity) ctx).getAchievements().increment(Constants.ACH_HINT[hintIndex], 1);

            prefs.setInt("appCoins", appCoins - cost);

            if (ctx instanceof Activity) {
                View toolbarCurrent = ctx.findViewById(R.id.toolbar);
                if (toolbarCurrent != null && toolbarCurrent instanceof Toolbar)
                    ((Toolbar) toolbarCurrent).updateCoins(true);
            }

            return true;
        } else {
            new CustomDialog(ctx, CustomDialog.TYPE_BUTTONS).setMessage(R.string.message_buy_coins)
                    .setRunnable(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put(String.valueOf(hintIndex + 1), Utils.getFlurryRebus(level, rebus));
                            FlurryAgent.logEvent("HINT_to_Store", params);

                            ctx.startActivity(new Intent(ctx, StoreActivity.class));
                        }
                    }).setNoButtonRunnable(new Runnable() {
                        @Override
                        public void run() {
                            new CustomDialog(ctx, CustomDialog.TYPE_BUTTONS).setMessage(R.string.message_free_coins)
                                    .setRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            Map<String, String> params = new HashMap<String, String>();
                                            params.put(String.valueOf(hintIndex + 1),
                                                    Utils.getFlurryRebus(level, rebus));
                                            FlurryAgent.logEvent("HINT_to_FreeCoins", params);

                                            ctx.startActivity(new Intent(ctx, StoreActivity.class).putExtra(
                                                    StoreActivity.KEY_LAUNCH_MOTIVATED, true));
                                        }
                                    }).setNoButton(R.string.button_no).show();
                        }
                    }).show();

            return false;
        }
    }

    /**
     * Case 0 shows the full answer and runs showCorrectAnswer when the dialog is dismissed. Case 1
     * shows a fixed message. Case 2 reveals one letter. Case 3 shows the answer's length.
     */
    private static void showHint(int hint, Activity ctx, int level, int rebus, final Runnable showCorrectAnswer) {
        int rebusIndex = Utils.rebusIndex(level, rebus);
        switch (hint) {
        case 0:
            new CustomDialog(ctx, CustomDialog.TYPE_INFO).setMessage(Constants.LEVEL_ANSWERS[level][rebus])
                    .setDismissRunnable(showCorrectAnswer).show();
            break;
        case 1:
            new CustomDialog(ctx, CustomDialog.TYPE_INFO).setMessage(R.string.message_only_correct).show();
            break;
        case 2:
            Prefs prefs = Prefs.getInstance(ctx);
            String rebusAnswer = Constants.LEVEL_ANSWERS[level][rebus];
            int letterIndex;

            // The revealed letter is remembered so the hint stays the same
            if (prefs.containsKey("rebusHint3Letter", rebusIndex))
                letterIndex = prefs.getInt("rebusHint3Letter", rebusIndex);
            else {
                Random rand = new Random();
                letterIndex = rand.nextInt(rebusAnswer.length());

                prefs.setInt("rebusHint3Letter", rebusIndex, letterIndex);
            }

            StringBuilder sb = new StringBuilder();
            // Letters are separated by spaces and only the stored index is revealed; for "HOUSE"
            // with index 2 the text is "_ _ U _ _".
            for (int i = 0; i < rebusAnswer.length(); i++) {
                if (i > 0)
                    sb.append(" ");
                if (i == letterIndex)
                    sb.append(rebusAnswer.charAt(i));
                else
                    sb.append("_");
            }
            new CustomDialog(ctx, CustomDialog.TYPE_INFO).setMessage(sb.toString()).show();
            break;
        case 3:
            int length = Constants.LEVEL_ANSWERS[level][rebus].length();
            String hintText;
            // Lengths 3 and 4 have their own strings; any other length goes into the template, for
            // example 6 as the number.
            if (length == 3)
                hintText = ctx.getString(R.string.label_3_letters);
            else if (length == 4)
                hintText = ctx.getString(R.string.label_4_letters);
            else
                hintText = String.format(ctx.getString(R.string.label_x_letters_template), length);

            new CustomDialog(ctx, CustomDialog.TYPE_INFO).setMessage(hintText).show();
            break;
        }
    }

    @Override
    public void onBackAction() {
        goBack();
    }

    /**
     * Returns true whatever goBack did, so the back press always counts as handled here.
     */
    @Override
    public boolean onBackButtonPressed() {
        goBack();
        return true;
    }

}
