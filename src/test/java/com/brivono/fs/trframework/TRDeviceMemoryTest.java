/*
 * Checks that TRDeviceMemory items give the expected address and size, with addresses near the top
 * of the 32-bit range held as longs, and that lookup by name works through valueOf.
 */
package com.brivono.fs.trframework;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TRDeviceMemoryTest {
    @Test
    public void itemsMapToAddressAndSize() {
        assertEquals(0xFFFF005EL, TRDeviceMemory.IBeaconProperties.getAddress());
        assertEquals(17, TRDeviceMemory.IBeaconProperties.getSize());
        assertEquals(0xFFFF003AL, TRDeviceMemory.LockCalibration.getAddress());
        assertEquals(0x1306, TRDeviceMemory.IBeaconMac.getAddress());
        assertEquals(6, TRDeviceMemory.valueOf("BluetoothMac").getSize());
    }
}
