/*
 * Checks that TRDiscoveryRequest copies the static defaults at the moment discoveryRequest()
 * creates it. A later change to the defaults therefore leaves existing requests alone and reaches
 * only new ones. Values set on the request itself sit alongside the copied defaults.
 */
package com.brivono.fs.trframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Test;

public class TRDiscoveryRequestTest {
    /**
     * The defaults are static process-wide state; without this reset, a changed value would carry
     * into later tests in the same JVM.
     */
    @After
    public void restoreDefaults() {
        TRDiscoveryRequest.setDefaultRssiFilterLevel(TRDiscoveryRequest.DEFAULT_RSSI_FILTER_LEVEL);
        TRDiscoveryRequest.setDefaultUpdateFreqency(TRDiscoveryRequest.DEFAULT_UPDATE_FREQUENCY);
        TRDiscoveryRequest.setDefaultIntentOpenTime(TRDiscoveryRequest.DEFAULT_INTENT_TO_OPEN_TIME);
        TRDiscoveryRequest.setDefaultUseLollipopScanningApi(TRDiscoveryRequest.DEFAULT_USE_LOLLIPOP_SCANNING_API);
    }

    /** The README example: process-wide defaults reach every request made after them. */
    @Test
    public void requestSnapshotsProcessWideDefaults() {
        TRDiscoveryRequest.setDefaultRssiFilterLevel(-90);
        TRDiscoveryRequest.setDefaultUpdateFreqency(2.5f);
        TRDiscoveryRequest.setDefaultIntentOpenTime(3f);
        TRDiscoveryRequest.setDefaultUseLollipopScanningApi(false);
        // The request takes its values from the defaults here, so the setters above must run
        // before it.
        TRDiscoveryRequest request = TRDiscoveryRequest.discoveryRequest();
        request.setPinCodeForAuthentication("1234");
        request.setIntentToOpenRssi(-55f);

        assertEquals(-90, TRDiscoveryRequest.getDefaultRssiFilterLevel());
        assertEquals(-90, request.getRssiFilterLevel());
        assertEquals(2.5f, request.getDiscoveryUpdateFrequency(), 0f);
        assertEquals(3f, TRDiscoveryRequest.getDefaultIntentToOpenTime(), 0f);
        assertEquals(3f, request.getIntentToOpenTime(), 0f);
        assertFalse(request.getUseLollipopScanningApi());
        assertEquals(-55f, request.getIntentToOpenRssi(), 0f);
        assertEquals("1234", request.getPinCodeForAuthentication());
        // untouched defaults keep the built-in constants
        assertEquals(TRDiscoveryRequest.DEFAULT_RSSI_OUT_OF_RANGE_FILTER_LEVEL, request.getRssiOutOfRangeFilterLevel());

        // a later change of the defaults does not reach a request already made
        TRDiscoveryRequest.setDefaultRssiFilterLevel(-70);
        // The earlier request keeps -90 while a new one picks up -70.
        assertEquals(-90, request.getRssiFilterLevel());
        assertEquals(-70, TRDiscoveryRequest.discoveryRequest().getRssiFilterLevel());
    }
}
