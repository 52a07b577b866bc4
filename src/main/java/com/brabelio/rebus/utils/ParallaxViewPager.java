/*
 * Makes a set of horizontally scrolling background layers follow the page swipe, each at its own
 * speed. Every scroll callback first goes to an overscroll detector and then, when an adapter is
 * set, becomes a fraction of the full swipe range. Each layer is then scrolled by that fraction of
 * its own scrollable width plus a per-layer base offset. Offsets passed to setLayerOffsets are
 * applied on the next callback only.
 */
package com.brabelio.rebus.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class ParallaxViewPager extends ViewPager {
	private List<HorizontalScrollView> mLayers;
	/**
	 * Base scroll offset per layer, at the same index as mLayers; starts at 0 and changes only
	 * when a pending offset is applied.
	 */
	private List<Integer> mLayerOffsets;
	private int[] mOffsets;
	boolean mSwipeEnabled = true;
	OnOverscrollListener mOverscroll = null;
	
	public interface OnOverscrollListener {
		void onOverscrolled();
	}
	
	public ParallaxViewPager(Context context_) {
		super(context_);
		init();
	}

	public ParallaxViewPager(Context context_, AttributeSet attrs_) {
	    super(context_, attrs_);
	    init();
	}
	
	public void setSwipeEnabled(boolean value_) {
		mSwipeEnabled = value_;
	}
	
	public void setOnOverscrollListener(OnOverscrollListener listener_) {
		mOverscroll = listener_;
	}
	
	private void init() {
		mLayers = new ArrayList<HorizontalScrollView>();
		mLayerOffsets = new ArrayList<Integer>();
	}
	
	public void addLayer(HorizontalScrollView layer_) {
		this.mLayers.add(layer_);
		// Consuming every touch means the user cannot scroll a layer directly; it moves only
		// through setOffset.
		layer_.setOnTouchListener(new OnTouchListener() {  
		    @Override
		    public boolean onTouch(View view, MotionEvent event) {
		        return true;
		    }  
		});
		mLayerOffsets.add(0);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event_) {
		// While swiping is disabled, returning false here and in onTouchEvent means the pager
		// neither intercepts nor handles gestures.
		return (mSwipeEnabled) ? super.onInterceptTouchEvent(event_) : false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev_) {
		return (mSwipeEnabled) ? super.onTouchEvent(ev_) : false;
	}
	
	public int[] getLayerOffsets() {
		int[] retValue = new int[mLayers.size()];
		for (int i=0; i<mLayers.size(); i++) {
			retValue[i] = mLayers.get(i).getScrollX();
		}
		return retValue;
	}
	
 
	public void setLayerOffsets(int[] offsets_) { 
		if (offsets_ != null) {
			this.mOffsets = offsets_;
		}
	}
	
	private static final int OVERSCROLL_COUNT = 5;
	private static final long OVERSCROLL_TIME_MAX = 2000;
	private static final long OVERSCROLL_TIME_MIN = 50;
	long mFirstZero = Long.MAX_VALUE;
	int mZeroCount = 0;
	boolean mOverscrollDetected = false;
	
	/**
	 * Fires the listener once when more than OVERSCROLL_COUNT zero offsets arrive within a window
	 * whose age is over OVERSCROLL_TIME_MIN and at most OVERSCROLL_TIME_MAX ms; six zeros in 120
	 * ms trigger it. A nonzero offset rearms it, and a window over the maximum restarts counting.
	 */
	private void detectOverscroll(int offsetPixels) {
		// detect overscroll condition
	    if (offsetPixels != 0) {
	    	mFirstZero = Long.MAX_VALUE;
	    	mZeroCount = 0;
	    	mOverscrollDetected = false;
	    } else {
	    	if (!mOverscrollDetected) {
		    	if (mFirstZero == Long.MAX_VALUE) {
		    		mFirstZero = System.currentTimeMillis();
		    	}
		    	mZeroCount++;
		    	long delta = System.currentTimeMillis() - mFirstZero;
		    	Log.i("Rebus", delta+","+mZeroCount);
		    	if (delta > OVERSCROLL_TIME_MAX) {
		    		mFirstZero = Long.MAX_VALUE;
			    	mZeroCount = 0;
			    	mOverscrollDetected = false;
		    	} else if ((mZeroCount > OVERSCROLL_COUNT) && (delta > OVERSCROLL_TIME_MIN)) {
		    		mOverscrollDetected = true;
		    		if (mOverscroll != null) mOverscroll.onOverscrolled();
		    	}
	    	}
	    }		
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	    super.onPageScrolled(position, positionOffset, positionOffsetPixels);
	    detectOverscroll(positionOffsetPixels);
	    if (getAdapter() != null) {
	    	RecalcLayerOffsets(position, positionOffsetPixels);
	    }
	}

	public void RecalcLayerOffsets(int position, int positionOffsetPixels) {	
		Log.d("ParallaxViewPager", "RecalcLayerOffsets "+position+"  "+positionOffsetPixels);
		// Calculate the total swipe length for the ViewPager
	    int pageWidth = getWidth();
	    int viewpagerSwipeLength = pageWidth * (getAdapter().getCount() - 1);
	    
	    // Calculate the current number of pixels swiped
	    int viewpagerOffset = position * pageWidth + positionOffsetPixels;
	    
	    // Calculate the ratio of the currently scrolled amount and the max.
	    double viewpagerSwipeLengthRatio = (double)viewpagerOffset / (double) viewpagerSwipeLength;
	    
	    // Scroll all the parallax layers by their own number of pixels
	    for (int i=0; i<mLayers.size(); i++) {
	    	Integer customOffset = null;
	    	if ((mOffsets != null) && (i<mOffsets.length)) {
	    		customOffset = mOffsets[i];
	    	}
	    	setOffset(i, viewpagerSwipeLengthRatio, customOffset);
	    }
	    mOffsets = null;		
	}
	
	private void setOffset(int index, double viewpagerSwipeLengthRatio, Integer customOffset) {
		HorizontalScrollView layer = mLayers.get(index);
		int layerWidth = layer.getWidth();
	    int layerContentWidth = layer.getChildAt(0).getWidth();
	    // Content width is split into three equal tiles: content 3000 in a 1000-wide layer scrolls
	    // 2000 pixels with 1000-pixel tiles.
	    int layerSwipeLength = layerContentWidth - layerWidth;
	    int singleImageWidth = layerContentWidth / 3;
	    int pageOffset = (int) (layerSwipeLength * viewpagerSwipeLengthRatio);
	    
	    // compensate if custom offset specified
	    if (customOffset != null) {
	    	// Sets the base so the current fraction lands exactly on the requested position: page
	    	// offset 1500 and request 200 store -1300.
	    	mLayerOffsets.set(index, customOffset - pageOffset);
		}	    
	    
	    int newScrollPos = pageOffset + mLayerOffsets.get(index);
	    // Wraps into 0 up to just under two tile widths: with limit 2000, 2500 becomes 500 and
	    // -300 becomes 1700.
	    newScrollPos %= singleImageWidth*2;
	    if (newScrollPos < 0) newScrollPos += singleImageWidth*2;
	    layer.scrollTo(newScrollPos, 0);		
	}
}
