/*
 * Forwards stop, flag and start calls to the controller, each of which only wakes threads waiting
 * on its lock; the flag value is ignored.
 */
package com.belralor.board;

public class BoardCommandSender
{
    private BtBoardController controller;
    
    BoardCommandSender(final BtBoardController controller) {
        super();
        this.controller = controller;
    }
    
    public void sendStop() {
        this.controller.wakeWaiters();
    }
    
    public void sendFlag(final int flag) {
        this.controller.wakeWaiters();
    }
    
    public void sendStart() {
        this.controller.wakeWaiters();
    }
}
