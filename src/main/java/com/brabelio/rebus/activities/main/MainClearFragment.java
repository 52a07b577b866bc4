/*
 * Shows one unlocked level as a grid of eight rebus thumbnails laid out in four rows and two
 * columns. initRebuses gives solved rebuses their gray image and shows a well-done overlay when
 * the whole level is solved. Tapping a thumbnail opens that rebus through the hosting activity. On
 * the first tap ever, the player is first offered the tutorial. animateInOut is a static helper
 * that moves all eight thumbnails toward or away from the rectangle of one chosen rebus.
 */
package com.brabelio.rebus.activities.main;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import com.brabelio.rebus.Constants;
import com.brabelio.rebus.R;
import com.brabelio.rebus.activities.fragmented.MainActivity_Fragmented;
import com.brabelio.rebus.activities.tutorial.TutorialActivity;
import com.brabelio.rebus.prefs.Prefs;
import com.brabelio.rebus.utils.CustomDialog;
import com.brabelio.rebus.utils.SoundUtils;
import com.brabelio.rebus.utils.Utils;

public class MainClearFragment extends Fragment {
    private static final int ROWS = 4;
    /**
     * Used to turn a thumbnail index into a grid position: row is index / 2 and column is index %
     * 2.
     */
    private static final int COLUMNS = 2;

    /**
     * Index i in this array matches entry i in the per-level image arrays and the i-th rebus of
     * the level.
     */
    public static final int[] LEVEL_BUTTONS = {
            R.id.imageRebus1, R.id.imageRebus2, R.id.imageRebus3, R.id.imageRebus4,
            R.id.imageRebus5, R.id.imageRebus6, R.id.imageRebus7, R.id.imageRebus8};
    private static final String KEY_LEVEL = "level";

    public static MainClearFragment getInstance(int level) {
        MainClearFragment f = new MainClearFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_LEVEL, level);
        f.setArguments(args);
        return f;
    }

    int mLevel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_level_clear, container, false);
        mLevel = getArguments().getInt(KEY_LEVEL);

        // Only the overlay is enlarged on tablets. The thumbnails keep their layout size.
        if(Utils.isTablet(getActivity())) {
            final View overlay = rootView.findViewById(R.id.imageOverlay);
            overlay.setScaleX(1.5F);
            overlay.setScaleY(1.5F);
        }

        initRebuses(getActivity(), rootView, mLevel);

        for (int i = 0; i < LEVEL_BUTTONS.length; i++) {
            View button = rootView.findViewById(LEVEL_BUTTONS[i]);
            // Each listener keeps its button's position so it can open the matching rebus of the
            // level.
            button.setOnClickListener(new LevelSelectorListener(i));
        }

        return rootView;
    }

    /**
     * Static so it can refresh any view built from this layout for any level. Button i reads the
     * solved flag at Utils.rebusIndex(level, 0) + i, because rebusIndex is advanced once per
     * button.
     */
    public static void initRebuses(final Context ctx, final View rootView, final int level) {
        int[] images = Constants.SMALL_LEVEL_IMAGES[level];
        int[] imagesSolved = Constants.GRAY_LEVEL_IMAGES[level];

        int rebusIndex = Utils.rebusIndex(level, 0);
        Prefs prefs = Prefs.getInstance(ctx);

        // Starts as true, and any unsolved rebus clears it, so the overlay appears only when all
        // eight are solved.
        boolean levelSolved = true;
        for (int i = 0; i < LEVEL_BUTTONS.length; i++) {
            View button = rootView.findViewById(LEVEL_BUTTONS[i]);
            boolean solved = prefs.getBoolean("rebusSolved", rebusIndex);
            if (!solved) {
                levelSolved = false;
            }
            button.setBackgroundResource(solved ? imagesSolved[i] : images[i]);
            // Resets the alpha to fully opaque for every button whenever the grid is refreshed.
            button.setAlpha(1);
            rebusIndex++;
        }
        final ImageView overlay = (ImageView) rootView.findViewById(R.id.imageOverlay);
        if (levelSolved) {
            overlay.setImageResource(R.drawable.overlay_well_done);
            overlay.setVisibility(View.VISIBLE);
            // The per-level flag is set before the clap plays, so the sound is heard only the
            // first time a completed level is shown.
            if (!prefs.getBoolean("levelSolvedPlayed", Utils.levelIndex(level))) {
                prefs.setBoolean("levelSolvedPlayed", Utils.levelIndex(level), true);
                SoundUtils.getInstance(ctx).play(SoundUtils.CLAP);
            }

        } else {
            // Hidden again when the level is not fully solved, so reusing a view does not leave a
            // stale overlay.
            overlay.setVisibility(View.GONE);
        }
    }

    private class LevelSelectorListener implements View.OnClickListener {
        int mViewIndex = 0;

        public LevelSelectorListener(int viewIndex) {
            mViewIndex = viewIndex;
        }

        @Override
        public void onClick(View v) {
            SoundUtils.getInstance(getActivity()).play(SoundUtils.CLICK);
            if (getView() == null) {
                return;
            }

            // Posted with zero delay, so the work runs on a later pass of the UI loop instead of
            // inside the click callback.
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {

                    final Prefs prefs = Prefs.getInstance(getActivity());
                    if (prefs.getBoolean("appTutorialShown1")) {
                        openRebus(mViewIndex);
                    } else {
                        // On the first tap the dialog's action opens the tutorial, and dismissing
                        // the dialog opens the tapped rebus.
                        new CustomDialog(getActivity(), CustomDialog.TYPE_BUTTONS).setMessage(R.string.message_learn_how_to_play).setDismissRunnable(new Runnable() {
                            @Override
                            public void run() {
                                openRebus(mViewIndex);
                            }
                        }).setRunnable(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(getActivity(), TutorialActivity.class));
                            }
                        }).show();
                        // The flag is set as soon as the dialog is shown, whatever the player
                        // picks, so later taps open the rebus directly.
                        prefs.setBoolean("appTutorialShown1", true);
                    }
                }
            }, 0);
        }
    }

    private void openRebus(final int index) {
        MainActivity_Fragmented mf = (MainActivity_Fragmented) getActivity();
        mf.ShowRebus(mLevel, index);
    }

    private static final long DURATION_MULTIPLIER = 1;
    /**
     * rrect is the rectangle for the chosen rebus. Each thumbnail gets a rectangle in a virtual
     * grid whose step is the width plus a gap of 1.2 times the width. For example, with a width of
     * 100 and rebus 3 (row 1, column 1), the step is 220. centerRect then lies 220 px left of and
     * above rrect, thumbnail 0 maps there, and thumbnail 3 maps back onto rrect. The width serves
     * as the height step too.
     */
    public static long animateInOut(View rootView, int rebus, final boolean in, Rect rrect) {
        long duration = 0;
        Rect[] altRects = new Rect[LEVEL_BUTTONS.length];
        int centerRow = rebus / COLUMNS;
        int centerColumn = rebus % COLUMNS;

        int rebusSize = rrect.width();
        int rebusGap = (int)(rebusSize*1.2f);

        Rect centerRect = new Rect(rrect);
        centerRect.top -= (rebusSize+rebusGap)*centerRow;
        centerRect.bottom -= (rebusSize+rebusGap)*centerRow;
        centerRect.left -= (rebusSize+rebusGap)*centerColumn;
        centerRect.right -= (rebusSize+rebusGap)*centerColumn;
        for (int i = 0; i < LEVEL_BUTTONS.length; i++) {
            int curRow = i/COLUMNS;
            int curColumn = i%COLUMNS;

            altRects[i] = new Rect(
                    centerRect.left + (rebusSize+rebusGap)*curColumn,
                    centerRect.top + (rebusSize+rebusGap)*curRow,
                    centerRect.right + (rebusSize+rebusGap)*curColumn,
                    centerRect.bottom + (rebusSize+rebusGap)*curRow);

        }

        for (int i = 0; i < LEVEL_BUTTONS.length; i++) {
            View view = rootView.findViewById(LEVEL_BUTTONS[i]);
            // The direction flag is inverted for Utils.animateViewFromTo, so the same target
            // rectangles serve both animating in and animating out.
            AnimationSet set = Utils.animateViewFromTo(!in, view, altRects[i]);
            set.setFillAfter(true);
            final long startOffset = in ? 0 : 0;
            final long animDuration = in ? 300 : 300;
            set.setStartOffset(startOffset);
            set.setDuration(animDuration);
            duration = Math.max(duration, animDuration + startOffset);
            set.setInterpolator(new AccelerateInterpolator(0.5F));

            // Only the chosen rebus gets a listener. When its animation ends, the whole root view
            // wobbles, larger on the way in and smaller on the way out.
            if(i == rebus) {
                set.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Utils.startWobble(rootView, in ? 1.09F : 0.95F, 250L);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }

            view.startAnimation(set);
        }
        // The extra 250 ms matches the wobble started when the chosen rebus's animation ends, so
        // callers can wait for the whole sequence.
        return duration + 250;
    }
}
