package board;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.belralor.nbjniapi.Nbsnapi;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the light board, a BLE device: a fake peer through Robolectric's Bluetooth
 * shadows. It advertises as "YiHu-G1" to every LE scan, takes the GATT connection, offers service
 * FFF0 with the five characteristics, reassembles the app's chunked TX writes into frames (kept
 * in {@link #frames}), answers "#M" challenges, and sends position, key and info frames whose
 * check bytes come from the same Nbsnapi methods the app checks them with.
 */
public final class FakeBoard {
    public static final String NAME = "YiHu-G1";
    public static final String ADDRESS = "0C:B2:B7:10:20:30";

    private static final UUID SERVICE = uuid("fff0");
    private static final UUID TX = uuid("fff3");
    private static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static FakeBoard current;

    /** Every frame the app wrote, in order. */
    public final List<byte[]> frames = new ArrayList<>();
    /** Whether "#M" challenges get the right answer. */
    public volatile boolean honest = true;

    private final Application app;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGattCallback appCallback;
    private BluetoothGattCharacteristic rx;
    private byte[] frame;
    private int filled;
    private int sequence = 0x40;

    /** Puts the board in range of this application's adapter; a second call returns the same board. */
    public static synchronized FakeBoard install(Application app) {
        if (current == null || current.app != app) {
            current = new FakeBoard(app);
        }
        return current;
    }

    public static FakeBoard get() {
        return current;
    }

    private FakeBoard(Application app) {
        this.app = app;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(NAME);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        main.post(new Runnable() {
            @Override
            public void run() {
                // Advertises every 200 ms to whoever is scanning.
                for (BluetoothAdapter.LeScanCallback scan
                        : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                    scan.onLeScan(device, -60, new byte[] {2, 1, 6});
                }
                main.postDelayed(this, 200);
            }
        });
    }

    private static UUID uuid(String id) {
        return UUID.fromString("0000" + id + "-0000-1000-8000-00805f9b34fb");
    }

    private BluetoothGattCharacteristic characteristic(BluetoothGattService service, String id, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid(id), properties, 0);
        if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            c.addDescriptor(new BluetoothGattDescriptor(CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        service.addCharacteristic(c);
        return c;
    }

    private void accept(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        int notify = BluetoothGattCharacteristic.PROPERTY_NOTIFY;
        characteristic(service, "fff1", BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE);
        shadow.allowCharacteristicNotification(characteristic(service, "fff2", notify));
        characteristic(service, "fff3", BluetoothGattCharacteristic.PROPERTY_WRITE);
        rx = characteristic(service, "fff4", notify);
        shadow.allowCharacteristicNotification(rx);
        shadow.allowCharacteristicNotification(characteristic(service, "fff5", notify));
        shadow.addDiscoverableService(service);
        appCallback = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                appCallback.onConnectionStateChange(g, status, state);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                appCallback.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                if (TX.equals(c.getUuid())) {
                    receive(c.getValue());
                }
                appCallback.onCharacteristicWrite(g, c, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                appCallback.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
                appCallback.onReadRemoteRssi(g, rssi, status);
            }
        });
        // Reported once connectGatt has returned and the service holds the gatt.
        main.post(() -> shadow.notifyConnection(ADDRESS));
    }

    /** One TX chunk: 0xA5 starts a frame (length byte follows), 0xA7 continues it. */
    private synchronized void receive(byte[] chunk) {
        int from = 1;
        if ((chunk[0] & 0xFF) == 0xA5) {
            frame = new byte[chunk[1] & 0xFF];
            filled = 0;
            from = 2;
        } else if ((chunk[0] & 0xFF) == 0xA6) {
            frame = new byte[(chunk[1] & 0xFF) | (chunk[2] & 0xFF) << 8];
            filled = 0;
            from = 3;
        }
        for (int i = from; i < chunk.length && frame != null && filled < frame.length; i++) {
            frame[filled++] = chunk[i];
        }
        if (frame != null && filled == frame.length) {
            byte[] done = frame;
            frame = null;
            frames.add(done);
            if (done[1] == 'M') {
                main.post(this::answer);
            }
        }
    }

    /** The frames of one kind ('S', 'L', 'B', 'F', 'C', 'I' or 'M') the app sent. */
    public synchronized List<byte[]> sent(char kind) {
        List<byte[]> list = new ArrayList<>();
        for (byte[] f : frames) {
            if (f[1] == kind) {
                list.add(f);
            }
        }
        return list;
    }

    private byte[] header(char kind, int length) {
        byte[] f = new byte[length];
        f[0] = '#';
        f[1] = (byte) kind;
        f[2] = (byte) length;
        sequence = sequence >= 0x7E ? 0x40 : sequence + 1;
        f[3] = (byte) sequence;
        f[4] = (byte) 0x41;
        f[5] = (byte) sequence;
        f[6] = 0;
        return f;
    }

    private void answer() {
        byte[] f = header('M', 16);
        byte[] pl = Nbsnapi.getPlTxt();
        for (int i = 0; i < 8; i++) {
            f[7 + i] = honest ? pl[i] : (byte) ~pl[i];
        }
        notifyRx(f);
    }

    /** A press on point (x, y) of the 19x19 board, 1-based. */
    public void press(int x, int y) {
        byte[] f = header('P', 12);
        f[7] = (byte) x;
        f[8] = (byte) y;
        f[9] = Nbsnapi.getPosSendMagic(f[7], f[8], f[3], f[4], (byte) 0);
        f[10] = Nbsnapi.getPosSendMagic(f[7], f[8], f[3], f[4], (byte) 1);
        notifyRx(f);
    }

    /** A key on the board. */
    public void key(int key) {
        byte[] f = header('K', 10);
        f[9] = (byte) key;
        f[7] = Nbsnapi.getKeySendMagic(f[9], f[3], f[5], (byte) 0);
        f[8] = Nbsnapi.getKeySendMagic(f[9], f[3], f[5], (byte) 1);
        notifyRx(f);
    }

    /** An info frame (the board asks for the game). */
    public void info() {
        byte[] f = header('I', 10);
        f[9] = Nbsnapi.getInfoSendMagic(f[3], f[5], f[6], f[4], (byte) 0);
        f[8] = Nbsnapi.getInfoSendMagic(f[3], f[5], f[6], f[4], (byte) 1);
        notifyRx(f);
    }

    /** The board goes out of range. */
    public void lose() {
        main.post(() -> shadowOf(gatt).notifyDisconnection(ADDRESS));
    }

    private void notifyRx(byte[] value) {
        main.post(() -> {
            rx.setValue(value);
            appCallback.onCharacteristicChanged(gatt, rx);
        });
    }
}
