package com.valririo.gobang;

import android.widget.Toast;

import com.valririo.update.UpdateResultListener;

/**
 * Only the no-update case is handled here.
 */
final class UpdateCheckCallback implements UpdateResultListener {
	private MainActivity activity;

	UpdateCheckCallback(MainActivity mainActivity) {
		this.activity = mainActivity;
	}
	@Override
	public void onResult(boolean anUpdate) {
		if (! anUpdate)
			Toast.makeText(activity, R.string.app_up_to_date, Toast.LENGTH_SHORT).show();
	};
}
