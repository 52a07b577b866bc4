/*
 * Shows a locked level page with a blurred level image and reacts to taps on its overlay.
 * onCreateView records the level index and decides whether this is the review page, which is the
 * last blurred image when 108 or more rebuses are solved or levels are open.
 * initOverlayClickListener installs a tap handler that reads those two fields. On the review page
 * a tap starts a review. Otherwise it shows the lock overlay and how many rebuses are left, and
 * unlocks the level when none are left. For three seconds after that tap, another tap starts a
 * purchase, and then the first handler is restored.
 */
package com.brabelio.rebus.activities.main;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabelio.rebus.BaseActivity;
import com.brabelio.rebus.Constants;
import com.brabelio.rebus.R;
import com.brabelio.rebus.activities.fragmented.MainActivity_Fragmented;
import com.brabelio.rebus.prefs.Prefs;
import com.brabelio.rebus.prefs.Store;
import com.brabelio.rebus.utils.ScaledDrawable;
import com.brabelio.rebus.utils.SoundUtils;
import com.brabelio.rebus.utils.Utils;

public class MainBlurFragment extends Fragment {
    private static final String KEY_INDEX = "index";

    public static MainBlurFragment getInstance(int index) {
        MainBlurFragment fragment = new MainBlurFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Level index from the arguments, set in onCreateView and read later by the tap handlers.
     */
    private int mLevel;
    /**
     * Decided once in onCreateView; it selects which branch every overlay tap takes.
     */
    private boolean mIsReviewPage = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_level_blur, container, false);
        int index = getArguments().getInt(KEY_INDEX);
        mLevel = index;

        // Only the final entry of LEVEL_BLUR_IMAGES can become the review page, and only once the
        // solved count reaches 108 or the openLevels flag is set.
        if(index == Constants.LEVEL_BLUR_IMAGES.length-1 && (Prefs.getInstance(getActivity()).getSolvedRebuses() >= 108 || Store.getInstance(getActivity()).getBoolean("openLevels"))) {
            mIsReviewPage = true;
            ImageView overlay = (ImageView) rootView.findViewById(R.id.imageOverlay);
            overlay.setImageResource(R.drawable.overlay_write_review);
            overlay.setVisibility(View.VISIBLE);
        }

        // On tablets the level image is wrapped to draw at 1.5 times its size, and both overlay
        // views get the same scale so they stay in proportion to it.
        if (Utils.isTablet(getActivity())) {
            Drawable drawable = getActivity().getResources().getDrawable(Constants.LEVEL_BLUR_IMAGES[index]);
            ScaledDrawable scaled = new ScaledDrawable(drawable, 1.5F);
            ((ImageView) rootView.findViewById(R.id.imageLevel)).setImageDrawable(scaled);

            final View overlay = rootView.findViewById(R.id.imageOverlay);
            overlay.setScaleX(1.5F);
            overlay.setScaleY(1.5F);
            final View overlayText = rootView.findViewById(R.id.textOverlay);
            overlayText.setScaleX(1.5F);
            overlayText.setScaleY(1.5F);
        }
        else {
            ((ImageView) rootView.findViewById(R.id.imageLevel)).setImageResource(Constants.LEVEL_BLUR_IMAGES[index]);
        }
        // The handler is attached after the views exist because it looks them up through
        // findViewById.
        initOverlayClickListener(rootView);

        return rootView;
    }

    /**
     * Attaches the first-tap handler to the image overlay. The delayed runnable below calls this
     * again to undo the purchase handler that a lock tap installs.
     */
    private void initOverlayClickListener(View rootView) {
        if (rootView != null) {
            rootView.findViewById(R.id.imageOverlay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    SoundUtils.getInstance(getActivity()).play(SoundUtils.CLICK);
                    if (mIsReviewPage) {
                        Store.getInstance(getActivity()).doReview(getActivity());

                    } else {
                        // In this branch mIsReviewPage is false, so the lock overlay is the one
                        // shown.
                        showOverlay(mIsReviewPage ? R.drawable.overlay_write_review : R.drawable.overlay_lock);
                        // Number of rebuses still unsolved for this level, which decides between
                        // unlocking and showing a countdown.
                        int left = Utils.rebusesLeftToSolve(getActivity(), mLevel);
                        if (!mIsReviewPage) {
                            // With nothing left, the level is stored as unlocked and the activity
                            // rebuilds its pages. The early return skips the purchase handler and
                            // the three-second reset.
                            if (left == 0) {
                                Prefs.getInstance(getActivity()).setBoolean("levelUnlocked", Utils.levelIndex(mLevel), true);
                                ((MainActivity_Fragmented) getActivity()).updateAdapter();
                                return;
                            }
                            else {
                                // The fragment's view can be gone by the time the tap is handled,
                                // so there is nothing to draw the count on.
                                if(getView() == null) {
                                    return;
                                }
                                TextView overlay = ((TextView) getView().findViewById(R.id.textOverlay));
                                SpannableStringBuilder str = new SpannableStringBuilder();
                                // The count is padded to two digits, so 5 shows as "05". A count
                                // of 120 gives three characters and takes the smaller 64dp size,
                                // so it still fits.
                                str.append(String.format("%02d", left));
                                if (str.length() > 2) {
                                    overlay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 64);
                                } else {
                                    overlay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 96);
                                }
                                overlay.setText(str);
                                overlay.setVisibility(View.VISIBLE);
                                // Fade in from transparent over 200 ms. fillAfter keeps the text
                                // opaque once the animation ends.
                                Animation animation = new AlphaAnimation(0, 1);
                                animation.setDuration(200);
                                animation.setFillAfter(true);
                                overlay.startAnimation(animation);
                            }
                        }

                        // Replaces this handler, so a second tap during the next three seconds
                        // asks the store to buy the level unlock instead of repeating the
                        // countdown.
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SoundUtils.getInstance(getActivity()).play(SoundUtils.CLICK);
                                Store.getInstance(getActivity()).triggerPurchase((BaseActivity)getActivity(), "com.brabelio.rebus.en.openlevels");
                            }
                        });
                        // After 3000 ms the lock overlay and the count fade out, and the first-tap
                        // handler is put back on the view the fragment holds at that moment.
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideOverlay();
                                if(getView() != null) {
                                    if (!mIsReviewPage) {
                                        TextView overlay = (TextView) getView().findViewById(R.id.textOverlay);
                                        Animation animation = new AlphaAnimation(1, 0);
                                        animation.setDuration(200);
                                        animation.setFillAfter(true);
                                        overlay.startAnimation(animation);
                                    }
                                    initOverlayClickListener(getView());
                                }
                            }
                        }, 3000);
                    }
                }
            });
        }
    }

    /**
     * Swaps the overlay image and fades it in over 200 ms. Nothing happens if the fragment has no
     * view.
     */
    public void showOverlay(int resId) {
        if(getView() != null) {
            ImageView overlay = (ImageView) getView().findViewById(R.id.imageOverlay);
            overlay.setImageResource(resId);
            Animation animation = new AlphaAnimation(0, 1);
            animation.setDuration(200);
            animation.setFillAfter(true);
            overlay.startAnimation(animation);
        }
    }
    /**
     * Fades the overlay to transparent and keeps it that way through fillAfter, but leaves its
     * visibility unchanged. Nothing happens without a view.
     */
    public void hideOverlay() {
        if(getView() != null) {
            View overlay = getView().findViewById(R.id.imageOverlay);
            Animation animation = new AlphaAnimation(1, 0);
            animation.setDuration(200);
            animation.setFillAfter(true);
            overlay.startAnimation(animation);
        }
    }
    /**
     * Returns null when the fragment has no view.
     */
    public View getOverlay() {
        return (getView() == null) ? null : getView().findViewById(R.id.imageOverlay);
    }
}
