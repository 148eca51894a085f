package com.valririo.gobang;

/**
 * Clears the Back press count 2 s after the first press, so only a second press within that
 * time finishes.
 */
final class ResetStateRunnable implements Runnable {
	private MainActivity activity;

	ResetStateRunnable(MainActivity mainActivity) {
		this.activity = mainActivity;
	}
	@Override
	public void run() {
		activity.backPressCount = 0;
	}
}
