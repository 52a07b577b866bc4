/*
 * Shows the extra-pack page: three level images each looping their own animator, with an overlay
 * that starts the purchase of the extra-pack product. Whenever the fragment resumes or a purchase
 * broadcast arrives while it is resumed, it checks whether the store reports the extra pack as
 * owned. If it does, it stops the loops, flies two images off to the right one after the other and
 * then asks the hosting activity to rebuild its pages. The host must be a MainActivity_Fragmented
 * for that last step.
 */
package com.brabelio.rebus.activities.main;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.brabelio.rebus.BaseActivity;
import com.brabelio.rebus.Constants;
import com.brabelio.rebus.R;
import com.brabelio.rebus.activities.fragmented.MainActivity_Fragmented;
import com.brabelio.rebus.prefs.Store;
import com.brabelio.rebus.utils.ScaledDrawable;
import com.brabelio.rebus.utils.SoundUtils;
import com.brabelio.rebus.utils.Utils;

public class MainBlurExtraFragment extends Fragment {
    Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Registered in onResume and unregistered in onPause, tying purchase handling to the resumed
     * state.
     */
    BroadcastReceiver mPurchaseHandler = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            processPurchase();
        }
    };

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static MainBlurExtraFragment getInstance() {
        MainBlurExtraFragment fragment = new MainBlurExtraFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_level_blur_extra, container, false);

        initOverlayClickListener(rootView);

        // This page shows the images at indices 18, 19 and 20 of LEVEL_BLUR_IMAGES.
        setAnimation(rootView, R.id.imageLevel1, R.anim.extra_level_1, Constants.LEVEL_BLUR_IMAGES[18]);
        setAnimation(rootView, R.id.imageLevel2, R.anim.extra_level_2, Constants.LEVEL_BLUR_IMAGES[19]);
        setAnimation(rootView, R.id.imageLevel3, R.anim.extra_level_3, Constants.LEVEL_BLUR_IMAGES[20]);

        // On tablets the overlay is drawn 1.5 times larger to match the images, which setAnimation
        // scales by the same factor.
        if (Utils.isTablet(getActivity())) {
            View overlay = rootView.findViewById(R.id.imageOverlay);
            overlay.setScaleX(1.5f);
            overlay.setScaleY(1.5f);
        }

        return rootView;
    }

    private void initOverlayClickListener(View rootView) {
        rootView.findViewById(R.id.imageOverlay).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                SoundUtils.getInstance(getActivity()).play(SoundUtils.CLICK);
                Store.getInstance(getActivity()).triggerPurchase((BaseActivity) getActivity(), "com.brabelio.rebus.en.extrapack");
            }
        });
    }

    /**
     * Returns early unless the pack is owned and the view still exists. Image 3 flies out during
     * the first second and image 2 during the next, through a 1000 ms start offset. Image 1 only
     * has its loop cleared. The host rebuilds its adapter at 3000 ms, after both flights end.
     */
    private void processPurchase() {
        if (!Store.getInstance(getActivity()).getBoolean("extrapack")) return;

        View root = getView();
        if (root == null) return;
        final View img1 = root.findViewById(R.id.imageLevel1);
        final View img2 = root.findViewById(R.id.imageLevel2);
        final View img3 = root.findViewById(R.id.imageLevel3);

        // Clears the running view animations before the fly-out animations start.
        img1.clearAnimation();
        img2.clearAnimation();
        img3.clearAnimation();

        Animation flyRight = AnimationUtils.loadAnimation(getActivity(), R.anim.fly_right);
        flyRight.setDuration(1000);
        img3.startAnimation(flyRight);
        flyRight = AnimationUtils.loadAnimation(getActivity(), R.anim.fly_right);
        flyRight.setDuration(1000);
        flyRight.setStartOffset(1000);
        img2.startAnimation(flyRight);


        mHandler.postDelayed(new Runnable() {
            @Override public void run() {
                ((MainActivity_Fragmented) getActivity()).updateAdapter();
            }
        }, 3000);
    }

    @Override public void onResume() {
        super.onResume();
        // Runs before the receiver is registered, so a purchase completed while paused is still
        // picked up.
        processPurchase();
        getActivity().registerReceiver(mPurchaseHandler, new IntentFilter("com.brabelio.rebus.prefs.Store.ACTION_SOMETHING_PURCHASED"));
    }

    @Override public void onPause() {
        super.onPause();
        try {
            // Exceptions from unregistering are ignored.
            getActivity().unregisterReceiver(mPurchaseHandler);
        } catch (Exception e) {
        }
    }

    /**
     * Sets the image, scaling it by 1.5 on tablets, and starts the animator. The animator restarts
     * itself each time it ends, so it loops until the fragment has no view.
     */
    private void setAnimation(View view, int imageViewId, int animatorId, int imageId) {
        final AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), animatorId);
        ImageView iv = (ImageView) view.findViewById(imageViewId);

        if (Utils.isTablet(getActivity())) {
            Drawable drawable = getActivity().getResources().getDrawable(imageId);
            ScaledDrawable scaledDrawable = new ScaledDrawable(drawable, 1.5f);
            iv.setImageDrawable(scaledDrawable);
        } else {
            iv.setImageResource(imageId);
        }
        set.setTarget(iv);
        set.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {}
            @Override public void onAnimationEnd(Animator animation) {
                // Loop the animation while the view is alive
                if (getView() != null) set.start();
            }
            @Override public void onAnimationCancel(Animator animation) {}
            @Override public void onAnimationRepeat(Animator animation) {}
        });
        set.start();
    }
}
