/*
 * Builds a TRDeviceName from a DeviceNameData and an owner, sends it through a Parcel, and checks
 * each value. The *Value getters give a fallback when a field is unset, while the plain getters
 * return null. Both kinds must agree before and after the parcel.
 */
package com.brivono.fs.trframework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TRDeviceNameTest {
    /**
     * Writes, rewinds to 0 and rebuilds through CREATOR, so the copy is read from the start of the
     * data.
     */
    private static TRDeviceName throughParcel(TRDeviceName name) {
        Parcel parcel = Parcel.obtain();
        name.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        TRDeviceName copy = TRDeviceName.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void valuesSurviveParcel() {
        DeviceNameData data = new DeviceNameData();
        data.deviceName = "Front door";
        data.deviceNameId = 77L;
        data.accessCategoryId = 5L;
        data.beaconPeriodMs = 512;
        data.gpsLatitude = 59.33;
        data.iBeaconEnabled = true;
        // Sixteen bytes, the full UUID length.
        data.iBeaconUuid = new byte[]{0x12, 0x34, 0x56, 0x78, 0x1A, 0x2B, 0x3C, 0x4D, 0, 1, 2, 3, 4, 5, 6, (byte) 0xFF};
        data.iBeaconMajor = 300;
        data.iBeaconPower = (byte) -59;
        TRDeviceName name = new TRDeviceName(data, new TROwner(9L, "Acme"));

        // The 16 bytes print as upper-case hex grouped 8-4-4-4-12; 0xFF comes out as FF, so bytes
        // are printed unsigned.
        assertEquals("12345678-1A2B-3C4D-0001-0203040506FF", name.getIBeaconUuid());
        TRDeviceName copy = throughParcel(name);
        assertEquals("Front door", copy.getDeviceName());
        assertEquals(Long.valueOf(77), copy.getDeviceNameId());
        assertEquals(Long.valueOf(5), copy.getAccessCategoryId());
        assertEquals(512, copy.getBeaconPeriodMsValue());
        assertEquals(59.33, copy.getGpsLatitude(), 0);
        assertNull(copy.getGpsLongitude());
        assertTrue(copy.isIBeaconEnabledValue());
        assertArrayEquals(data.iBeaconUuid, copy.getIBeaconUuidBytes());
        assertEquals(300, copy.getIBeaconMajorValue());
        // The power byte -59 comes back signed.
        assertEquals(-59, copy.getIBeaconPowerValue());
        assertEquals("Acme", copy.getOwner().getName());
        assertEquals(Long.valueOf(9), copy.getOwner().getOwnerId());
    }

    /** Unset values fall back to their defaults, before and after a parcel. */
    @Test
    public void unsetValuesKeepFallbacksThroughParcel() {
        DeviceNameData data = new DeviceNameData();
        // Three bytes, short of a full 16-byte UUID.
        data.iBeaconUuid = new byte[]{1, 2, 3};
        TRDeviceName name = new TRDeviceName(data, null);
        for (TRDeviceName n : new TRDeviceName[]{name, throughParcel(name)}) {
            // Fallbacks for unset values: a period of 1024 ms and a transmit power of 100.
            assertEquals(1024, n.getBeaconPeriodMsValue());
            assertEquals(100, n.getBeaconTxPowerValue());
            assertEquals(0, n.getIBeaconMajorValue());
            assertEquals(0, n.getIBeaconMinorValue());
            assertEquals(0, n.getIBeaconPowerValue());
            assertFalse(n.isIBeaconEnabledValue());
            // A stored UUID of the wrong length reads here as 16 zero bytes.
            assertArrayEquals(new byte[16], n.getIBeaconUuidBytes());
            assertNull(n.getBeaconPeriodMs());
            assertNull(n.getAccessCategoryId());
            assertNull(n.getiBeaconEnabled());
            assertNull(n.getOwner());
        }
        // The string form still shows the three stored bytes as plain hex without dashes, unlike
        // the 16-byte case.
        assertEquals("010203", name.getIBeaconUuid());
    }
}
