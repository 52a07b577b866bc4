/*
 * Shows the info screen layout, creates the shared sound helper for this context, and hides the
 * settings button that the layout contains, so this screen offers no way into settings.
 */
package com.brabelio.rebus.activities.settings;

import android.os.Bundle;
import android.view.View;

import com.brabelio.rebus.BaseActivity;
import com.brabelio.rebus.R;
import com.brabelio.rebus.utils.SoundUtils;

public class InfoActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);

		// initialize sound
		SoundUtils.getInstance(this);

		// hide settings button
		findViewById(R.id.buttonSettings).setVisibility(View.INVISIBLE);
	}
}
