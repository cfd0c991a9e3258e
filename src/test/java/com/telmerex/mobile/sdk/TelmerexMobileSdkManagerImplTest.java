package com.telmerex.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.telmerex.backend.SdkBackendServer;
import com.telmerex.mobile.sdk.api.TelmerexMobileSdkManager;
import com.telmerex.mobile.sdk.api.exception.TelmerexMobileSdkException;
import com.telmerex.mobile.sdk.api.listener.TelmerexMobileSdkEventListener;
import com.telmerex.mobile.sdk.api.listener.TelmerexMobileSdkRegistrationEventListener;
import com.telmerex.mobile.sdk.api.listener.TelmerexMobileSdkSynchronizeEventListener;
import com.telmerex.mobile.sdk.api.listener.TelmerexNeonFileEventListenerV2;
import com.telmerex.mobile.sdk.api.types.LcConfirmationMethod;
import com.telmerex.mobile.sdk.api.types.RfInterface;
import com.telmerex.mobile.sdk.api.types.TelmerexMobileSdkError;
import com.telmerex.mobile.sdk.api.types.TelmerexMobileSdkPushType;
import com.telmerex.mobile.sdk.api.types.TelmerexMobileSdkSecurityCategory;
import com.telmerex.mobile.sdk.api.types.TelmerexNeonFile;
import com.telmerex.mobile.sdk.api.types.TelmerexNeonFileDefaultMode;
import com.telmerex.mobile.sdk.api.types.TelmerexNeonFileParameter;
import com.telmerex.mobile.sdk.api.types.TelmerexNeonFileState;
import com.telmerex.mobile.sdk.common.ErrorInfo;
import com.telmerex.mobile.sdk.core.ErrorCode;
import com.telmerex.mobile.sdk.mapping.ManagedNeonFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TelmerexMobileSdkManagerImplTest {

    /** Records every listener event as a line of text. */
    static class Recorder implements TelmerexMobileSdkEventListener, TelmerexMobileSdkRegistrationEventListener,
            TelmerexMobileSdkSynchronizeEventListener, TelmerexNeonFileEventListenerV2 {
        /**
         * Events from all four listener kinds land in this one list in call order, so tests can
         * assert exact positions and whole sequences.
         */
        final List<String> events = new ArrayList<>();
        /**
         * Holds the last token from onRegistrationInitiated; for EMAIL and SMS it stays null, and
         * the token is read from backend.outbox instead.
         */
        String token;

        /**
         * Each error handler records a fixed prefix plus the detail message; an empty message
         * still leaves the trailing space, as in "addError ".
         */
        public void onError(ErrorInfo error) { events.add("error " + error.getDetail().getMessage()); }
        public void onRegistrationInitiated(String token) { this.token = token; events.add("initiated"); }
        public void onRegistrationInitError(ErrorInfo error) { events.add("initError " + error.getDetail().getMessage()); }
        public void onRegistered() { events.add("registered"); }
        public void onRegisterError(ErrorInfo error) { events.add("registerError " + error.getDetail().getMessage()); }
        public void onUnregistered() { events.add("unregistered"); }
        public void onUnregisterError(ErrorInfo error) { events.add("unregisterError " + error.getDetail().getMessage()); }
        public void onSynchronized() { events.add("synchronized"); }
        public void onSynchronizeError(ErrorInfo error) { events.add("syncError " + error.getDetail().getMessage()); }
        /**
         * Casts to ManagedNeonFile to read the state, relying on the manager reporting the files
         * that NeonFileMapper builds.
         */
        public void onFileChanged(TelmerexNeonFile file) { events.add("changed " + file.getFileId() + " " + ((ManagedNeonFile) file).getState()); }
        public void onFileRemoved(TelmerexNeonFile file) { events.add("removed " + file.getFileId()); }
        public void onAddFileError(ErrorInfo error) { events.add("addError " + error.getDetail().getMessage()); }
        public void onRemoveFileError(ErrorInfo error) { events.add("removeError " + error.getDetail().getMessage()); }
    }

    private SdkBackendServer backend;
    private String url;
    private TelmerexMobileSdkManager sdk;
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() throws Exception {
        // Clears the private static singleton so each test gets a new manager, not one already
        // started, registered or holding listeners from an earlier test.
        Field instance = TelmerexMobileSdkManagerImpl.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The id, name and password match what the tests pass to start; passing "wrong" instead
        // gives the initError case.
        backend = new SdkBackendServer(7, "hotel", "secret");
        backend.addCatalogueFile(1, 10L, "Main door");
        backend.addCatalogueFile(1, 11L, "Garage");
        // start(0) returns the base URL; listenersRegisterAndUnregister later parses the port back
        // out of it.
        url = backend.start(0);
        sdk = TelmerexMobileSdkManagerImpl.getInstance(RuntimeEnvironment.getApplication());
        sdk.registerForSdkEvents(recorder);
        sdk.registerForRegistrationEvents(recorder);
        sdk.registerForSynchronizeEvents(recorder);
        sdk.registerForFileEvents(recorder);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * With confirmation NONE the token arrives through onRegistrationInitiated, so register can
     * use it at once. This leaves three events ("initiated", "registered", "synchronized") and
     * both catalogue files listed.
     */
    private void startRegistered() throws Exception {
        sdk.start(7, "hotel", "secret", url);
        sdk.initiateRegistration("phone-1", LcConfirmationMethod.NONE);
        sdk.register(recorder.token);
    }

    /**
     * The core's numeric code, compared against ErrorCode.getCode() rather than the API error
     * enum.
     */
    private static int code(TelmerexMobileSdkException e) {
        return e.getStatus().getCode();
    }

    private static TelmerexNeonFile file(List<TelmerexNeonFile> files, long fileId) {
        for (TelmerexNeonFile f : files) {
            if (f.getFileId() == fileId) {
                return f;
            }
        }
        // Fails the test with the missing id instead of returning null into later casts.
        throw new AssertionError("no file " + fileId);
    }

    @Test
    public void startGivesVersionAndStartedState() throws Exception {
        assertEquals("1.0.0", sdk.getVersion());
        // Before start, calls that need the core throw NOT_STARTED.
        assertFalse(sdk.isStarted());
        try {
            sdk.getAllFiles();
            fail();
        } catch (TelmerexMobileSdkException e) {
            assertEquals(ErrorCode.NOT_STARTED.getCode(), code(e));
        }
        try {
            // A malformed backend URL is refused with WRONG_PARAMETER.
            sdk.start(7, "hotel", "secret", "not a url");
            fail();
        } catch (TelmerexMobileSdkException e) {
            assertEquals(ErrorCode.WRONG_PARAMETER.getCode(), code(e));
        }
        sdk.start(7, "hotel", "secret", url);
        assertTrue(sdk.isStarted());
        // Started but not registered or synchronized, so there are no files yet.
        assertTrue(sdk.getAllFiles().isEmpty());
    }

    @Test
    public void registrationByEmailSmsAndNoneThenUnregister() throws Exception {
        sdk.start(7, "hotel", "secret", url);
        sdk.initiateRegistration("phone-1", LcConfirmationMethod.EMAIL);
        // EMAIL delivery: the callback fires with a null token.
        assertEquals(null, recorder.token);
        sdk.register("wrong");
        // Index 1, because index 0 is the "initiated" event from the call above.
        assertEquals("registerError Backend: Token not valid", recorder.events.get(1));
        assertFalse(sdk.isRegisteredToBackend());
        sdk.register(backend.outbox("phone-1"));
        assertTrue(sdk.isRegisteredToBackend());

        // This overload also names the RF interfaces, a push token and its type; the backend keeps
        // the token for that device.
        sdk.initiateRegistration("phone-2", Arrays.asList(RfInterface.BLE), LcConfirmationMethod.SMS, "push-2", TelmerexMobileSdkPushType.FCM);
        sdk.register(backend.outbox("phone-2"));
        assertEquals("push-2", backend.pushToken("phone-2"));

        sdk.initiateRegistration("phone-3", Collections.singletonList(RfInterface.NFC_HCE), LcConfirmationMethod.NONE);
        // A second initiation for the same device; register uses the token from this later call.
        sdk.initiateRegistration("phone-3", LcConfirmationMethod.NONE, "push-3", TelmerexMobileSdkPushType.GCM);
        sdk.register(recorder.token);
        assertTrue(sdk.isRegisteredToBackend());
        sdk.unregister();
        assertFalse(sdk.isRegisteredToBackend());
        // Unregistering when not registered is reported as an unregisterError event, not thrown.
        sdk.unregister();
        // Only the first successful register is followed by "synchronized" in this sequence.
        assertEquals(Arrays.asList("initiated", "registerError Backend: Token not valid", "registered",
                "synchronized", "initiated", "registered", "initiated", "initiated", "registered", "unregistered",
                "unregisterError SDK is not registered."), recorder.events);
    }

    @Test
    public void registrationWithWrongAppPasswordReportsInitError() throws Exception {
        // start accepts the wrong password; the failure only surfaces at initiateRegistration.
        sdk.start(7, "hotel", "wrong", url);
        sdk.initiateRegistration("phone-1", LcConfirmationMethod.NONE);
        assertEquals(Arrays.asList("initError Backend: Unknown mobile app"), recorder.events);
    }

    @Test
    public void pushTokenAndSynchDevicePushTriggerSync() throws Exception {
        startRegistered();
        sdk.setPushToken("push-9", TelmerexMobileSdkPushType.FCM);
        assertEquals("push-9", backend.pushToken("phone-1"));
        sdk.handlePushMessage(new Intent().putExtra("collapse_key", "other"));
        sdk.handlePushMessage(new Intent());
        // Still the three events from startRegistered: a missing or different collapse_key is
        // ignored.
        assertEquals(3, recorder.events.size());
        // collapse_key "synchDevice" runs a synchronization, giving the fourth event.
        sdk.handlePushMessage(new Intent().putExtra("collapse_key", "synchDevice"));
        assertEquals("synchronized", recorder.events.get(3));
        assertEquals(2, sdk.getAllFiles().size());
    }

    @Test
    public void synchronizeListsFilesAllAndByState() throws Exception {
        sdk.start(7, "hotel", "secret", url);
        sdk.synchronizeWithBackend();
        // Synchronizing before registration reports through the listener rather than throwing.
        assertEquals("syncError SDK is not registered.", recorder.events.get(0));
        sdk.initiateRegistration("phone-1", LcConfirmationMethod.NONE);
        sdk.register(recorder.token);
        sdk.synchronizeWithBackend();
        assertEquals(2, sdk.getAllFiles().size());
        // Both catalogue files start AVAILABLE; none are DEPLOYED before an add request.
        assertEquals(2, sdk.getAllFilesWithState(TelmerexNeonFileState.AVAILABLE).size());
        assertEquals(0, sdk.getAllFilesWithState(TelmerexNeonFileState.DEPLOYED).size());
        assertEquals("Garage", file(sdk.getAllFiles(), 11).getFileDefinitionName());
    }

    @Test
    public void addWithParametersAndRemoveChangeTheFileList() throws Exception {
        startRegistered();
        TelmerexNeonFile door = file(sdk.getAllFiles(), 10);
        // Parameters reach the backend stored under the file key "p1-f10", built from project 1
        // and file 10.
        sdk.requestAddFile(door, Arrays.asList(new TelmerexNeonFileParameter("room", "204")));
        assertEquals("204", backend.parameters("phone-1", "p1-f10").getString("room"));
        // A file named only by definition name, with a null id, resolves to "Garage" (id 11).
        sdk.requestAddFile(new TelmerexNeonFile(1, null, "Garage"));
        assertEquals(2, sdk.getAllFilesWithState(TelmerexNeonFileState.DEPLOYED).size());
        sdk.requestRemoveFile(door);
        // Id 99 is not in the catalogue, and a file with neither id nor name cannot be resolved.
        // Both failures arrive as error events with empty messages, not exceptions.
        sdk.requestAddFile(new TelmerexNeonFile(1, 99L, null));
        sdk.requestRemoveFile(new TelmerexNeonFile(1, null, null));
        sdk.synchronizeWithBackend();
        // The removed file stays listed after synchronizing, now in state REMOVED.
        assertEquals(TelmerexNeonFileState.REMOVED, ((ManagedNeonFile) file(sdk.getAllFiles(), 10)).getState());
        assertEquals(Arrays.asList("initiated", "registered", "synchronized", "changed 10 DEPLOYED", "changed 11 DEPLOYED",
                "removed 10", "addError ", "removeError ", "synchronized"), recorder.events);
    }

    @Test
    public void activateDeactivateAndDefaults() throws Exception {
        startRegistered();
        TelmerexNeonFile door = file(sdk.getAllFiles(), 10);
        try {
            // File 10 is still only AVAILABLE here, so activation throws ACTIVATE_FILE_FAILED with
            // FILE_INVALID.
            sdk.activateFile(door);
            fail();
        } catch (TelmerexMobileSdkException e) {
            assertEquals(TelmerexMobileSdkError.ACTIVATE_FILE_FAILED, e.getStatus().getError());
            assertEquals(ErrorCode.FILE_INVALID.getCode(), code(e));
        }
        sdk.requestAddFile(door);
        sdk.activateFile(door);
        // Activation marks the passed object itself as well as the copy that getAllFiles returns.
        assertTrue(((ManagedNeonFile) door).isActive());
        assertTrue(((ManagedNeonFile) file(sdk.getAllFiles(), 10)).isActive());
        sdk.deactivateFile(door);
        assertFalse(((ManagedNeonFile) file(sdk.getAllFiles(), 10)).isActive());

        TelmerexNeonFile garage = file(sdk.getAllFiles(), 11);
        assertFalse(sdk.isDefault(door, TelmerexNeonFileDefaultMode.MOBILE_APP_DEFAULT));
        // The two default modes are separate: setting or clearing one scope leaves the other
        // unchanged, as the next three asserts show.
        sdk.setDefault(door, TelmerexNeonFileDefaultMode.MOBILE_APP_DEFAULT, true);
        sdk.setDefault(garage, TelmerexNeonFileDefaultMode.LC_PROJECT_DEFAULT, true);
        sdk.setDefault(door, TelmerexNeonFileDefaultMode.LC_PROJECT_DEFAULT, false);
        assertTrue(sdk.isDefault(door, TelmerexNeonFileDefaultMode.MOBILE_APP_DEFAULT));
        assertFalse(sdk.isDefault(garage, TelmerexNeonFileDefaultMode.MOBILE_APP_DEFAULT));
        assertTrue(sdk.isDefault(garage, TelmerexNeonFileDefaultMode.LC_PROJECT_DEFAULT));
        sdk.setDefault(door, TelmerexNeonFileDefaultMode.MOBILE_APP_DEFAULT, false);
        assertFalse(sdk.isDefault(door, TelmerexNeonFileDefaultMode.MOBILE_APP_DEFAULT));
        try {
            // Unlike requestRemoveFile, isDefault throws FILE_INVALID for a file with neither id
            // nor name.
            sdk.isDefault(new TelmerexNeonFile(1, null, null), TelmerexNeonFileDefaultMode.MOBILE_APP_DEFAULT);
            fail();
        } catch (TelmerexMobileSdkException e) {
            assertEquals(ErrorCode.FILE_INVALID.getCode(), code(e));
        }
    }

    @Test
    public void defaultsSurviveSyncAndPushTriggeredSync() throws Exception {
        startRegistered();
        sdk.setDefault(file(sdk.getAllFiles(), 10), TelmerexNeonFileDefaultMode.MOBILE_APP_DEFAULT, true);
        sdk.setDefault(file(sdk.getAllFiles(), 11), TelmerexNeonFileDefaultMode.LC_PROJECT_DEFAULT, true);
        sdk.synchronizeWithBackend();
        sdk.handlePushMessage(new Intent().putExtra("collapse_key", "synchDevice"));
        // Three syncs: the one after register, the explicit call and the push-triggered one.
        // Defaults are checked to outlast all three.
        assertEquals(Arrays.asList("initiated", "registered", "synchronized", "synchronized", "synchronized"), recorder.events);
        assertTrue(sdk.isDefault(file(sdk.getAllFiles(), 10), TelmerexNeonFileDefaultMode.MOBILE_APP_DEFAULT));
        assertTrue(sdk.isDefault(file(sdk.getAllFiles(), 11), TelmerexNeonFileDefaultMode.LC_PROJECT_DEFAULT));
    }

    @Test
    public void securityCategoryAndCertificatePinning() throws Exception {
        sdk.start(7, "hotel", "secret", url);
        // Right after start the key store reports NO_PROTECTION, and certificate pinning is off
        // until enabled.
        assertEquals(TelmerexMobileSdkSecurityCategory.NO_PROTECTION, sdk.getCurrentSecurityCategory());
        assertFalse(sdk.isCertificatePinningEnabled());
        sdk.enableCertificatePinning();
        assertTrue(sdk.isCertificatePinningEnabled());
        sdk.disableCertificatePinning();
        assertFalse(sdk.isCertificatePinningEnabled());
    }

    @Test
    public void lcMessagesWaitForTheBackendUntilSync() throws Exception {
        sdk.start(7, "hotel", "secret", url);
        try {
            // Queuing an LC message needs a registered SDK; otherwise SDK_NOT_REGISTERED is
            // thrown.
            sdk.sendLcMessageThroughLcMobileApp(new byte[] {1});
            fail();
        } catch (TelmerexMobileSdkException e) {
            assertEquals(ErrorCode.SDK_NOT_REGISTERED.getCode(), code(e));
        }
        sdk.initiateRegistration("phone-1", LcConfirmationMethod.NONE);
        sdk.register(recorder.token);
        sdk.synchronizeWithBackend();
        TelmerexNeonFile door = file(sdk.getAllFiles(), 10);
        try {
            // File 10 has not been added yet, so a project message naming it fails with
            // LC_MESSAGE_TO_BACKEND_FAILED.
            sdk.sendLcMessageThroughLcProject(new byte[] {2}, door);
            fail();
        } catch (TelmerexMobileSdkException e) {
            assertEquals(TelmerexMobileSdkError.LC_MESSAGE_TO_BACKEND_FAILED, e.getStatus().getError());
        }
        try {
            // A 32769-byte message is refused with WRONG_PARAMETER.
            sdk.sendLcMessageThroughLcMobileApp(new byte[32769]);
            fail();
        } catch (TelmerexMobileSdkException e) {
            assertEquals(ErrorCode.WRONG_PARAMETER.getCode(), code(e));
        }
        sdk.requestAddFile(door);
        sdk.sendLcMessageThroughLcMobileApp(new byte[] {1});
        sdk.sendLcMessageThroughLcProject(new byte[] {2}, door);
        // Both messages wait in the local queue; nothing reaches the backend until the next
        // synchronization.
        assertEquals(2, sdk.getNumberOfLcMessagesForBackend());
        sdk.synchronizeWithBackend();
        // Synchronizing delivers the queue and empties it, in send order: the mobile-app message
        // first (source LCMOB), then the project message.
        assertEquals(0, sdk.getNumberOfLcMessagesForBackend());
        assertEquals("LCMOB", backend.lcMessages().get(0).getString("source"));
        assertEquals("p1-f10", backend.lcMessages().get(1).getString("fileKey"));
        // The message body travels Base64-encoded: byte 2 becomes "Ag==".
        assertEquals("Ag==", backend.lcMessages().get(1).getString("message"));
    }

    @Test
    public void listenersRegisterAndUnregister() throws Exception {
        try {
            // A null listener is refused with WRONG_PARAMETER.
            sdk.registerForSdkEvents(null);
            fail();
        } catch (TelmerexMobileSdkException e) {
            assertEquals(ErrorCode.WRONG_PARAMETER.getCode(), code(e));
        }
        startRegistered();
        backend.stop();
        sdk.synchronizeWithBackend();
        // With the backend stopped, the failed call shows up as the fourth event, after the three
        // from startRegistered.
        assertTrue(recorder.events.get(3).startsWith("syncError Backend call failed"));
        sdk.unregisterForSynchronizeEvents(recorder);
        sdk.synchronizeWithBackend();
        // No longer subscribed to synchronize events, so the second failure adds nothing.
        assertEquals(4, recorder.events.size());
        sdk.unregisterAnyEvents(recorder);
        sdk.unregister();
        // unregisterAnyEvents drops the remaining subscriptions, so unregister records no event
        // either way.
        assertEquals(4, recorder.events.size());
        // Restarts the backend on its old port, taken after the URL's last colon, before tearDown
        // stops it.
        backend.start(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
    }

    @Test
    public void readmeExample() throws Exception {
        TelmerexMobileSdkManager manager = TelmerexMobileSdkManagerImpl.getInstance(RuntimeEnvironment.getApplication());
        manager.start(7, "hotel", "secret", url);
        final String[] received = new String[1];
        // An anonymous Recorder that only captures the token; the one-element array lets the inner
        // class write it back.
        manager.registerForRegistrationEvents(new Recorder() {
            @Override
            public void onRegistrationInitiated(String t) {
                received[0] = t;
            }
        });
        manager.initiateRegistration("phone-1", LcConfirmationMethod.NONE);
        manager.register(received[0]);
        manager.synchronizeWithBackend();
        List<TelmerexNeonFile> files = manager.getAllFiles();
        assertNotNull(received[0]);
        assertEquals(2, files.size());
    }
}
