package com.brabelio.rebus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.brabelio.rebus.activities.fragmented.MainActivity_Fragmented;
import com.brabelio.rebus.activities.main.MainBlurFragment;
import com.brabelio.rebus.activities.main.MainPageAdapter;
import com.brabelio.rebus.utils.ParallaxViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the game as the launcher does, under Robolectric: the splash, then the level map through
 * its intro scroll. Each screen reached is written to target/screens/ as a PNG.
 * Run: mvn -B -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launcher extends GameTest {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        frames(splash, 100);
        screenshot(splash, "1-splash");

        frames(splash, 2000);
        Intent main = shadowOf(splash).getNextStartedActivity();
        Activity map = Robolectric.buildActivity(MainActivity_Fragmented.class, main).setup().get();
        ParallaxViewPager pager = (ParallaxViewPager) map.findViewById(R.id.pager);
        frames(map, 4000);
        screenshot(map, "2-level-map");

        ((MainBlurFragment) ((MainPageAdapter) pager.getAdapter()).getItem(0)).getOverlay().performClick();
        frames(map, 500);
        screenshot(map, "3-level-1");
    }

    /** Drops fade-ins that have ended fully opaque: the software canvas here draws such views blank. */
    static void settle(View view) {
        Animation animation = view.getAnimation();
        if (animation instanceof AlphaAnimation && animation.hasEnded()) {
            Transformation end = new Transformation();
            animation.getTransformation(Long.MAX_VALUE, end);
            if (end.getAlpha() == 1f) view.clearAnimation();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            settle(((ViewGroup) view).getChildAt(i));
        }
    }

    static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // view animations start on their first frame: draw one, let them run, then draw the shot
        for (int frame = 0; frame < 25; frame++) {
            root.draw(new Canvas(bitmap));
            frames(null, 16);
        }
        settle(root);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written: " + file.getAbsolutePath());
    }
}
