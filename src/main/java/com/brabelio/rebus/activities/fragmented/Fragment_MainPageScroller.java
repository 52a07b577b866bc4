/*
 * Hosts the level map: a ParallaxViewPager of level pages from MainPageAdapter, tied to a
 * background HorizontalScrollView layer, with scrolls driven by saved preferences. On each view
 * creation it either plays the one-time first-run scroll from the last page back to page 0, or
 * scrolls to the first level that still has an unsolved rebus. In that second case it may also
 * post a one-time coin promo. Animated scrolls swap the pager's private scroller by reflection for
 * a fixed-duration one and lock swiping, then restore both after the scroll. The hosting activity
 * drives it through the back hooks, updateAdapter, and a scheduled scroll that onResume replays.
 */
package com.brabelio.rebus.activities.fragmented;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.HorizontalScrollView;
import android.widget.Scroller;

import com.brabelio.rebus.BaseActivity;
import com.brabelio.rebus.Constants;
import com.brabelio.rebus.R;
import com.brabelio.rebus.activities.main.MainBlurFragment;
import com.brabelio.rebus.activities.main.MainPageAdapter;
import com.brabelio.rebus.prefs.Prefs;
import com.brabelio.rebus.prefs.Store;
import com.brabelio.rebus.utils.CustomDialog;
import com.brabelio.rebus.utils.ParallaxViewPager;
import com.brabelio.rebus.utils.SoundUtils;
import com.brabelio.rebus.utils.Toolbar;
import com.brabelio.rebus.utils.Utils;

import java.lang.reflect.Field;

public class Fragment_MainPageScroller extends Fragment implements IFragmentControl
{
    /**
     * Cached root view; onCreateView inflates and wires it only once, so the fragment detached by
     * ShowRebus and reattached by ShowMain keeps its pager and adapter.
     */
    ViewGroup mRootView = null;
    MainPageAdapter mAdapter;
    Handler         mHandler = new Handler(Looper.getMainLooper());
    /**
     * True until the launch scroll has run in this fragment instance; later view creations just
     * scroll to the first unsolved level.
     */
    boolean         bLaunchScrollNeeded = true;
    /**
     * Cached copy of the store's openLevels flag, compared by the activity's processPurchase to
     * decide whether the pages need a refresh.
     */
    boolean         mOpenLevels;

    /**
     * Pending scroll set by schedulePageScroller and consumed once by ShowScheduledScroller on the
     * next onResume; schedLevel stays -1 until a schedule arrives.
     */
    int         schedLevel          = -1;
    int[]       schedLevelOffsets;
    boolean     bScheduledPageScroll = false;

    ParallaxViewPager mPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.d("MainPageScroller", "onCreateView()");

        // Build the view only once; later calls reuse the existing root view
        if (mRootView == null)
        {
            ViewGroup rootView = (ViewGroup) inflater.inflate(
                    R.layout.activity_mainfragment, container, false);

            mPager = (ParallaxViewPager)rootView.findViewById(R.id.pager);
            // Keeps two pages on each side alive; doScroll raises this to 3 for its long animated
            // runs.
            mPager.setOffscreenPageLimit(2);
            // The activity's background scroll view becomes a parallax layer that moves with the
            // pager; its offsets are read and restored through getLayerOffsets and
            // setLayerOffsets.
            mPager.addLayer((HorizontalScrollView) getActivity().findViewById(R.id.layerBg));

            // Set or replace the level pager adapter in the ViewPager
            mAdapter = new MainPageAdapter(getFragmentManager(), getActivity());
            mPager.setAdapter(mAdapter);

            mOpenLevels = Store.getInstance(getActivity()).getBoolean("openLevels");


            Toolbar toolbar = (Toolbar)getActivity().findViewById(R.id.toolbar);
            // Back starts inactive; onPageSelected turns it on whenever the shown page is not the
            // first level with an unsolved rebus.
            toolbar.setBackActive(false);

            final View unlockBtn = getActivity().findViewById(R.id.unlockLevel);
            if(unlockBtn != null) {
                // The unlock shortcut is shown and wired only when Constants.DEBUG_BUTTONS is set;
                // otherwise it is hidden.
                if(Constants.DEBUG_BUTTONS) {
                    unlockBtn.setVisibility(View.VISIBLE);

                    unlockBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onUnlockCurrentLevel();
                        }
                    });
                }
                else {
                    unlockBtn.setVisibility(View.GONE);
                }
            }

            mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    SoundUtils.getInstance(getActivity()).play(SoundUtils.SWIPE);

                    if(!TextUtils.isEmpty("CgkImdvMg4ITEAIQFw"))
                        ((BaseActivity)getActivity()).getAchievements().increment("CgkImdvMg4ITEAIQFw", 1);

                    // Back is active only away from the first level with unsolved rebuses, since
                    // back scrolls to that level.
                    int level = getFirstLevelWithUnsolved();
                    Toolbar toolbar = (Toolbar)getActivity().findViewById(R.id.toolbar);
                    toolbar.setBackActive(!(mPager.getCurrentItem() == level));
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            }) ;

            mRootView = rootView;
        }

        Prefs prefs = Prefs.getInstance(getActivity());
        // appFirstScroll is false only before the first-run scroll; doFirstScroll sets it, so
        // later view creations take the else branch.
        if (!prefs.getBoolean("appFirstScroll"))
        {
            doFirstScroll();
        }
        else
        {
            // Marks level 0 unlocked through Utils.levelIndex; then, if the flag stored at raw
            // index 0 is set, also sets the flags at raw indexes -2 and -1.
            prefs.setBoolean("levelUnlocked", Utils.levelIndex(0), true);

            if (prefs.getBoolean("levelUnlocked", 0))
            {
                for (int i = -2;i<0;i++)
                    prefs.setBoolean("levelUnlocked", i, true);
            }

            // The first view creation in this instance plays the animated launch scroll; later
            // ones, such as after returning from a level, use a plain smooth scroll to the first
            // unsolved level.
            if (bLaunchScrollNeeded)
            {
                doLaunchScroll();
                bLaunchScrollNeeded = false;
            }

            else
            {
                int level = getFirstLevelWithUnsolved();
                SimpleScroll(level);
            }

            // The flag is saved before the dialog is shown, so the promo appears at most once, and
            // dismissing it adds 1000 coins; doFirstScroll sets the same flag, so a first run
            // never shows it.
            if (!prefs.getBoolean("appPromo26"))
            {
                prefs.setBoolean("appPromo26", true);

                // Posted 500 ms later on mHandler, whose pending callbacks onDestroy clears.
                mHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        CustomDialog dialog = new CustomDialog(getActivity(), CustomDialog.TYPE_INFO);
                        dialog.setMessage(R.string.message_1000_promo).setDismissRunnable(new Runnable() {
                            @Override
                            public void run() {
                                Store.getInstance(getActivity()).addCoins((BaseActivity)getActivity(), 1000);
                            }
                        }).show();
                    }
                }, 500);
            }
        }

        return mRootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        // Delayed dialogs and refreshes need the activity, which is gone after this.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * For every level from 0 to the current page, marks rebuses 0-5 solved and 6-7 unsolved,
     * unlocks the following level, and sets the solved count to six per level. Example: on page 2,
     * levels 0, 1 and 2 get 6 solved each, levels 1-3 are unlocked, and statsRebusesSolved becomes
     * 18.
     */
    private void onUnlockCurrentLevel()
    {
        Prefs prefs = Prefs.getInstance(getActivity());

        int curLevel = mPager.getCurrentItem();
        for(int i = 0; i <= curLevel; i++) {
            for (int j = 0; j < 8; j++) {
                prefs.setBoolean("rebusSolved", Utils.rebusIndex(i, j), j < 6);
            }
            prefs.setBoolean("levelUnlocked", Utils.levelIndex(i + 1), true);

        }
        prefs.setInt("statsRebusesSolved", (curLevel+1) * 6);
        // Rebuilds the pages so they reflect the new flags.
        updateAdapter();
    }

    /**
     * Smooth-scrolls only when the pager is not already on the target page.
     */
    void  SimpleScroll(int level)
    {
        if (mPager.getCurrentItem() != level)
        {
            mPager.setCurrentItem(level, true);
        }
    }

    /**
     * First-run intro: marks the first scroll and the promo as done before animating, then scrolls
     * over 2000 ms from the last page to page 0.
     */
    private void doFirstScroll()
    {
        Log.d("MainPageScroller", "doFirstScroll()");

        Prefs prefs = Prefs.getInstance(getActivity());
        prefs.setBoolean("appFirstScroll", true);
        prefs.setBoolean("appPromo26", true);

        int fromPage = mAdapter.getCount() - 1;
        int toPage   = 0;

        doScroll(fromPage, toPage, 2000, new Runnable()
        {
            @Override
            public void run()
            {
                Prefs.getInstance(getActivity()).setBoolean("levelUnlocked", Utils.levelIndex(0), true);

                // When page 0 is a MainBlurFragment, swiping stays locked while the start overlay
                // is shown. Tapping the overlay plays a click, fades the overlay out over 200 ms,
                // rebuilds the adapter after those 200 ms and calls triggerPlayServicesConnect. If
                // showing the overlay throws, swiping is unlocked again so the map is not stuck.
                if(mAdapter.getItem(0) instanceof MainBlurFragment) {
	                setScrollingEnabled(false);

		            try {
			            ((MainBlurFragment) mAdapter.getItem(0)).showOverlay(R.drawable.overlay_start);
			            ((MainBlurFragment)mAdapter.getItem(0)).getOverlay().setOnClickListener(new View.OnClickListener() {
				            @Override
				            public void onClick(View v) {
					            SoundUtils.getInstance(getActivity()).play(SoundUtils.CLICK);
					            // Clearing the listener keeps repeated taps from running the fade
					            // and connect again.
					            v.setOnClickListener(null);

					            setScrollingEnabled(true);

					            Animation hide = new AlphaAnimation(1.0f, 0.0f);
					            hide.setDuration(200);
					            hide.setFillAfter(true);
					            v.startAnimation(hide);

					            mHandler.postDelayed(new Runnable() {
						            @Override
						            public void run() {
							            updateAdapter();
						            }
					            }, 200);

					            Store.getInstance(getActivity()).triggerPlayServicesConnect((BaseActivity) getActivity(), false);
				            }
			            });
		            }
		            catch (Exception e)
		            {
			            setScrollingEnabled(true);
		            }
                }
            }
        });
    }

    /**
     * Scrolls over 1000 ms from the last page to the first level with an unsolved rebus.
     */
    private void doLaunchScroll()
    {
        int fromPage = mAdapter.getCount() - 1;

        int toPage = getFirstLevelWithUnsolved();

        // No animation is run when the target is already the last page; the pager just goes there.
        if (toPage != fromPage)
        {
            final int DURATION_MS = 1000;
            doScroll(fromPage, toPage, DURATION_MS, null);
        }
        else
            mPager.setCurrentItem(toPage, false);
    }

    /**
     * Scans levels 0-20, and rebuses 0-7 in each, returning the first level with any rebus not
     * marked solved; if all 168 are solved it returns 20, the last level scanned. Example: level 0
     * fully solved and rebus 3 of level 1 unsolved gives 1.
     */
    private int getFirstLevelWithUnsolved()
    {
        Prefs prefs = Prefs.getInstance(getActivity());

        for (int i=0;i<21; i++)
        {
            for (int j=0; j<8; j++)
            {
                if (!prefs.getBoolean("rebusSolved", Utils.rebusIndex(i, j)))
                {
                    return i;
                }
            }
        }
        return 20;
    }

    /**
     * Set ViewPager current item with customized scroll duration
     */
    private void doScroll(final int fromPage, final int toPage, final int duration, final Runnable onComplete)
    {
        Log.d("MainPageScroller", "doScroll()" + fromPage + "   " + toPage);

        // Jumps without animation to the start page and locks swiping, then waits 1000 ms before
        // starting the animated scroll.
        mPager.setCurrentItem(fromPage, false);
        // Keeps more pages alive during the long run; this limit is not lowered again here.
        mPager.setOffscreenPageLimit(3);
        setScrollingEnabled(false);
        mPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Temporarily replace the pager's scroller to control scroll speed
                Field scrollerField = null;
                Scroller oldScroller = null;
                try {
		            // ViewPager's private mScroller is swapped for a FixedSpeedScroller, so the
		            // smooth scroll from setCurrentItem lasts the given duration.
		            scrollerField = ViewPager.class.getDeclaredField("mScroller");

		            scrollerField.setAccessible(true);
		            Field sInterpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
		            sInterpolatorField.setAccessible(true);

		            // Maps t in [0,1] to (cos(pi(t+1)) + 1) / 2, an ease-in-out curve: 0 at t=0,
		            // 0.5 at t=0.5, 1 at t=1.
		            FixedSpeedScroller scroller = new FixedSpeedScroller(mPager.getContext(),new Interpolator() {
			            public float getInterpolation(float t) {
				            t += 1.0f;
				            return (float) ((Math.cos(Math.PI * t ) / 2.0f) + 0.5f);
			            }
		            });

		            scroller.setDuration(duration);

		            oldScroller = (Scroller) scrollerField.get(mPager);
		            scrollerField.set(mPager, scroller);
	            }
                catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
                }

                try
                {
                    mPager.setCurrentItem(toPage, true);
                }
                catch (Exception ex)
                {

                }

                // The original scroller is put back duration + 500 ms after the scroll starts,
                // leaving the animation time to finish; only then is swiping unlocked and
                // onComplete run. Example: the 2000 ms first-run scroll restores after 2500 ms,
                // 3500 ms after doScroll was called.
                if (scrollerField != null && oldScroller != null)
                {
                    final Field finalField = scrollerField;
                    final Scroller finalValue = oldScroller;

                    mPager.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                finalField.set(mPager, finalValue);
                                setScrollingEnabled(true);
                                if(onComplete != null) onComplete.run();
                            } catch (IllegalAccessException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }, duration+500);
                }
            }
        }, 1000);
    }

    @Override
    public void onBackAction()
    {
        // Toolbar back smooth-scrolls to the first level with an unsolved rebus unless the pager
        // is already there.
        int level = getFirstLevelWithUnsolved();

        if (mPager.getCurrentItem() != level)
        {
            mPager.setCurrentItem(level, true);
        }
    }

    private void setScrollingEnabled(boolean value)
    {
        mPager.setSwipeEnabled(value);
    }

    /**
     * Skipped while the activity is finishing. Otherwise it re-reads openLevels, refreshes the
     * adapter and sets it on the pager again, restores the page that was shown without animation,
     * and unlocks swiping.
     */
    public void updateAdapter()
    {
        if (!getActivity().isFinishing())
        {
            mOpenLevels = Store.getInstance(getActivity()).getBoolean("openLevels");

            int item = mPager.getCurrentItem();

            mAdapter.refresh();

            mAdapter.notifyDataSetChanged();

            // Setting the adapter again makes the pager rebuild its pages and resets its current
            // item, so the item saved above is restored right after.
            mPager.setAdapter(mAdapter);
            mPager.setCurrentItem(item, false);

            setScrollingEnabled(true);
        }
    }

    public boolean IsOpenLevels()
    {
        return mOpenLevels;
    }

    public int[] getLayerOffsets()
    {
        return (mPager != null)? mPager.getLayerOffsets():null;
    }

    /**
     * Stores a level and its background offsets; ShowScheduledScroller applies them once, on the
     * next onResume.
     */
    public void schedulePageScroller(int level, int[] offsets)
    {
        bScheduledPageScroll = true;

        schedLevel = level;
        schedLevelOffsets = offsets;
    }

    void ShowScheduledScroller()
    {
        if (bScheduledPageScroll)
        {
            // Clearing the flag first means each schedule is applied at most once.
            bScheduledPageScroll = false;
            showPageScroller(schedLevel, schedLevelOffsets);
        }
    }

    void showPageScroller(int level, int[] offsets)
    {
        Log.d("MainPageScroller", "showPageScroller level = " + level);

        // The background layer offsets are restored before moving to the level, so the backdrop
        // matches; updateAdapter then rebuilds the pages and keeps that item.
        mPager.setLayerOffsets(offsets);

        mPager.setCurrentItem(level);

        mAdapter.getRegisteredFragment(level);

        updateAdapter();
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs any scroll scheduled while a level was shown, once this fragment is back on screen.
        ShowScheduledScroller();
    }

    /**
     * Scrolls to the first unsolved level and returns true when the pager is elsewhere; returns
     * false when the pager is already there, letting the activity's default back handling run.
     */
    @Override
    public boolean onBackButtonPressed() {
        int level = getFirstLevelWithUnsolved();

        if (mPager.getCurrentItem() != level)
        {
            SimpleScroll(level);
        }
        else
        {
            return false;
        }

        return true;
    }

    /**
     * Scroller that ignores any duration passed to startScroll and always uses mDuration, which is
     * 2000 ms unless setDuration changed it; doScroll installs it into the pager.
     */
    public class FixedSpeedScroller extends Scroller {

        public int mDuration = 2000;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }



        public FixedSpeedScroller(Context context, Interpolator interpolator,
                                  boolean flywheel) {
            super(context, interpolator, flywheel);
        }
        public void setDuration(int duration){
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
}
