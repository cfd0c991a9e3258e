/*
 * Checks that a flash request queues only the images whose flags are on, in the order the broker
 * config chooses. It also checks that its state, flags, device, firmware set, per-image progress
 * and timeouts survive a Parcel round trip. A second case covers a request built from nulls and
 * the mapping from ordinals to states.
 */
package com.brivono.fs.trframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TRDeviceFlashRequestTest {
    private final TRFirmwareImage main = new TRFirmwareImage("main", "2.1");
    private final TRFirmwareImage bluetooth = new TRFirmwareImage("ble", "1.4");
    private final TRFirmwareImage application = new TRFirmwareImage("app", "3.0");
    /**
     * Constructor order is main, bluetooth, application, matching the getters checked after the
     * parcel.
     */
    private final TRFirmwareSet set = new TRFirmwareSet(main, bluetooth, application);

    /**
     * Writes the request, rewinds to position 0 and rebuilds it through CREATOR; the parcel is
     * recycled once the copy exists.
     */
    private static TRDeviceFlashRequest throughParcel(TRDeviceFlashRequest request) {
        Parcel parcel = Parcel.obtain();
        request.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        TRDeviceFlashRequest copy = TRDeviceFlashRequest.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void chosenImagesQueueInOrderAndRequestSurvivesParcel() throws Exception {
        TRDevice device = new TRDevice(new JSONObject().put("serial", 4711));
        TRDeviceFlashRequest request = TRDeviceFlashRequest.requestWithFirmwareSet(set, device);
        request.setFlashMainController(true);
        request.setFlashSOCApplication(true);

        TRBrokerConfig config = new TRBrokerConfig();
        request.buildImageQueue(config);
        // Only main and application have their flags on, so the bluetooth image is left out and
        // the default order puts main first.
        assertEquals(Arrays.asList(main, application), request.getImageQueue());
        config.reverseImageOrder = true;
        // Rebuilding replaces the old queue rather than appending to it, so it again holds two
        // images, now reversed.
        request.buildImageQueue(config);
        assertEquals(Arrays.asList(application, main), request.getImageQueue());

        // The state is set straight on the field so that a state other than the initial one goes
        // through the parcel.
        request.state = TRDeviceFlashRequest.State.FlashImages;
        request.getImageProgress().add(new TRFlashImageProgress("main", 512, 2048));
        TRDeviceFlashRequest copy = throughParcel(request);

        assertEquals(TRDeviceFlashRequest.State.FlashImages, copy.getState());
        assertTrue(copy.flashMainController() && copy.flashSOCApplication() && !copy.flashSOCBluetooth());
        assertEquals(4711, copy.device.toJson().getInt("serial"));
        assertEquals("2.1", copy.getFirmwareSet().getMainControllerImage().version);
        assertEquals("ble", copy.getFirmwareSet().getSocBluetoothImage().name);
        assertEquals(1, copy.getImageProgress().size());
        assertEquals(512, copy.getImageProgress().get(0).getBytesWritten());
        assertEquals(2048, copy.getImageProgress().get(0).getTotalBytes());
        // These timeouts were never set, so the copy carries the request's default values.
        assertEquals(300000, copy.postFlashTimeoutMs);
        assertEquals(20000, copy.postFlashDiscoveryDelayMs);
    }

    @Test
    public void emptyRequestSurvivesParcelWithNullStateAndNoImages() {
        TRDeviceFlashRequest request = TRDeviceFlashRequest.requestWithFirmwareSet(null, null);
        // A null config with a null firmware set yields an empty queue, not an exception.
        request.buildImageQueue(null);
        assertTrue(request.getImageQueue().isEmpty());

        TRDeviceFlashRequest copy = throughParcel(request);
        // A null state, device and set are each written and read back as null.
        assertNull(copy.getState());
        assertNull(copy.device);
        assertNull(copy.getFirmwareSet());
        assertTrue(copy.getImageProgress().isEmpty());
        assertEquals(TRDeviceFlashRequest.State.Complete, TRDeviceFlashRequest.State.fromOrdinal(4));
        // 5 is past the last state, so fromOrdinal returns null rather than throwing.
        assertNull(TRDeviceFlashRequest.State.fromOrdinal(5));
    }
}
