/*
 * Splash screen that starts the crash-reporting, analytics and ad SDKs and sets the "appStartup"
 * flag. After two seconds it replaces itself with the main screen, and onDestroy cancels that
 * switch if the splash closes sooner. While it waits, it scans saved progress and marks each fully
 * solved level as played. ProgressDrawable fills a textured bar up from the bottom.
 */
package com.brabelio.rebus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;

import com.chartboost.sdk.Chartboost;
import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.jirbo.adcolony.AdColony;
import com.brabelio.rebus.activities.fragmented.MainActivity_Fragmented;
import com.brabelio.rebus.prefs.Prefs;
import com.brabelio.rebus.utils.Utils;
import com.vungle.publisher.VunglePub;

import io.fabric.sdk.android.Fabric;

public class LoadingActivity extends Activity {
	
	ProgressDrawable mProgress;
	Handler mHandler = new Handler();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	Fabric.with(this, new Crashlytics());
		Chartboost.startWithAppId(this, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");
        
        Prefs prefs = Prefs.getInstance(this);
        prefs.setBoolean("appStartup", true);
        
        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
        
        VunglePub.getInstance().init(this, "YOUR_VUNGLE_APP_ID");
        AdColony.configure(this, "", "YOUR_ADCOLONY_APP_ID", "YOUR_ADCOLONY_ZONE_ID_FREE", "YOUR_ADCOLONY_ZONE_ID_PAID");
        
        setContentView(R.layout.activity_loading);
        
        // The activity finishes before the main screen starts, and overridePendingTransition(0, 0)
        // turns off the animation so the swap looks instant.
        mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				LoadingActivity.this.finish();
				
				Intent intent = new Intent(LoadingActivity.this, MainActivity_Fragmented.class);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
        }, 2000);
        
        // mark every level whose rebuses are all solved as played
    	boolean bSolved = true;
        // A level is marked only if all of its rebus indices from Utils.rebusIndex are solved, and
        // the inner loop stops at the first unsolved one. Levels are only ever set, never cleared,
        // so already marked levels are just rewritten.
        for (int i = 0; i < 21; ++i) {
        	bSolved = true;
	        for (int j = 0; j < 8; ++j) {
	        	bSolved = bSolved && prefs.getBoolean("rebusSolved", Utils.rebusIndex(i, j));
	        	if (!bSolved) break;
	        }
	        
	        if (bSolved) {
	        	prefs.setBoolean("levelSolvedPlayed", Utils.levelIndex(i), true);
	        }
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash early, e.g. with Back, cancels the pending switch to the main screen.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Draws progress_off at full size, then paints a rectangle over it with progress_on's bitmap
     * as a shader, with a height of mProgress percent of the bounds.
     */
    class ProgressDrawable extends Drawable {
    	
    	Drawable mOff = getDrawable(R.drawable.progress_off);
    	Paint mOn = new Paint();
    	int mProgress = 0;
    	
    	public ProgressDrawable() {
			BitmapDrawable bmp = (BitmapDrawable) getDrawable(R.drawable.progress_on);
			Bitmap texture = bmp.getBitmap();
			BitmapShader shader = new BitmapShader(texture, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

			mOn.setShader(shader);
			
	        // Starts with bounds equal to the off image's own size, which both intrinsic size
	        // getters also report.
	        setBounds(new Rect(0, 0, mOff.getIntrinsicWidth(), mOff.getIntrinsicHeight()));
    	}
    	
    	public void setProgress(int progress) {
    		mProgress = progress;
    	}
    	
    	@Override
    	public int getIntrinsicWidth() {
    		return mOff.getIntrinsicWidth();
    	}
    	
    	@Override
    	public int getIntrinsicHeight() {
    		return mOff.getIntrinsicHeight();
    	}
    	
		@Override
		public void draw(Canvas canvas) {
	        mOff.setBounds(getBounds());
			mOff.draw(canvas);
	        // With integer math, a bottom of 200 and mProgress of 25 give a top of 200 -
	        // 200*25/100 = 150, so the lowest 50 pixels show the on texture. Progress is not
	        // clamped to 0..100.
	        canvas.drawRect(0, getBounds().bottom - getBounds().bottom * mProgress / 100, getBounds().right, getBounds().bottom, mOn);
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
		}

		@Override
		public int getOpacity() {
		    return 0;
		}
    }
}
