/*
 * Notifies the static device list adapter, when one exists, that its data changed so the list
 * redraws.
 */
package com.valririo.gobang;

final class RefreshAdapterRunnable implements Runnable {
	RefreshAdapterRunnable(BTBoardConnectActivity activity) {
	}

	@Override
	public void run() {
		if (BTBoardConnectActivity.deviceAdapter != null) {
			BTBoardConnectActivity.deviceAdapter.notifyDataSetChanged();
		}
	}
}
