/*
 * Serves one page per rebus of a level to a ViewPager and adds or removes each page's fragment
 * through its own FragmentManager transactions. getItem builds each fragment on first request and
 * caches it in mFragments. openRebus and closeRebus swap a page between the rebus view and the
 * answer view: they flag the slot in mRefreshNeeded and call notifyDataSetChanged. getItemPosition
 * then reports the cached fragment as POSITION_NONE, so the pager destroys it through destroyItem,
 * which clears the slot. The pager then instantiates the page again, and getItem builds the
 * replacement.
 */
package com.brabelio.rebus.activities.level;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.brabelio.rebus.Constants;
import com.brabelio.rebus.prefs.Prefs;
import com.brabelio.rebus.utils.Utils;

public class LevelPageAdapter extends PagerAdapter {
    /**
     * Resource ids of this level's rebus images; their count fixes getCount and the size of both
     * per-page arrays.
     */
    private int mRebuses[];
    private int mLevel;
    /**
     * Defaults to 0, so unless setAnimateIndex says otherwise the first fragment built for page 0
     * plays the level animation. The value is reset to -1 once used.
     */
    int mAnimateIndex;
    /**
     * Set by a correct closeRebus, so the rebus fragment rebuilt next for that page plays the
     * answer animation once.
     */
    int mCorrectAnimateIndex = -1;
    Fragment mFragments[];
    /**
     * Per page; while true, getItemPosition stops matching the cached fragment and the pager
     * rebuilds the page. getItem clears it again.
     */
    boolean mRefreshNeeded[];
    FragmentManager mFragmentManager;
    Context mCtx;

    /**
     * Page last opened as an answer, and the answer fragment prepared for it by openRebus; getItem
     * hands that fragment out once.
     */
    int mNewAnswerFragmentIndex = -1;
    Fragment mNewAnswerFragment = null;
    boolean mAnswerMode = false; // True while an answer fragment is shown in place of a rebus

    public LevelPageAdapter(FragmentManager fm, Context Ctx, int level) {
        mFragmentManager = fm;
        mLevel = level;
        mRebuses = Constants.LEVEL_IMAGES[level];
        mFragments = new Fragment[mRebuses.length];
        mRefreshNeeded = new boolean[mRebuses.length];
        mCtx = Ctx.getApplicationContext();
    }

    public void setAnimateIndex(int index) {
        mAnimateIndex = index;
    }

    public Fragment getItem(int i) {
        Log.d("Rebus LevelPageAdapter", "getItem" + i);
        // Callers must pass a position in 0..getCount()-1; the assert is only checked when
        // assertions are enabled.
        assert i >= 0 && i < mFragments.length;

        if (mFragments[i] == null) {
            // The answer fragment prepared by openRebus is handed out once and then cleared; the
            // index stays until closeRebus. If the slot is rebuilt later while answer mode is
            // still on, a fresh fragment comes from the branch below.
            if (mAnswerMode && i == mNewAnswerFragmentIndex) {
                if (mNewAnswerFragment != null) {
                    mFragments[i] = mNewAnswerFragment;
                    mNewAnswerFragment = null;
                } else {
                    // If solved already, then open the rebus and not the answer.
                    if (Prefs.getInstance(mCtx).getBoolean("rebusSolved", Utils.rebusIndex(mLevel, i)))
                        mFragments[i] = LevelRebusFragment.getInstance(mLevel, i, LevelRebusFragment.ANIMATE_NONE);
                    else
                        mFragments[i] = LevelAnswerFragment.getInstance(mLevel, i, false, null, null, null, null, null);
                }
            } else {
                int animate = LevelRebusFragment.ANIMATE_NONE;
                if (mAnimateIndex == i) {
                    mAnimateIndex = -1;
                    animate = LevelRebusFragment.ANIMATE_LEVEL;
                } else if (mCorrectAnimateIndex == i) {
                    mCorrectAnimateIndex = -1;
                    animate = LevelRebusFragment.ANIMATE_ANSWER;
                }

                mFragments[i] = LevelRebusFragment.getInstance(mLevel, i, animate);
            }
        }
        // Clearing here lets getItemPosition match the fragment just returned, which ends the
        // rebuild triggered by open or close.
        mRefreshNeeded[i] = false;
        return mFragments[i];
    }


    @Override
    public CharSequence getPageTitle(int i) {
        return null;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = getItem(position);
        FragmentTransaction trans = mFragmentManager.beginTransaction();
        // The tag carries the position, for example "fragment:3".
        trans.add(container.getId(), fragment,
                "fragment:" + position);
        try {
            trans.commit();
        } catch (Exception e) {
        }

        return fragment;
    }

    /**
     * Passes null for container and object, which destroyItem never reads; only position is used.
     */
    public void destroyAll() {
        for (int i = 0; i < mFragments.length; i++) {
            if (mFragments[i] != null)
                destroyItem(null, i, null);
        }
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        assert position >= 0 && position < mFragments.length;

        FragmentTransaction trans = mFragmentManager.beginTransaction();
        trans.remove(mFragments[position]);
        try {
            trans.commit();
        } catch (Exception e) {
        }

        mFragments[position] = null;
    }

    @Override
    public int getItemPosition(Object object) {
        for (int i = 0; i < mFragments.length; i++) {
            // Identity comparison: a page is reported unchanged only while its slot still holds
            // this same fragment and no refresh is pending.
            if (mFragments[i] == object && !mRefreshNeeded[i])
                return i;
        }
        return PagerAdapter.POSITION_NONE;
    }


    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are fragments, so a page view belongs to the fragment whose root view it is.
        return ((Fragment) o).getView() == view;
    }

    @Override
    public int getCount() {
        return mRebuses.length;
    }

    public Fragment getRegisteredFragment(int position) {
        return mFragments[position];
    }

    public void refreshAnswers() {
        for (Fragment fragment : mFragments)
            if (fragment != null && fragment instanceof LevelRebusFragment)
                ((LevelRebusFragment) fragment).refreshAnswer();
    }

    // Replace a rebus (on index) with an answer fragment
    public void openRebus(int index) {
        Log.d("Rebus LevelPageAdapter", "open rebus " + index);
        // Only a page currently showing a rebus can be opened; the answer is built by that
        // fragment so it can carry its on-screen positions.
        if (mFragments[index] != null && mFragments[index] instanceof LevelRebusFragment) {
            mNewAnswerFragmentIndex = index;
            mNewAnswerFragment = ((LevelRebusFragment) mFragments[index]).getAnswerInstance();
            mAnswerMode = true;
            mRefreshNeeded[index] = true;
            notifyDataSetChanged();
        }
    }

    public void closeRebus(int index, boolean correct) {
        Log.d("Rebus LevelPageAdapter", "Close rebus " + index + "  correct=" + correct);
        if (mFragments[index] != null && mFragments[index] instanceof LevelAnswerFragment) {
            // Ends answer mode when this page is the one opened last, whether or not getItem has
            // consumed its prepared answer yet.
            if (mNewAnswerFragmentIndex == index) {
                mAnswerMode = false;
                mNewAnswerFragment = null;
                mNewAnswerFragmentIndex = -1;
            }
            // Makes the rebus fragment rebuilt for this page start with the answer animation.
            if (correct)
                mCorrectAnimateIndex = index;
            mRefreshNeeded[index] = true;
            notifyDataSetChanged();
        }
    }
}
