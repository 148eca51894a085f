/*
 * Links the board's UBLService to the app. The constructor registers the callback, builds the
 * protocol and transport, creates the static Nbsnapi instance and starts a heartbeat timer. Each
 * send method acts only while connected is true. It queues a Message on the transport's handler
 * with a 120 ms delay, and the what code and the "list" bundle entry describe the update.
 * checkCount, pendingFlag, posCounter and the UblProtocol sequence pair are static, so every
 * controller and the callback share them.
 */
package com.belralor.board;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.belralor.nbjniapi.Nbsnapi;
import com.belralor.ublservice.UBLService;
import com.belralor.ublservice.GattEventListener;

import java.util.ArrayList;
import java.util.Timer;

public final class BtBoardController {

    /**
     * Passed as arg1 of the all-lights-off message.
     */
    private static int sendLevel = 19;
    private static int state;
    /**
     * Static, so setMode on any controller changes what every controller's getMode returns.
     */
    private static int mode = 2;
    private Object lock;
    /**
     * Package-private so the callback and heartbeat can clear and read it; every send method does
     * nothing and returns false once it is false.
     */
    boolean connected;
    public static int posCounter;
    /**
     * Grows by one per connected sendScBytes call and by five per penalised tx-byte mismatch; the
     * callback disconnects at 11 or more.
     */
    public static int checkCount;
    /**
     * Set to 1 by processSerial and cleared by the callback's first tx-byte mismatch, which then
     * goes unpenalised.
     */
    public static int pendingFlag;
    public final GattEventListener callback;
    public UBLService service;
    String deviceAddress;
    private BoardCommandSender commandSender;
    /**
     * Static and replaced by each new controller, so the callback uses the most recently created
     * instance.
     */
    public static Nbsnapi nbsnapi;
    private UblProtocol protocol;
    private UblTransport transport;
    public com.belralor.util.DeviceCallback boardListener;
    Timer heartbeat;

    static {
        BtBoardController.state = 0;
        BtBoardController.nbsnapi = null;
        BtBoardController.posCounter = 0;
        BtBoardController.checkCount = 0;
        BtBoardController.pendingFlag = 0;
    }

    public BtBoardController(final UBLService service, final String deviceAddress) {
        this.lock = new Object();
        this.connected = false;
        this.callback = new BtBoardCallback(this);
        this.commandSender = new BoardCommandSender(this);
        this.service = service;
        this.deviceAddress = deviceAddress;
        this.service.setListener(this.callback);
        this.protocol = new UblProtocol(this.service);
        this.transport = new UblTransport(this.protocol);
        BtBoardController.nbsnapi = new Nbsnapi();
        // The command sender becomes the transport's listener; its stop, flag and start calls only
        // wake threads waiting on lock.
        this.transport.listener = this.commandSender;
        this.transport.handler.removeMessages(31);
        this.connected = true;
        // checkCount is static, so this clears a count left by an earlier controller.
        BtBoardController.checkCount = 0;
        // Fires every 500 ms after 1 s; the first tick after a disconnect cancels the timer.
        this.heartbeat = new Timer();
        this.heartbeat.schedule(new HeartbeatTask(this), 1000L, 500L);
    }

    // Remembers the sequence bytes of the packet; returns false when they repeat the last ones seen.
    static boolean checkSender(final byte[] packet) {
        if (UblProtocol.senderLow == packet[3] && UblProtocol.senderHigh == packet[4]) {
            return false;
        }
        UblProtocol.senderLow = packet[3];
        UblProtocol.senderHigh = packet[4];
        return true;
    }

    public static int processSerial(final int serial) {
        // The flag is set before Nbsnapi processes the serial, so the next mismatched tx byte in
        // an M packet is excused.
        BtBoardController.pendingFlag = 1;
        return BtBoardController.nbsnapi.processSn(serial);
    }

    public static byte[] getTxBytes() {
        return BtBoardController.nbsnapi.getTxBytes();
    }

    public final void wakeWaiters() {
        // notifyAll needs the monitor of lock; any exception is logged instead of thrown.
        synchronized (this.lock) {
            try {
                this.lock.notifyAll();
            }
            catch (Exception ex) {
                Log.e("BtBoardController", ex.toString());
            }
        }
    }

    public final synchronized boolean setMode(final int mode) {
        BtBoardController.mode = mode;
        return true;
    }

    public final synchronized boolean sendStep(final int x, final int y, final int value) {
        boolean result = false;
        if (this.connected) {
            // Dropping a still-pending step message means only the latest step within the 120 ms
            // delay is sent.
            transport.handler.removeMessages(13);
            final Message boardMessage = transport.handler.obtainMessage(13);
            final Bundle data = new Bundle();
            final ArrayList<com.belralor.model.LightPoint> list = new ArrayList<com.belralor.model.LightPoint>();
            list.add(new com.belralor.model.LightPoint(x, y, value));
            data.putParcelableArrayList("list", list);
            boardMessage.setData(data);
            transport.handler.sendMessageDelayed(boardMessage, 120L);
            result = true;
        }
        return result;
    }

    // Packs the 19x19 board into five bytes per line: values 1 and 2 set bits in separate planes, 3 sets both.
    public final synchronized boolean sendBoardBytes(final int[] board) {
        boolean result = false;
        if (this.connected) {
            // One header byte plus five bytes for each of the 19 lines gives 96.
            final byte[] packet = new byte[96];
            for (int i = 0; i < 96; ++i) {
                packet[i] = 0;
            }
            // The header byte is 2 when board[0] is 2, and 1 for any other value.
            if (board[0] == 2) {
                packet[0] = 2;
            }
            else {
                packet[0] = 1;
            }
            for (int j = 0; j < 19; ++j) {
                // index starts at 1 + 18*19 + j and falls by 19 each step, so the cell for k is
                // board[1 + 19k + j]; board needs at least 362 entries.
                int index = j + 342 + 1;
                int offset = 1 + 5 * j;
                for (int k = 18; k >= 0; --k) {
                    // Rows 18 to 11 fill bit 18-k of the first byte and of the byte three further
                    // on. So k=11, j=0 with value 1 sets bit 7 of packet[1].
                    if (k <= 18 && k > 10) {
                        switch (board[index]) {
                            case 1: {
                                packet[offset] |= (byte)(1 << 18 - k);
                                break;
                            }
                            case 2: {
                                packet[offset + 3] |= (byte)(1 << 18 - k);
                                break;
                            }
                            case 3: {
                                packet[offset] |= (byte)(1 << 18 - k);
                                packet[offset + 3] |= (byte)(1 << 18 - k);
                                break;
                            }
                        }
                    }
                    // Rows 10 to 3 fill bit 10-k of the second and fifth bytes.
                    if (k <= 10 && k > 2) {
                        switch (board[index]) {
                            case 1: {
                                packet[offset + 1] |= (byte)(1 << 10 - k);
                                break;
                            }
                            case 2: {
                                packet[offset + 4] |= (byte)(1 << 10 - k);
                                break;
                            }
                            case 3: {
                                packet[offset + 1] |= (byte)(1 << 10 - k);
                                packet[offset + 4] |= (byte)(1 << 10 - k);
                                break;
                            }
                        }
                    }
                    // The last three rows share the third byte: value 1 uses bits 0 to 2 and value
                    // 2 uses bits 5 to 7.
                    if (k <= 2) {
                        switch (board[index]) {
                            case 1: {
                                packet[offset + 2] |= (byte)(1 << 2 - k);
                                break;
                            }
                            case 2: {
                                packet[offset + 2] |= (byte)(1 << 7 - k);
                                break;
                            }
                            case 3: {
                                packet[offset + 2] |= (byte)(1 << 2 - k);
                                packet[offset + 2] |= (byte)(1 << 7 - k);
                                break;
                            }
                        }
                    }
                    index -= 19;
                }
            }
            // A full-board write replaces any pending board, step and select message, and any
            // pending message 15.
            transport.handler.removeMessages(18);
            transport.handler.removeMessages(13);
            transport.handler.removeMessages(17);
            transport.handler.removeMessages(15);
            final Message writeMessage = transport.handler.obtainMessage(18);
            final Bundle data = new Bundle();
            data.putByteArray("list", packet);
            writeMessage.setData(data);
            transport.handler.sendMessageDelayed(writeMessage, 120L);
            result = true;
        }
        return result;
    }

    public final synchronized boolean sendPositionList(final int[] xs, final int[] ys, final int[] values, int count) {
        boolean result = false;
        if (this.connected) {
            // Null or mismatched arrays, an empty xs or a count of 0 all force count to 0, and a
            // single point (10, 10, 0) is sent instead.
            if (xs == null || ys == null || values == null || count == 0 || xs.length <= 0 || xs.length != ys.length || xs.length != values.length) {
                count = 0;
            }
            final Message posMessage = transport.handler.obtainMessage(21);
            posMessage.arg1 = count;
            final Bundle data = new Bundle();
            final ArrayList<com.belralor.model.LightPoint> list = new ArrayList<com.belralor.model.LightPoint>();
            if (count > 0) {
                // With a positive count every array entry is added, so arrays of length 5 with
                // count 2 give five points and arg1 of 2.
                for (int i = 0; i < xs.length; ++i) {
                    list.add(new com.belralor.model.LightPoint(xs[i], ys[i], values[i]));
                }
            }
            else {
                list.add(new com.belralor.model.LightPoint(10, 10, 0));
            }
            data.putParcelableArrayList("list", list);
            posMessage.setData(data);
            transport.handler.sendMessageDelayed(posMessage, 120L);
            result = true;
        }
        return result;
    }

    public final synchronized int getMode() {
        return BtBoardController.mode;
    }

    public final synchronized boolean sendSelect(final int x, final int y, final int value) {
        boolean result = false;
        if (this.connected) {
            // Unlike sendStep, earlier select messages are not removed, so several can be queued.
            final Message selectMessage = transport.handler.obtainMessage(17);
            final Bundle data = new Bundle();
            final ArrayList<com.belralor.model.LightPoint> list = new ArrayList<com.belralor.model.LightPoint>();
            list.add(new com.belralor.model.LightPoint(x, y, value));
            data.putParcelableArrayList("list", list);
            selectMessage.setData(data);
            transport.handler.sendMessageDelayed(selectMessage, 120L);
            result = true;
        }
        return result;
    }

    public final synchronized boolean sendAllLightOff() {
        boolean result = false;
        if (this.connected) {
            // No bundle: the level goes in arg1 and 0 in arg2.
            final Message levelMessage = transport.handler.obtainMessage(14);
            levelMessage.arg1 = BtBoardController.sendLevel;
            levelMessage.arg2 = 0;
            transport.handler.sendMessageDelayed(levelMessage, 120L);
            result = true;
        }
        return result;
    }

    public final synchronized boolean sendScBytes() {
        boolean result = false;
        if (this.connected) {
            // Bytes are queued only while checkCount is below 3 or odd: counts 0 to 3 send, 4
            // skips, 5 sends, 6 skips. They are also skipped when longer than 20 bytes.
            if (BtBoardController.checkCount < 3 || BtBoardController.checkCount % 2 == 1) {
                final byte[] scBytes = BtBoardController.nbsnapi.getScBytes();
                if (scBytes.length <= 100 / 5) {
                    transport.handler.removeMessages(19);
                    final Message taskMessage = transport.handler.obtainMessage(19);
                    final Bundle data = new Bundle();
                    data.putByteArray("list", scBytes);
                    taskMessage.setData(data);
                    transport.handler.sendMessageDelayed(taskMessage, 120L);
                }
            }
            // The count rises on each connected call, sent or not, so repeated calls from the
            // callback on every third P packet move it toward the disconnect at 11.
            ++BtBoardController.checkCount;
            result = true;
        }
        return result;
    }

    public final synchronized boolean requestStatus() {
        boolean result = false;
        if (this.connected) {
            transport.handler.removeMessages(20);
            transport.handler.sendMessageDelayed(transport.handler.obtainMessage(20), 120L);
            result = true;
        }
        return result;
    }

}
