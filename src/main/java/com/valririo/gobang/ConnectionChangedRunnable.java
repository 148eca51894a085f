/*
 * Carries a connection-state change onto the UI thread and hands its state to the owning
 * callback's MainActivity.
 */
package com.valririo.gobang;

final class ConnectionChangedRunnable implements Runnable {
	private BtEventCallback owner;
	private String address;
	private int state;

	ConnectionChangedRunnable(BtEventCallback owner, String address, int state) {
		this.owner = owner;
		this.address = address;
		this.state = state;
	}
	@Override
	public void run() {
		owner.activity.onDeviceStateChanged(state);
	}
}
