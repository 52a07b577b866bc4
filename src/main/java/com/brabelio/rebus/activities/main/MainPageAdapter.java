/*
 * Supplies the level pages to a pager. Fragments are created on demand, cached by position, and
 * added to or removed from the container through fragment transactions. Whether a page is locked,
 * clear or extra, and how many pages there are, depends on the purchase flags and solved count
 * captured by refresh(). Call refresh() again before the adapter is asked about pages. A cached
 * fragment keeps its type until destroyItem clears its slot.
 */
package com.brabelio.rebus.activities.main;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.brabelio.rebus.Constants;
import com.brabelio.rebus.prefs.Prefs;
import com.brabelio.rebus.prefs.Store;
import com.brabelio.rebus.utils.Utils;

public class MainPageAdapter extends PagerAdapter {
    private static final int _PAGES = Constants.LEVEL_IMAGES.length;

    Fragment[] mFragments;
    FragmentManager mFragmentManager;
    Context mCtx;
    boolean mExtraPack;
    boolean mOpenLevels;
    int mSolvedRebuses;

    public MainPageAdapter(FragmentManager fragmentManager, Context ctx) {
        mFragmentManager = fragmentManager;
        mFragments = new Fragment[_PAGES+2];
        mCtx = ctx.getApplicationContext();

        refresh();
    }

    /**
     * Snapshots the store and preference values that getItem and getCount read. Fragments already
     * cached are not rebuilt.
     */
    public void refresh() {
        mOpenLevels = Store.getInstance(mCtx).getBoolean("openLevels");
        mExtraPack = Store.getInstance(mCtx).getBoolean("extrapack");
        mSolvedRebuses = Prefs.getInstance(mCtx).getSolvedRebuses();
    }

    /**
     * Builds the fragment for page i on first request and reuses it afterwards. Pages below 18 are
     * blurred unless the level is unlocked or levels are open. Without the extra pack, once 108
     * rebuses are solved or levels are open, page 18 becomes the extra page and later pages reuse
     * blurred image 21. With the extra pack, pages 18 to 20 are clear only under the same
     * condition.
     */
    public Fragment getItem(int i) {
        assert i >= 0 && i < mFragments.length;

        if(mFragments[i] == null) {
            if(i == 21) {
                mFragments[i] = MainBlurFragment.getInstance(i);
            }
            else if (i >= 18) {
                if(!mExtraPack) {
                    if(mSolvedRebuses >= 108 || mOpenLevels) {
                        if(i == 18) {
                            mFragments[i] = MainBlurExtraFragment.getInstance();
                        }
                        else {
                            mFragments[i] = MainBlurFragment.getInstance(21);
                        }
                    }
                    else {
                        mFragments[i] = MainBlurFragment.getInstance(i);
                    }
                }
                else if(mSolvedRebuses >= 108 || Store.getInstance(mCtx).getBoolean("openLevels")) {
                    mFragments[i] = MainClearFragment.getInstance(i);
                }
                else {
                    mFragments[i] = MainBlurFragment.getInstance(i);
                }
            }
            else {
                if(!Prefs.getInstance(mCtx).getBoolean("levelUnlocked", Utils.levelIndex(i)) && !mOpenLevels) {
                    mFragments[i] = MainBlurFragment.getInstance(i);
                }
                else {
                    mFragments[i] = MainClearFragment.getInstance(i);
                }
            }
        }
        return mFragments[i];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = getItem(position);

        // Each fragment is tagged with its position. A failing commit is swallowed, and the
        // fragment is still returned to the pager.
        final FragmentTransaction trans = mFragmentManager.beginTransaction();
        trans.add(container.getId(), fragment, "fragment:" + position);
        try {
            trans.commit();
        }
        catch (Exception e) {
            // commit failures are ignored
        }

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        assert position >= 0 && position < mFragments.length;
        final FragmentTransaction trans = mFragmentManager.beginTransaction();
        trans.remove(mFragments[position]);
        try {
            trans.commit();
        }
        catch (Exception e) {
            // commit failures are ignored
        }
        // Clearing the slot makes the next getItem build a fresh fragment, which picks up the
        // values from the latest refresh().
        mFragments[position] = null;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return ((Fragment)o).getView() == view;
    }

    @Override
    public int getCount() {
        // With fewer than 108 solved and no extra pack, there are 19 pages (0 to 18). The extra
        // pack gives 22 pages. Otherwise there are 20 pages, and page 19 shows blurred image 21.
        return mSolvedRebuses < 108 && !mExtraPack ? 19 : (mExtraPack ? 22 : 20);
    }

    /**
     * Returns null for a position whose fragment has not been created or has been destroyed.
     */
    public Fragment getRegisteredFragment(int position) {
        return mFragments[position];
    }
}
