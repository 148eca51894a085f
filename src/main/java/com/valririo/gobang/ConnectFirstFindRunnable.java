/*
 * Connects automatically to the board named scanName, re-posting itself on
 * BTBoardConnectActivity.handler. While scanCountdown is positive, it starts one scan and searches
 * the scanned devices for scanName. If it finds the name, it stores that address, zeroes the
 * countdown and runs again after 600 ms; otherwise it decrements the countdown and retries after
 * 500 ms. At zero or below it stops the scan and, while an address is chosen but no device is
 * ready, calls connect every 2 s.
 */
package com.valririo.gobang;

import android.util.Log;

final class ConnectFirstFindRunnable implements Runnable {
	@Override
	public void run() {
		boolean connectable = true;
		if (BTBoardConnectActivity.scanCountdown > 0) {
			Log.e("BTBoardConnectActivity", "firstFindThradcnt" + BTBoardConnectActivity.scanCountdown);
			// The scanning flag stops later ticks from starting a scan that is already running.
			if (BTBoardConnectActivity.service != null && !BTBoardConnectActivity.scanning) {
				BTBoardConnectActivity.service.setListener(BTBoardConnectActivity.characteristicFoundCallback);
				BTBoardConnectActivity.service.setScanListener(BTBoardConnectActivity.scanResultCallback);
				BTBoardConnectActivity.scanning = true;
				BTBoardConnectActivity.service.startScan();
				Log.e("BTBoardConnectActivity", "startScanDevice in start" + BTBoardConnectActivity.scanCountdown);
			}
			if (BTBoardConnectActivity.service != null && BTBoardConnectActivity.devices != null) {
				for (BluetoothDeviceInfo info : BTBoardConnectActivity.devices) {
					if (info != null && BTBoardConnectActivity.scanName != null && info.name != null) {
						if (info.name.equals(BTBoardConnectActivity.scanName)) {
							Log.e("BTBoardConnectActivity", "in start find: " + BTBoardConnectActivity.scanName);
							BTBoardConnectActivity.selectedAddress = info.address;
							// Clearing connectable skips the decrement below, so the 600 ms re-run
							// enters the connect branch with the countdown at exactly zero.
							connectable = false;
							Log.e("BTBoardConnectActivity", "firstFindThrad stopScanDevice");
							BTBoardConnectActivity.service.stopScan();
							BTBoardConnectActivity.scanning = false;
							BTBoardConnectActivity.scanCountdown = 0;
							BTBoardConnectActivity.handler.postDelayed(this, 600);
							break;
						}
					}
				}
			}
			if (connectable) {
				BTBoardConnectActivity.scanCountdown--;
				BTBoardConnectActivity.handler.postDelayed(this, 500);
			}
		} else {
			Log.e("BTBoardConnectActivity", "firstFindThradcnt" + BTBoardConnectActivity.scanCountdown);
			BTBoardConnectActivity.scanning = false;
			// The scan is stopped only on the pass at zero; negative values mean connect attempts
			// are already under way.
			if (BTBoardConnectActivity.scanCountdown == 0)
			{
				if(BTBoardConnectActivity.service!=null)
				{
					Log.e("BTBoardConnectActivity", "firstFindThrad 2 stopScanDevice");
					BTBoardConnectActivity.service.stopScan();
				}
			}
			// Without a chosen address or a service, nothing re-posts the runnable and the loop
			// ends.
			if (BTBoardConnectActivity.selectedAddress != null && BTBoardConnectActivity.service != null) {
				// a negative countdown counts the connection attempts
				if (BTBoardConnectActivity.selectedDevice == null && BTBoardConnectActivity.scanCountdown > -3) {
					BTBoardConnectActivity.service.setListener(BTBoardConnectActivity.characteristicFoundCallback);
					Log.e("BTBoardConnectActivity", "first call connectDevice");
					BTBoardConnectActivity.service.connect(BTBoardConnectActivity.selectedAddress, false);
					BTBoardConnectActivity.handler.postDelayed(this, 2000);
					BTBoardConnectActivity.scanCountdown--;
				} else {
					BTBoardConnectActivity.scanCountdown = 0;
				}
			}
		}
	}
}
