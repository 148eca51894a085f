/*
 * Finds and selects a Bluetooth board through UBLService, keeping the service, the found devices
 * and the selection in static fields shared with MainActivity and the listener classes. startScan,
 * or bindAndRegister, binds the service asynchronously; startScan then resets the scan state and
 * posts scanRunnable after 500 ms, while the scan button starts a service scan and a list-refresh
 * countdown. Found devices pass through addOrUpdateDevice and reach the list through
 * updateDeviceList. A caller reads the result with getService and getSelectedDevice and ends with
 * stopScanAndUnbind, which releases the binding and resets every field.
 */
package com.valririo.gobang;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belralor.ublservice.GattEventListener;
import com.belralor.ublservice.DeviceFoundListener;
import com.belralor.ublservice.UBLService;

import java.util.ArrayList;
import java.util.Iterator;

public class BTBoardConnectActivity extends Activity {
    public static ListView deviceListView;
    public static TextView scanResultText;
    private Button startScanButton;
    public static DeviceListAdapter deviceAdapter = null;
    static boolean scanning = false;
    /**
     * Set to 20 by startScan and to 4 or 10 by the scan button; any positive value makes
     * isScanning report true.
     */
    public static int scanCountdown = 0;
    /**
     * Device count at the last adapter rebuild; updateDeviceList rebuilds only when devices.size()
     * differs from it, so resetting it to 0 forces the next nonempty list to be shown.
     */
    public static int lastDeviceCount = 0;
    /**
     * 1 once bindService has been requested, reset to 0 by stopScanAndUnbind, which unbinds only
     * when it is nonzero.
     */
    private static int bound = 0;
    /**
     * 1 when onCreate found Bluetooth off and asked to enable it; the scan button reads it to
     * choose a countdown of 4 instead of 10, then sets it back to 0.
     */
    public static int bluetoothState = 0;
    public static ArrayList<BluetoothDeviceInfo> devices = new ArrayList<>();
    public static UBLService service = null;
    public static BluetoothDeviceInfo selectedDevice = null;
    public static String selectedAddress = null;
    public static BTBoardConnectActivity instance = null;
    public static Intent intent = new Intent();
    public static Handler handler = null;
    public static String scanName = "";
    /**
     * One connection object serves every bind and unbind, since unbindService must get the same
     * ServiceConnection that bindService was given.
     */
    private static ServiceConnection serviceConnection = new BoardServiceConnection();
    static DeviceFoundListener deviceFoundCallback = new DeviceFoundCallback();
    static final GattEventListener connectResultCallback = new ConnectResultCallback();
    static final GattEventListener characteristicFoundCallback = new CharacteristicFoundCallback();
    static DeviceFoundListener scanResultCallback = new ScanResultCallback();
    public static Runnable scanRunnable = new ConnectFirstFindRunnable();
    Runnable listRefreshRunnable = new ScanTimeoutRunnable(this);
    private AdapterView.OnItemClickListener itemClickListener = new DeviceItemClickListener(this);

    /**
     * Binds with BIND_AUTO_CREATE only when no service is held. The connection is
     * reported asynchronously, so on a first call service is still null below and the callback is
     * set only by a later call. Always returns 0.
     */
    public static int bindAndRegister(Activity activity) {
        // Setting the package makes this an explicit intent, which bindService requires from
        // Android 5.0 on.
        Intent serviceIntent = new Intent("com.belralor.ublservice.UBLService");
        serviceIntent.setPackage("com.valririo.gobang");
        if (service == null) {
            activity.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            bound = 1;
        }
        if (service != null) {
            service.setListener(connectResultCallback);
        }
        Log.e("BTBoardConnectActivity", UBLService.class.getName());
        return 0;
    }

    /**
     * Returns -1 when Bluetooth is off, dropping the service and the selection without touching
     * the handler; otherwise 0.
     */
    public static int startScan(Activity activity, String name) {
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            service = null;
            selectedDevice = null;
            selectedAddress = null;
            return -1;
        }
        if (service == null) {
            bindAndRegister(activity);
        }
        // Handler() takes the calling thread's Looper, so startScan must run on a thread that has
        // one, such as the main thread.
        handler = new Handler();
        scanCountdown = 20;
        lastDeviceCount = 0;
        scanning = false;
        scanName = name;
        Log.e("BTBoardConnectActivity", "in start to startScanDevice");
        if (devices != null) {
            devices.clear();
        }
        selectedDevice = null;
        selectedAddress = null;
        // The scan continues in scanRunnable 500 ms later; stopScanAndUnbind and the scan button
        // cancel it through handler.
        handler.postDelayed(scanRunnable, 500L);
        return 0;
    }

    public static UBLService getService() {
        return service;
    }

    /**
     * The argument is ignored and selectedAddress is kept, so a later stopScanAndUnbind can still
     * disconnect that address.
     */
    public static void clearSelectedDevice(BluetoothDeviceInfo device) {
        selectedDevice = null;
    }

    /**
     * Stops, disconnects and detaches callbacks only when a service is held and an address was
     * selected, but unbinds whenever bound. All state is then reset, so a repeat call only clears
     * fields.
     */
    public static int stopScanAndUnbind(Activity activity) {
        if (handler != null) {
            handler.removeCallbacks(scanRunnable);
            handler = null;
        }
        // The binding is released even when service was already dropped (Bluetooth off, request 9).
        if (bound != 0) {
            if (service != null && selectedAddress != null) {
                Log.e("BTBoardConnectActivity", "unbindUBLService stopScanDevice");
                service.stopScan();
                service.disconnectDevice(selectedAddress);
                service.setListener(null);
                service.setScanListener(null);
            }
            activity.unbindService(serviceConnection);
        }
        scanning = false;
        scanCountdown = 0;
        lastDeviceCount = 0;
        bound = 0;
        service = null;
        selectedDevice = null;
        selectedAddress = null;
        return 0;
    }

    public static BluetoothDeviceInfo getSelectedDevice() {
        return selectedDevice;
    }

    /**
     * For example, scanning false with scanCountdown 3 still gives true; only scanning false with
     * a countdown of 0 or below gives false.
     */
    public static boolean isScanning() {
        if (!scanning && scanCountdown <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Matches on address: a known device only takes the new rssi and its row is refreshed, while a
     * new address is appended without a refresh, leaving the rebuild to updateDeviceList when the
     * count changes. A repeated address therefore never adds a second entry.
     */
    final void addOrUpdateDevice(BluetoothDeviceInfo device) {
        boolean found = false;
        Iterator<BluetoothDeviceInfo> it = devices.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            BluetoothDeviceInfo existing = it.next();
            if (existing.address.equals(device.address)) {
                existing.rssi = device.rssi;
                found = true;
                break;
            }
        }
        if (!found) {
            devices.add(device);
        } else {
            // The refresh goes through runOnUiThread because list views may only be touched on the
            // main thread.
            runOnUiThread(new RefreshAdapterRunnable(this));
        }
    }

    final void updateDeviceList() {
        // The adapter is rebuilt only when the count changes, so rssi updates never come through
        // here.
        if (devices.size() != 0 && lastDeviceCount != devices.size()) {
            lastDeviceCount = devices.size();
            Log.e("BTBoardConnectActivity", "hjk:size:" + lastDeviceCount);
            // Each size change replaces the adapter with a new one over the same devices list.
            deviceAdapter = new DeviceListAdapter(this, this, devices);
            deviceListView.setAdapter(deviceAdapter);
            scanResultText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the enable-Bluetooth prompt from onCreate; RESULT_CANCELED closes the
        // screen.
        if (requestCode == 1 && resultCode == RESULT_CANCELED) {
            finish();
            return;
        }
        // Request 9 drops the service and the selection after disconnecting the selected device;
        // the binding stays until stopScanAndUnbind.
        if (requestCode == 9) {
            if (selectedDevice != null) {
                service.disconnectDevice(selectedDevice.address);
            }
            service = null;
            selectedDevice = null;
            selectedAddress = null;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes any touch that no child view handled.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bt_board_connect);
        setTitle(R.string.bt_board_connect_text);
        this.startScanButton = (Button) findViewById(R.id.start_scan_btn);
        this.startScanButton.setOnClickListener(new ScanButtonListener(this));
        // Below API 18 the screen shows an error dialog and returns, leaving instance,
        // deviceListView and scanResultText unset.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Error");
            builder.setMessage("Support Android 4.3 or above only.");
            builder.setNegativeButton("OK", new ExitOnClickListener(this));
            builder.show();
            return;
        }
        instance = this;
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            // Remembered for the scan button, which uses a shorter countdown after this prompt.
            bluetoothState = 1;
            Intent enableBTIntent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
            startActivityForResult(enableBTIntent, 1);
        } else {
            bluetoothState = 0;
        }
        deviceListView = (ListView) findViewById(R.id.refresh_listview);
        deviceListView.setDivider(null);
        deviceListView.setOnItemClickListener(this.itemClickListener);
        scanResultText = (TextView) findViewById(R.id.scan_result);
        Log.e("BTBoardConnectActivity", "create bind service!!!!!!!!!!!!!!");
    }

    @Override
    public void onDestroy() {
        try {
            Log.e("BTBoardConnectActivity", "onDestroy !!");
        } catch (Exception e) {
        }
        // Null when onCreate returned early below API 18.
        if (deviceListView != null) {
            deviceListView.removeCallbacks(this.listRefreshRunnable);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
