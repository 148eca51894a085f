/*
 * Android bound service that owns the Bluetooth LE adapter and a single BluetoothGatt connection
 * to one device at a time. onCreate fetches the adapter, and the scan and connect calls then route
 * discoveries to leScanCallback and GATT events to gattCallback. Static accessors take an instance
 * and expose its private characteristics, listeners, main handler and busy flag to other classes.
 * The busy flag serializes descriptor and characteristic writes: it is set before each write and
 * cleared here only when the stack refuses the write, otherwise by clearBusy. onUnbind and
 * onDestroy disconnect and then close the connection.
 */
package com.belralor.ublservice;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.UUID;

import com.belralor.board.BleScanCallback;
import com.belralor.board.UblGattCallback;
import com.belralor.board.UblBinder;

public class UBLService extends Service {
    public final static String TAG = UBLService.class.getName();  

    /**
     * 0x2902 is the Client Characteristic Configuration descriptor. Writing to it switches
     * notifications on or off in enableNotification.
     */
    private static String DESCRIPTOR_UUID_STR = "00002902-0000-1000-8000-00805f9b34fb";
    /**
     * Each string places a 16-bit identifier into the Bluetooth base UUID
     * 0000xxxx-0000-1000-8000-00805f9b34fb; only the fff0 service and the five fff characteristics
     * become public UUID constants.
     */
    private static String CHAR_FFF1_UUID_STR = "0000fff1-0000-1000-8000-00805f9b34fb";
    private static String CHAR_FFF2_UUID_STR = "0000fff2-0000-1000-8000-00805f9b34fb";
    private static String CHAR_FFF3_UUID_STR = "0000fff3-0000-1000-8000-00805f9b34fb";
    private static String CHAR_FFF4_UUID_STR = "0000fff4-0000-1000-8000-00805f9b34fb";
    private static String CHAR_FFF5_UUID_STR = "0000fff5-0000-1000-8000-00805f9b34fb";
    private static String SERVICE_FFF0_UUID_STR = "0000fff0-0000-1000-8000-00805f9b34fb";
    private static String BATTERY_SERVICE_UUID_STR = "0000180F-0000-1000-8000-00805f9b34fb";
    private static String BATTERY_LEVEL_UUID_STR = "00002A19-0000-1000-8000-00805f9b34fb";
    /**
     * Parsed at class initialization; UUID.fromString throws IllegalArgumentException on a
     * malformed string, which would make the class fail to load.
     */
    public static final UUID
    SERVICE_UUID = UUID.fromString(SERVICE_FFF0_UUID_STR),
            CHAR_FFF1_UUID = UUID.fromString(CHAR_FFF1_UUID_STR),
            CHAR_FFF4_UUID = UUID.fromString(CHAR_FFF4_UUID_STR),
            CHAR_FFF2_UUID = UUID.fromString(CHAR_FFF2_UUID_STR),
          CHAR_FFF5_UUID = UUID.fromString(CHAR_FFF5_UUID_STR),
          CHAR_FFF3_UUID = UUID.fromString(CHAR_FFF3_UUID_STR);


    private static UUID DESCRIPTOR_UUID = UUID.fromString(DESCRIPTOR_UUID_STR);

    // The battery service and level UUIDs are parsed but not kept
    static {
        UUID.fromString(BATTERY_SERVICE_UUID_STR);
        UUID.fromString(BATTERY_LEVEL_UUID_STR);
    }

    /**
     * Set in onCreate and left null when the system has no adapter; most operations below then
     * only log or do nothing.
     */
    private BluetoothAdapter bluetoothAdapter = null;
    /**
     * Holds the one live connection. Within this class it is replaced in connect and set to null
     * in closeGatt; disconnect alone keeps it so the same address can reconnect.
     */
    public BluetoothGatt gatt = null;
    /**
     * volatile so that a change made on another thread, for example through clearBusy, is seen by
     * the polling loop in waitWhileBusy.
     */
    private volatile boolean busy = false;
    /**
     * Created in onCreate only when an adapter exists, and emptied at the start of each scan.
     */
    public HashMap scanResults = null;
    /**
     * The characteristic fields stay null until their static setters run; writeData sends nothing
     * while writeCharacteristic is null.
     */
    private BluetoothGattCharacteristic writeCharacteristic = null;
    private BluetoothGattCharacteristic nameCharacteristic = null;
    private BluetoothGattCharacteristic rxCharacteristic = null;
    private BluetoothGattCharacteristic keyCharacteristic = null;
    private BluetoothGattCharacteristic batteryCharacteristic = null;
    private DeviceFoundListener scanListener;
    private GattEventListener listener;

    /**
     * Built with this service and returned from every onBind.
     */
    private final IBinder binder = new UblBinder(UBLService.this);
    /**
     * Kept in a field because stopLeScan must receive the same callback object that startLeScan
     * was given.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BleScanCallback(UBLService.this);
    /**
     * The static accessors take the service explicitly and read or write its private fields, so
     * code outside this class can reach them only through these methods.
     */
    public static DeviceFoundListener getScanListener(UBLService i) {
        return i.scanListener;
    }
    public static void setNameCharacteristic(UBLService a, BluetoothGattCharacteristic i){
        a.nameCharacteristic = i;
    }
    public static BluetoothGattCharacteristic getRxCharacteristic(UBLService i) {
        return i.rxCharacteristic;
    }
    public static void setRxCharacteristic(UBLService m, BluetoothGattCharacteristic i){
        m.rxCharacteristic = i;
    }
    public static GattEventListener getListener(UBLService i) { return i.listener; }
    /**
     * Final, so every connection made in connect reports to the same callback object.
     */
    private final BluetoothGattCallback gattCallback = new UblGattCallback(UBLService.this);
    /**
     * Bound to the main thread's looper, so anything posted through it runs on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void setKeyCharacteristic(UBLService a, BluetoothGattCharacteristic i){
        a.keyCharacteristic = i;
    }
    public static BluetoothGattCharacteristic getBatteryCharacteristic(UBLService i) {
        return i.batteryCharacteristic;
    }
    public static void setBatteryCharacteristic(UBLService m, BluetoothGattCharacteristic i){
        m.batteryCharacteristic = i;
    }
    public static BluetoothGattCharacteristic getKeyCharacteristic(UBLService i) {
        return i.keyCharacteristic;
    }

    /**
     * Asks the stack to drop the link but keeps the gatt object, so connect can later reuse it
     * with gatt.connect for the same address.
     */
    private void disconnectGatt() {
        if (bluetoothAdapter == null || gatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
        } else {
            gatt.disconnect();
        }
    }

    public static void setWriteCharacteristic(UBLService a, BluetoothGattCharacteristic i){
        a.writeCharacteristic = i;
    }public static BluetoothGattCharacteristic getWriteCharacteristic(UBLService i) {
        return i.writeCharacteristic;
    }
    /**
     * Releases the client and clears the field, so the next connect has to create a fresh
     * connection.
     */
    private void closeGatt() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }

    public static BluetoothGattCharacteristic getNameCharacteristic(UBLService i) {
        return i.nameCharacteristic;
    }

    /**
     * Apart from the refused-write branches, this is the only place busy is cleared; until it
     * runs, waitWhileBusy returns false once its loop runs out.
     */
    public static void clearBusy(UBLService b) {
        b.busy = false;
    }

    public static Handler getMainHandler(UBLService t){ return t.mainHandler;}

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private  BluetoothManager bluetoothManager;



    @Override
    public void onCreate() {
        super.onCreate();
        // getAdapter returns null on a device without Bluetooth; in that case scanResults stays
        // null until startScan creates it.
        bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter != null && scanResults == null) {
            scanResults = new HashMap();
        }
    }

    /**
     * Guarantees an empty result map, then starts a legacy LE scan; with no adapter the map is
     * still reset but no scan starts.
     */
    public final void startScan() {
        if (scanResults != null) {
            scanResults.clear();
        } else {
            scanResults = new HashMap();
        }
        scanResults.clear();
        if (bluetoothAdapter != null) {
            bluetoothAdapter.startLeScan(leScanCallback);
        }
    }

    @Override
    public void onDestroy() {
        // Disconnect must come before close, because closeGatt sets gatt to null, after which
        // disconnectGatt would only log.
        disconnectGatt();
        closeGatt();
        super.onDestroy();
    }

    public final void setListener(GattEventListener theListener) {
        listener = theListener;
    }

    public final void setScanListener(DeviceFoundListener theListener) {
        scanListener = theListener;
    }

    private String deviceAddress;

    /**
     * The address is used only to check its GATT state; the disconnect itself always goes to the
     * one gatt held, whichever device it belongs to. getRemoteDevice throws
     * IllegalArgumentException for a malformed address.
     */
    public final void disconnectDevice(String address) {
        if (bluetoothAdapter != null) {
            BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(address);
            int state = bluetoothManager.getConnectionState(bluetoothDevice, BluetoothProfile.GATT);
            if (gatt != null) {
                if (state != BluetoothProfile.STATE_DISCONNECTED) {
                    gatt.disconnect();
                }
            }
        }
    }

    /**
     * Does nothing unless the device's GATT state is disconnected. For example, calling with
     * address A after A's link dropped reuses the held gatt through gatt.connect, while calling
     * with address B closes A's client and opens a new one for B.
     */
    public final void connect(String theDeviceAddress, boolean connect) {
        if (bluetoothAdapter == null || theDeviceAddress == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
        } else {
            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(theDeviceAddress);
            int state = bluetoothManager.getConnectionState(device, BluetoothProfile.GATT);
            if (state == BluetoothProfile.STATE_DISCONNECTED) {
                if (deviceAddress != null && theDeviceAddress.equals(deviceAddress)
                        && gatt != null) {
                    gatt.connect();
                } else {
                    if (device == null) {
                        Log.e(TAG, "Device not found.  Unable to connect.");
                    } else {
                        Log.d(TAG, "Create a new GATT connection.");
                        // A gatt kept for another address is closed before it is replaced.
                        closeGatt();
                        // autoConnect false makes a direct connection attempt; connection and
                        // later GATT events arrive in gattCallback.
                        gatt = device.connectGatt(this, false, gattCallback);
                        deviceAddress = theDeviceAddress;
                    }
                }
            }
        }
    }

    public final void stopScan() {
        if (bluetoothAdapter != null) {
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
    }

    /**
     * The address is only looked up; the RSSI read goes to the held gatt, and its result arrives
     * asynchronously in gattCallback.
     */
    public final void readRssiForDevice(String deviceAddress) {
        BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(deviceAddress);
        if (bluetoothDevice != null) {
            readRemoteRssi();
        }
    }

    /**
     * Polls busy every 10 ms; the pre-decrement allows at most 29 sleeps, about 290 ms. It returns
     * true when busy clears first and false when the counter reaches zero. For example, if busy
     * clears during the third sleep, the next check sees 26 and returns true; if busy is already
     * false, it returns at once.
     */
    public final boolean waitWhileBusy(int timeout) {
        int  timeoutLoops = 30;
        while (--timeoutLoops > 0 && busy) {
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                // Catching InterruptedException clears the thread's interrupt flag, and the loop
                // keeps waiting.
                e.printStackTrace();
            }
        }

        return timeoutLoops > 0;
    }

    /**
     * Returns false when there is no adapter or gatt, or while a write is pending, so a second
     * call made before clearBusy runs is refused. Unlike writeData, it does not wait for the
     * descriptor write to finish.
     */
    public final boolean enableNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
        boolean ready = true;
        if (bluetoothAdapter == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            ready = false;
        } else {
            if (gatt == null) {
                Log.w(TAG, "BluetoothGatt not initialized");
                ready = false;
            } else {
                if (busy) {
                    Log.w(TAG, "LeService busy");
                    ready = false;
                }
            }
        }

        boolean result = false;
        if (ready) {
            // Turns on delivery inside the local stack only; the peripheral begins or stops
            // sending only after the descriptor write below.
            if (!gatt.setCharacteristicNotification(characteristic, enable)) {
                Log.w(TAG, "setCharacteristicNotification failed");
            } else {
                // A characteristic without this descriptor returns false even though local
                // delivery was already changed.
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(DESCRIPTOR_UUID);
                if (descriptor != null) {
                    Log.i(TAG, "enable notification");
                    descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                            : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                    // Set before the request so that a fast completion which clears busy cannot be
                    // overwritten afterwards.
                    busy = true;
                    result = gatt.writeDescriptor(descriptor);
                    // A refused write gets no callback to clear busy.
                    if (!result) {
                        busy = false;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Does nothing without a connection; the value comes back asynchronously through gattCallback.
     */
    public final void readRemoteRssi() {
        if (gatt != null) {
            gatt.readRemoteRssi();
        }
    }

    /**
     * Keeps the gatt object, so a later connect to the same address reconnects it instead of
     * opening a new one.
     */
    public final void disconnect() {
        disconnectGatt();
    }

    /**
     * Synchronized, so only one characteristic write is in flight. If there is no write
     * characteristic or setValue fails, nothing is sent and false is returned.
     */
    public final synchronized boolean writeData(byte[] data) {
        boolean success = false;
        // setValue stores data on the shared characteristic object before gatt is checked.
        if ((writeCharacteristic != null) && (writeCharacteristic.setValue(data))) {
            BluetoothGattCharacteristic target = writeCharacteristic;
            if ((bluetoothAdapter == null) || (gatt == null)) {
                Log.w(TAG, "BluetoothAdapter not initialized");
                success = false;
            } else {
                busy = true;
                success = gatt.writeCharacteristic(target);
                // A refused write gets no callback to clear busy.
                if (!success) {
                    busy = false;
                }
            }
            if (success) {
                // The wait result is ignored, so a true return means only that the stack accepted
                // the write. The lock stays held during the wait, so concurrent writeData calls
                // queue behind it.
                waitWhileBusy(300);
            }
        }
        return success;
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        // Releases the connection when the clients unbind; the superclass result is returned
        // unchanged, false by default, so onRebind is not requested.
        disconnectGatt();
        closeGatt();
        return super.onUnbind(intent);
    }
}
