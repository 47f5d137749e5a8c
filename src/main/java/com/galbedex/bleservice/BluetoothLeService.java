/*
 * Holds the GATT connection to the vacuum gauge for NavigationActivity, which binds it. Connection
 * changes and discovered services are broadcast with the three actions the activity listens for,
 * and every value the gauge notifies is broadcast with its bytes under ACTION_DATA_AVAILABLE,
 * which BleFragment hands on to the shown fragment.
 */
package com.galbedex.bleservice;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.List;
import java.util.UUID;

public class BluetoothLeService extends Service {
    private static final String TAG = BluetoothLeService.class.getSimpleName();

    /**
     * Sent with plain sendBroadcast, so any receiver registered for one of these action strings
     * gets it.
     */
    public static final String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    /**
     * The key under which the notified value travels as a byte array; BleFragment reads it back
     * with getByteArrayExtra.
     */
    public static final String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";

    private BluetoothAdapter mBluetoothAdapter;
    /**
     * The address of the last connect target. It is kept after a disconnect, so a repeat connect
     * to the same address can reuse the open GATT object.
     */
    private String mBluetoothDeviceAddress;
    private BluetoothGatt mBluetoothGatt;
    /**
     * Written from the GATT callbacks and read by connect: true from STATE_CONNECTED until
     * STATE_DISCONNECTED.
     */
    private boolean mConnected = false;

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Only the two settled states are acted on; connecting and disconnecting send nothing.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mConnected = true;
                sendBroadcast(new Intent(ACTION_GATT_CONNECTED));
                // Discovery starts as soon as the link is up, and ACTION_GATT_SERVICES_DISCOVERED
                // follows only when it succeeds.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                mConnected = false;
                sendBroadcast(new Intent(ACTION_GATT_DISCONNECTED));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                sendBroadcast(new Intent(ACTION_GATT_SERVICES_DISCOVERED));
            } else {
                // A failed discovery is only logged, so listeners get no services-discovered
                // broadcast.
                Log.w(TAG, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Intent intent = new Intent(ACTION_DATA_AVAILABLE);
            intent.putExtra(EXTRA_DATA, characteristic.getValue());
            sendBroadcast(intent);
        }
    };

    /**
     * Used for binding within the app: the binder hands back the service object itself, so the
     * caller calls its methods directly.
     */
    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Closing frees the GATT client; with mBluetoothGatt null, a later connect builds a new
        // client even for the same address.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        return super.onUnbind(intent);
    }

    /**
     * Returns false where the device has no Bluetooth.
     */
    public boolean initialize() {
        // The adapter is looked up once and reused; a missing manager or adapter leaves it null,
        // meaning no Bluetooth.
        if (mBluetoothAdapter == null) {
            BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager != null) {
                mBluetoothAdapter = bluetoothManager.getAdapter();
            }
        }
        return mBluetoothAdapter != null;
    }

    /**
     * Connects to the device with this address; the result arrives as a broadcast. A null address,
     * as before a device is picked, returns false, and the device already connected is kept.
     */
    public boolean connect(final String address) {
        if (mBluetoothAdapter == null || address == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        // Same device with its GATT object still open: when already connected it returns true and
        // does nothing; otherwise the existing object reconnects and its result is returned.
        if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
            return mConnected || mBluetoothGatt.connect();
        }
        // Connecting to a different address closes the old client first, so only one GATT
        // connection is held.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
        // autoConnect false asks for a direct connection. Returning true means only that the
        // attempt started; the outcome arrives through onConnectionStateChange.
        mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(address).connectGatt(this, false, mGattCallback);
        mBluetoothDeviceAddress = address;
        return true;
    }

    /**
     * Drops the link but keeps the GATT object, so a connect to the same address reuses it; the
     * result arrives as ACTION_GATT_DISCONNECTED.
     */
    public void disconnect() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }
    }

    public List<BluetoothGattService> getSupportedGattServices() {
        // Null before the first connect and after unbind.
        if (mBluetoothGatt == null) {
            return null;
        }
        return mBluetoothGatt.getServices();
    }

    /**
     * Switches notifications of the characteristic on or off here and, through its client
     * configuration descriptor, at the gauge.
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        // Without a GATT object the call does nothing.
        if (mBluetoothGatt == null) {
            return;
        }
        // Enabling locally only lets the phone deliver notifications. Under the GATT standard the
        // gauge sends them once the descriptor write reaches it, and a characteristic without that
        // descriptor gets no write.
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(
                UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
        if (descriptor != null) {
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            mBluetoothGatt.writeDescriptor(descriptor);
        }
    }
}
