package com.galbedex.bleboosterdemo;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.galbedex.bleservice.BluetoothLeService;

/**
 * Base of the fragments that show the gauge's readings: while the fragment is resumed, each packet
 * that BluetoothLeService broadcasts is handed to dataReceived with its bytes.
 */
public abstract class BleFragment extends Fragment {

    private final BroadcastReceiver mDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dataReceived(intent.getByteArrayExtra(BluetoothLeService.EXTRA_DATA));
        }
    };

    public abstract void dataReceived(byte[] data);

    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(mDataReceiver, new IntentFilter(BluetoothLeService.ACTION_DATA_AVAILABLE));
    }

    @Override
    public void onPause() {
        getActivity().unregisterReceiver(mDataReceiver);
        super.onPause();
    }
}
