package com.belralor.board;

import android.util.Log;

import com.belralor.ublservice.GattEventListener;

final class BtBoardCallback implements GattEventListener
{
    private BtBoardController controller;
    
    BtBoardCallback(final BtBoardController controller) {
        super();
        this.controller = controller;
    }
    
    @Override
    public final void onResult(final int type, final String address, final int value, final int extra, final int[] data) {
        // Without a listener every event is dropped, including the connected update below.
        if (this.controller.boardListener == null) {
            return;
        }
        switch (type) {
            case 1: {
                // Any connection-state event, whatever its value, clears connected, so send
                // methods return false and the heartbeat stops on its next tick.
                this.controller.connected = false;
                Log.e("BtBoardController", "hjk BtChessInterface : " + address + " , state : " + value);
                this.controller.boardListener.onConnectionChanged(address, value);
                break;
            }
            case 2: {
                Log.e("BtBoardController", "hjk key: " + value);
                this.controller.boardListener.onKey(value);
                break;
            }
            case 4: {
                // Each int keeps only its low eight bits as a signed byte, so 200 becomes -56, and
                // every later comparison is on these bytes.
                final int length = data.length;
                final byte[] packet = new byte[length];
                for (int i = 0; i < length; ++i) {
                    packet[i] = (byte)data[i];
                }
                // Packets shorter than three bytes or not starting with 35 are ignored. The byte-1
                // values tested below all differ, so at most one branch runs.
                if (length < 3 || packet[0] != 35) {
                    break;
                }
                if (length >= 10 && packet[1] == 75 && packet[2] == 10) {
                    // Bytes 7 and 8 must match the key magic for selectors 0 and 1, computed from
                    // bytes 9, 3 and 5; bytes 3 and 4 then serve as the sequence pair for
                    // duplicate detection.
                    if (packet[7] == BtBoardController.nbsnapi.getKeySendMagicJni(packet[9], packet[3], packet[5], (byte)0) && packet[8] == BtBoardController.nbsnapi.getKeySendMagicJni(packet[9], packet[3], packet[5], (byte)1)) {
                        Log.e("BtBoardController", "hjk new key: " + packet[9]);
                        if (!BtBoardController.checkSender(packet)) {
                            Log.e("BtBoardController", "allready received:" + packet[3] + "high seq" + packet[4]);
                        }
                        else {
                            this.controller.boardListener.onKey(packet[9]);
                        }
                    }
                    else {
                        Log.e("BtBoardController", "check K err!");
                    }
                }
                if (length >= 11 && packet[1] == 80 && packet[2] == 12) {
                    // Bytes 9 and 10 are checked against position magic for selectors 0 and 1,
                    // computed from bytes 7, 8, 3 and 4.
                    if (packet[9] == BtBoardController.nbsnapi.getPosSendMagicJni(packet[7], packet[8], packet[3], packet[4], (byte)0) && packet[10] == BtBoardController.nbsnapi.getPosSendMagicJni(packet[7], packet[8], packet[3], packet[4], (byte)1)) {
                        // Byte 2 is a temporary, so selectors 2 and 3 are both computed from the
                        // original bytes 3 and 4. The results replace those bytes, byte 2 becomes
                        // 5, and checkSender and the listener see the rewritten packet.
                        packet[2] = BtBoardController.nbsnapi.getPosSendMagicJni(packet[7], packet[8], packet[3], packet[4], (byte)2);
                        packet[4] = BtBoardController.nbsnapi.getPosSendMagicJni(packet[7], packet[8], packet[3], packet[4], (byte)3);
                        packet[3] = packet[2];
                        packet[2] = 5;
                        if (!BtBoardController.checkSender(packet)) {
                            Log.e("BtBoardController", "allready received P:" + packet[3] + "high seq" + packet[4]);
                        }
                        else {
                            this.controller.boardListener.onDataReceived(packet);
                        }
                    }
                    else {
                        Log.e("BtBoardController", "check P err!");
                        Log.e("BtBoardController", "data[9]" + packet[9]);
                        Log.e("BtBoardController", "getPosSendMagicJni" + BtBoardController.nbsnapi.getPosSendMagicJni(packet[7], packet[8], packet[3], packet[4], (byte)0));
                        Log.e("BtBoardController", "data[10]" + packet[10]);
                        Log.e("BtBoardController", "getPosSendMagicJni" + BtBoardController.nbsnapi.getPosSendMagicJni(packet[7], packet[8], packet[3], packet[4], (byte)1));
                    }
                    // posCounter grows on every P packet, valid or not. On every third one, a
                    // nonzero checkCount triggers sendScBytes, which adds one while connected. The
                    // threshold is tested afterwards, so a count of 10 here reaches 11 and
                    // disconnects.
                    ++BtBoardController.posCounter;
                    if (BtBoardController.posCounter % 3 == 0) {
                        if (BtBoardController.checkCount != 0) {
                            Log.e("BtBoardController", "test send sc bytes in pos:" + BtBoardController.checkCount);
                            this.controller.sendScBytes();
                        }
                        if (BtBoardController.checkCount >= 11) {
                            Log.e("BtBoardController", "Pos mCheckCnt err!" + BtBoardController.checkCount);
                            this.controller.connected = false;
                            this.controller.boardListener.onConnectionChanged(address, 0);
                        }
                    }
                }
                if (length >= 10 && packet[1] == 73 && packet[2] == 10) {
                    // Byte 9 pairs with selector 0 and byte 8 with selector 1, the reverse of the
                    // key check; the magic is computed from bytes 3, 5, 6 and 4.
                    if (packet[9] == BtBoardController.nbsnapi.getInfoSendMagicJni(packet[3], packet[5], packet[6], packet[4], (byte)0) && packet[8] == BtBoardController.nbsnapi.getInfoSendMagicJni(packet[3], packet[5], packet[6], packet[4], (byte)1)) {
                        if (!BtBoardController.checkSender(packet)) {
                            Log.e("BtBoardController", "allready received I:" + packet[3] + "high seq" + packet[4]);
                        }
                        else {
                            this.controller.boardListener.onDataReceived(packet);
                        }
                    }
                    else {
                        Log.e("BtBoardController", "check I err!");
                    }
                    if (BtBoardController.checkCount >= 11) {
                        Log.e("BtBoardController", "mCheckCnt err!" + BtBoardController.checkCount);
                        this.controller.connected = false;
                        this.controller.boardListener.onConnectionChanged(address, 0);
                    }
                }
                if (length >= 15 && packet[1] == 77) {
                    if (!BtBoardController.checkSender(packet)) {
                        Log.e("BtBoardController", "allready received I:" + packet[3] + "high seq" + packet[4]);
                        break;
                    }
                    final byte[] txBytes = BtBoardController.getTxBytes();
                    boolean mismatch = false;
                    // Bytes 7 to 14 are compared with the first eight tx bytes from Nbsnapi, so
                    // that array needs at least eight entries.
                    for (int i = 0; i < 8; ++i) {
                        if (packet[7 + i] != txBytes[i]) {
                            Log.e("BtBoardController", "recieve plBytes[" + i + "]:" + packet[7 + i] + " origin:" + txBytes[i]);
                            // A mismatch costs 5 only while pendingFlag is 0, and the first
                            // mismatch clears the flag. With pendingFlag 1 and two bad bytes, the
                            // first is excused and the second adds 5. Reaching 11 clears connected
                            // without notifying the listener.
                            if (BtBoardController.pendingFlag == 0) {
                                BtBoardController.checkCount += 5;
                                mismatch = true;
                            }
                            BtBoardController.pendingFlag = 0;
                            if (BtBoardController.checkCount >= 11) {
                                this.controller.connected = false;
                            }
                        }
                    }
                    // With no penalised mismatch, including one where every mismatch was excused
                    // by pendingFlag, checkCount resets to 0.
                    if (!mismatch) {
                        BtBoardController.checkCount = 0;
                    }
                }
                break;
            }
            case 6: {
                this.controller.boardListener.onNameWriteResult(value);
                break;
            }
        }
    }
    
    @Override
    public final void onReadyChanged(final boolean status) {
    }
}
