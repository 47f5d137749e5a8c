/*
 * Drives the BLE link from end to end: the app is launched and the gauge is picked in
 * DeviceScanActivity. The test then follows the Bluetooth menu icon, whether the gauge has
 * notifications on, and the reading shown on the main screen. The second test calls
 * BluetoothLeService directly, with no activity.
 */
package com.talbetro.bullseye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.galbedex.bleservice.BluetoothLeService;
import com.talbetro.graphics10.R;

import gauge.GaugeStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GaugeConnectionTest {

    /**
     * Reads the resource id that the Bluetooth item's icon was created from, which tells the
     * connected state from the disconnected one.
     */
    private static int bluetoothIcon(NavigationActivity activity) {
        return shadowOf(shadowOf(activity).getOptionsMenu().findItem(R.id.action_bluetooth).getIcon())
                .getCreatedFromResId();
    }

    @Test
    public void picksTheGaugeConnectsShowsReadingsAndDisconnects() {
        ActivityController<NavigationActivity> controller = AppHost.launch();
        NavigationActivity activity = controller.get();
        assertEquals(R.drawable.ic_action_bluetooth, bluetoothIcon(activity));

        GaugeStandIn gauge = AppHost.connectGauge(controller);
        assertEquals(R.drawable.ic_action_bluetooth_connected, bluetoothIcon(activity));
        // The gauge reports notifications switched on, so the app enabled them after connecting.
        assertTrue(gauge.notifying());
        AppHost.send(gauge, "ac=12345");
        assertEquals("12,345", ((TextView) activity.findViewById(R.id.receive_text_id)).getText().toString());

        // Tapping the same Bluetooth item while connected disconnects: the icon goes back and the
        // gauge's notifications are off again.
        AppHost.menu(activity, R.id.action_bluetooth);
        assertEquals(R.drawable.ic_action_bluetooth, bluetoothIcon(activity));
        assertFalse(gauge.notifying());
    }

    @Test
    public void connectWithoutAnAddressIsRefused() {
        // initialize succeeds because Robolectric supplies an adapter, and connect then refuses
        // the null address before any GATT work.
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        assertTrue(service.initialize());
        assertFalse(service.connect(null));
    }
}
