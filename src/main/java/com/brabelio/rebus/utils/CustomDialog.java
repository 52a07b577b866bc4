/*
 * Builds a titleless themed dialog from one of three layouts chosen by type. Taps on the container
 * or on the default buttons play a click and dismiss it. setRunnable and setNoButtonRunnable
 * replace a button's listener with one that runs an action and then dismisses. setDismissRunnable
 * holds an action for every other way the dialog closes, and the setters return this for chaining.
 */
package com.brabelio.rebus.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brabelio.rebus.R;

public class CustomDialog extends Dialog {
	public static final int TYPE_INFO = 0;
	public static final int TYPE_BUTTONS = 1;
	public static final int TYPE_BUY_BUTTONS = 2;

	Activity mActivity;
	
	Runnable mDismissRunnable = null;
	
	public CustomDialog(final Activity context, int type) {
		super(context, R.style.AppTheme_Dialog); 

		mActivity = context;

		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// type must be one of the three constants; any other value sets no layout.
		switch (type) {
			case TYPE_INFO: {
				setContentView(R.layout.dialog_info);
				this.findViewById(R.id.container).setOnClickListener(mDismissListener);
			}
			break;
			case TYPE_BUTTONS: {
				setContentView(R.layout.dialog_buttons);
			} 
			break;
			case TYPE_BUY_BUTTONS: {
				setContentView(R.layout.dialog_buy_buttons);
			} 
			break;
		}
		// Both button types provide the buttonNo and buttonYes ids, so the button setters need one
		// of those two layouts.
		switch (type) {
		case TYPE_BUTTONS:
		case TYPE_BUY_BUTTONS: {
			findViewById(R.id.buttonNo).setOnClickListener(mDismissListener);
			findViewById(R.id.buttonYes).setOnClickListener(mDismissListener);
		} break;
		}
		
		findViewById(R.id.container).setOnClickListener(mDismissListener);
		
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mDismissRunnable != null) {
					mDismissRunnable.run();
				}
			}
		});
	}
	
	public CustomDialog setMessage(int messageId) {
		((TextView)findViewById(R.id.textMessage)).setText(messageId);
		return this;
	}
	
	public CustomDialog setMessage(String message) {
		((TextView)findViewById(R.id.textMessage)).setText(message);
		return this;
	}

	public CustomDialog setNoButton(int labelId) {
		((TextView)findViewById(R.id.buttonNo)).setText(labelId);
		return this;
	}
	
	public CustomDialog setNoButtonRunnable(final Runnable runnable) {
		findViewById(R.id.buttonNo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtils.getInstance(getContext()).play(SoundUtils.CLICK);
				// Clearing mDismissRunnable before dismiss keeps the dismiss listener from also
				// running the dismiss action after the button action.
				mDismissRunnable = null; // We don't need dismiss runnable
				runnable.run();
				dismiss();
			}
		});
		return this;
	}

	public CustomDialog setMessage2(String message2) {
		((TextView)findViewById(R.id.textMessage2)).setText(message2);
		return this;
	}
	
	public CustomDialog setRunnable(final Runnable runnable) {
		findViewById(R.id.buttonYes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtils.getInstance(getContext()).play(SoundUtils.CLICK);
				mDismissRunnable = null; // We don't need dismiss runnable
				runnable.run();
				dismiss();
			}
		});
		return this;
	}
	
	public CustomDialog setDismissRunnable(Runnable runnable) {
		mDismissRunnable = runnable;
		return this;
	}

	private View.OnClickListener mDismissListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dismiss the dialog
			SoundUtils.getInstance(getContext()).play(SoundUtils.CLICK);
			dismiss();
		}
	};
	
	@Override
	public void show() {
		super.show();
	}
}
