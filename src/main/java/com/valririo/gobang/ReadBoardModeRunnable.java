/*
 * Runs on the UI thread after a name write and compares MainActivity.resultCode with 1.
 */
package com.valririo.gobang;

final class ReadBoardModeRunnable implements Runnable {
	ReadBoardModeRunnable(BtEventCallback callback) {
		
	}
	@Override
	public void run() { 
		if (MainActivity.resultCode == 1) {
		}
		else {
		}
	}
}
