/*
 * Hosts one level's rebus puzzles in a swipeable parallax pager, where a page holds either a rebus
 * or its answer-entry view, and back navigation closes an answer page before it returns a result
 * with the page and background offsets to the caller. While an unsolved rebus is on screen, a
 * clock adds thinking time to per-rebus preferences and feeds time achievements; page changes,
 * pausing and correct answers stop it. onCorrectAnswer records solve statistics, achievements and
 * Flurry events, then after two seconds asks the store for a review prompt or ads. The static
 * initHints, buyHint and showHint wire four hint buttons: each hint is paid for in coins once per
 * rebus, remembered in preferences, and shown free on later taps.
 */
package com.brabelio.rebus.activities.level;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;

import com.flurry.android.FlurryAgent;
import com.brabelio.rebus.BaseActivity;
import com.brabelio.rebus.Constants;
import com.brabelio.rebus.R;
import com.brabelio.rebus.Rebus;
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

public class LevelActivity extends BaseActivity {
    /**
     * Callers pass KEY_LEVEL, KEY_REBUS and KEY_BG_SCROLL as extras, and goBack sends the same
     * three keys back with RESULT_OK.
     */
    public static final String KEY_LEVEL = "level";
    public static final String KEY_REBUS = "rebus";
    public static final String KEY_BG_SCROLL = "bgScroll";
    public static final String KEY_VIEW_POSITIONS = "viewPositions";

    /**
     * Each hint identifier equals its position in the parallel arrays below, so HINTS[i] == i and
     * showHint's switch works whether it gets an identifier or a position.
     */
    private static final int HINT_1 = 0;
    private static final int HINT_2 = 1;
    private static final int HINT_3 = 2;
    private static final int HINT_4 = 3;
    private static final int[] HINTS = new int[]{
            HINT_1,
            HINT_2,
            HINT_3,
            HINT_4
    };
    /**
     * Coin prices, parallel to HINTS: position 0 costs 1500 and position 3 costs 200. Every array
     * from here down must keep four entries in the same order, because initHints indexes them all
     * with one loop counter.
     */
    private static final int[] HINT_COSTS = new int[]{
            1500,
            1000,
            500,
            200,
    };
    private static final int[] HINT_MESSAGES = new int[]{
            R.string.message_help_1,
            R.string.message_help_2,
            R.string.message_help_3,
            R.string.message_help_4,
    };
    /**
     * Preference keys for each hint's bought flag, always used together with
     * Utils.rebusIndex(level, rebus), so a purchase unlocks that hint for one rebus only.
     */
    private static final String[] HINT_PREFS = new String[]{
            "rebusHintUsed1",
            "rebusHintUsed2",
            "rebusHintUsed3",
            "rebusHintUsed4",
    };
    private static final int[] HINT_BUTTONS = new int[]{
            R.id.buttonHelp1,
            R.id.buttonHelp2,
            R.id.buttonHelp3,
            R.id.buttonHelp4,
    };
    /**
     * Artwork for a hint not yet bought; HINT_PURCHASED_IMAGES is used once the matching
     * HINT_PREFS flag is set.
     */
    private static final int[] HINT_IMAGES = new int[]{
            R.drawable.btn_help_1,
            R.drawable.btn_help_2,
            R.drawable.btn_help_3,
            R.drawable.btn_help_4,
    };
    private static final int[] HINT_PURCHASED_IMAGES = new int[]{
            R.drawable.btn_help_purchased_1,
            R.drawable.btn_help_purchased_2,
            R.drawable.btn_help_purchased_3,
            R.drawable.btn_help_purchased_4,
    };
    LevelPageAdapter mAdapter;
    ParallaxViewPager mPager;
    Handler mHandler = new Handler();
    int mLevel;
    long mResumeTime = 0l;
    /**
     * Page whose thinking time is being measured, or -1 when no clock runs; with mResumeTime at 0
     * this marks the idle state.
     */
    private int mCountingRebus = -1;
    private static final long MIN_THINK_TIME = 1000l; // don't count less than 1 second as thinking about rebus

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, false);
        setContentView(R.layout.activity_level);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Background offsets from the caller; they are applied to the background layer here, and
        // goBack returns the updated values.
        final int[] offsets = getIntent().getIntArrayExtra(KEY_BG_SCROLL);

        mPager = (ParallaxViewPager) findViewById(R.id.pager);
        mPager.addLayer((HorizontalScrollView) findViewById(R.id.layerBg));
        mPager.setLayerOffsets(offsets);
        mPager.setOffscreenPageLimit(0);

        mPager.setOnOverscrollListener(new ParallaxViewPager.OnOverscrollListener() {
            @Override
            public void onOverscrolled() {
                Fragment fragment = mAdapter.getRegisteredFragment(mPager.getCurrentItem());
                // The listener is removed before acting, so repeated overscroll events in one
                // gesture trigger a single back navigation.
                mPager.setOnOverscrollListener(null);
                // On an answer page goBack only closes that page and returns its delay, and a
                // second goBack is scheduled 300 ms after it (a 250 ms delay gives a call at 550
                // ms), acting on whatever page is current by then.
                long delay = goBack();
                if (fragment instanceof LevelAnswerFragment) {
                    // close rebus
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            goBack();
                        }
                    }, 300l + delay);
                }
            }
        });

        mLevel = getIntent().getIntExtra(KEY_LEVEL, 0);
        mAdapter = new LevelPageAdapter(getFragmentManager(), this, mLevel);
        mPager.setAdapter(mAdapter);
        // The starting page is selected before the change listener is attached, so this jump plays
        // no swipe sound and adds no achievement step; its timing starts in onResume.
        mPager.setCurrentItem(getIntent().getIntExtra(KEY_REBUS, 0), false);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                SoundUtils.getInstance(LevelActivity.this).play(SoundUtils.SWIPE);
                // Stopping before starting saves the time spent on the previous page before the
                // clock restarts for the new one.
                stopCountingTime();
                startCountingTime(position);
                if (!TextUtils.isEmpty("CgkImdvMg4ITEAIQFw")) {
                    // One achievement step is added for every page selection.
                    getAchievements().increment("CgkImdvMg4ITEAIQFw", 1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        findViewById(R.id.containerLevelTemp).setVisibility(View.GONE);

        View backButton = findViewById(R.id.buttonBackspace);

        ((Toolbar) findViewById(R.id.toolbar)).setCustomBack(true);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundUtils.getInstance(LevelActivity.this).play(SoundUtils.CLICK);
                goBack();
            }
        });

        mAdapter.setAnimateIndex(mPager.getCurrentItem());

        // The store's Play Services connection is requested one second after creation rather than
        // inside onCreate.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Store.getInstance(LevelActivity.this).triggerPlayServicesConnect(LevelActivity.this, false);
            }
        }, 1000l);
    }

    @Override
    protected void onResume() {
        // onPause always resets mCountingRebus to -1, so resuming on the same page restarts the
        // clock from now.
        startCountingTime(mPager.getCurrentItem());
        super.onResume();
        ((Toolbar) findViewById(R.id.toolbar)).updateValues();
    }

    public void updateToolbarAnimated() {
        Toolbar toolbar = ((Toolbar) findViewById(R.id.toolbar));
        if (toolbar != null) {
            // The single | runs both updates even when the first returns true; the coin sound
            // plays if either value changed.
            if (toolbar.updateCoins(true) | toolbar.updateScore(true)) {
                SoundUtils.getInstance(this).play(SoundUtils.COIN);
            }
        }
    }

    @Override
    protected void onPause() {
        // Stopping here saves the time spent before the activity loses focus.
        stopCountingTime();
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void startCountingTime(int rebus) {
        // A clock starts only for a different page whose rebus is unsolved; solved rebuses are
        // never timed, and a repeated call for the page already timed keeps its original start
        // time.
        if (rebus != mCountingRebus && !Prefs.getInstance(this).getBoolean("rebusSolved", Utils.rebusIndex(mLevel, rebus))) {
            mCountingRebus = rebus;
            mResumeTime = System.currentTimeMillis();
        }
    }

    public void stopCountingTime() {
        // Example: 12,400 ms on an unsolved rebus adds 12,400 to its stored rebusTime, gives 12400
        // / 5000 = 2 steps, and increments every ACH_TIME achievement by 2.
        if (mCountingRebus != -1 && mResumeTime != 0) {
            long timeSpent = (System.currentTimeMillis() - mResumeTime);
            if (timeSpent > MIN_THINK_TIME) {
                Prefs prefs = Prefs.getInstance(this);
                int rebus = Utils.rebusIndex(mLevel, mCountingRebus);
                // Stored time accumulates over every session spent on the rebus; onCorrectAnswer
                // later reads this total.
                prefs.setLong("rebusTime", rebus, prefs.getLong("rebusTime", rebus) + timeSpent);
                int timeSteps = (int) (timeSpent / 5000l); // every 5 seconds
                if (timeSteps > 10000) {
                    timeSteps = 0; // don't give achievement steps for more than 10000 steps at once
                }
                if (timeSteps != 0) {
                    for (String achID : Constants.ACH_TIME) {
                        getAchievements().increment(achID, timeSteps);
                    }
                }
            }
            // State is reset even when the time fell under MIN_THINK_TIME, so short glances are
            // dropped rather than carried over.
            mResumeTime = 0;
            mCountingRebus = -1;
        }
    }

    @Override
    public void onBackPressed() {
        // Hardware back goes through goBack, so an open answer page closes before the activity
        // does.
        goBack();
    }

    /**
     * Returns the milliseconds a caller should wait for an answer page to close; it is 0 when the
     * level is left or the page has neither fragment type.
     */
    private long goBack() {
        long delay = 0;
        Fragment f = mAdapter.getRegisteredFragment(mPager.getCurrentItem());
        // On a rebus page the activity finishes with RESULT_OK and an intent holding the layer
        // offsets, the level and the current page.
        if (f instanceof LevelRebusFragment) {
            Intent i = new Intent();
            i.putExtra(KEY_BG_SCROLL, mPager.getLayerOffsets());
            i.putExtra(KEY_LEVEL, getIntent().getIntExtra(KEY_LEVEL, 0));
            i.putExtra(KEY_REBUS, mPager.getCurrentItem());
            setResult(RESULT_OK, i);
            finish();
        } else if (f instanceof LevelAnswerFragment) {
            delay = ((LevelAnswerFragment) f).goBack();
            return delay;
        }
        // Reached after the finish above and when the current page has no rebus or answer
        // fragment; swiping is disabled in both cases.
        mPager.setSwipeEnabled(false);
        return delay;
    }

    public void updateAdapter() {
        int position = mPager.getCurrentItem();
        // Setting the adapter again rebuilds the pages and resets the pager position, so the
        // current item is read first and restored afterwards.
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(position);
    }

    /**
     * refreshAnswers runs for every result. The share result grants 100 coins whatever the result
     * code, limited by store.coinsForShareToday(-1). The answer result with RESULT_OK reveals the
     * answer on the current page, which must then be a LevelRebusFragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        mAdapter.refreshAnswers();
        if (requestCode == Rebus.ACTIVITY_SHARE) {
            Store store = Store.getInstance(this);
            if (store.coinsForShareToday(-1)) {
                store.addCoins(this, 100);
            }
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Rebus.ACTIVITY_ANSWER:
                    int currentRebus = mPager.getCurrentItem();
                    LevelRebusFragment f = (LevelRebusFragment) mAdapter.getRegisteredFragment(currentRebus);
                    f.showCorrectAnswer();
                    break;
            }
        }
    }

    public void openRebus(int id) {
        mAdapter.openRebus(id);
    }

    public void closeRebus(int id, boolean correct) {
        mAdapter.closeRebus(id, correct);
    }

    public void updateKeyboard() {
        // Walks every page index; only pages whose registered fragment is an answer fragment get
        // their keyboard rebuilt.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            Fragment f = mAdapter.getRegisteredFragment(i);
            if (f != null && f instanceof LevelAnswerFragment) {
                ((LevelAnswerFragment) f).updateKeyboard(null);
            }
        }
    }

    /**
     * Static so any Activity showing the hint buttons can wire them; parent must contain all four
     * HINT_BUTTONS ids, and showCorrect is passed on to showHint for the first hint.
     */
    public static void initHints(final Activity activity, final View parent, final int level, final int rebus, final Runnable showCorrect) {
        final Context ctx = parent.getContext();
        for (int i = 0; i < HINTS.length; i++) {
            final int hintIndex = i; // captured by the listeners below
            ImageButton button = (ImageButton) parent.findViewById(HINT_BUTTONS[hintIndex]);
            // The bought flag for this exact rebus picks the artwork, so every rebus starts with
            // unbought buttons.
            button.setImageResource(Prefs.getInstance(ctx).getBoolean(HINT_PREFS[hintIndex], Utils.rebusIndex(level, rebus))
                    ? HINT_PURCHASED_IMAGES[hintIndex] : HINT_IMAGES[hintIndex]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<>();
                    params.put("Hint", String.valueOf(hintIndex + 1));
                    FlurryAgent.logEvent("REBUS_" + Utils.getFlurryRebus(level, rebus), params);
                    SoundUtils.getInstance(ctx).play(SoundUtils.CLICK);
                    // The flag is read again at click time, so a hint bought after binding is
                    // shown free without a new dialog.
                    if (Prefs.getInstance(ctx).getBoolean(HINT_PREFS[hintIndex], Utils.rebusIndex(level, rebus))) {
                        showHint(HINTS[hintIndex], activity, level, rebus, showCorrect);
                    } else {
                        new CustomDialog(activity, CustomDialog.TYPE_BUY_BUTTONS)
                                .setMessage(HINT_MESSAGES[hintIndex])
                                .setMessage2(String.format(ctx.getString(R.string.template_cost), HINT_COSTS[hintIndex]))
                                .setRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        // buyHint returns true only after coins were deducted; on
                                        // false it has already shown its own store dialogs and
                                        // nothing else happens here.
                                        if (buyHint(activity, hintIndex, level, rebus)) {
                                            Map<String, String> params = new HashMap<>();
                                            params.put(String.valueOf(hintIndex + 1), Utils.getFlurryRebus(level, rebus));
                                            FlurryAgent.logEvent("HINT_use", params);
                                            // The flag is stored before initHints runs again, so
                                            // the rebuilt buttons show purchased artwork and get
                                            // fresh listeners.
                                            Prefs.getInstance(ctx).setBoolean(HINT_PREFS[hintIndex], Utils.rebusIndex(level, rebus), true);
                                            initHints(activity, parent, level, rebus, showCorrect);
                                            showHint(HINTS[hintIndex], activity, level, rebus, showCorrect);
                                            // ctx is the parent view's context; answer keyboards
                                            // are refreshed only when it is this activity.
                                            if (ctx instanceof LevelActivity) {
                                                ((LevelActivity) ctx).updateKeyboard();
                                            }
                                        }
                                    }
                                })
                                .show();
                    }
                }
            });
        }
    }

    /**
     * The index comes from the level argument, while the unlock check, score and log events below
     * use mLevel.
     */
    public void onCorrectAnswer(final int level, int rebus) {
        Prefs prefs = Prefs.getInstance(this);

        final int index = Utils.rebusIndex(level, rebus);

        // Stopping the clock first saves the final session into rebusTime before it is read for
        // the time bucket below.
        stopCountingTime();
        // This check runs before rebusSolved is set, so statsRebusesSolved grows only the first
        // time a rebus is solved, while numberOfAttempts grows on every call.
        if (!prefs.getBoolean("rebusSolved", index)) {
            prefs.setInt("statsRebusesSolved", prefs.getInt("statsRebusesSolved") + 1);
        }
        prefs.setInt("numberOfAttempts", prefs.getInt("numberOfAttempts") + 1);
        prefs.setBoolean("rebusSolved", index, true);
        // The solve timestamp feeds the recent-solves count below.
        prefs.setLong("rebusSolvedAt", index, System.currentTimeMillis());

        if (Utils.rebusesLeftToSolve(this, mLevel + 1) == 0) {
            prefs.setBoolean("levelUnlocked", Utils.levelIndex(mLevel + 1), true);
        }
        Utils.addScore(this, mLevel, rebus);

        // Achievement updates happen only while connected; the statistics above are saved either
        // way.
        if (getAchievements().isConnected()) {
            getAchievements().unlock("CgkImdvMg4ITEAIQAQ");

            for (String achID : Constants.ACH_SOLVE) {
                getAchievements().increment(achID, 1);
            }
            if (!TextUtils.isEmpty("CgkImdvMg4ITEAIQFg")) {
                int solvedRebusesCount = 0;
                // Counts solve timestamps from the last 60 seconds among indexes 0 to 143,
                // including the one just stored when its index is in that range.
                for (int i = 0; i < 144; i++) {
                    long solvedTime = prefs.getLong("rebusSolvedAt", i);
                    if (solvedTime != 0 && (System.currentTimeMillis() - solvedTime < 60000l)) {
                        solvedRebusesCount++;
                    }
                }
                if (solvedRebusesCount != 0) {
                    // setSteps writes the absolute count rather than adding to it, so three solves
                    // within a minute give 3 steps.
                    getAchievements().setSteps("CgkImdvMg4ITEAIQFg", solvedRebusesCount);
                }
            }
            // Solving with no recorded wrong attempts for this rebus also counts toward every
            // ACH_SOLVE_FIRST achievement.
            if (prefs.getInt("rebusWrongAttempts", index) == 0) {
                for (String achID : Constants.ACH_SOLVE_FIRST) {
                    getAchievements().increment(achID, 1);
                }
            }
        }
        HashMap<String, String> param = new HashMap<>();
        // The logged figure includes this correct try, e.g. 2 wrong attempts are reported as "3".
        param.put("Attempts", String.valueOf(prefs.getInt("rebusWrongAttempts", index) + 1));
        FlurryAgent.logEvent("REBUS_" + Utils.getFlurryRebus(mLevel, rebus), param);

        param = new HashMap<>();
        long timeSpent = prefs.getLong("rebusTime", index);
        // Buckets use strict greater-than, so 45,000 ms logs under "< 1 min" and exactly 60,000 ms
        // also falls in "< 1 min".
        if (timeSpent > 300000l) {
            param.put("> 5 min", Utils.getFlurryRebus(mLevel, rebus));
        } else if (timeSpent > 60000l) {
            param.put("< 5 min", Utils.getFlurryRebus(mLevel, rebus));
        } else if (timeSpent > 30000l) {
            param.put("< 1 min", Utils.getFlurryRebus(mLevel, rebus));
        } else if (timeSpent > 10000l) {
            param.put("< 30 sec", Utils.getFlurryRebus(mLevel, rebus));
        } else {
            param.put("< 10 sec", Utils.getFlurryRebus(mLevel, rebus));
        }
        FlurryAgent.logEvent("REBUS_Time", param);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // if not requested to show review, show ads
                if (!Store.getInstance(LevelActivity.this).triggerReview(LevelActivity.this)) {
                    Store.getInstance(LevelActivity.this).triggerAds(LevelActivity.this);
                }
                Prefs prefs = Prefs.getInstance(LevelActivity.this);
                // The check is for equality, so the extra-pack notice appears only while the
                // solved count is exactly 90 and the extrapack flag is not set.
                if (prefs.getSolvedRebuses() == 90 && !Store.getInstance(LevelActivity.this).getBoolean("extrapack")) {
                    new CustomDialog(LevelActivity.this, CustomDialog.TYPE_INFO)
                            .setMessage(R.string.message_extra_pack_available).show();
                }

            }
        }, 2000l);
    }

    /**
     * Buys only when the coins cover the price, so exactly 1500 coins buy the first hint and leave
     * 0. Otherwise it returns false at once and shows the coin dialog. Yes opens the store; no
     * offers a second dialog that opens the store with the KEY_LAUNCH_MOTIVATED extra. The caller
     * sets the hint flag only on true. ctx must be a BaseActivity.
     */
    private static boolean buyHint(final Activity ctx, final int hintIndex, final int level, final int rebus) {
        Prefs prefs = Prefs.getInstance(ctx);
        int appCoins = prefs.getInt("appCoins");
        int price = HINT_COSTS[hintIndex];
        if (price <= appCoins) {
            ((BaseActivity) ctx).getAchievements().increment(Constants.ACH_HINT[hintIndex], 1);
            prefs.setInt("appCoins", appCoins - price);
            if (ctx instanceof Activity) {
                // The toolbar is looked up on the given activity, and its coin display animates
                // only when it is a Toolbar.
                View v = ctx.findViewById(R.id.toolbar);
                if (v != null && v instanceof Toolbar) {
                    ((Toolbar) v).updateCoins(true);
                }
            }
            return true;
        } else {
            new CustomDialog(ctx, CustomDialog.TYPE_BUTTONS)
                    .setMessage(R.string.message_buy_coins)
                    .setRunnable(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, String> params = new HashMap<>();
                            params.put(String.valueOf(hintIndex + 1), Utils.getFlurryRebus(level, rebus));
                            // The event is logged before the store opens, carrying the hint number
                            // and rebus.
                            FlurryAgent.logEvent("HINT_to_Store", params);

                            ctx.startActivity(new Intent(ctx, StoreActivity.class));
                        }
                    })
                    .setNoButtonRunnable(new Runnable() {
                        @Override
                        public void run() {
                            new CustomDialog(ctx, CustomDialog.TYPE_BUTTONS)
                                    .setMessage(R.string.message_free_coins)
                                    .setRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            Map<String, String> params = new HashMap<>();
                                            params.put(String.valueOf(hintIndex + 1), Utils.getFlurryRebus(level, rebus));
                                            FlurryAgent.logEvent("HINT_to_FreeCoins", params);

                                            ctx.startActivity(new Intent(ctx, StoreActivity.class).putExtra
                                                    (StoreActivity.KEY_LAUNCH_MOTIVATED, true));
                                        }
                                    })
                                    .setNoButton(R.string.button_no)
                                    .show();

                        }
                    })
                    .show();
            return false;
        }
    }

    /**
     * Shows one hint as a dialog; only the first hint passes showCorrect on, to run when its
     * dialog is dismissed.
     */
    private static void showHint(int hintIndex, Activity ctx, int level, int rebus, Runnable showCorrect) {
        int index = Utils.rebusIndex(level, rebus);
        switch (HINTS[hintIndex]) {
            case HINT_1:
                // The first hint shows the whole answer.
                new CustomDialog(ctx, CustomDialog.TYPE_INFO)
                        .setMessage(Constants.LEVEL_ANSWERS[level][rebus])
                        .setDismissRunnable(showCorrect)
                        .show();
                break;

            case HINT_2:
                new CustomDialog(ctx, CustomDialog.TYPE_INFO)
                        .setMessage(R.string.message_only_correct)
                        .show();
                break;

            case HINT_3:
                Prefs prefs = Prefs.getInstance(ctx);
                String word = Constants.LEVEL_ANSWERS[level][rebus];
                int letter;
                // The revealed letter position is picked once per rebus and stored, so reopening
                // the hint reveals the same letter; the answer must be non-empty because
                // Random.nextInt(0) throws.
                if (prefs.containsKey("rebusHint3Letter", index)) {
                    letter = prefs.getInt("rebusHint3Letter", index);
                } else {
                    letter = new Random().nextInt(word.length());
                    prefs.setInt("rebusHint3Letter", index, letter);
                }
                // Builds a space-separated mask: for a five-letter answer with letter 2 chosen,
                // only the third character shows, as "_ _ X _ _" with X being that character.
                StringBuilder template = new StringBuilder();
                for (int i = 0; i < word.length(); i++) {
                    if (i > 0) {
                        template.append(" ");
                    }
                    if (i == letter) {
                        template.append(word.charAt(i));
                    } else {
                        template.append("_");
                    }
                }
                new CustomDialog(ctx, CustomDialog.TYPE_INFO)
                        .setMessage(template.toString())
                        .show();
                break;

            case HINT_4:
                int answerLength = Constants.LEVEL_ANSWERS[level][rebus].length();
                String message;
                // Three- and four-letter answers use their own strings; any other length goes
                // through the template, e.g. 7 is formatted into label_x_letters_template.
                if (answerLength == 3) {
                    message = ctx.getString(R.string.label_3_letters);
                } else if (answerLength == 4) {
                    message = ctx.getString(R.string.label_4_letters);
                } else {
                    message = String.format(ctx.getString(R.string.label_x_letters_template), answerLength);
                }
                new CustomDialog(ctx, CustomDialog.TYPE_INFO)
                        .setMessage(message)
                        .show();
                break;
        }
    }
}
