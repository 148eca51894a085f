package com.belralor.board;

import java.util.TimerTask;

/**
 * Each tick sends a heartbeat to the stored address, but only while a service exists and connected
 * is true; otherwise it cancels the controller's timer, which ends its thread.
 */
final class HeartbeatTask extends TimerTask
{
    private BtBoardController controller;
    
    HeartbeatTask(final BtBoardController controller) {
        super();
        this.controller = controller;
    }
    
    @Override
    public final void run() {
        if (this.controller.service != null && this.controller.connected) {
            synchronized (this) {
                this.controller.service.readRssiForDevice(this.controller.deviceAddress);
            }
        } else {
            this.controller.heartbeat.cancel();
        }
    }
}
