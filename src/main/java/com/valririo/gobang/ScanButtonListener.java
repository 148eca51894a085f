/*
 * Starts a fresh Bluetooth board scan when the scan button is pressed, acting only on
 * BTBoardConnectActivity's static state. It cancels the automatic scan posted by startScan, drops
 * any connected device and, when a service is bound, clears the list and starts the service scan
 * and a refresh countdown.
 */
package com.valririo.gobang;

import android.util.Log;
import android.view.View;

final class ScanButtonListener implements View.OnClickListener {
    private BTBoardConnectActivity activity;

    ScanButtonListener(BTBoardConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The countdown is 4 instead of 10 when onCreate had to ask for Bluetooth; clearing
        // bluetoothState makes later presses use 10.
        if (BTBoardConnectActivity.bluetoothState != 0) {
            BTBoardConnectActivity.scanCountdown = 4;
        } else {
            BTBoardConnectActivity.scanCountdown = 10;
        }
        BTBoardConnectActivity.bluetoothState = 0;
        BTBoardConnectActivity.lastDeviceCount = 0;
        Log.e("BTBoardConnectActivity", "press to startScanDevice");
        if (BTBoardConnectActivity.handler != null) {
            BTBoardConnectActivity.handler.removeCallbacks(BTBoardConnectActivity.scanRunnable);
            BTBoardConnectActivity.handler = null;
        }
        // Without a service the press only resets the countdown and the handler; nothing is
        // scanned.
        if (BTBoardConnectActivity.service != null && BTBoardConnectActivity.selectedAddress != null) {
            BTBoardConnectActivity.service.disconnectDevice(BTBoardConnectActivity.selectedAddress);
        }
        if (BTBoardConnectActivity.service != null) {
            BTBoardConnectActivity.scanning = false;
            BTBoardConnectActivity.scanResultText.setText(R.string.label_finding_device);
            BTBoardConnectActivity.scanResultText.setVisibility(View.VISIBLE);
            if (BTBoardConnectActivity.devices != null) {
                BTBoardConnectActivity.devices.clear();
            }
            if (BTBoardConnectActivity.deviceAdapter != null) {
                BTBoardConnectActivity.deviceAdapter.clearItems();
            }
            BTBoardConnectActivity.deviceAdapter = new DeviceListAdapter(this.activity, BTBoardConnectActivity.instance, BTBoardConnectActivity.devices);
            BTBoardConnectActivity.deviceListView.setAdapter(BTBoardConnectActivity.deviceAdapter);
            // A countdown still running from an earlier press is replaced, not doubled.
            BTBoardConnectActivity.deviceListView.removeCallbacks(this.activity.listRefreshRunnable);
            BTBoardConnectActivity.deviceListView.postDelayed(this.activity.listRefreshRunnable, 1000L);
            // Listeners are attached before startScan, so no result arrives without a receiver.
            BTBoardConnectActivity.service.setListener(BTBoardConnectActivity.connectResultCallback);
            BTBoardConnectActivity.service.setScanListener(BTBoardConnectActivity.deviceFoundCallback);
            BTBoardConnectActivity.scanning = true;
            BTBoardConnectActivity.service.startScan();
            Log.e("BTBoardConnectActivity", "ready to startScanDevice");
        }
    }
}
