/*
 * Polls on MainActivity.reconnectHandler whether BTBoardConnectActivity has a selected device.
 * While a scan runs without one, it retries every 500 ms and decrements reconnectState. After
 * scanning stops, it retries once after 1600 ms if reconnectState was positive, and otherwise
 * shows the please-connect label. Once a device is present, it marks the button connected, builds
 * a MessageFactory for the device address and turns all board lights off.
 */
package com.valririo.gobang;

import com.belralor.util.MessageFactory;

final class ConnectStatusChecker implements Runnable {
	private MainActivity activity;

	ConnectStatusChecker(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public void run() {
		boolean connected = true;
		
		if(BTBoardConnectActivity.isScanning()) {
			if(null == BTBoardConnectActivity.getSelectedDevice()) {
				connected = false;
				activity.reconnectHandler.postDelayed(this, 500);
				MainActivity.reconnectState--;
			}
		}
		else {
			if(null == BTBoardConnectActivity.getSelectedDevice()) {
				connected = false;
				if(MainActivity.reconnectState > 0) {
					activity.reconnectHandler.postDelayed(this, 1600);
				}
				else {
					activity.connectButton.setText(R.string.bt_state_please_connect);
				}
				// Because the state is zeroed here, a 1600 ms re-run that still finds no device
				// falls to the please-connect label.
				MainActivity.reconnectState = 0;
			}
		}
		if(connected) {
			MainActivity.reconnectState = 0;
			activity.connectButton.setText(R.string.bt_state_connected);
			activity.connectButton.setBackgroundResource(R.drawable.bt_button_connected);
			activity.btService = BTBoardConnectActivity.getService();
			activity.btDevice = BTBoardConnectActivity.getSelectedDevice();
			
			if(null != activity.btService && null != activity.btDevice) {
				MainActivity.boardInterface = new MessageFactory(activity.btService, activity.btDevice.address);
				MainActivity.boardInterface.setCallback(activity.boardListener);
				if(null != MainActivity.boardInterface)
					MainActivity.boardInterface.sendAllLightOff(); 
			}
		}
	}
}
