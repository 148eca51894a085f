/*
 * Shows each scanned device as one list row with its name, RSSI and address, read from the list
 * passed in at construction.
 */
package com.valririo.gobang;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valririo.ClearableListAdapter;

import java.util.ArrayList;

final class DeviceListAdapter
		extends ClearableListAdapter<BluetoothDeviceInfo> {
	private Context context;
	private android.view.LayoutInflater inflater;
	private ArrayList<BluetoothDeviceInfo> devices;

	public DeviceListAdapter(BTBoardConnectActivity mainActivity,
			Context contextC, ArrayList<BluetoothDeviceInfo> objects) {
		super(objects);
		Log.e("BTBoardConnectActivity", "hjk:MyListAdapter");
		context = contextC;
		inflater = LayoutInflater.from(context);
		devices = objects;
	}

	/**
	 * Each call builds a fresh row for the device at position; position must be a valid index into
	 * devices.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// position must be within devices.
		BluetoothDeviceInfo data_item = devices.get(position);
		// A new row is inflated on every call and convertView is not reused. Because the parent is
		// null, layout parameters on the row's XML root are not applied.
		View view = inflater.inflate(R.layout.main_page_listview_item, null);
		TextView nameView = (TextView) view.findViewById(R.id.big_name);
		// The view ids don't describe their content: R.id.service shows the RSSI, R.id.name shows
		// the address and R.id.big_name shows the name.
		TextView rssiView = (TextView) view.findViewById(R.id.service);
		TextView addressView = (TextView) view.findViewById(R.id.name);
		nameView.setText(data_item.name);
		rssiView.setText("Rssi: " + data_item.rssi);
		addressView.setText("Address: " + data_item.address);
		return view;
	}
}
