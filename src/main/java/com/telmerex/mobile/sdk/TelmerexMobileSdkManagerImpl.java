/*
 * Exposes the public SDK manager as one process-wide instance that forwards every operation to a
 * single SdkCore, which the constructor creates and starts scheduling on. Most public methods
 * follow the same sequence: the checkReady hook, a started check, and for backend-bound work a
 * registration check. Then API types such as files, RF interfaces, modes and push types are
 * converted to core types, the core is called, and the endCall hook runs in finally. Core failures
 * reach callers in one of two ways. Methods that declare TelmerexMobileSdkException wrap the
 * CoreSdkException in a status with an operation-specific error code, while register,
 * requestAddFile, requestRemoveFile, synchronizeWithBackend, unregister and initiateRegistration
 * return normally and pass the error to a matching notify method of the core. Callers obtain the
 * instance through getInstance and must call start before any method that checks the started
 * state.
 */
package com.telmerex.mobile.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.telmerex.mobile.sdk.api.TelmerexMobileSdkManager;
import com.telmerex.mobile.sdk.api.exception.TelmerexMobileSdkException;
import com.telmerex.mobile.sdk.api.listener.TelmerexMobileSdkBaseEventListener;
import com.telmerex.mobile.sdk.api.listener.TelmerexMobileSdkEventListener;
import com.telmerex.mobile.sdk.api.listener.TelmerexMobileSdkPasswordEventListener;
import com.telmerex.mobile.sdk.api.listener.TelmerexMobileSdkRegistrationEventListener;
import com.telmerex.mobile.sdk.api.listener.TelmerexMobileSdkSynchronizeEventListener;
import com.telmerex.mobile.sdk.api.listener.TelmerexNeonFileEventListener;
import com.telmerex.mobile.sdk.api.listener.TelmerexNeonFileEventListenerV2;
import com.telmerex.mobile.sdk.api.listener.TelmerexReaderEventListener;
import com.telmerex.mobile.sdk.api.listener.TelmerexReaderEventListenerV2;
import com.telmerex.mobile.sdk.api.types.BleOutputPower;
import com.telmerex.mobile.sdk.api.types.BleRole;
import com.telmerex.mobile.sdk.api.types.LcConfirmationMethod;
import com.telmerex.mobile.sdk.api.types.LcMessageMode;
import com.telmerex.mobile.sdk.api.types.TelmerexMobileSdkError;
import com.telmerex.mobile.sdk.api.types.TelmerexMobileSdkPushType;
import com.telmerex.mobile.sdk.api.types.TelmerexMobileSdkSecurityCategory;
import com.telmerex.mobile.sdk.api.types.TelmerexMobileSdkStatus;
import com.telmerex.mobile.sdk.api.types.TelmerexNeonFile;
import com.telmerex.mobile.sdk.api.types.TelmerexNeonFileDefaultMode;
import com.telmerex.mobile.sdk.api.types.TelmerexNeonFileParameter;
import com.telmerex.mobile.sdk.api.types.TelmerexNeonFileState;
import com.telmerex.mobile.sdk.api.types.RfInterface;
import com.telmerex.mobile.sdk.common.ErrorInfo;
import com.telmerex.mobile.sdk.common.RfSupport;
import com.telmerex.mobile.sdk.common.SecurityLevel;
import com.telmerex.mobile.sdk.core.CoreSdkException;
import com.telmerex.mobile.sdk.core.ErrorCode;
import com.telmerex.mobile.sdk.core.SdkCore;
import com.telmerex.mobile.sdk.core.SdkServiceImpl;
import com.telmerex.mobile.sdk.core.SdkUtils;
import com.telmerex.mobile.sdk.data.FileId;
import com.telmerex.mobile.sdk.data.FileName;
import com.telmerex.mobile.sdk.data.FileState;
import com.telmerex.mobile.sdk.data.MessageSource;
import com.telmerex.mobile.sdk.data.PushTokenType;
import com.telmerex.mobile.sdk.data.SdkFile;
import com.telmerex.mobile.sdk.mapping.ManagedNeonFile;
import com.telmerex.mobile.sdk.mapping.NeonFileMapper;
import com.telmerex.mobile.sdk.mapping.StatusMapper;
import com.telmerex.mobile.sdk.model.FileDefaultType;
import com.telmerex.mobile.sdk.model.LcMessageType;
import com.telmerex.mobile.sdk.model.RfInterfaceType;
import com.telmerex.mobile.sdk.model.SdkFileParameter;
import com.telmerex.mobile.sdk.registration.ConfirmationMethod;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as a thin adapter over the core. Besides the core reference, the context and two locks it
 * holds no SDK data, so state changes are made by sdkService. The only change it makes to caller
 * objects is the active flag on a ManagedNeonFile after activation or deactivation.
 */
public class TelmerexMobileSdkManagerImpl implements TelmerexMobileSdkManager {

    /**
     * Published only after the constructor finishes. Being volatile lets the first, unlocked read
     * in getInstance see a fully built manager without taking instanceLock on the fast path.
     */
    private static volatile TelmerexMobileSdkManager instance;
    /**
     * Guards creation of the singleton, so two threads calling getInstance at the same moment
     * cannot build two cores.
     */
    private static final Object instanceLock = new Object();
    /**
     * Core that performs all SDK work. It is assigned only in the constructor, so every method
     * here delegates to the same core for the life of the instance.
     */
    private SdkCore sdkService;
    /**
     * Context handed to the core, set inside getInstance just before construction. It holds the
     * application context, or the Service itself when that Service has no application context, and
     * being static it stays for the life of the process.
     */
    private static Context appContext;
    /**
     * Held by the file and RF interface activation and deactivation methods. For file calls this
     * keeps the core call and the update of the file's active flag together as one step relative
     * to the other three such methods.
     */
    private final Object callLock;

    /**
     * Builds the core service, initializes it with the given context, then schedules a sync. A
     * scheduling failure becomes a TelmerexMobileSdkException with GENERAL_ERROR, and no instance is
     * published.
     */
    private TelmerexMobileSdkManagerImpl(Context ctx) throws TelmerexMobileSdkException {
        sdkService = new SdkServiceImpl();
        // The context here is the one chosen by getInstance, normally the application context, so
        // an Activity is not handed to the core when an application context exists.
        sdkService.initialize(ctx);
        callLock = new Object();
        try {
            sdkService.scheduleSync();
        } catch (CoreSdkException ex) {
            // toStatus keeps the core error inside a GENERAL_ERROR status. Because the exception
            // leaves the constructor, getInstance never assigns instance, and a later call tries
            // creation again.
            TelmerexMobileSdkStatus status = StatusMapper.toStatus(TelmerexMobileSdkError.GENERAL_ERROR, ex);
            throw new TelmerexMobileSdkException(status);
        }
    }

    /**
     * This method will return TelmerexMobileSdkManager. <br>
     * <br>
     * If SDK has been initialized before it returns the previous instance of SDK available. <br>
     * <br>
     * If SDK has not been initialized before it creates a new instance. <br>
     * <br>
     * Use this method to get access to any method of the TelmerexMobileSdkManager.
     *
     * @param context context whose application context is used
     * @return the shared manager instance
     * @throws TelmerexMobileSdkException if no valid context is given or the SDK cannot be created
     */

    public static TelmerexMobileSdkManager getInstance(Context context) throws TelmerexMobileSdkException {
        // Fast path of a single volatile read. Once the instance exists, later calls return it and
        // ignore the context argument, even a null one.
        TelmerexMobileSdkManager result = instance;
        if (result == null) {
            synchronized (instanceLock) {
                // Second read under the lock covers the case where another thread created the
                // instance between the first check and acquiring instanceLock.
                result = instance;
                if (result == null) {
                    // A null context is rejected only while an instance still has to be created;
                    // the core ErrorInfo is mapped to a GENERAL_ERROR status.
                    if (context == null) {
                        ErrorInfo errorInfo = SdkUtils.buildCoreError(ErrorCode.GENERAL_ERROR, "Context is null, not valid");
                        TelmerexMobileSdkStatus status = StatusMapper.fromErrorInfo(TelmerexMobileSdkError.GENERAL_ERROR, errorInfo);
                        throw new TelmerexMobileSdkException(status);
                    }
                    // The application context is preferred because it outlives any single screen.
                    // For example, passing an Activity stores that Activity's application context
                    // here, not the Activity.
                    appContext = context.getApplicationContext();
                    if (appContext == null) {
                        // Fallback for a Service whose getApplicationContext returns null: the
                        // Service itself is used. For any other context type appContext stays
                        // null, and the next check throws.
                        if (context instanceof Service) {
                            appContext = context;
                        }
                    }
                    if (appContext == null) {
                        ErrorInfo errorInfo = SdkUtils.buildCoreError(ErrorCode.GENERAL_ERROR, "Context is null, not valid");
                        TelmerexMobileSdkStatus status = StatusMapper.fromErrorInfo(TelmerexMobileSdkError.GENERAL_ERROR, errorInfo);
                        throw new TelmerexMobileSdkException(status);
                    }
                    // If the constructor throws, instance remains null and the whole creation is
                    // repeated on the next getInstance call.
                    instance = new TelmerexMobileSdkManagerImpl(appContext);
                    result = instance;
                }
            }
        }
        return result;
    }


    @Override
    public void activateFile(final TelmerexNeonFile neonFile) throws TelmerexMobileSdkException {
        // The lock is held for the whole call, including the checks and the file lookup, not only
        // for the core call.
        synchronized (callLock) {
            try {
                // NOT_STARTED from ensureStarted is a CoreSdkException, so the catch below reports
                // it as ACTIVATE_FILE_FAILED.
                checkReady();
                ensureStarted();
                // toSdkFile throws TelmerexMobileSdkException, which the CoreSdkException handler
                // does not catch. A lookup failure therefore reaches the caller with GENERAL_ERROR
                // rather than ACTIVATE_FILE_FAILED.
                SdkFile sdkFile = toSdkFile(neonFile);
                // The active flag on the caller's object is set only after this call returns
                // without throwing. The object passed in must be a ManagedNeonFile for that cast.
                sdkService.activateFile(sdkFile);
                ((ManagedNeonFile) neonFile).setActive(true);
            } catch (CoreSdkException ex) {
                TelmerexMobileSdkStatus status = StatusMapper.toStatus(TelmerexMobileSdkError.ACTIVATE_FILE_FAILED, ex);
                throw new TelmerexMobileSdkException(status);
            } finally {
                endCall();
            }
        }
    }

    @Override
    public void activateRfInterface(final RfInterface rfInterfaceApi) throws TelmerexMobileSdkException {
        synchronized (callLock) {
            try {
                checkReady();
                ensureStarted();
                // Changing an RF interface also requires backend registration; an unregistered SDK
                // fails with SDK_NOT_REGISTERED, wrapped as ACTIVATE_RF_INTERFACE_FAILED.
                ensureRegistered();
                // Only BLE and NFC_HCE map to a core type. Any other value makes toRfInterface
                // throw WRONG_PARAMETER, which is reported here as ACTIVATE_RF_INTERFACE_FAILED.
                RfInterfaceType rfInterface = toRfInterface(rfInterfaceApi);
                sdkService.activateRfInterface(rfInterface);
            } catch (CoreSdkException ex) {
                TelmerexMobileSdkStatus status = StatusMapper.toStatus(TelmerexMobileSdkError.ACTIVATE_RF_INTERFACE_FAILED, ex);
                throw new TelmerexMobileSdkException(status);
            } finally {
                endCall();
            }
        }
    }

    @Override
    public void deactivateFile(final TelmerexNeonFile neonFile) throws TelmerexMobileSdkException {
        synchronized (callLock) {
            try {
                checkReady();
                ensureStarted();
                SdkFile sdkFile = toSdkFile(neonFile);
                // Deactivation is expressed as disabling the file in the core. The file's active
                // flag is cleared only if this call returns normally.
                sdkService.setFileEnabled(sdkFile, false);
                ((ManagedNeonFile) neonFile).setActive(false);
            } catch (CoreSdkException ex) {
                TelmerexMobileSdkStatus status = StatusMapper.toStatus(TelmerexMobileSdkError.DEACTIVATE_FILE_FAILED, ex);
                throw new TelmerexMobileSdkException(status);
            } finally {
                endCall();
            }
        }
    }

    @Override
    public void deactivateRfInterface(final RfInterface rfInterfaceApi) throws TelmerexMobileSdkException {
        synchronized (callLock) {
            try {
                checkReady();
                ensureStarted();
                // Same registration requirement as activation; every core failure here is reported
                // as DEACTIVATE_RF_INTERFACE_FAILED.
                ensureRegistered();
                RfInterfaceType rfInterfaceType = toRfInterface(rfInterfaceApi);
                sdkService.deactivateRfInterface(rfInterfaceType);
            } catch (CoreSdkException ex) {
                TelmerexMobileSdkStatus status = StatusMapper.toStatus(TelmerexMobileSdkError.DEACTIVATE_RF_INTERFACE_FAILED, ex);
                throw new TelmerexMobileSdkException(status);
            } finally {
                endCall();
            }
        }
    }

    @Override
    public void disableCertificatePinning() throws TelmerexMobileSdkException {
        try {
            checkReady();
            ensureStarted();

            // Failures, including NOT_STARTED, surface as GENERAL_ERROR, as they do for the other
            // pinning methods.
            sdkService.disableCertificatePinning();
        } catch (CoreSdkException ex) {
            TelmerexMobileSdkStatus status = StatusMapper.toStatus(TelmerexMobileSdkError.GENERAL_ERROR, ex);
            throw new TelmerexMobileSdkException(status);
        } finally {
            endCall();
        }
    }


    @Override
    public void enableCertificatePinning() throws TelmerexMobileSdkException {

        try {
            checkReady();
            ensureStarted();
            // isCertificatePinningEnabled reads back the setting that this method and
            // disableCertificatePinning change in the core.
            sdkService.enableCertificatePinning();
        } catch (CoreSdkException ex) {
            TelmerexMobileSdkStatus status = StatusMapper.toStatus(TelmerexMobileSdkError.GENERAL_ERROR, ex);
            throw new TelmerexMobileSdkException(status);
        } finally {
            endCall();
        }
    }


    @Override
    public List<TelmerexNeonFile> getAllFiles() throws TelmerexMobileSdkException {
        List<TelmerexNeonFile> res;
        try {
            checkReady();
            ensureStarted();
            // Each core file is converted by NeonFileMapper. The result list is sized from the
            // core list, so an empty core list gives an empty list, not null.
            List<SdkFile> files = sdkService.getAllFiles();
            res = new ArrayList<>(files.size());
            for (SdkFile file : files) {
                res.add(NeonFileMapper.toApiFile(file));
            }
        } catch (CoreSdkException ex) {

            TelmerexMobileSdkStatus status = StatusMapper.toStatus(TelmerexMobileSdkError.GENERAL_ERROR, ex);
            throw new TelmerexMobileSdkException(status);
        } finally {
            endCall();
        }
        // res is always assigned when this line is reached, since every path that skips the loop
        // throws.
        return res;
    }

    @Override
    public List<TelmerexNeonFile> getAllFilesWithState(final TelmerexNeonFileState state) throws TelmerexMobileSdkException {

        List<TelmerexNeonFile> res;
        try {
            checkReady();
            ensureStarted();
            // Filtering happens here, not in the core: all files are fetched, and only those whose
            // state matches the mapped core state are converted.
            List<SdkFile> files = sdkService.getAllFiles();
            // state must be non-null because toFileState switches on it. Example: DEPLOYED maps to
            // FileState.deployed, so only files reporting deployed are returned; an API value
            // without a mapping becomes FileState.unknown and matches only files in that state.
            FileState coreState = toFileState(state);
            res = new ArrayList<>(files.size());
            for (SdkFile file : files) {
                // Reference comparison between the file's state and the mapped target state.
                if ((file.getState() != coreState)) {
                    continue;
                }

                res.add(NeonFileMapper.toApiFile(file));
            }
        } catch (CoreSdkException ex) {

            TelmerexMobileSdkStatus status = StatusMapper.toStatus(TelmerexMobileSdkError.GENERAL_ERROR, ex);
            throw new TelmerexMobileSdkException(status);
        } finally {
            endCall();
        }
        return res;

    }

    @Override
    public BleOutputPower getBleOutputPower() throws TelmerexMobileSdkException {
        try {
            checkReady();
            ensureStarted();

            // Returned as the core reports it, with no conversion, because the core call already
            // yields the API type.
            return sdkService.getBleOutputPower();
        } catch (CoreSdkException ex) {
            TelmerexMobileSdkStatus status = StatusMapper.toStatus(TelmerexMobileSdkError.GENERAL_ERROR, ex);
            throw new TelmerexMobileSdkException(status);
        } finally {
            endCall();
        }
    }

    @Override
    public int getBleRssiConnectionThreshold() throws TelmerexMobileSdkException {
        try {
            checkReady();
            ensureStarted();

            // Returned as a raw int; this layer applies no range check.
            return sdkService.getBleRssiConnectionThreshold();
        } catch (CoreSdkException ex) {
            TelmerexMobileSdkStatus status = StatusMapper.toStatus(TelmerexMobileSdkError.GENERAL_ERROR, ex);
            throw new TelmerexMobileSdkException(status);
        } finally {
            endCall();
        }
    }

    @Override
    public BleRole getCurrentBleRole() throws TelmerexMobileSdkException {
        try {
            checkReady();
            ensureStarted();

            return sdkService.getCurrentBleRole();
        } catch (CoreSdkException ex) {
            TelmerexMobileSdkStatus status = StatusMapper.toStatus(TelmerexMobileSdkError.GENERAL_ERROR, ex);
            throw new TelmerexMobileSdkException(status);
        } finally {
            endCall();
        }
    }

    @Override
    public TelmerexMobileSdkSecurityCategory getCurrentSecurityCategory() throws TelmerexMobileSdkException {
        try {
            checkReady();
            ensureStarted();
            // Each core security level maps by name onto the API category; for example,
            // HW_PROTECTION gives HW_PROTECTION.
            SecurityLevel securityLevel = sdkService.getSecurityLevel();
            switch (securityLevel) {
                case NONE:
                    return TelmerexMobileSdkSecurityCategory.NONE;
                case NO_PROTECTION:
                    return TelmerexMobileSdkSecurityCategory.NO_PROTECTION;
                case SW_PROTECTION:
                    return TelmerexMobileSdkSecurityCategory.SW_PROTECTION;
                case OS_PROTECTION:
                    return TelmerexMobileSdkSecurityCategory.OS_PROTECTION;
                case HW_PROTECTION:
                    return TelmerexMobileSdkSecurityCategory.HW_PROTECTION;
                default:
                    // A level without an API counterpart is thrown as a CoreSdkException inside
                    // the try, so the catch below reports it as GENERAL_ERROR like any core
                    // failure.
                    ErrorInfo errorInfo = SdkUtils.buildCoreError(ErrorCode.GENERAL_ERROR, "Error");
                    throw new CoreSdkException(errorInfo, "Error getting security category");
            }
        } catch (CoreSdkException ex) {
            TelmerexMobileSdkStatus status = StatusMapper.toStatus(TelmerexMobileSdkError.GENERAL_ERROR, ex);
            throw new TelmerexMobileSdkException(status);
        } finally {
            endCall();
        }
    }


    @Override
    public boolean getLcProjectAddressingMode() throws TelmerexMobileSdkException {
        try {
            checkReady();
            ensureStarted();

            // Readable as soon as the SDK is started, without the registration check that the LC
            // message count requires.
            return sdkService.getLcProjectAddressingMode();
        } catch (CoreSdkException ex) {
            TelmerexMobileSdkStatus status = StatusMapper.toStatus(TelmerexMobileSdkError.GENERAL_ERROR, ex);
            throw new TelmerexMobileSdkException(status);
        } finally {
            endCall();
        }
    }

    @Override
    public int getNumberOfLcMessagesForBackend() throws TelmerexMobileSdkException {
        try {
            checkReady();
            ensureStarted();
            // The number of LC messages waiting for the backend is available only to a registered
            // SDK; otherwise SDK_NOT_REGISTERED is reported as GENERAL_ERROR.
            ensureRegistered();

            return sdkService.getNumberOfLcMessagesForBackend();
        } catch (CoreSdkException ex) {
            TelmerexMobileSdkStatus status = StatusMapper.toStatus(TelmerexMobileSdkError.GENERAL_ERROR, ex);
            throw new TelmerexMobileSdkException(status);
        } finally {
            endCall();
        }
    }

    @Override
    public String getVersion() {
        // Has no ready or started check, so the library version can be read right after
        // getInstance and before start.
        return sdkService.getLibraryVersion();
    }

    @Override
    public void handlePushMessage(final Object message) throws TelmerexMobileSdkException {
        try {
            checkReady();
            ensureStarted();
            // A null message returns quietly, but only after the ready and started checks, so an
            // SDK that is not started still throws.
            if (message == null) {
                return;
            }
            String pushCategory = null;
            if (message instanceof Intent) {
                Intent intent = (Intent) message;
                // An Intent without a collapse_key extra is ignored.
                if (!intent.hasExtra("collapse_key")) {
                    return;
                }

                // For Intent delivery the collapse key carries the push category.
                pushCategory = intent.getStringExtra("collapse_key");
            } else {
                // Firebase is looked up by reflection so it stays an optional dependency
                Class<?> clazz = null;
                try {
                    // The collapse key is read through reflection. If the class is absent, the
                    // method is missing, or message is not a RemoteMessage so invoke fails, the
                    // exception is swallowed and the push is ignored.
                    clazz = Class.forName("com.google.firebase.messaging.RemoteMessage");
                    Method methodToInvoke = clazz.getDeclaredMethod("getCollapseKey");
                    pushCategory = (String) methodToInvoke.invoke(message);
                } catch (Exception ex) {
                    return;
                }
            }

            // A null category, such as a message with no collapse key, is ignored.
            if (pushCategory == null) {
                return;
            }
            switch (pushCategory) {
                // Only the synchDevice category causes work. synchronizeWithBackend reports its
                // failures through notifySynchronizeError instead of throwing, so nothing from it
                // reaches the catch below.
                case "synchDevice":
                    synchronizeWithBackend();
                    break;
                // Every other category is ignored without an error.
                default:
                    return;
            }
        } catch (CoreSdkException ex) {
            TelmerexMobileSdkStatus status = StatusMapper.toStatus(TelmerexMobileSdkError.GENERAL_ERROR, ex);
            throw new TelmerexMobileSdkException(status);
        } finally {
            endCall();
        }
    }

    @Override
    public void initiateRegistration(final String deviceId, final List<RfInterface> rfInterfaces, final LcConfirmationMethod confirmationMethod) {
        // Delegates with no push token and no push type. toPushType maps the null type to UNKNOWN,
        // so registration goes ahead with the interfaces given here.
        initiateRegistration(deviceId, rfInterfaces, confirmationMethod, null, null);
    }

    @Override
    public boolean isCertificatePinningEnabled() throws TelmerexMobileSdkException {
        try {
            checkReady();
            ensureStarted();
            return sdkService.isCertificatePinningEnabled();
        } catch (Exception ex) {
            TelmerexMobileSdkStatus status = StatusMapper.toStatus(TelmerexMobileSdkError.GENERAL_ERROR, ex);
            throw new TelmerexMobileSdkException(status);
        } finally {
            endCall();
        }
    }

    @Override
    public boolean isDefault(final TelmerexNeonFile neonFile, final TelmerexNeonFileDefaultMode mode) throws TelmerexMobileSdkException {
        try {
            checkReady();
            ensureStarted();
            // The mode is mapped before the file lookup, so an unknown mode fails with
            // WRONG_PARAMETER, reported as GENERAL_ERROR, without the file being looked up.
            FileDefaultType fileDefaultType = toDefaultMode(mode);
            // A lookup failure from toSdkFile is a TelmerexMobileSdkException and passes through
            // the CoreSdkException handler unchanged.
            SdkFile file = toSdkFile(neonFile);


            return sdkService.isDefault(file, fileDefaultType);
        } catch (CoreSdkException ex) {
            TelmerexMobileSdkStatus status = StatusMapper.toStatus(TelmerexMobileSdkError.GENERAL_ERROR, ex);
            throw new TelmerexMobileSdkException(status);
        } finally {
            endCall();
        }
    }

    @Override
    public boolean isRegisteredToBackend() throws TelmerexMobileSdkException {
        try {
            checkReady();
            ensureStarted();

            // Only the started check applies, since this method is how callers learn whether
            // registration exists.
            return sdkService.isRegisteredToBackend();
        } catch (CoreSdkException ex) {
            TelmerexMobileSdkStatus status = StatusMapper.toStatus(TelmerexMobileSdkError.GENERAL_ERROR, ex);
            throw new TelmerexMobileSdkException(status);
        } finally {
            endCall();
        }
    }

    @Override
    public boolean isRfInterfaceActive(final RfInterface rfInterface) throws TelmerexMobileSdkException {
        try {
            checkReady();
            ensureStarted();
            // Values other than BLE and NFC_HCE fail in toRfInterface with WRONG_PARAMETER,
            // reported as GENERAL_ERROR.
            RfInterfaceType coreRf = toRfInterface(rfInterface);
            return sdkService.isRfInterfaceActive(coreRf);
        } catch (CoreSdkException ex) {
            TelmerexMobileSdkStatus status = StatusMapper.toStatus(TelmerexMobileSdkError.GENERAL_ERROR, ex);
            throw new TelmerexMobileSdkException(status);
        } finally {
            endCall();
        }
    }

    @Override
    public boolean isRfInterfaceHardwareEnabled(final RfInterface rfInterface) throws TelmerexMobileSdkException {
        try {
            checkReady();
            ensureStarted();
            // Same mapping and error path as isRfInterfaceActive.
            RfInterfaceType coreRf = toRfInterface(rfInterface);
            return sdkService.isRfInterfaceHardwareEnabled(coreRf);
        } catch (CoreSdkException ex) {
            TelmerexMobileSdkStatus status = StatusMapper.toStatus(TelmerexMobileSdkError.GENERAL_ERROR, ex);
            throw new TelmerexMobileSdkException(status);
        } finally {
            endCall();
        }
    }

    @Override
    public boolean isRfInterfaceSupported(final RfInterface rfInterface) throws TelmerexMobileSdkException {
        try {
            checkReady();
            ensureStarted();

            // Support comes from the core's RfSupport flags rather than from toRfInterface, so a
            // value without a case returns false instead of failing. Example: NFC_HCE on a device
            // whose RfSupport reports supportsHce false returns false.
            RfSupport support = sdkService.getRfSupport();
            switch (rfInterface) {
                case BLE:
                    return support.supportsBle();
                case NFC_HCE:
                    return support.supportsHce();
                default:
                    return false;
            }
        } catch (CoreSdkException ex) {

            TelmerexMobileSdkStatus status = StatusMapper.toStatus(TelmerexMobileSdkError.GENERAL_ERROR, ex);
            throw new TelmerexMobileSdkException(status);
        } finally {
            endCall();
        }
    }

    @Override
    public boolean isStarted() throws TelmerexMobileSdkException {
        try {
            // Only the readiness hook runs; there is no started check, because this method reports
            // that very state.
            checkReady();

            return sdkService.isStarted();
        } catch (Exception ex) {
            // Any Exception is caught here, so runtime failures also become GENERAL_ERROR.
            TelmerexMobileSdkStatus status = StatusMapper.toStatus(TelmerexMobileSdkError.GENERAL_ERROR, ex);
            throw new TelmerexMobileSdkException(status);
        } finally {
            endCall();
        }
    }

    @Override
    public void register(final String token) {
        try {
            checkReady();
            ensureStarted();
            sdkService.register(token);
        } catch (CoreSdkException ex) {
            // Errors are never thrown to the caller. Any CoreSdkException, including NOT_STARTED,
            // is forwarded with its ErrorInfo to notifyRegisterError.
            sdkService.notifyRegisterError(ex.getError());
        } finally {
            endCall();
        }
    }

    @Override
    public void registerForFileEvents(final TelmerexNeonFileEventListener listener) throws TelmerexMobileSdkException {
        try {
            checkReady();
            // Registering a listener needs no started check, so listeners can be attached before
            // start. A null listener fails with WRONG_PARAMETER, reported as GENERAL_ERROR.
            ensureListenerValid(listener);

            sdkService.addNeonFileListener(listener);
        } catch (CoreSdkException ex) {

            TelmerexMobileSdkStatus status = StatusMapper.toStatus(TelmerexMobileSdkError.GENERAL_ERROR, ex);
            throw new TelmerexMobileSdkException(status);
        } finally {
            endCall();
        }
    }

    @Override
    public void registerForPasswordEvents(final TelmerexMobileSdkPasswordEventListener listener) throws TelmerexMobileSdkException {
        try {
            checkReady();
            ensureListenerValid(listener);
            // Same rules as file listeners: ready hook, non-null check, then the core stores the
            // listener.
            sdkService.addPasswordListener(listener);
        } catch (CoreSdkException ex) {

            TelmerexMobileSdkStatus status = StatusMapper.toStatus(TelmerexMobileSdkError.GENERAL_ERROR, ex);
            throw new TelmerexMobileSdkException(status);
        } finally {
            endCall();
        }
    }

    @Override
    public void registerForReaderEvents(final TelmerexReaderEventListener listener) throws TelmerexMobileSdkException {
        try {
            checkReady();
            ensureListenerValid(listener);

            // First-version reader listeners are added here; the V2 overload has its own add
            // method on the core.
            sdkService.addReaderListener(listener);
        } catch (CoreSdkException ex) {
            TelmerexMobileSdkStatus status = StatusMapper.toStatus(TelmerexMobileSdkError.GENERAL_ERROR, ex);
            throw new TelmerexMobileSdkException(status);
        } finally {
            endCall();
        }
    }

    @Override
    public void registerForRegistrationEvents(final TelmerexMobileSdkRegistrationEventListener listener) throws TelmerexMobileSdkException {
        try {
            checkReady();
            ensureListenerValid(listener);
            sdkService.addRegistrationListener(listener);
        } catch (CoreSdkException ex) {
            TelmerexMobileSdkStatus status = StatusMapper.toStatus(TelmerexMobileSdkError.GENERAL_ERROR, ex);
            throw new TelmerexMobileSdkException(status);
        } finally {
            endCall();
        }
    }

    @Override
    public void registerForSdkEvents(final TelmerexMobileSdkEventListener listener) throws TelmerexMobileSdkException {
        try {
            checkReady();
            ensureListenerValid(listener);
            sdkService.addEventListener(listener);
        } catch (CoreSdkException ex) {

            TelmerexMobileSdkStatus status = StatusMapper.toStatus(TelmerexMobileSdkError.GENERAL_ERROR, ex);
            throw new TelmerexMobileSdkException(status);
        } finally {
            endCall();
        }
    }

    @Override
    public void registerForSynchronizeEvents(final TelmerexMobileSdkSynchronizeEventListener listener) throws TelmerexMobileSdkException {
        try {
            checkReady();
            ensureListenerValid(listener);
            // Synchronize listeners can be registered before start, like the other listener types.
            sdkService.addSynchronizeListener(listener);
        } catch (CoreSdkException ex) {

            TelmerexMobileSdkStatus status = StatusMapper.toStatus(TelmerexMobileSdkError.GENERAL_ERROR, ex);
            throw new TelmerexMobileSdkException(status);
        } finally {
            endCall();
        }
    }

    @Override
    public void requestAddFile(final TelmerexNeonFile neonFile) {
        try {
            checkReady();
            ensureStarted();
            SdkFile sdkFile;
            try {
                // A file that cannot be resolved is not thrown. A new GENERAL_ERROR ErrorInfo goes
                // to notifyAddFileError and the method returns, so the detail of the lookup
                // failure is not passed on.
                sdkFile = toSdkFile(neonFile);
            } catch (TelmerexMobileSdkException ex) {
                ErrorInfo errorInfo = SdkUtils.buildCoreError(ErrorCode.GENERAL_ERROR);
                sdkService.notifyAddFileError(errorInfo);
                return;
            }
            // The add is only requested here, and the method returns without a result.
            sdkService.requestAddFile(sdkFile);
        } catch (CoreSdkException ex) {
            // Core failures, including NOT_STARTED, go to the same add-file error notification
            // instead of being thrown.
            sdkService.notifyAddFileError(ex.getError());
        } finally {
            endCall();
        }
    }


    @Override
    public void requestRemoveFile(final TelmerexNeonFile neonFile) {
        try {
            checkReady();
            ensureStarted();
            SdkFile sdkFile;
            try {
                // Mirrors requestAddFile: an unresolvable file becomes a GENERAL_ERROR sent to
                // notifyRemoveFileError.
                sdkFile = toSdkFile(neonFile);
            } catch (TelmerexMobileSdkException ex) {
                ErrorInfo errorInfo = SdkUtils.buildCoreError(ErrorCode.GENERAL_ERROR);
                sdkService.notifyRemoveFileError(errorInfo);
                return;
            }
            sdkService.requestRemoveFile(sdkFile);
        } catch (CoreSdkException ex) {
            // Core failures on removal are likewise reported through notifyRemoveFileError, never
            // thrown.
            sdkService.notifyRemoveFileError(ex.getError());
        } finally {
            endCall();
        }
    }

    @Override
    public void sendLcMessage(final byte[] message, final LcMessageMode mode, final RfInterface rfInterface) throws TelmerexMobileSdkException {
        try {
            checkReady();
            ensureStarted();
            ensureRegistered();
            LcMessageType msgType;
            // The mode is checked before the message content, and it must be non-null for this
            // switch. Only PLAIN and ENCRYPTED_MACED_FILE_KEYS map to a core type.
            switch (mode) {
                case PLAIN:
                    msgType = LcMessageType.PLAIN;
                    break;
                case ENCRYPTED_MACED_FILE_KEYS:
                    msgType = LcMessageType.ENCRYPTED_MACED_FILE_KEYS;
                    break;
                default:
                    ErrorInfo errorInfo = SdkUtils.buildCoreError(ErrorCode.WRONG_PARAMETER, "LC message mode is not supported");
                    TelmerexMobileSdkStatus status = StatusMapper.fromErrorInfo(TelmerexMobileSdkError.LC_MESSAGE_SEND_FAILED, errorInfo);
                    // This TelmerexMobileSdkException is not a CoreSdkException, so it bypasses
                    // the catch below and reaches the caller directly with LC_MESSAGE_SEND_FAILED.
                    throw new TelmerexMobileSdkException(status);
            }
            byte[] shadowCopy;
            if (message == null) {
                ErrorInfo errorInfo = SdkUtils.buildCoreError(ErrorCode.WRONG_PARAMETER, "LC message must not be null");
                TelmerexMobileSdkStatus status = StatusMapper.fromErrorInfo(TelmerexMobileSdkError.LC_MESSAGE_SEND_FAILED, errorInfo);
                throw new TelmerexMobileSdkException(status);
            }
            // The message is copied so that later changes to the caller's array cannot alter what
            // is checked and sent; the size check and the core call both use the copy.
            shadowCopy = message.clone();
            // At most 200 bytes are accepted: a 200-byte message passes, and a 201-byte message is
            // rejected with WRONG_PARAMETER.
            if (!isWithinShortLimit(shadowCopy)) {
                ErrorInfo errorInfo = SdkUtils.buildCoreError(ErrorCode.WRONG_PARAMETER, "LC message can not be longer than 200 bytes");
                TelmerexMobileSdkStatus status = StatusMapper.fromErrorInfo(TelmerexMobileSdkError.LC_MESSAGE_SEND_FAILED, errorInfo);
                throw new TelmerexMobileSdkException(status);
            }

            // The interface is mapped after the content checks, so a bad message is reported
            // before an unsupported interface. Both failures end as LC_MESSAGE_SEND_FAILED.
            RfInterfaceType coreRf = toRfInterface(rfInterface);

            sdkService.sendLcMessage(shadowCopy, msgType, coreRf);
        } catch (CoreSdkException ex) {
            TelmerexMobileSdkStatus status = StatusMapper.toStatus(TelmerexMobileSdkError.LC_MESSAGE_SEND_FAILED, ex);
            throw new TelmerexMobileSdkException(status);
        } finally {
            endCall();
        }
    }


    @Override
    public void sendLcMessageThroughLcMobileApp(final byte[] message) throws TelmerexMobileSdkException {
        try {
            checkReady();
            ensureStarted();
            ensureRegistered();

            byte[] shadowCopy;
            if (message == null) {
                ErrorInfo errorInfo = SdkUtils.buildCoreError(ErrorCode.WRONG_PARAMETER, "LC message must not be null");
                TelmerexMobileSdkStatus status = StatusMapper.fromErrorInfo(TelmerexMobileSdkError.LC_MESSAGE_TO_BACKEND_FAILED, errorInfo);
                throw new TelmerexMobileSdkException(status);
            }
            // Copied before the size check, as in sendLcMessage.
            shadowCopy = message.clone();
            // The backend path allows up to 32768 bytes, well above the 200-byte limit for direct
            // sends: 32768 bytes pass and 32769 fail.
            if (!isWithinLongLimit(shadowCopy)) {
                ErrorInfo errorInfo = SdkUtils.buildCoreError(ErrorCode.WRONG_PARAMETER, "LC message must not be greater than 32768 bytes");
                TelmerexMobileSdkStatus status = StatusMapper.fromErrorInfo(TelmerexMobileSdkError.LC_MESSAGE_TO_BACKEND_FAILED, errorInfo);
                throw new TelmerexMobileSdkException(status);
            }

            // Messages on this path are tagged with source LCMOB and carry no file key.
            sdkService.sendLcMessageToBackend(shadowCopy, MessageSource.LCMOB, null);
        } catch (CoreSdkException ex) {
            TelmerexMobileSdkStatus status = StatusMapper.toStatus(TelmerexMobileSdkError.LC_MESSAGE_TO_BACKEND_FAILED, ex);
            throw new TelmerexMobileSdkException(status);
        } finally {
            endCall();
        }
    }

    @Override
    public void sendLcMessageThroughLcProject(final byte[] message, final TelmerexNeonFile neonFile) throws TelmerexMobileSdkException {
        try {
            checkReady();
            ensureStarted();
            ensureRegistered();

            byte[] shadowCopy;
            if (message == null) {
                ErrorInfo errorInfo = SdkUtils.buildCoreError(ErrorCode.WRONG_PARAMETER, "LC message must not be null");
                TelmerexMobileSdkStatus status = StatusMapper.fromErrorInfo(TelmerexMobileSdkError.LC_MESSAGE_TO_BACKEND_FAILED, errorInfo);
                throw new TelmerexMobileSdkException(status);
            }
            shadowCopy = message.clone();
            if (!isWithinLongLimit(shadowCopy)) {
                ErrorInfo errorInfo = SdkUtils.buildCoreError(ErrorCode.WRONG_PARAMETER, "LC message must not be greater than 32768 bytes");
                TelmerexMobileSdkStatus status = StatusMapper.fromErrorInfo(TelmerexMobileSdkError.LC_MESSAGE_TO_BACKEND_FAILED, errorInfo);
                throw new TelmerexMobileSdkException(status);
            }
            // The file is resolved only after the message passes its checks. A lookup failure
            // propagates as GENERAL_ERROR rather than LC_MESSAGE_TO_BACKEND_FAILED.
            SdkFile sdkFile = toSdkFile(neonFile);
            // Only an operational file may carry a project message; any other file fails with the
            // "File in wrong state" error.
            if (!sdkFile.isOperational()) {
                ErrorInfo errorInfo = SdkUtils.buildCoreError(ErrorCode.GENERAL_ERROR, "File in wrong state");
                TelmerexMobileSdkStatus status = StatusMapper.fromErrorInfo(TelmerexMobileSdkError.LC_MESSAGE_TO_BACKEND_FAILED, errorInfo);
                throw new TelmerexMobileSdkException(status);
            }
            // Tagged LCPROJ and carries the resolved file's key, unlike the LCMOB path, which
            // sends none.
            sdkService.sendLcMessageToBackend(shadowCopy, MessageSource.LCPROJ, sdkFile.getFileKey());
        } catch (CoreSdkException ex) {
            TelmerexMobileSdkStatus status = StatusMapper.toStatus(TelmerexMobileSdkError.LC_MESSAGE_TO_BACKEND_FAILED, ex);
            throw new TelmerexMobileSdkException(status);
        } finally {
            endCall();
        }
    }


    @Override
    public void sendPassword(final byte[] password, final RfInterface rfInterface) throws TelmerexMobileSdkException {
        try {
            checkReady();
            // Sending a password needs a started SDK but, unlike LC messages, no backend
            // registration.
            ensureStarted();
            byte[] shadowCopy;
            if (password == null) {
                ErrorInfo errorInfo = SdkUtils.buildCoreError(ErrorCode.WRONG_PARAMETER, "password must not be null");
                TelmerexMobileSdkStatus status = StatusMapper.fromErrorInfo(TelmerexMobileSdkError.PASSWORD_SEND_FAILED, errorInfo);
                throw new TelmerexMobileSdkException(status);
            }
            // The password is copied, then checked against the same 200-byte limit as direct LC
            // messages.
            shadowCopy = password.clone();
            if (!isWithinShortLimit(shadowCopy)) {
                ErrorInfo errorInfo = SdkUtils.buildCoreError(ErrorCode.WRONG_PARAMETER, "password can not be longer than 200 bytes");
                TelmerexMobileSdkStatus status = StatusMapper.fromErrorInfo(TelmerexMobileSdkError.PASSWORD_SEND_FAILED, errorInfo);
                throw new TelmerexMobileSdkException(status);
            }
            // The interface is mapped only after the password passes its checks; an unsupported
            // value ends as PASSWORD_SEND_FAILED.
            RfInterfaceType coreRf = toRfInterface(rfInterface);
            sdkService.sendPassword(shadowCopy, coreRf);
        } catch (CoreSdkException ex) {
            TelmerexMobileSdkStatus status = StatusMapper.toStatus(TelmerexMobileSdkError.PASSWORD_SEND_FAILED, ex);
            throw new TelmerexMobileSdkException(status);
        } finally {
            endCall();
        }
    }

    @Override
    public void setBleOutputPower(final BleOutputPower power) throws TelmerexMobileSdkException {
        try {
            checkReady();
            ensureStarted();

            // The API power value goes to the core without conversion.
            sdkService.setBleOutputPower(power);
        } catch (CoreSdkException ex) {
            TelmerexMobileSdkStatus status = StatusMapper.toStatus(TelmerexMobileSdkError.GENERAL_ERROR, ex);
            throw new TelmerexMobileSdkException(status);
        } finally {
            endCall();
        }
    }

    @Override
    public void setBleRssiConnectionThreshold(final int threshold) throws TelmerexMobileSdkException {
        try {
            checkReady();
            ensureStarted();

            // No range check happens in this layer; the value reaches the core as given.
            sdkService.setBleRssiConnectionThreshold(threshold);
        } catch (CoreSdkException ex) {
            TelmerexMobileSdkStatus status = StatusMapper.toStatus(TelmerexMobileSdkError.GENERAL_ERROR, ex);
            throw new TelmerexMobileSdkException(status);
        } finally {
            endCall();
        }
    }

    @Override
    public void setDefault(final TelmerexNeonFile neonFile, final TelmerexNeonFileDefaultMode mode, final boolean isDefault) throws TelmerexMobileSdkException {

        try {
            checkReady();
            ensureStarted();

            // The mode is mapped before the file is resolved, as in isDefault. MOBILE_APP_DEFAULT
            // becomes GLOBAL_DEFAULT and LC_PROJECT_DEFAULT becomes PROJECT_DEFAULT.
            FileDefaultType fileDefaultType = toDefaultMode(mode);
            SdkFile file = toSdkFile(neonFile);

            sdkService.setDefault(file, fileDefaultType, isDefault);
        } catch (CoreSdkException ex) {
            TelmerexMobileSdkStatus status = StatusMapper.toStatus(TelmerexMobileSdkError.GENERAL_ERROR, ex);
            throw new TelmerexMobileSdkException(status);
        } finally {
            endCall();
        }
    }

    @Override
    public void setLcProjectAddressingMode(final boolean enabled) throws TelmerexMobileSdkException {
        try {
            checkReady();
            ensureStarted();

            sdkService.setLcProjectAddressingMode(enabled);
        } catch (CoreSdkException ex) {
            TelmerexMobileSdkStatus status = StatusMapper.toStatus(TelmerexMobileSdkError.GENERAL_ERROR, ex);
            throw new TelmerexMobileSdkException(status);
        } finally {
            endCall();
        }
    }

    @Override
    public void setPushToken(final String token, final TelmerexMobileSdkPushType type) throws TelmerexMobileSdkException {

        try {
            checkReady();
            ensureStarted();

            // A null type becomes PushTokenType.UNKNOWN instead of an error; only a non-null type
            // other than GCM or FCM fails.
            PushTokenType pushTokenType = toPushType(type);
            sdkService.setPushToken(token, pushTokenType);
        } catch (CoreSdkException ex) {
            TelmerexMobileSdkStatus status = StatusMapper.toStatus(TelmerexMobileSdkError.GENERAL_ERROR, ex);
            throw new TelmerexMobileSdkException(status);
        } finally {
            endCall();
        }
    }

    @Override
    public void start(final long mobileAppId, final String mobileAppName, final String mobileAppPassword, final String serverUrl) throws TelmerexMobileSdkException {
        try {
            // start has no ensureStarted guard because it is the call that supplies the backend
            // data; the error text in ensureStarted points callers to this method.
            checkReady();

            sdkService.applyBackendData(mobileAppId, mobileAppName, mobileAppPassword, serverUrl);
        } catch (NullPointerException | CoreSdkException ex) {
            TelmerexMobileSdkStatus status = StatusMapper.toStatus(TelmerexMobileSdkError.GENERAL_ERROR, ex);
            throw new TelmerexMobileSdkException(status);
        } finally {
            endCall();
        }
    }

    @Override
    public void synchronizeWithBackend() {
        try {
            checkReady();
            ensureStarted();
            // Needs both a started and a registered SDK. Failing either check is reported through
            // notifySynchronizeError rather than thrown, which lets handlePushMessage call this
            // without handling of its own.
            ensureRegistered();

            sdkService.synchronizeWithBackend();
        } catch (CoreSdkException ex) {
            sdkService.notifySynchronizeError(ex.getError());
        } finally {
            endCall();
        }
    }

    @Override
    public void unregister() {
        try {
            checkReady();
            ensureStarted();

            sdkService.unregister();
        } catch (CoreSdkException ex) {
            // Unregistration errors, including NOT_STARTED, go to notifyUnregisterError, and the
            // method returns normally.
            sdkService.notifyUnregisterError(ex.getError());
        } finally {
            endCall();
        }
    }

    @Override
    public void unregisterAnyEvents(final TelmerexMobileSdkBaseEventListener listener) {
        try {
            checkReady();
            // A null listener is ignored here, unlike the register methods, which reject it.
            if (listener == null) {
                return;
            }

            // Accepts the base listener type, so a listener of any kind can be passed. Core errors
            // during removal are caught and dropped, and the method returns normally.
            sdkService.removeBaseListener(listener);
        } catch (CoreSdkException ex) {
        } finally {
            endCall();
        }
    }

    @Override
    public void unregisterForFileEvents(final TelmerexNeonFileEventListener listener) {
        if (listener == null) {
            return;
        }

        // This overload runs no readiness or finally hook; a null check is the only step before
        // removal.
        sdkService.removeNeonFileListener(listener);
    }

    @Override
    public void unregisterForPasswordEvents(final TelmerexMobileSdkPasswordEventListener listener) {
        try {
            checkReady();
            if (listener == null) {
                return;
            }

            // Same removal rules as unregisterAnyEvents: null is ignored and core errors are
            // dropped.
            sdkService.removePasswordListener(listener);
        } catch (CoreSdkException ex) {
        } finally {
            endCall();
        }
    }

    @Override
    public void unregisterForReaderEvents(final TelmerexReaderEventListener listener) {
        try {
            checkReady();
            if (listener == null) {
                return;
            }

            // Removes a first-version reader listener; V2 reader listeners are removed through
            // their own overload.
            sdkService.removeReaderListener(listener);
        } catch (CoreSdkException ex) {
        } finally {
            endCall();
        }
    }

    @Override
    public void unregisterForRegistrationEvents(final TelmerexMobileSdkRegistrationEventListener listener) {
        try {
            checkReady();
            if (listener == null) {
                return;
            }

            sdkService.removeRegistrationListener(listener);
        } catch (CoreSdkException ex) {
        } finally {
            endCall();
        }
    }

    @Override
    public void unregisterForSdkEvents(final TelmerexMobileSdkEventListener listener) {
        try {
            checkReady();
            if (listener == null) {
                return;
            }

            // Removal of general SDK event listeners, with null ignored and core errors dropped.
            sdkService.removeEventListener(listener);
        } catch (CoreSdkException ex) {

        } finally {
            endCall();
        }
    }

    @Override
    public void unregisterForSynchronizeEvents(final TelmerexMobileSdkSynchronizeEventListener listener) {
        try {
            checkReady();
            if (listener == null) {
                return;
            }


            // Synchronize listeners are removed in the same error-tolerant way.
            sdkService.removeSynchronizeListener(listener);
        } catch (CoreSdkException ex) {

        } finally {
            endCall();
        }
    }

    @Override
    public void initiateRegistration(final String deviceId, final List<RfInterface> rfInterfaces, final LcConfirmationMethod confirmationMethod, final String pushToken, final TelmerexMobileSdkPushType pushType) {
        try {
            checkReady();
            ensureStarted();

            ConfirmationMethod sdkConfirmationMethod;
            // confirmationMethod must be non-null for this switch. EMAIL, SMS and NONE map by
            // name, and any other value falls back to NONE.
            switch (confirmationMethod) {
                case EMAIL:
                    sdkConfirmationMethod = ConfirmationMethod.EMAIL;
                    break;
                case SMS:
                    sdkConfirmationMethod = ConfirmationMethod.SMS;
                    break;
                case NONE:
                    sdkConfirmationMethod = ConfirmationMethod.NONE;
                    break;
                default:
                    sdkConfirmationMethod = ConfirmationMethod.NONE;
            }
            boolean bleSupport = false;
            boolean hceSupport = false;
            // The requested interfaces collapse into two flags, so order and duplicates don't
            // matter and values other than BLE and NFC_HCE are ignored. Example: [BLE, BLE] gives
            // RfSupport(true, false), and an empty list gives (false, false). The list must be
            // non-null.
            for (RfInterface rf : rfInterfaces) {
                if (rf == RfInterface.BLE) {
                    bleSupport = true;
                }
                if (rf == RfInterface.NFC_HCE) {
                    hceSupport = true;
                }
            }
            RfSupport rfSupport = new RfSupport(bleSupport, hceSupport);
            PushTokenType pushTokenType;
            try {
                // A null push type maps to UNKNOWN. Only an unmapped non-null type fails, and that
                // is reported to notifyRegistrationInitError with "Unknown Push Token type" before
                // returning.
                pushTokenType = toPushType(pushType);
            } catch (CoreSdkException e) {
                ErrorInfo errorInfo = SdkUtils.buildCoreError(ErrorCode.GENERAL_ERROR, "Unknown Push Token type");
                sdkService.notifyRegistrationInitError(errorInfo);
                return;
            }
            // deviceId and pushToken pass through unchecked; the shorter overloads pass a null
            // pushToken.
            sdkService.initiateRegistration(deviceId, pushToken, pushTokenType, rfSupport, sdkConfirmationMethod);
        } catch (CoreSdkException ex) {
            // Any other core failure, including NOT_STARTED, also goes to
            // notifyRegistrationInitError instead of being thrown.
            sdkService.notifyRegistrationInitError(ex.getError());
        } finally {
            endCall();
        }
    }

    @Override
    public void initiateRegistration(final String deviceId, final LcConfirmationMethod confirmationMethod) {
        // Delegates to the four-argument overload with no push token or type, which registers with
        // both BLE and HCE support.
        initiateRegistration(deviceId, confirmationMethod, null, null);
    }

    @Override
    public void unregisterForFileEvents(final TelmerexNeonFileEventListenerV2 listener) {
        try {
            checkReady();
            if (listener == null) {
                return;
            }

            // Removal for V2 file listeners, with the same null handling and dropped core errors
            // as the other unregister methods.
            sdkService.removeNeonFileListenerV2(listener);
        } catch (CoreSdkException ex) {

        } finally {
            endCall();
        }

    }

    private boolean isWithinShortLimit(final byte[] payload) throws TelmerexMobileSdkException {
        // Limit shared by direct LC messages and passwords. Callers reject null before calling, so
        // a false result from them means the payload is longer than 200 bytes.
        int limit = 200;
        if (payload == null) {
            return false;
        }
        return payload.length <= limit;
    }

    @Override
    public void registerForFileEvents(final TelmerexNeonFileEventListenerV2 listener) throws TelmerexMobileSdkException {
        try {
            checkReady();

            // V2 file listeners follow the same rules as the first version: no started check, and
            // null is rejected as WRONG_PARAMETER.
            ensureListenerValid(listener);
            sdkService.addNeonFileListenerV2(listener);
        } catch (CoreSdkException ex) {

            TelmerexMobileSdkStatus status = StatusMapper.toStatus(TelmerexMobileSdkError.GENERAL_ERROR, ex);
            throw new TelmerexMobileSdkException(status);
        } finally {
            endCall();
        }

    }

    @Override
    public void registerForReaderEvents(final TelmerexReaderEventListenerV2 listener) throws TelmerexMobileSdkException {
        try {
            checkReady();
            ensureListenerValid(listener);

            // Reader V2 listeners are added through their own core method, separate from
            // first-version reader listeners.
            sdkService.addReaderListenerV2(listener);
        } catch (CoreSdkException ex) {

            TelmerexMobileSdkStatus status = StatusMapper.toStatus(TelmerexMobileSdkError.GENERAL_ERROR, ex);
            throw new TelmerexMobileSdkException(status);
        } finally {
            endCall();
        }
    }

    @Override
    public void unregisterForReaderEvents(final TelmerexReaderEventListenerV2 listener) {
        try {
            checkReady();
            if (listener == null) {
                return;
            }
            sdkService.removeReaderListenerV2(listener);
        } catch (CoreSdkException ex) {
        } finally {
            endCall();
        }

    }

    @Override
    public void requestAddFile(TelmerexNeonFile neonFile, List<TelmerexNeonFileParameter> fileParameters) {
        try {
            checkReady();
            ensureStarted();
            SdkFile file = null;
            try {
                // Unresolvable files are reported to notifyAddFileError, as in the single-argument
                // requestAddFile.
                file = toSdkFile(neonFile);
            } catch (TelmerexMobileSdkException ex) {
                ErrorInfo errorInfo = SdkUtils.buildCoreError(ErrorCode.GENERAL_ERROR);
                sdkService.notifyAddFileError(errorInfo);
                return;
            }

            // A null parameter list reaches the core as null, while an empty list becomes an empty
            // ArrayList. Each entry's key and value are copied into an SdkFileParameter in the
            // same order; for example, entries (a, 1) and (b, 2) give a=1 followed by b=2.
            ArrayList<SdkFileParameter> parameters = null;
            if (fileParameters != null) {
                parameters = new ArrayList<>(fileParameters.size());
                for (TelmerexNeonFileParameter p : fileParameters) {
                    parameters.add(new SdkFileParameter(p.getKey(), p.getValue()));
                }
            }

            sdkService.requestAddFileWithParameters(file, parameters);
        } catch (CoreSdkException ex) {
            sdkService.notifyAddFileError(ex.getError());
        } finally {
            endCall();
        }
    }


    // Hook run after every call; currently does nothing.
    private void endCall() {
    }

    private void ensureRegistered() throws CoreSdkException {
        // The error is built on every call but thrown only when the core reports no backend
        // registration.
        ErrorInfo errorInfo = SdkUtils.buildCoreError(ErrorCode.SDK_NOT_REGISTERED, "SDK is not registered.");
        if (!sdkService.isRegisteredToBackend()) {
            throw new CoreSdkException(errorInfo, "SDK is not registered.");
        }
    }

    private boolean isWithinLongLimit(final byte[] payload) throws TelmerexMobileSdkException {
        // Limit for messages routed to the backend: 32768 bytes are accepted and 32769 are not.
        int limit = 32768;
        if (payload == null) {
            return false;
        }
        return payload.length <= limit;
    }

    // Hook run before every call; currently does nothing.
    private void checkReady() throws CoreSdkException {
    }

    private SdkFile toSdkFile(TelmerexNeonFile neonFile) throws TelmerexMobileSdkException {
        try {
            // Resolution order: a null file fails; a file with an id is looked up by project id
            // and file id; otherwise a file with a definition name is looked up by project id and
            // name. A file with neither fails with FILE_INVALID, and when both are present the id
            // wins.
            if (neonFile == null) {
                ErrorInfo errorInfo = SdkUtils.buildCoreError(ErrorCode.FILE_INVALID, "File not valid");
                TelmerexMobileSdkStatus status = StatusMapper.fromErrorInfo(TelmerexMobileSdkError.GENERAL_ERROR, errorInfo);
                throw new TelmerexMobileSdkException(status);
            } else if (neonFile.hasFileId()) {
                FileId fileId = new FileId(neonFile.getLcProjectId(), neonFile.getFileId());
                return sdkService.getFile(fileId);
            } else if (neonFile.hasFileDefinitionName()) {
                FileName fileName = new FileName(neonFile.getLcProjectId(), neonFile.getFileDefinitionName());
                return sdkService.findFileByName(fileName);
            } else {
                ErrorInfo errorInfo = SdkUtils.buildCoreError(ErrorCode.FILE_INVALID, "File not valid");
                TelmerexMobileSdkStatus status = StatusMapper.fromErrorInfo(TelmerexMobileSdkError.GENERAL_ERROR, errorInfo);
                throw new TelmerexMobileSdkException(status);
            }
        } catch (Exception ex) {
            // Every Exception, including the ones thrown just above, is rewrapped into a new
            // GENERAL_ERROR status built from the caught exception, so callers receive any lookup
            // failure as a TelmerexMobileSdkException.
            TelmerexMobileSdkStatus status = StatusMapper.toStatus(TelmerexMobileSdkError.GENERAL_ERROR, ex);
            throw new TelmerexMobileSdkException(status);
        }
    }


    @Override
    public void initiateRegistration(final String deviceId, final LcConfirmationMethod confirmationMethod, final String pushToken, final TelmerexMobileSdkPushType pushType) {
        try {
            checkReady();
            ensureStarted();
            ConfirmationMethod sdkConfirmationMethod;
            // Same confirmation mapping as the five-argument overload, with NONE as the fallback.
            switch (confirmationMethod) {
                case EMAIL:
                    sdkConfirmationMethod = ConfirmationMethod.EMAIL;
                    break;
                case SMS:
                    sdkConfirmationMethod = ConfirmationMethod.SMS;
                    break;
                case NONE:
                    sdkConfirmationMethod = ConfirmationMethod.NONE;
                    break;
                default:
                    sdkConfirmationMethod = ConfirmationMethod.NONE;
            }
            PushTokenType pushTokenType;
            try {
                pushTokenType = toPushType(pushType);
            } catch (CoreSdkException e) {
                ErrorInfo errorInfo = SdkUtils.buildCoreError(ErrorCode.GENERAL_ERROR, "Unknown Push Token type");
                sdkService.notifyRegistrationInitError(errorInfo);
                return;
            }
            // Without an interface list, this overload declares support for both BLE and HCE.
            RfSupport rfSupport = new RfSupport(true, true);
            sdkService.initiateRegistration(deviceId, pushToken, pushTokenType, rfSupport, sdkConfirmationMethod);
        } catch (CoreSdkException ex) {
            sdkService.notifyRegistrationInitError(ex.getError());
        } finally {
            endCall();
        }
    }

    private FileState toFileState(TelmerexNeonFileState state) {
        FileState newState;
        // Maps each API state to the core constant with the same name in lower case; state must be
        // non-null. An API value not listed becomes FileState.unknown rather than failing.
        switch (state) {
            case AVAILABLE:
                newState = FileState.available;
                break;
            case DEPLOY_IN_PROGRESS:
                newState = FileState.deploy_in_progress;
                break;
            case DEPLOYED:
                newState = FileState.deployed;
                break;
            case REMOVE_IN_PROGRESS:
                newState = FileState.remove_in_progress;
                break;
            case REMOVED:
                newState = FileState.removed;
                break;
            case REQUEST_ADD:
                newState = FileState.request_add;
                break;
            case REQUEST_REMOVE:
                newState = FileState.request_remove;
                break;
            case REJECTED:
                newState = FileState.rejected;
                break;
            default:
                newState = FileState.unknown;
        }
        return newState;
    }

    private RfInterfaceType toRfInterface(RfInterface rfInterface) throws CoreSdkException {
        // The API name NFC_HCE maps to the core's HCE. Other values fail with WRONG_PARAMETER, and
        // each caller wraps that with its own error code.
        switch (rfInterface) {
            case BLE:
                return RfInterfaceType.BLE;
            case NFC_HCE:
                return RfInterfaceType.HCE;
            default:
                ErrorInfo errorInfo = SdkUtils.buildCoreError(ErrorCode.WRONG_PARAMETER, "RF interface not supported");
                throw new CoreSdkException(errorInfo, "RF interface not supported");
        }
    }

    private FileDefaultType toDefaultMode(TelmerexNeonFileDefaultMode mode) throws CoreSdkException {
        // MOBILE_APP_DEFAULT maps to the core's global default and LC_PROJECT_DEFAULT to the
        // project default; unknown modes fail with WRONG_PARAMETER.
        switch (mode) {
            case MOBILE_APP_DEFAULT:
                return FileDefaultType.GLOBAL_DEFAULT;
            case LC_PROJECT_DEFAULT:
                return FileDefaultType.PROJECT_DEFAULT;
            default:
                ErrorInfo errorInfo = SdkUtils.buildCoreError(ErrorCode.WRONG_PARAMETER, "Unknown File Default mode");
                throw new CoreSdkException(errorInfo, "Unknown File Default mode");
        }
    }

    private PushTokenType toPushType(TelmerexMobileSdkPushType pushType) throws CoreSdkException {
        // Null means no push type was given and maps to UNKNOWN, which lets registration and token
        // setting go ahead without one.
        if (pushType == null) {
            return PushTokenType.UNKNOWN;
        }
        switch (pushType) {
            case GCM:
                return PushTokenType.GCM;
            case FCM:
                return PushTokenType.FCM;
            default:
                ErrorInfo errorInfo = SdkUtils.buildCoreError(ErrorCode.WRONG_PARAMETER, "Unknown Push Type");
                throw new CoreSdkException(errorInfo, "Unknown Push Type");
        }
    }

    private void ensureStarted() throws CoreSdkException {
        // The core is asked on every call and nothing is cached here, so a change in the core's
        // started state takes effect at once.
        if (!sdkService.isStarted()) {
            String msg = "SDK is not started. Call start(...) at least once.";
            ErrorInfo errorInfo = SdkUtils.buildCoreError(ErrorCode.NOT_STARTED, msg);
            throw new CoreSdkException(errorInfo, msg);
        }
    }

    private void ensureListenerValid(TelmerexMobileSdkBaseEventListener listener) throws CoreSdkException {
        // Only null is rejected; this check does not look for a listener that is already
        // registered.
        if (listener == null) {
            ErrorInfo errorInfo = SdkUtils.buildCoreError(ErrorCode.WRONG_PARAMETER, "Listener is not valid");
            throw new CoreSdkException(errorInfo, "Listener is not valid");
        }
    }
}
