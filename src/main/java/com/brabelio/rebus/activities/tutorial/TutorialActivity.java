/*
 * Shows the tutorial screen and closes it when the user taps to dismiss. With exactly one tutorial
 * image it shows a simple full-screen layout that closes on any tap. Otherwise it sets up a paging
 * layout: a ParallaxViewPager with a background layer, fed by TutorialPageAdapter. In that mode
 * the back button closes the screen with a click sound, and each page change plays a swipe sound.
 */
package com.brabelio.rebus.activities.tutorial;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;

import com.brabelio.rebus.BaseActivity;
import com.brabelio.rebus.Constants;
import com.brabelio.rebus.R;
import com.brabelio.rebus.utils.ParallaxViewPager;
import com.brabelio.rebus.utils.SoundUtils;

public class TutorialActivity extends BaseActivity {

    ParallaxViewPager mPager;
    TutorialPageAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The returned instance is not kept; each click and swipe handler below calls getInstance
        // again when it needs to play a sound.
        SoundUtils.getInstance(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The image count decides the layout. One image needs no pager, so the whole root view
        // acts as the close button; two or more use the pager layout.
        if(Constants.TUTORIAL_IMAGES.length == 1) {
            setContentView(R.layout.activity_tutorial_simple);
            findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundUtils.getInstance(TutorialActivity.this).play(SoundUtils.CLICK);
                    finish();
                }
            });
        } else {
            setContentView(R.layout.activity_tutorial);

            mPager = (ParallaxViewPager) findViewById(R.id.pager);
            // Keeps up to two pages on each side of the current one alive, so nearby tutorial
            // fragments are not rebuilt while the user swipes back and forth.
            mPager.setOffscreenPageLimit(2);
            mPager.addLayer((HorizontalScrollView)findViewById(R.id.layerBg));

            mAdapter = new TutorialPageAdapter(getFragmentManager(), this);
            mPager.setAdapter(mAdapter);

            View backButton = findViewById(R.id.buttonBack);
            // The settings button is made INVISIBLE rather than GONE, so it keeps its place in the
            // shared header layout.
            findViewById(R.id.buttonSettings).setVisibility(View.INVISIBLE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundUtils.getInstance(TutorialActivity.this).play(SoundUtils.CLICK);
                    finish();
                }
            });

            // Only onPageSelected does any work here; the scroll callbacks are left empty.
            mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

                @Override
                public void onPageSelected(int position) {
                    // Plays the swipe sound each time a page becomes selected. Closing the screen
                    // plays the click sound instead.
                    SoundUtils.getInstance(TutorialActivity.this).play(SoundUtils.SWIPE);
                }

                @Override
                public void onPageScrollStateChanged(int state) {}
            });
        }
    }
}
