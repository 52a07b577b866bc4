/*
 * Bar layout that shows the stored score and coin count and offers back, settings, store and
 * statistics navigation. On attach it fills both numbers and registers itself as click listener on
 * its child views, so those ids must exist in its layout. Numbers can be refreshed at once or
 * after a delay, optionally counting from the value currently displayed to the stored one.
 */
package com.brabelio.rebus.utils;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.brabelio.rebus.R;
import com.brabelio.rebus.activities.settings.InfoActivity;
import com.brabelio.rebus.activities.settings.SettingsActivity;
import com.brabelio.rebus.activities.settings.StatsActivity;
import com.brabelio.rebus.activities.settings.StoreActivity;
import com.brabelio.rebus.prefs.Prefs;

public class Toolbar extends RelativeLayout implements View.OnClickListener {
	/**
	 * Must be set before the bar is attached, because the back listener is wired only during
	 * attach.
	 */
	boolean mCustomBack = false;
	
	public Toolbar(Context context) {
		super(context);
	}
	
	public Toolbar(Context context_, AttributeSet attrs_) {
		super(context_, attrs_);
	}

	public Toolbar(Context context_, AttributeSet attrs_, int defStyle_) {
		super(context_, attrs_, defStyle_);
	}
	
	public void setCustomBack(boolean value_) {
		mCustomBack = value_;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		init();
		
		this.findViewById(R.id.buttonSettings).setOnClickListener(this);
		if (!mCustomBack) {
			this.findViewById(R.id.buttonBack).setOnClickListener(this);
		}
		this.findViewById(R.id.imageCoins).setOnClickListener(this);
		this.findViewById(R.id.textCoins).setOnClickListener(this);
		this.findViewById(R.id.imageScore).setOnClickListener(this);
		this.findViewById(R.id.textScore).setOnClickListener(this);
	}
	
	public void setBackActive(boolean active_) {
		// Only dims the button to half opacity; it stays clickable.
		this.findViewById(R.id.buttonBack).setAlpha(active_ ? 1.0f : 0.5f);
	}
	
	@Override
	public void onClick(View v) {
		// Every click plays the click sound before any routing.
		SoundUtils.getInstance(getContext()).play(SoundUtils.CLICK);
		switch (v.getId()) {
		case R.id.buttonBack: {
			if (getContext() instanceof Activity) {
				((Activity) getContext()).finish();
			}
			break;
		}
		case R.id.buttonSettings: {
			FlurryAgent.logEvent("MAIN_to_Settings");
			getContext().startActivity(new Intent(getContext(), SettingsActivity.class));
			break;
		}
		case R.id.imageCoins:
		case R.id.textCoins: {
			// Skipped when already in the store, so no second store opens on top.
			if (!(getContext() instanceof StoreActivity)) {
				FlurryAgent.logEvent("MAIN_to_Store");
				getContext().startActivity(new Intent(getContext(), StoreActivity.class));
				// Leaving the statistics, settings or info screen closes it, so these screens
				// replace each other instead of stacking; the statistics branch below follows the
				// same rule.
				if ((getContext() instanceof StatsActivity) || (getContext() instanceof SettingsActivity) || (getContext() instanceof InfoActivity)) {
					((Activity) getContext()).finish();
				}	
			}
			break;
		}
		case R.id.imageScore:
		case R.id.textScore: {
			if (!(getContext() instanceof StatsActivity)) {
				FlurryAgent.logEvent("MAIN_to_Statistic");
				getContext().startActivity(new Intent(getContext(), StatsActivity.class));
				if ((getContext() instanceof StoreActivity) || (getContext() instanceof SettingsActivity) || (getContext() instanceof InfoActivity)) {
					((Activity) getContext()).finish();
				}
			}
			break;
		}
		default: {
			break;
		}
		}
	}
	
	private void init() {
		updateValues();
	}
		
	public void updateValues() {
		updateScore(false);
    	updateCoins(false);
	}
	
	public void updateScoreDelayed(long delay_, final boolean animate_) {
		// Posted on this view's queue, so the update runs on the UI thread after the delay.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				updateScore(animate_);
			}
		}, delay_);
	}
	
	public void updateCoinsDelayed(long delay_, final boolean animate_) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				updateCoins(animate_);
			}
		}, delay_);
	}
	
	public boolean updateScore(boolean animate_) {
    	// The layout editor preview cannot read preferences, so it shows 0.
    	int score = isInEditMode() ? 0 : Prefs.getInstance(getContext()).getInt("appScore");  //0 in edit mode !!!
    	TextView field = (TextView) findViewById(R.id.textScore);
		return updateValue(field, score, animate_);
    }
    
    public boolean updateCoins(boolean animate_) {
    	int coins = isInEditMode() ? 0 : Prefs.getInstance(getContext()).getInt("appCoins"); //0 in edit mode !!!
    	TextView field = (TextView) findViewById(R.id.textCoins);
		return updateValue(field, coins, animate_);
    }
    
    /**
     * The starting value is the number currently shown, parsed from the text after
     * Utils.digitsOnly; empty or unparseable text counts as 0.
     */
    private boolean updateValue(final TextView field_, int value_, boolean animate_) {
    	int oldValue = 0;
		try {
			if (!TextUtils.isEmpty(field_.getText())) {
				String str = field_.getText().toString();
				oldValue = Integer.valueOf(Utils.digitsOnly(str));
			}	  
		} catch (Exception e) {
			
		}
		
    	
    	// Counts the displayed number from old to new over 300 ms, formatting each step.
    	if (animate_) {
	    	ValueAnimator valueAnimator = ValueAnimator.ofInt(oldValue, value_);
	    	valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
	            public void onAnimationUpdate(ValueAnimator animation) {
					Integer value = (Integer) animation.getAnimatedValue();
	                field_.setText(Utils.formatScoreCoins(value));
	            }
			});
	
	    	valueAnimator.setDuration(300);
	    	valueAnimator.start();
    	} else {
    		field_.setText(Utils.formatScoreCoins(value_));
    	}
    	// Reports whether the stored value differs from what was displayed.
    	return oldValue != value_;
    }
}
