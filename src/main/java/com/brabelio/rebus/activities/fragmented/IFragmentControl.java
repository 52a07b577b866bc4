/*
 * Hooks the activity calls on its active fragment for toolbar back, system back and activity
 * results.
 */
package com.brabelio.rebus.activities.fragmented;

import android.content.Intent;

public interface IFragmentControl
{
    public void onBackAction();
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data);
    public boolean onBackButtonPressed();
}
