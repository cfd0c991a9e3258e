/*
 * Runs the mobile SDK's BLE reader path against Robolectric's Bluetooth shadows and an
 * SdkBackendServer. setUp grants the BLE permissions and feature, enables the adapter and clears
 * the manager singleton. It then starts the SDK against a new server built with the same three
 * values and registers one listener for reader and password events. Tests that activate BLE
 * through the manager call register() first, and connectReader then feeds an advertisement to the
 * running scan and completes a GATT connection. Events are kept in order in the events list, and
 * written frames are read back from the GATT shadow.
 */
package com.telmerex.mobile.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.ParcelUuid;

import com.telmerex.backend.SdkBackendServer;
import com.telmerex.mobile.sdk.api.TelmerexMobileSdkManager;
import com.telmerex.mobile.sdk.api.exception.TelmerexMobileSdkException;
import com.telmerex.mobile.sdk.api.listener.TelmerexMobileSdkPasswordEventListener;
import com.telmerex.mobile.sdk.api.listener.TelmerexReaderEventListenerV2;
import com.telmerex.mobile.sdk.api.types.BleOutputPower;
import com.telmerex.mobile.sdk.api.types.BleRole;
import com.telmerex.mobile.sdk.api.types.LcConfirmationMethod;
import com.telmerex.mobile.sdk.api.types.LcMessageMode;
import com.telmerex.mobile.sdk.api.types.RfInterface;
import com.telmerex.mobile.sdk.ble.BleAdapterWrapper;
import com.telmerex.mobile.sdk.ble.BleConnection;
import com.telmerex.mobile.sdk.ble.BleController;
import com.telmerex.mobile.sdk.ble.BleDeviceHolder;
import com.telmerex.mobile.sdk.ble.BleLibMode;
import com.telmerex.mobile.sdk.ble.BlePowerLevel;
import com.telmerex.mobile.sdk.ble.BleState;
import com.telmerex.mobile.sdk.ble.BleStateMachine;
import com.telmerex.mobile.sdk.ble.LegacyBleScanner;
import com.telmerex.mobile.sdk.core.ErrorCode;
import com.telmerex.mobile.sdk.core.SdkServiceImpl;
import com.telmerex.mobile.sdk.model.RfInterfaceType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BleReaderTest {
    /**
     * Address of the reader that the connection tests advertise and expect in events.
     */
    private static final String READER = "00:11:22:33:44:55";

    /**
     * Filled by the listener in call order. Tests check positions, so an extra event would shift
     * the indexes they read.
     */
    private final List<String> events = new ArrayList<>();
    private SdkBackendServer backend;
    private TelmerexMobileSdkManager sdk;
    private BluetoothAdapter adapter;

    /** Records reader and password events. */
    private class Listener implements TelmerexReaderEventListenerV2, TelmerexMobileSdkPasswordEventListener {
        public void onReaderConnected(String address) { events.add("connected " + address); }
        public void onReaderDisconnected(String address) { events.add("disconnected " + address); }
        /**
         * Message bytes are turned into text with the platform default charset.
         */
        public void onReaderMessage(byte[] message) { events.add("message " + new String(message)); }
        public void onPasswordSent() { events.add("password sent"); }
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric grants no runtime permissions and reports no LE feature by default, so both
        // are set before the SDK starts.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADVERTISE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        adapter.enable();
        // getInstance returns a stored static instance. The field is cleared by reflection so each
        // test gets a manager started against its own server.
        Field instance = TelmerexMobileSdkManagerImpl.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Built with the same three values passed to sdk.start below, and the value from
        // backend.start(0) is what the SDK is started against.
        backend = new SdkBackendServer(7, "hotel", "secret");
        sdk = TelmerexMobileSdkManagerImpl.getInstance(app);
        sdk.start(7, "hotel", "secret", backend.start(0));
        Listener listener = new Listener();
        // One listener serves both kinds of event, so reader and password events share the order
        // of the events list.
        sdk.registerForReaderEvents(listener);
        sdk.registerForPasswordEvents(listener);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Passes the token from onRegistrationInitiated to register. The callback must have run by the
     * time initiateRegistration returns, or got[0] is still null.
     */
    private void register() {
        final String[] got = new String[1];
        try {
            sdk.registerForRegistrationEvents(new TelmerexMobileSdkManagerImplTest.Recorder() {
                @Override
                public void onRegistrationInitiated(String t) {
                    got[0] = t;
                }
            });
        } catch (TelmerexMobileSdkException e) {
            // Turned into an error so callers need not declare the checked exception.
            throw new AssertionError(e);
        }
        sdk.initiateRegistration("phone-1", LcConfirmationMethod.NONE);
        sdk.register(got[0]);
    }

    private ShadowBluetoothLeScanner scanner() {
        return shadowOf(adapter.getBluetoothLeScanner());
    }

    /** Feeds one advertisement of the reader's service to the running scan. */
    private BluetoothDevice advertise(String address, int rssi) {
        BluetoothDevice reader = adapter.getRemoteDevice(address);
        // Builds one advertising structure. Its length byte, 17, counts the type byte plus 16 UUID
        // bytes. Type 0x07 marks a complete list of 128-bit service UUIDs, and the last byte is
        // left zero.
        byte[] record = new byte[19];
        record[0] = 17;
        record[1] = 0x07;
        ParcelUuid uuid = new ParcelUuid(SdkServiceImpl.READER_SERVICE_UUID);
        long low = uuid.getUuid().getLeastSignificantBits();
        long high = uuid.getUuid().getMostSignificantBits();
        // Advertising data holds the UUID least significant byte first, so the low 64 bits fill
        // indexes 2 to 9 and the high 64 bits fill 10 to 17.
        for (int i = 0; i < 8; i++) {
            record[2 + i] = (byte) (low >>> (8 * i));
            record[10 + i] = (byte) (high >>> (8 * i));
        }
        ScanResult result = new ScanResult(reader, ScanRecord.parseFromBytes(record), rssi, 0);
        // The result goes straight to each callback the running scan registered, so with no scan
        // running nothing is delivered.
        for (ScanCallback callback : scanner().getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        return reader;
    }

    /** Activates BLE, lets a reader at -60 dBm be found, and completes its GATT connection. */
    private BluetoothGatt connectReader() throws Exception {
        // Registers and activates BLE first, since only a running scan receives the advertisement.
        register();
        sdk.activateRfInterface(RfInterface.BLE);
        BluetoothDevice reader = advertise(READER, -60);
        // The SDK must have called connectGatt on the advertised device, so the shadow holds its
        // first GATT.
        BluetoothGatt gatt = shadowOf(reader).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(SdkServiceImpl.READER_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(BleConnection.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        service.addCharacteristic(new BluetoothGattCharacteristic(BleConnection.NOTIFY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ));
        // The reader service with its write and notify characteristics is made discoverable before
        // the connection change, so discovery after connecting finds both.
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(reader).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        return gatt;
    }

    @Test
    public void activateAndDeactivateBleNeedsRegistration() throws Exception {
        assertTrue(sdk.isRfInterfaceSupported(RfInterface.BLE));
        assertTrue(sdk.isRfInterfaceHardwareEnabled(RfInterface.BLE));
        try {
            sdk.activateRfInterface(RfInterface.BLE);
            fail();
        } catch (TelmerexMobileSdkException e) {
            // Activation before registration fails with SDK_NOT_REGISTERED.
            assertEquals(ErrorCode.SDK_NOT_REGISTERED.getCode(), e.getStatus().getCode());
        }
        register();
        sdk.activateRfInterface(RfInterface.BLE);
        assertTrue(sdk.isRfInterfaceActive(RfInterface.BLE));
        // Activation starts exactly one scan, and deactivation stops it.
        assertEquals(1, scanner().getActiveScans().size());
        sdk.deactivateRfInterface(RfInterface.BLE);
        assertFalse(sdk.isRfInterfaceActive(RfInterface.BLE));
        assertEquals(0, scanner().getActiveScans().size());
    }

    @Test
    public void nfcHceIsNotOfferedWithoutTheHardware() throws Exception {
        register();
        assertFalse(sdk.isRfInterfaceSupported(RfInterface.NFC_HCE));
        assertFalse(sdk.isRfInterfaceHardwareEnabled(RfInterface.NFC_HCE));
        try {
            sdk.activateRfInterface(RfInterface.NFC_HCE);
            fail();
        } catch (TelmerexMobileSdkException e) {
            assertFalse(sdk.isRfInterfaceActive(RfInterface.NFC_HCE));
        }
    }

    @Test
    public void readerAboveThresholdIsConnectedAndReportsEvents() throws Exception {
        BluetoothGatt gatt = connectReader();
        assertEquals("connected " + READER, events.get(0));
        BluetoothGattCharacteristic notify = gatt.getService(SdkServiceImpl.READER_SERVICE_UUID).getCharacteristic(BleConnection.NOTIFY_UUID);
        // Calls the GATT callback by hand, as a notification from the reader would.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, "open".getBytes());
        shadowOf(adapter.getRemoteDevice(READER)).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        // The message comes before the disconnect, in the order the calls were made.
        assertEquals("message open", events.get(1));
        assertEquals("disconnected " + READER, events.get(2));
    }

    @Test
    public void secondReaderIsFoundAfterTheFirstGoesAway() throws Exception {
        connectReader();
        shadowOf(adapter.getRemoteDevice(READER)).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        // One scan is running after the disconnect, so a new reader can be found.
        assertEquals(1, scanner().getActiveScans().size());
        BluetoothDevice second = advertise("66:77:88:99:AA:BB", -60);
        // The second reader's connection is completed by hand, and its event follows the first
        // reader's two.
        shadowOf(second).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        assertEquals(Arrays.asList("connected " + READER, "disconnected " + READER, "connected 66:77:88:99:AA:BB"), events);
    }

    @Test
    public void readerBelowThresholdIsNotConnected() throws Exception {
        register();
        // With a threshold of -50 dBm, an advertisement at -60 dBm is weaker, so no GATT is opened
        // and the scan goes on.
        sdk.setBleRssiConnectionThreshold(-50);
        assertEquals(-50, sdk.getBleRssiConnectionThreshold());
        sdk.activateRfInterface(RfInterface.BLE);
        BluetoothDevice reader = advertise(READER, -60);
        assertTrue(shadowOf(reader).getBluetoothGatts().isEmpty());
        assertEquals(1, scanner().getActiveScans().size());
    }

    @Test
    public void lcMessageAndPasswordGoToTheConnectedReader() throws Exception {
        register();
        try {
            // Sending before any reader is connected fails with this message.
            sdk.sendLcMessage(new byte[] {1}, LcMessageMode.PLAIN, RfInterface.BLE);
            fail();
        } catch (TelmerexMobileSdkException e) {
            assertEquals("No reader connected on BLE", e.getStatus().getMessage());
        }
        BluetoothGatt gatt = connectReader();
        sdk.sendLcMessage(new byte[] {5, 6}, LcMessageMode.PLAIN, RfInterface.BLE);
        // Each write is one frame-type byte followed by the payload. Plain and encrypted messages
        // use different type bytes.
        assertArrayEquals(new byte[] {SdkServiceImpl.FRAME_LC_PLAIN, 5, 6}, shadowOf(gatt).getLatestWrittenBytes());
        sdk.sendLcMessage(new byte[] {7}, LcMessageMode.ENCRYPTED_MACED_FILE_KEYS, RfInterface.BLE);
        assertArrayEquals(new byte[] {SdkServiceImpl.FRAME_LC_ENCRYPTED, 7}, shadowOf(gatt).getLatestWrittenBytes());
        sdk.sendPassword("pw".getBytes(), RfInterface.BLE);
        assertArrayEquals(new byte[] {SdkServiceImpl.FRAME_PASSWORD, 'p', 'w'}, shadowOf(gatt).getLatestWrittenBytes());
        // events[0] is the connection. The two LC messages added no event, and the password send
        // added one.
        assertEquals("password sent", events.get(1));
        try {
            // A 201-byte password is rejected as a wrong parameter, while the two-byte one above
            // was accepted.
            sdk.sendPassword(new byte[201], RfInterface.BLE);
            fail();
        } catch (TelmerexMobileSdkException e) {
            assertEquals(ErrorCode.WRONG_PARAMETER.getCode(), e.getStatus().getCode());
        }
    }

    @Test
    public void peripheralRoleAdvertisesTheReaderService() throws Exception {
        // Drives SdkServiceImpl directly, without the manager or registration. With mode 0 the BLE
        // role reported is peripheral.
        SdkServiceImpl core = new SdkServiceImpl();
        core.initialize(RuntimeEnvironment.getApplication());
        core.setMode(0);
        core.setBleOutputPower(BleOutputPower.HIGH);
        assertEquals(BleRole.PERIPHERAL, core.getCurrentBleRole());
        core.activateRfInterface(RfInterfaceType.BLE);
        // The output power set before activation is kept.
        assertEquals(BleOutputPower.HIGH, core.getBleOutputPower());
        // Activation made one advertisement request, whose data lists the reader service UUID
        // first.
        assertEquals(1, shadowOf(adapter.getBluetoothLeAdvertiser()).getAdvertisementRequestCount());
        assertEquals(new ParcelUuid(SdkServiceImpl.READER_SERVICE_UUID),
                shadowOf(adapter.getBluetoothLeAdvertiser()).getLastAdvertisingData().getServiceUuids().get(0));
        // stopped before the platform reports the start: the advertising is stopped all the same
        core.deactivateRfInterface(RfInterfaceType.BLE);
        assertEquals(0, shadowOf(adapter.getBluetoothLeAdvertiser()).getAdvertisementRequestCount());
    }

    @Test
    public void failedAdvertisingAndEarlyLegacyStopLeaveNothingRunning() throws Exception {
        BleStateMachine states = new BleStateMachine();
        // Built by hand in slave mode with the first power level and a null fourth argument. An
        // advertising failure puts its state machine into the general error state.
        BleController controller = new BleController(states, new BleDeviceHolder(), new BleAdapterWrapper(adapter),
                null, BleLibMode.BleLibModeSlave, BlePowerLevel.values()[0]);
        controller.onAdvertiseFailure(AdvertiseCallback.ADVERTISE_FAILED_TOO_MANY_ADVERTISERS);
        assertEquals(BleState.BleStateErrorGeneral, states.getState());

        // the legacy scanner: a stop right after the start, before the start has run on the main looper
        LegacyBleScanner legacy = new LegacyBleScanner(new BleAdapterWrapper(adapter), controller);
        // stopScan still reports true. After the posted start runs, the adapter holds no LE scan
        // callback, so the late start leaves no scan behind.
        legacy.startScan(new ArrayList<>(Arrays.asList(SdkServiceImpl.READER_SERVICE_UUID)));
        assertTrue(legacy.stopScan());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
    }
}
