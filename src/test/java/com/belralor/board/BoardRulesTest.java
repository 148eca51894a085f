/*
 * Robolectric tests that feed raw board frames to a BtBoardController through its callback and
 * check what reaches the listener. The counters are static, so setUp zeroes them. Frames carry
 * check bytes from Nbsnapi, so changing one byte should drop a frame. Other tests cover the
 * heartbeat timer, the serial helper and UBLService GATT state.
 */
package com.belralor.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import board.ShadowNbsnapi;

import com.belralor.nbjniapi.Nbsnapi;
import com.belralor.ublservice.UBLService;
import com.belralor.util.DeviceCallback;
import com.belralor.util.MessageFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * The rules board frames go through: check bytes, the duplicate filter, the link-check count; the
 * heartbeat, the serial, and the service's GATT bookkeeping under them.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardRulesTest {
    /**
     * Each listener call appends one line, so the asserts check both the events and their order.
     */
    private final List<String> events = new ArrayList<>();
    private static final String ADDRESS = "0C:B2:B7:10:20:30";
    private BtBoardController controller;
    private UBLService service;

    @Before
    public void setUp() {
        UblProtocol.senderLow = UblProtocol.senderHigh = 0;
        BtBoardController.checkCount = 0;
        BtBoardController.posCounter = 0;
        BtBoardController.pendingFlag = 0;
        service = Robolectric.buildService(UBLService.class).create().get();
        controller = new BtBoardController(service, ADDRESS);
        controller.boardListener = new DeviceCallback() {
            public void onNameWriteResult(int state) { events.add("error " + state); }
            public void onKey(int key) { events.add("key " + key); }
            public void onConnectionChanged(String address, int state) { events.add("state " + state); }
            // Records the char at index 1, then bytes 3 and 4: info(0x60) is expected as data
            // I96,65.
            public void onDataReceived(byte[] data) { events.add("data " + (char) data[1] + data[3] + "," + data[4]); }
        };
    }

    /**
     * Widens bytes to unsigned, e.g. (byte) 0xC1 to 193, and delivers them as result type 4.
     */
    private void receive(byte... frame) {
        int[] data = new int[frame.length];
        for (int i = 0; i < frame.length; i++) {
            data[i] = frame[i] & 0xFF;
        }
        controller.callback.onResult(4, ADDRESS, 0, 0, data);
    }

    /**
     * Press frame: sequence at 3, column and row at 7 and 8, and check bytes at 9 and 10 from
     * selectors 0 and 1.
     */
    private static byte[] press(int seq, int x, int y) {
        byte[] f = {'#', 'P', 12, (byte) seq, 0x41, 0, 0, (byte) x, (byte) y, 0, 0, 0};
        f[9] = Nbsnapi.getPosSendMagic(f[7], f[8], f[3], f[4], (byte) 0);
        f[10] = Nbsnapi.getPosSendMagic(f[7], f[8], f[3], f[4], (byte) 1);
        return f;
    }

    /**
     * Sequence at 3 and 5; its check bytes go to 9 and 8, in that order.
     */
    private static byte[] info(int seq) {
        byte[] f = {'#', 'I', 10, (byte) seq, 0x41, (byte) seq, 0, 0, 0, 0};
        f[9] = Nbsnapi.getInfoSendMagic(f[3], f[5], f[6], f[4], (byte) 0);
        f[8] = Nbsnapi.getInfoSendMagic(f[3], f[5], f[6], f[4], (byte) 1);
        return f;
    }

    @Test
    public void checkBytesAndDuplicates() {
        // Five frames in, two events out: the same square again, the bad check byte and the second
        // copy of the key frame are all expected to be filtered.
        receive(press(0x40, 3, 4));
        receive(press(0x41, 3, 4));
        byte[] forged = press(0x42, 5, 6);
        forged[10]++;
        receive(forged);
        // Key code 7 at index 9, with check bytes at 7 and 8.
        byte[] key = {'#', 'K', 10, 0x43, 0x41, 0x43, 0, 0, 0, 7};
        key[7] = Nbsnapi.getKeySendMagic(key[9], key[3], key[5], (byte) 0);
        key[8] = Nbsnapi.getKeySendMagic(key[9], key[3], key[5], (byte) 1);
        receive(key);
        receive(key);
        assertEquals(List.of("data P3,4", "key 7"), events);
    }

    @Test
    public void linkCheckCountReachesDisconnect() {
        byte[] reply = new byte[16];
        reply[0] = '#';
        reply[1] = 'M';
        reply[3] = 0x50;
        System.arraycopy(Nbsnapi.getPlTxt(), 0, reply, 7, 8);
        BtBoardController.checkCount = 3;
        // A matching reply clears the count from 3; the altered reply, with its sequence and first
        // text byte bumped, is expected to leave the count at 5.
        receive(reply);
        assertEquals(0, BtBoardController.checkCount);
        reply[3]++;
        reply[7]++;
        receive(reply);
        assertEquals(5, BtBoardController.checkCount);
        receive(info(0x60));
        assertEquals(List.of("data I96,65"), events);
        // From 11, the next frame is expected to end the link, with state 0 as the third record.
        BtBoardController.checkCount = 11;
        receive(info(0x61));
        assertEquals("state 0", events.get(2));
        assertFalse(controller.connected);
    }

    @Test
    public void heartbeatEndsWithTheLink() throws InterruptedException {
        // The newest timer thread is the heartbeat of the controller made in setUp.
        Thread heartbeat = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("Timer-"))
                .max(Comparator.comparingInt(t -> Integer.parseInt(t.getName().substring(6)))).get();
        // Result type 1 with no data is expected to stop the heartbeat within the 2 second join.
        controller.callback.onResult(1, ADDRESS, 0, 0, null);
        heartbeat.join(2000);
        assertFalse(heartbeat.isAlive());
    }

    @Test
    public void serialTakesItsArgument() {
        // Reset before each call so both start from the same shadow state.
        ShadowNbsnapi.reset();
        int expected = Nbsnapi.processcheck(3);
        ShadowNbsnapi.reset();
        assertEquals(expected, MessageFactory.processSerial(3));
    }

    @Test
    public void serviceGattState() {
        assertFalse(service.writeData(new byte[] {1}));
        service.connect(ADDRESS, false);
        BluetoothGatt first = service.gatt;
        // Connecting to a second address is expected to close the first GATT.
        service.connect("0C:B2:B7:10:20:31", false);
        assertTrue(shadowOf(first).isClosed());
        // The descriptor write stays unanswered while a key notification comes in.
        shadowOf(service.gatt).setGattCallback(new BluetoothGattCallback() { });
        BluetoothGattCharacteristic key = new BluetoothGattCharacteristic(UBLService.CHAR_FFF2_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        // 0x2902 is the standard Client Characteristic Configuration descriptor.
        key.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0));
        new BluetoothGattService(UBLService.SERVICE_UUID, 0).addCharacteristic(key);
        shadowOf(service.gatt).allowCharacteristicNotification(key);
        UBLService.setKeyCharacteristic(service, key);
        // While the first descriptor write is unanswered, a second enable should fail, even after
        // a key notification arrives.
        assertTrue(service.enableNotification(key, true));
        key.setValue(new byte[] {2});
        new UblGattCallback(service).onCharacteristicChanged(service.gatt, key);
        assertFalse(service.enableNotification(key, true));
    }
}
