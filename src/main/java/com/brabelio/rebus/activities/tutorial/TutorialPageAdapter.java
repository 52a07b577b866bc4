/*
 * Feeds the tutorial ViewPager one fragment per entry of Constants.TUTORIAL_IMAGES. Each fragment
 * is created for its position and added to the pager's container in its own transaction. The
 * fragment itself is the page object the pager keeps, and a page's view is recognised by comparing
 * it with that fragment's view. When the pager drops a page, the fragment is removed again in a
 * separate transaction.
 */
package com.brabelio.rebus.activities.tutorial;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.brabelio.rebus.Constants;

/**
 * Tutorial pager, one TutorialFragment per tutorial image, added and removed by hand through the
 * FragmentManager like MainPageAdapter does.
 */
public class TutorialPageAdapter extends PagerAdapter {
    FragmentManager mFragmentManager;

    public TutorialPageAdapter(FragmentManager fragmentManager, Context ctx) {
        mFragmentManager = fragmentManager;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Every call builds a new fragment for the position; nothing is cached or looked up by the
        // tag.
        Fragment fragment = TutorialFragment.getInstance(position);
        FragmentTransaction trans = mFragmentManager.beginTransaction();
        // The fragment goes into the pager's own container, found by its id, and is tagged
        // "tutorial:" plus the position, for example "tutorial:1".
        trans.add(container.getId(), fragment, "tutorial:" + position);
        // commit only schedules the transaction, so the fragment's view may not exist yet when the
        // pager first calls isViewFromObject.
        trans.commit();
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        FragmentTransaction trans = mFragmentManager.beginTransaction();
        trans.remove((Fragment) object);
        trans.commit();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Identity comparison with the fragment's current view; until the add transaction has run,
        // getView returns null and no page view matches.
        return ((Fragment) o).getView() == view;
    }

    @Override
    public int getCount() {
        return Constants.TUTORIAL_IMAGES.length;
    }
}
