/*
 * Declares the SDK's operations as signatures only: queries return values or lists, while setters
 * and actions return void. Most calls declare TelmerexMobileSdkException, whose status carries the
 * failed operation's error. The initiateRegistration, register, add/remove-file, synchronize,
 * unregister and listener-unregister calls declare no exception and return nothing, so their
 * outcome cannot come back as a return value or a checked exception. Each listener family has
 * matching register and unregister methods, and unregisterAnyEvents takes the common base type.
 */
package com.telmerex.mobile.sdk.api;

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
import com.telmerex.mobile.sdk.api.types.TelmerexMobileSdkPushType;
import com.telmerex.mobile.sdk.api.types.TelmerexMobileSdkSecurityCategory;
import com.telmerex.mobile.sdk.api.types.TelmerexNeonFile;
import com.telmerex.mobile.sdk.api.types.TelmerexNeonFileDefaultMode;
import com.telmerex.mobile.sdk.api.types.TelmerexNeonFileParameter;
import com.telmerex.mobile.sdk.api.types.TelmerexNeonFileState;
import com.telmerex.mobile.sdk.api.types.RfInterface;

import java.util.List;

/** The reader SDK: start, registration, files, radio interfaces, LC messages and events. */
public interface TelmerexMobileSdkManager {

    BleOutputPower getBleOutputPower() throws TelmerexMobileSdkException;

    BleRole getCurrentBleRole() throws TelmerexMobileSdkException;

    /**
     * Returns every file; getAllFilesWithState narrows the list to files in one
     * TelmerexNeonFileState.
     */
    List<TelmerexNeonFile> getAllFiles() throws TelmerexMobileSdkException;

    List<TelmerexNeonFile> getAllFilesWithState(TelmerexNeonFileState state) throws TelmerexMobileSdkException;

    String getVersion();

    TelmerexMobileSdkSecurityCategory getCurrentSecurityCategory() throws TelmerexMobileSdkException;

    boolean getLcProjectAddressingMode() throws TelmerexMobileSdkException;

    boolean isCertificatePinningEnabled() throws TelmerexMobileSdkException;

    /**
     * Asks about one TelmerexNeonFileDefaultMode at a time. setDefault takes the same file and
     * mode plus the new flag.
     */
    boolean isDefault(TelmerexNeonFile neonFile, TelmerexNeonFileDefaultMode mode) throws TelmerexMobileSdkException;

    boolean isRegisteredToBackend() throws TelmerexMobileSdkException;

    /**
     * Three separate checks per RfInterface: active, hardware enabled and supported.
     * activateRfInterface and deactivateRfInterface take the same enum.
     */
    boolean isRfInterfaceActive(RfInterface rfInterface) throws TelmerexMobileSdkException;

    boolean isRfInterfaceHardwareEnabled(RfInterface rfInterface) throws TelmerexMobileSdkException;

    boolean isRfInterfaceSupported(RfInterface rfInterface) throws TelmerexMobileSdkException;

    boolean isStarted() throws TelmerexMobileSdkException;

    int getBleRssiConnectionThreshold() throws TelmerexMobileSdkException;

    int getNumberOfLcMessagesForBackend() throws TelmerexMobileSdkException;

    void activateFile(TelmerexNeonFile neonFile) throws TelmerexMobileSdkException;

    void activateRfInterface(RfInterface rfInterfaceApi) throws TelmerexMobileSdkException;

    void deactivateFile(TelmerexNeonFile neonFile) throws TelmerexMobileSdkException;

    void deactivateRfInterface(RfInterface rfInterfaceApi) throws TelmerexMobileSdkException;

    void disableCertificatePinning() throws TelmerexMobileSdkException;

    void enableCertificatePinning() throws TelmerexMobileSdkException;

    void handlePushMessage(Object message) throws TelmerexMobileSdkException;

    /**
     * Four overloads vary in two ways: with or without an explicit list of RfInterface values, and
     * with or without a push token and its TelmerexMobileSdkPushType. None of them declares an
     * exception.
     */
    void initiateRegistration(String deviceId, LcConfirmationMethod confirmationMethod);

    void initiateRegistration(String deviceId, LcConfirmationMethod confirmationMethod, String pushToken, TelmerexMobileSdkPushType pushType);

    void initiateRegistration(String deviceId, List<RfInterface> rfInterfaces, LcConfirmationMethod confirmationMethod);

    void initiateRegistration(String deviceId, List<RfInterface> rfInterfaces, LcConfirmationMethod confirmationMethod, String pushToken, TelmerexMobileSdkPushType pushType);

    /**
     * Takes the token as a String, the same type that
     * TelmerexMobileSdkRegistrationEventListener.onRegistrationInitiated delivers.
     */
    void register(String token);

    void registerForFileEvents(TelmerexNeonFileEventListener listener) throws TelmerexMobileSdkException;

    /**
     * Java picks the overload by the argument's static type, so a V2 listener held in a
     * TelmerexNeonFileEventListener variable goes to the other overload. The same holds for the
     * reader overloads and for both unregister pairs.
     */
    void registerForFileEvents(TelmerexNeonFileEventListenerV2 listener) throws TelmerexMobileSdkException;

    void registerForPasswordEvents(TelmerexMobileSdkPasswordEventListener listener) throws TelmerexMobileSdkException;

    void registerForReaderEvents(TelmerexReaderEventListener listener) throws TelmerexMobileSdkException;

    /**
     * The V2 interface extends the V1 interface, so a V2-typed argument selects this overload at
     * compile time.
     */
    void registerForReaderEvents(TelmerexReaderEventListenerV2 listener) throws TelmerexMobileSdkException;

    void registerForRegistrationEvents(TelmerexMobileSdkRegistrationEventListener listener) throws TelmerexMobileSdkException;

    void registerForSdkEvents(TelmerexMobileSdkEventListener listener) throws TelmerexMobileSdkException;

    void registerForSynchronizeEvents(TelmerexMobileSdkSynchronizeEventListener listener) throws TelmerexMobileSdkException;

    /**
     * The one-argument overload passes no TelmerexNeonFileParameter list.
     */
    void requestAddFile(TelmerexNeonFile neonFile, List<TelmerexNeonFileParameter> fileParameters);

    void requestAddFile(TelmerexNeonFile neonFile);

    void requestRemoveFile(TelmerexNeonFile neonFile);

    /**
     * Offers three ways to send an LC message: with an explicit LcMessageMode and RfInterface,
     * through the LC mobile app with the bytes only, or addressed via a TelmerexNeonFile.
     */
    void sendLcMessage(byte[] message, LcMessageMode mode, RfInterface rfInterface) throws TelmerexMobileSdkException;

    void sendLcMessageThroughLcMobileApp(byte[] message) throws TelmerexMobileSdkException;

    void sendLcMessageThroughLcProject(byte[] message, TelmerexNeonFile neonFile) throws TelmerexMobileSdkException;

    void sendPassword(byte[] password, RfInterface rfInterface) throws TelmerexMobileSdkException;

    void setBleOutputPower(BleOutputPower power) throws TelmerexMobileSdkException;

    /**
     * The signature puts no range on the threshold; getBleRssiConnectionThreshold reads it back.
     */
    void setBleRssiConnectionThreshold(int threshold) throws TelmerexMobileSdkException;

    void setDefault(TelmerexNeonFile neonFile, TelmerexNeonFileDefaultMode mode, boolean isDefault) throws TelmerexMobileSdkException;

    void setLcProjectAddressingMode(boolean enabled) throws TelmerexMobileSdkException;

    void setPushToken(String token, TelmerexMobileSdkPushType type) throws TelmerexMobileSdkException;

    /**
     * The app id is a long, while the name, password and server URL are strings; isStarted reads
     * whether the SDK counts as started.
     */
    void start(long mobileAppId, String mobileAppName, String mobileAppPassword, String serverUrl) throws TelmerexMobileSdkException;

    void synchronizeWithBackend();

    void unregister();

    /**
     * Accepts a listener of any family, since every listener interface extends
     * TelmerexMobileSdkBaseEventListener.
     */
    void unregisterAnyEvents(TelmerexMobileSdkBaseEventListener listener);

    void unregisterForFileEvents(TelmerexNeonFileEventListener listener);

    void unregisterForFileEvents(TelmerexNeonFileEventListenerV2 listener);

    void unregisterForPasswordEvents(TelmerexMobileSdkPasswordEventListener listener);

    void unregisterForReaderEvents(TelmerexReaderEventListener listener);

    void unregisterForReaderEvents(TelmerexReaderEventListenerV2 listener);

    void unregisterForRegistrationEvents(TelmerexMobileSdkRegistrationEventListener listener);

    void unregisterForSdkEvents(TelmerexMobileSdkEventListener listener);

    void unregisterForSynchronizeEvents(TelmerexMobileSdkSynchronizeEventListener listener);
}
