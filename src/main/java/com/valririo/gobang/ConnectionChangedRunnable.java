package com.valririo.gobang;

/**
 * Only state reaches onDeviceStateChanged, and it does so on the UI thread.
 */
final class ConnectionChangedRunnable implements Runnable {
	private BtEventCallback owner;
	private String message;
	private int state;

	ConnectionChangedRunnable(BtEventCallback owner, String message, int state) {
		this.owner = owner;
		this.message = message;
		this.state = state;
	}
	@Override
	public void run() {
		owner.activity.onDeviceStateChanged(state);
	}
}
