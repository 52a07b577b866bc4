/*
 * Builds one tutorial page: its image is taken from Constants.TUTORIAL_IMAGES at the index passed
 * to getInstance. The index travels in the fragment's arguments bundle, which Android keeps when
 * it recreates the fragment. On tablets the image is wrapped in a ScaledDrawable. Only the first
 * and last pages wire their close button to finish the host activity.
 */
package com.brabelio.rebus.activities.tutorial;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brabelio.rebus.Constants;
import com.brabelio.rebus.R;
import com.brabelio.rebus.utils.ScaledDrawable;
import com.brabelio.rebus.utils.SoundUtils;
import com.brabelio.rebus.utils.Utils;

public class TutorialFragment extends Fragment {

    private static final String KEY_INDEX = "index";
    private int mLevel;

    /**
     * Use this factory instead of the constructor, so the index is stored in the arguments bundle
     * where onCreateView reads it.
     */
    public static TutorialFragment getInstance(int index) {
        TutorialFragment fragment = new TutorialFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_tutorial, container, false);
        // The index must lie within TUTORIAL_IMAGES, or the array reads below throw
        // ArrayIndexOutOfBoundsException.
        final int index = getArguments().getInt(KEY_INDEX);

        // On tablets the drawable is loaded and wrapped with a scale factor of 1.5 before it is
        // shown. Phones set the resource id directly.
        if(Utils.isTablet(getActivity())) {
            Drawable drawable = getActivity().getResources().getDrawable(Constants.TUTORIAL_IMAGES[index]);
            ScaledDrawable scaled = new ScaledDrawable(drawable, 1.5f);
            ((ImageView)rootView.findViewById(R.id.imagePage)).setImageDrawable(scaled);
        } else {
            ((ImageView) rootView.findViewById(R.id.imagePage)).setImageResource(Constants.TUTORIAL_IMAGES[index]);
        }

        // Only the first and last pages get a close listener. With four images that means indices
        // 0 and 3, and with a single image index 0 matches both tests. Middle pages get no
        // listener here.
        if(index == 0 || index == Constants.TUTORIAL_IMAGES.length-1) {
            rootView.findViewById(R.id.buttonClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundUtils.getInstance(getActivity()).play(SoundUtils.CLICK);
                    getActivity().finish();
                }
            });
        }

        mLevel = index;

        return rootView;
    }

}
