package com.valririo.gobang;

/**
 * Reports state 0 on whichever thread runs it.
 */
final class ResetStateRunnable implements Runnable {
	private MainActivity activity;

	ResetStateRunnable(MainActivity mainActivity) {
		this.activity = mainActivity;
	}
	@Override
	public void run() {
		activity.onDeviceStateChanged(0);
	}
}
