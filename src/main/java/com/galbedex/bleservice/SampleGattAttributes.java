package com.galbedex.bleservice;

/**
 * GATT UUIDs of the vacuum gauge, in the lowercase hyphenated form UUID.toString gives, since
 * NavigationActivity compares them as text.
 */
public class SampleGattAttributes {
    /** The characteristic the gauge notifies its readings on, such as "ac=12345". */
    public static final String BLE112_DATA_CHARACTERISTIC = "e7add780-b042-4876-aae1-112855353cc1";
    /** The standard client characteristic configuration descriptor that switches notifications. */
    public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
}
