/*
 * Builds a flash request the way an app would, from a firmware set whose bluetooth slot is null,
 * and turns on two of its three flash flags. It then writes the request into a Parcel and rebuilds
 * it through CREATOR. Finally it checks that the flags, the image versions and names, and the
 * empty slot all come back unchanged.
 */
package com.brivono.fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.brivono.fs.trframework.TRDevice;
import com.brivono.fs.trframework.TRDeviceFlashRequest;
import com.brivono.fs.trframework.TRFirmwareImage;
import com.brivono.fs.trframework.TRFirmwareSet;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Builds a flash request from outside the framework's package, as an app does. */
@RunWith(RobolectricTestRunner.class)
public class FlashRequestCallerTest {
    @Test
    public void callerBuildsFlashRequestThatSurvivesParcel() throws Exception {
        // The middle constructor argument is the bluetooth slot, as the null getSocBluetoothImage
        // check after the round trip shows.
        TRFirmwareSet set = new TRFirmwareSet(new TRFirmwareImage("main", "2.1"), null, new TRFirmwareImage("app", "3.0"));
        TRDeviceFlashRequest request = TRDeviceFlashRequest.requestWithFirmwareSet(set, new TRDevice(new JSONObject().put("serial", 4711)));
        request.setFlashMainController(true);
        request.setFlashSOCApplication(true);

        Parcel parcel = Parcel.obtain();
        request.writeToParcel(parcel, 0);
        // writeToParcel leaves the position at the end of the data, so it is reset to 0 before
        // createFromParcel reads.
        parcel.setDataPosition(0);
        TRDeviceFlashRequest copy = TRDeviceFlashRequest.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertTrue(copy.flashMainController() && copy.flashSOCApplication() && !copy.flashSOCBluetooth());
        assertEquals("2.1", copy.getFirmwareSet().getMainControllerImage().version);
        assertEquals("app", copy.getFirmwareSet().getSocApplicationImage().name);
        assertNull(copy.getFirmwareSet().getSocBluetoothImage());
    }
}
