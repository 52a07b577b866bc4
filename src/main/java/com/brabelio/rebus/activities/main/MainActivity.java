/*
 * Hosts the main menu, a swipeable pager of level pages with a parallax background layer, and
 * steers which page is shown. On the very first launch it auto-scrolls from the last page back to
 * page 0 and blocks swiping behind a tap-to-dismiss overlay. On later launches it scrolls to the
 * first level with an unsolved rebus and may show a one-time coin promo. Auto-scrolls go through
 * doScroll, which swaps the pager's scroller for a fixed-duration one and locks swiping until it
 * finishes. Purchase broadcasts, received only between onResume and onPause, and returns from a
 * level both rebuild the pages through updateAdapter.
 */
package com.brabelio.rebus.activities.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Interpolator;
import android.widget.HorizontalScrollView;
import android.widget.Scroller;

import com.chartboost.sdk.Chartboost;
import com.brabelio.rebus.BaseActivity;
import com.brabelio.rebus.R;
import com.brabelio.rebus.Rebus;
import com.brabelio.rebus.activities.level.LevelActivity;
import com.brabelio.rebus.prefs.Prefs;
import com.brabelio.rebus.prefs.Store;
import com.brabelio.rebus.utils.CustomDialog;
import com.brabelio.rebus.utils.ParallaxViewPager;
import com.brabelio.rebus.utils.SoundUtils;
import com.brabelio.rebus.utils.Toolbar;
import com.brabelio.rebus.utils.Utils;

import java.lang.reflect.Field;

public class MainActivity extends BaseActivity {
    /**
     * Pager with a parallax background layer; swiping is switched through setScrollingEnabled.
     */
    ParallaxViewPager mPager;
    MainPageAdapter mAdapter;
    Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Registered in onResume and unregistered in onPause, so purchase broadcasts are only handled
     * while the activity is in the foreground.
     */
    BroadcastReceiver mPurchaseHandler = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            processPurchase();
        }
    };
    /**
     * The store's "openLevels" flag as it was when the pages were last built; processPurchase
     * compares against it to detect a new unlock.
     */
    boolean mOpenLevels;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_loading);
        SoundUtils.getInstance(this);

        // Keeps the screen on while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mOpenLevels = Store.getInstance(this).getBoolean("openLevels");

        mPager = (ParallaxViewPager) findViewById(R.id.pager);
        // doScroll raises this to 3 before an auto-scroll and does not set it back.
        mPager.setOffscreenPageLimit(2);
        mPager.addLayer((HorizontalScrollView) findViewById(R.id.layerBg));
        mAdapter = new MainPageAdapter(getFragmentManager(), this);
        mPager.setAdapter(mAdapter);

        ((Toolbar) findViewById(R.id.toolbar)).setCustomBack(true);
        View backButton = findViewById(R.id.buttonBackspace);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                SoundUtils.getInstance(MainActivity.this).play(SoundUtils.CLICK);
                // Returns to the page of the first level that still has an unsolved rebus, and
                // only animates if the pager is elsewhere.
                int level = getFirstLevelWithUnsolved();
                if (mPager.getCurrentItem() != level) {
                    mPager.setCurrentItem(level, true);
                }
            }
        });

        Prefs prefs = Prefs.getInstance(this);
        // "appFirstScroll" is unset only on the first launch; doFirstScroll sets it, so every
        // later launch takes the else branch.
        if (!prefs.getBoolean("appFirstScroll")) {
            doFirstScroll();
        } else {
            prefs.setBoolean("levelUnlocked", Utils.levelIndex(0), true);
            for (int i = -2; i < 0; i++) {
                if (prefs.getBoolean("levelUnlocked", 0))
                    prefs.setBoolean("levelUnlocked", i, true);
            }
            doLaunchScroll();

            // Shows the promo at most once, 500 ms after launch; the 1000 coins are added only
            // when the dialog is dismissed.
            if (!prefs.getBoolean("appPromo19")) {
                prefs.setBoolean("appPromo19", true);
                mHandler.postDelayed(new Runnable() {
                    @Override public void run() {
                        new CustomDialog(MainActivity.this, CustomDialog.TYPE_INFO)
                                .setMessage(R.string.message_1000_promo)
                                .setDismissRunnable(new Runnable() {
                                    @Override public void run() {
                                        Store.getInstance(MainActivity.this).addCoins(MainActivity.this, 1000);
                                    }
                                })
                                .show();
                    }
                }, 500);
            }
        }

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            // Each page change plays a sound, increments the achievement and re-evaluates whether
            // the toolbar back control should be active.
            @Override public void onPageSelected(int position) {
                SoundUtils.getInstance(MainActivity.this).play(SoundUtils.SWIPE);

                if (!TextUtils.isEmpty("YOUR_ACHIEVEMENT_ID"))
                    getAchievements().increment("YOUR_ACHIEVEMENT_ID", 1);

                int level = getFirstLevelWithUnsolved();
                ((Toolbar) findViewById(R.id.toolbar)).setBackActive(mPager.getCurrentItem() != level);
            }
            @Override public void onPageScrollStateChanged(int state) {}
        });
    }

    /**
     * Rebuilds every page after an unlock or a finished level while keeping the current position.
     * Re-setting the adapter forces fragments to be recreated, and since that resets the pager to
     * page 0, the saved item is restored afterwards. Swiping is re-enabled at the end, which also
     * ends the lock left by the first-scroll overlay.
     */
    public void updateAdapter() {
        // Does nothing once the activity is finishing.
        if (isFinishing()) return;

        mOpenLevels = Store.getInstance(this).getBoolean("openLevels");

        int item = mPager.getCurrentItem();
        mAdapter.refresh();
        mAdapter.notifyDataSetChanged();
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(item);

        setScrollingEnabled(true);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Rebus.ACTIVITY_LEVEL:
                    int level = data.getIntExtra(LevelActivity.KEY_LEVEL, 0);
                    int[] offsets = data.getIntArrayExtra(LevelActivity.KEY_BG_SCROLL);
                    // Restores the background scroll offsets that the level screen passed back, so
                    // the parallax layer lines up with the restored page.
                    mPager.setLayerOffsets(offsets);

                    mPager.setCurrentItem(level);
                    // A zero-distance fake drag runs the pager's drag callbacks at the restored
                    // page without moving it.
                    mPager.beginFakeDrag();
                    mPager.fakeDragBy(0);
                    mPager.endFakeDrag();

                    updateAdapter();

                    ((Toolbar) findViewById(R.id.toolbar)).updateValues();

                    mHandler.postDelayed(new Runnable() {
                        @Override public void run() {
                            Prefs prefs = Prefs.getInstance(MainActivity.this);
                            // Shows the Chartboost interstitial at most once for each time
                            // "appStartup" was set, 300 ms after coming back from a level.
                            if (prefs.getBoolean("appStartup")) {
                                prefs.setBoolean("appStartup", false);
                                Chartboost.showInterstitial("Main Menu");
                            }
                        }
                    }, 300);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override protected void onResume() {
        super.onResume();
        ((Toolbar) findViewById(R.id.toolbar)).updateValues();

        registerReceiver(mPurchaseHandler, new IntentFilter("com.brabelio.rebus.prefs.Store.ACTION_SOMETHING_PURCHASED"));
        // Checks right away as well, because a purchase broadcast sent while paused was never
        // received.
        processPurchase();
    }

    private void processPurchase() {
        // Acts only when levels are open in the store but the pages were built before that;
        // updateAdapter then stores the new flag, so repeated calls rebuild only once.
        if (!Store.getInstance(this).getBoolean("openLevels")) return;

        if (!mOpenLevels) {
            mHandler.postDelayed(new Runnable() {
                @Override public void run() {
                    updateAdapter();
                }
            }, 100);
        }
    }

    @Override public void onPause() {
        super.onPause();
        try {
            // Any exception from unregistering, such as the receiver not being registered, is
            // ignored.
            unregisterReceiver(mPurchaseHandler);
        } catch (Exception e) {
        }
    }

    /**
     * Runs the first-launch tour. Setting "appPromo19" here means the coin promo is never offered
     * after the tour. The scroll goes from the last page to page 0 over 2000 ms, then level 0 is
     * unlocked. If page 0 is a MainBlurFragment, swiping stays off until its overlay is tapped.
     */
    private void doFirstScroll() {
        final Prefs prefs = Prefs.getInstance(MainActivity.this);
        prefs.setBoolean("appFirstScroll", true);
        prefs.setBoolean("appPromo19", true);

        final int start = mAdapter.getCount() - 1;
        final int end = 0;
        doScroll(start, end, 2000, new Runnable() {
            @Override public void run() {
                Prefs.getInstance(MainActivity.this).setBoolean("levelUnlocked", Utils.levelIndex(0), true);

                if (mAdapter.getItem(0) instanceof MainBlurFragment) {
                    setScrollingEnabled(false);

                    try {
                        ((MainBlurFragment) mAdapter.getItem(0)).showOverlay(R.drawable.gray_rebus_18_06);
                        ((MainBlurFragment) mAdapter.getItem(0)).getOverlay().setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                SoundUtils.getInstance(MainActivity.this).play(SoundUtils.CLICK);

                                // Clears the listener first so a second tap during the fade does
                                // nothing.
                                v.setOnClickListener(null);
                                setScrollingEnabled(true);
                                AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                                animation.setDuration(200);
                                animation.setFillAfter(true);
                                v.startAnimation(animation);

                                // Delay matches the 200 ms fade, so the pages are rebuilt only
                                // after the overlay has faded.
                                v.postDelayed(new Runnable() {
                                    @Override public void run() {
                                        updateAdapter();
                                    }
                                }, 200);

                                Store.getInstance(MainActivity.this).triggerPlayServicesConnect(MainActivity.this, false);
                            }
                        });
                    } catch (Exception e) {
                        // If the overlay cannot be shown, swiping is unlocked so the user is not
                        // stuck.
                        setScrollingEnabled(true);
                    }
                }
            }
        });
    }

    /**
     * Scrolls on each normal launch from the last page to the first level with an unsolved rebus
     * over 1000 ms.
     */
    private void doLaunchScroll() {
        final int start = mAdapter.getCount() - 1;
        final int end = getFirstLevelWithUnsolved();
        // The target is the last page, so the pager just goes there without animation.
        if (end == start) {
            mPager.setCurrentItem(end, false);
            return;
        }
        doScroll(start, end, 1000, null);
    }

    /**
     * Walks 18 levels of 8 rebuses each in order and returns the first level holding an unsolved
     * rebus. If every rebus is solved, it returns the last level, 17. For example, if all of level
     * 0 is solved but rebus 3 of level 1 is not, the result is 1.
     */
    private int getFirstLevelWithUnsolved() {
        Prefs prefs = Prefs.getInstance(this);
        for (int level = 0; level < 18; level++) {
            for (int rebus = 0; rebus < 8; rebus++) {
                if (!prefs.getBoolean("rebusSolved", Utils.rebusIndex(level, rebus)))
                    return level;
            }
        }
        return 17;
    }

    /**
     * Jumps to start without animation, then after 1000 ms animates to end over the given
     * duration. The pager's own duration is replaced through reflection on ViewPager's private
     * "mScroller" field. The old scroller is restored, swiping re-enabled and onComplete run 500
     * ms after the duration ends. Those last three steps happen only if both the field and the old
     * scroller were obtained.
     */
    private void doScroll(final int start, final int end, final int duration, final Runnable onComplete) {
        mPager.setCurrentItem(start, false);
        mPager.setOffscreenPageLimit(3);
        setScrollingEnabled(false);

        // Temporarily swaps the pager's private scroller for one with a fixed duration
        mPager.postDelayed(new Runnable() {
            @Override public void run() {
                Field scrollerField = null;
                Scroller oldScroller = null;

                try {
                    scrollerField = ViewPager.class.getDeclaredField("mScroller");
                    scrollerField.setAccessible(true);

                    Field sInterpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
                    sInterpolatorField.setAccessible(true);

                    // Ease-in-out curve: input 0 gives 0.5 + cos(π)/2 = 0, input 0.5 gives 0.5 +
                    // cos(1.5π)/2 = 0.5, and input 1 gives 0.5 + cos(2π)/2 = 1.
                    FixedSpeedScroller scroller = new FixedSpeedScroller(mPager.getContext(), new Interpolator() {
                        @Override
                        public float getInterpolation(float input) {
                            return (float) (0.5f + Math.cos((input + 1) * Math.PI) / 2.0f);
                        }
                    });
                    scroller.setDuration(duration);
                    oldScroller = (Scroller) scrollerField.get(mPager);
                    scrollerField.set(mPager, scroller);

                } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
                }

                try {
                    mPager.setCurrentItem(end, true);
                } catch (Exception e) {
                }

                if (scrollerField != null && oldScroller != null) {
                    final Field finalField = scrollerField;
                    final Scroller finalOldScroller = oldScroller;
                    mPager.postDelayed(new Runnable() {
                        @Override public void run() {
                            try {
                                finalField.set(mPager, finalOldScroller);
                                setScrollingEnabled(true);
                                if (onComplete != null) onComplete.run();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }, duration + 500);
                }
            }
        }, 1000);
    }

    /**
     * Scroller that ignores the duration it is asked for, so both startScroll overloads use
     * mDuration, which is 2000 ms unless setDuration changes it.
     */
    public class FixedSpeedScroller extends Scroller {

        public int mDuration = 2000;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }

        public void setDuration(int duration) {
            mDuration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }

    /**
     * Swiping is the only input this toggles; programmatic setCurrentItem calls still move the
     * pager.
     */
    private void setScrollingEnabled(boolean value) {
        mPager.setSwipeEnabled(value);
    }
}
