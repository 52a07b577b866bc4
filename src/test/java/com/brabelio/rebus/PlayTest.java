package com.brabelio.rebus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.View;

import com.brabelio.rebus.activities.fragmented.Fragment_Level;
import com.brabelio.rebus.activities.fragmented.MainActivity_Fragmented;
import com.brabelio.rebus.activities.level.LevelAnswerFragment;
import com.brabelio.rebus.activities.level.LevelRebusFragment;
import com.brabelio.rebus.activities.main.MainPageAdapter;
import com.brabelio.rebus.utils.ParallaxViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayTest extends GameTest {

    MainActivity_Fragmented startReturningPlayer() {
        prefs().setBoolean("appFirstScroll", true);
        prefs().setBoolean("appPromo26", true);
        prefs().setBoolean("appTutorialShown1", true);
        MainActivity_Fragmented main = Robolectric.buildActivity(MainActivity_Fragmented.class).setup().get();
        frames(main, 3000);
        return main;
    }

    static Fragment_Level level(MainActivity_Fragmented main) {
        return (Fragment_Level) main.getFragmentManager().findFragmentByTag("levelController");
    }

    static View page(MainActivity_Fragmented main, int level) {
        ParallaxViewPager pager = (ParallaxViewPager) main.findViewById(R.id.pager);
        return ((MainPageAdapter) pager.getAdapter()).getItem(level).getView();
    }

    static void type(View answer, String word) {
        for (char c : word.toCharArray()) answer.findViewById(Constants.KEYS[c - 'A']).performClick();
    }

    @Test
    public void typingTheRightAnswerSolvesTheRebus() {
        MainActivity_Fragmented main = startReturningPlayer();
        page(main, 0).findViewById(R.id.imageRebus1).performClick();
        frames(main, 500);

        Fragment rebus = level(main).mAdapter.getRegisteredFragment(0);
        assertTrue(rebus instanceof LevelRebusFragment);
        rebus.getView().findViewById(R.id.imageRebus).performClick();
        frames(main, 1500);

        Fragment answer = level(main).mAdapter.getRegisteredFragment(0);
        assertTrue(answer instanceof LevelAnswerFragment);
        type(answer.getView(), "RAINBOX");
        answer.getView().findViewById(R.id.buttonBackspace).performClick();
        type(answer.getView(), "W");
        answer.getView().findViewById(R.id.buttonAnswer).performClick();
        frames(main, 4000);

        assertTrue(prefs().getBoolean("rebusSolved", 0));
        assertEquals(1, prefs().getInt("statsRebusesSolved"));
        assertEquals(1, prefs().getInt("numberOfAttempts"));
        assertEquals(100, prefs().getInt("appScore"));
        assertEquals(1100, prefs().getInt("appCoins"));
        assertEquals(1100, prefs().getInt("statsTotalCoins"));
        assertTrue(level(main).mAdapter.getRegisteredFragment(0) instanceof LevelRebusFragment);
        assertEquals("1,100", ((android.widget.TextView) main.findViewById(R.id.textCoins)).getText().toString());
    }
}
