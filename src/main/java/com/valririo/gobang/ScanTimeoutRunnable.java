/*
 * Counts down a manual scan. While scanCountdown is positive, it decrements the count and
 * schedules activity.listRefreshRunnable on the list view after 1 s. At zero it stops the scan
 * and, if no devices were counted, shows the no-devices label.
 */
package com.valririo.gobang;

import android.util.Log;
import android.view.View;

final class ScanTimeoutRunnable implements Runnable {
	private BTBoardConnectActivity activity;

	ScanTimeoutRunnable(BTBoardConnectActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public void run() {
		if (BTBoardConnectActivity.scanCountdown > 0) {
			Log.e("runnableRef", "cnt" + BTBoardConnectActivity.scanCountdown);
			BTBoardConnectActivity.scanCountdown--;
			BTBoardConnectActivity.deviceListView.postDelayed(activity.listRefreshRunnable, 1000);
		} else {
			Log.e("runnableRef", "cnt" + BTBoardConnectActivity.scanCountdown);
			if (BTBoardConnectActivity.service != null) {
				Log.e("BTBoardConnectActivity", "runnableRef stopScanDevice");
				BTBoardConnectActivity.service.stopScan();
			}
			BTBoardConnectActivity.scanning = false;
			// lastDeviceCount is zero here either because nothing was found or because a tap or
			// connect result reset it, so the label can show in both cases.
			if (BTBoardConnectActivity.lastDeviceCount == 0) {
				BTBoardConnectActivity.scanResultText.setText(R.string.label_no_devices);
				BTBoardConnectActivity.scanResultText.setVisibility(View.VISIBLE);
			}
		}
		// Runs on both branches, so the list also updates on the final tick.
		activity.updateDeviceList();
	}
}
