/*
 * Lists the BLE devices a scan finds, each by name and address; a tap returns the device to
 * NavigationActivity with RESULT_OK and ends the scan.
 */
package com.talbetro.bullseye;

import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.talbetro.graphics10.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceScanActivity extends ListActivity {
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothLeScanner mScanner;
	private ArrayAdapter<String> mDeviceRows;
	/**
	 * Kept in step with mDeviceRows: each device is added to both at once, so a list position
	 * indexes the same device here.
	 */
	private final List<BluetoothDevice> mDevices = new ArrayList<BluetoothDevice>();

	private final ScanCallback mScanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			BluetoothDevice device = result.getDevice();
			// BluetoothDevice equality goes by address, so a device heard again in later
			// advertisements adds no second row.
			if (!mDevices.contains(device)) {
				String name = device.getName();
				// A missing or empty name is shown as unknown_device, though the result still
				// carries the raw name, which can be null.
				if (name == null || name.length() == 0) {
					name = getString(R.string.unknown_device);
				}
				mDevices.add(device);
				mDeviceRows.add(name + "\n" + device.getAddress());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		mDeviceRows = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		setListAdapter(mDeviceRows);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The scanner is fetched on each resume; it is null while Bluetooth is off, and then no
		// scan runs.
		mScanner = mBluetoothAdapter.getBluetoothLeScanner();
		if (mScanner != null) {
			mScanner.startScan(mScanCallback);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mScanner != null) {
			// Scanning stops whenever the screen leaves the foreground, and the rows found so far
			// stay listed.
			mScanner.stopScan(mScanCallback);
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The position picks the right device because mDevices and the rows were filled in the
		// same order.
		BluetoothDevice device = mDevices.get(position);
		Intent result = new Intent();
		result.putExtra(NavigationActivity.EXTRAS_DEVICE_NAME, device.getName());
		result.putExtra(NavigationActivity.EXTRAS_DEVICE_ADDRESS, device.getAddress());
		// The picked name and address go back under NavigationActivity's extra keys with
		// RESULT_OK.
		setResult(RESULT_OK, result);
		finish();
	}
}
