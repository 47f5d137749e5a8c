/*
 * Stand-in for the vacuum gauge, a BLE device that can't be had here, built on Robolectric's
 * Bluetooth shadows. Once made, with the phone's Bluetooth switched on, it shows up in a BLE scan
 * under its name and address; when the app connects it accepts the connection, offers one service
 * holding the data characteristic and that characteristic's client configuration descriptor, and,
 * once the app has switched notifications on there, notifies each reading it is given as the
 * gauge sends it, "ac=<microns>".
 */
package gauge;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.galbedex.bleservice.SampleGattAttributes;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

public class GaugeStandIn {
    public static final String NAME = "Bullseye Gauge";
    public static final String ADDRESS = "00:07:80:4C:1A:2B";
    private static final UUID SERVICE = UUID.fromString("e7add780-b042-4876-aae1-112855353cc0");
    private static final UUID CLIENT_CONFIG = UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG);

    private final BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(
            UUID.fromString(SampleGattAttributes.BLE112_DATA_CHARACTERISTIC),
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
    private BluetoothGatt gatt;

    public GaugeStandIn() {
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        data.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(data);

        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(NAME);
        shadowOf(device).setGattConnectionInterceptor(newGatt -> {
            gatt = newGatt;
            ShadowBluetoothGatt radio = shadowOf(newGatt);
            radio.addDiscoverableService(service);
            radio.allowCharacteristicNotification(data);
            // the gauge answers over the air, after connectGatt has returned
            new Handler(Looper.getMainLooper()).post(() -> radio.notifyConnection(ADDRESS));
        });
        shadowOf(adapter.getBluetoothLeScanner())
                .addScanResult(new ScanResult(device, null, -60, SystemClock.elapsedRealtimeNanos()));
    }

    /** True while connected with notifications of the data characteristic switched on. */
    public boolean notifying() {
        return gatt != null && shadowOf(gatt).isConnected()
                && Arrays.equals(data.getDescriptor(CLIENT_CONFIG).getValue(),
                        BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    }

    /** Notifies one reading, such as "ac=12345"; false when the app has not asked for them. */
    public boolean send(String reading) {
        if (!notifying()) {
            return false;
        }
        byte[] value = reading.getBytes(StandardCharsets.US_ASCII);
        data.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, data, value);
        return true;
    }
}
