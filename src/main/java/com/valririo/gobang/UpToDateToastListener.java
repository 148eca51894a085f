package com.valririo.gobang;

import android.widget.Toast;

import com.valririo.update.UpdateResultListener;

/**
 * Tells the menu's user the app is up to date. A newer version is shown by the update check's
 * own dialog, so only the no-update case is handled here.
 */
final class UpToDateToastListener implements UpdateResultListener {
	private MainActivity activity;

	UpToDateToastListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}
	@Override
	public void onResult(boolean hasNewVersion) {
		if (! hasNewVersion)
			Toast.makeText(activity, R.string.app_up_to_date, Toast.LENGTH_SHORT).show();
	}
}
