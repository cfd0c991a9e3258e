/*
 * Declares the operations of the SDK core as an interface: state and version queries, listener
 * registration, file lookup and lifecycle, frame, packet and byte transfer, backend registration
 * and synchronization, push tokens, certificate pinning, and BLE and RF interface settings. Only
 * signatures are given here, so all behaviour comes from the implementing class. Most operations
 * declare CoreSdkException, whose constructors discard their message argument, so callers must
 * read failure details from getError(). Listener add methods have matching remove methods, and
 * both transfer starts have stop counterparts with identical arguments.
 */
package com.telmerex.mobile.sdk.core;

import android.content.Context;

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
import com.telmerex.mobile.sdk.backend.Callback;
import com.telmerex.mobile.sdk.backend.ReaderEntry;
import com.telmerex.mobile.sdk.backend.RegisterResponse;
import com.telmerex.mobile.sdk.ble.BleController;
import com.telmerex.mobile.sdk.common.ErrorInfo;
import com.telmerex.mobile.sdk.common.RfSupport;
import com.telmerex.mobile.sdk.common.FileKey;
import com.telmerex.mobile.sdk.common.SecurityLevel;
import com.telmerex.mobile.sdk.common.SessionInfo;
import com.telmerex.mobile.sdk.data.FileId;
import com.telmerex.mobile.sdk.data.FileName;
import com.telmerex.mobile.sdk.data.MessageSource;
import com.telmerex.mobile.sdk.data.PushTokenType;
import com.telmerex.mobile.sdk.data.SdkFile;
import com.telmerex.mobile.sdk.files.Command;
import com.telmerex.mobile.sdk.files.FilePath;
import com.telmerex.mobile.sdk.files.FileStore;
import com.telmerex.mobile.sdk.files.Request;
import com.telmerex.mobile.sdk.files.TransferType;
import com.telmerex.mobile.sdk.messaging.AccessMode;
import com.telmerex.mobile.sdk.messaging.FileRecord;
import com.telmerex.mobile.sdk.messaging.Frame;
import com.telmerex.mobile.sdk.messaging.Message;
import com.telmerex.mobile.sdk.messaging.MessageHandler;
import com.telmerex.mobile.sdk.messaging.Outcome;
import com.telmerex.mobile.sdk.messaging.Packet;
import com.telmerex.mobile.sdk.model.FileDefaultType;
import com.telmerex.mobile.sdk.model.LcMessageType;
import com.telmerex.mobile.sdk.model.RfInterfaceType;
import com.telmerex.mobile.sdk.model.SdkFileParameter;
import com.telmerex.mobile.sdk.registration.ConfirmationMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Mobile SDK core interface.
 */
public interface SdkCore {

  /**
   * Declares CoreSdkException like most queries here; that exception keeps only its ErrorInfo, so
   * any message text passed to it when this fails never reaches the caller.
   */
  SecurityLevel getSecurityLevel() throws CoreSdkException;

  boolean isLocked() throws CoreSdkException;

  String getVersion() throws CoreSdkException;

  int getSequenceNumber() throws CoreSdkException;

  String getUserName() throws CoreSdkException;

  JSONArray getJsonLog() throws CoreSdkException;

  String getDeviceId() throws CoreSdkException;

  /**
   * Unlike the getters around it, this declares no checked exception, so callers need no handler
   * to reach the BLE controller.
   */
  BleController getBleManager();

  /**
   * First of four lookups of a single SdkFile, keyed here by FileId; getFileByPath, getFileByKey
   * and findFileByName cover the other key types.
   */
  SdkFile getFile(FileId fileId) throws CoreSdkException;

  SdkFile getFileByPath(FilePath filePath) throws CoreSdkException;

  SdkFile getFileByKey(FileKey fileKey) throws CoreSdkException;

  String getVersionOf(String serviceId) throws CoreSdkException;

  void connect() throws CoreSdkException;

  void setMode(int mode) throws CoreSdkException;

  /**
   * Has the same parameters as postProgress, and neither declares an exception, so a failure while
   * reporting progress cannot reach the caller as CoreSdkException.
   */
  void notifyProgress(long progress, int result, Message message);

  /**
   * Shares its long, Outcome and Message arguments with postResult, verifyResult and
   * verifyApplicationResult; only the two verify forms return a boolean and declare
   * CoreSdkException.
   */
  void notifyResult(long result, Outcome outcome, Message message);

  void applyBackendData(long appId, String appName, String appPassword, String serverUrl)
      throws CoreSdkException;

  /**
   * Takes the Android Context and declares no checked exception; isInitialized is the matching
   * query.
   */
  void initialize(Context context);

  /**
   * Each add method has a matching remove method below; removeBaseListener removes a listener of any kind.
   */
  void addBaseListener(TelmerexMobileSdkBaseEventListener listener);

  void addEventListener(TelmerexMobileSdkEventListener listener);

  void addPasswordListener(TelmerexMobileSdkPasswordEventListener listener);

  void addRegistrationListener(TelmerexMobileSdkRegistrationEventListener listener);

  void addSynchronizeListener(TelmerexMobileSdkSynchronizeEventListener listener);

  void addNeonFileListener(TelmerexNeonFileEventListener listener);

  void addNeonFileListenerV2(TelmerexNeonFileEventListenerV2 listener);

  void addReaderListener(TelmerexReaderEventListener listener);

  void addReaderListenerV2(TelmerexReaderEventListenerV2 listener);

  /**
   * sendPacket declares CoreSdkException while sendFrame below does not, so only the packet path
   * can report failure by checked exception.
   */
  void sendPacket(Packet packet) throws CoreSdkException;

  void sendFrame(Frame frame, Message target);

  void selectTarget(Message target) throws CoreSdkException;

  void setMessageHandler(Message target, MessageHandler handler);

  void activateFile(SdkFile file) throws CoreSdkException;

  void setFileAccess(SdkFile file, AccessMode access, boolean allowed) throws CoreSdkException;

  /**
   * Paired with stopTransfer, which takes the identical argument list; startTypedTransfer and
   * stopTypedTransfer add a leading TransferType to the same arguments.
   */
  void startTransfer(SdkFile file, Message target, long first, long second)
      throws CoreSdkException;

  /**
   * Unlike setFileAccess, setFileEnabled and setDefault, this file setter declares no checked
   * exception.
   */
  void setFileRecords(SdkFile file, List<FileRecord> records);

  void setFileEnabled(SdkFile file, boolean enabled) throws CoreSdkException;

  void sendRequest(Request request) throws CoreSdkException;

  void startTypedTransfer(TransferType type, SdkFile file, Message target, long first,
      long second) throws CoreSdkException;

  void onRegisterResponse(RegisterResponse response) throws CoreSdkException;

  void notifyError(ErrorInfo error);

  void notifyErrorWithMessage(ErrorInfo error, String message);

  void setPushToken(String token, PushTokenType type) throws CoreSdkException;

  /**
   * Returns nothing, so any outcome has to arrive through the Callback argument; no checked
   * exception is declared either.
   */
  void invokeService(String methodName, String serviceName, PushTokenType args,
      SessionInfo session, Callback callbackRoute);

  void setDebug(boolean isDebug) throws CoreSdkException;

  /**
   * Takes the same arguments as sendBytesAsync, but only this form declares CoreSdkException;
   * sendBytesTo and sendBytesAsyncTo are the matching forms without a Frame.
   */
  void sendBytes(byte[] payload, Frame frame, Message target) throws CoreSdkException;

  void sendBytesTo(byte[] payload, Message message) throws CoreSdkException;

  /**
   * transmitData and transmitDataWith differ only in whether the payload goes with a Message or a
   * Command alongside the FilePath.
   */
  void transmitData(byte[] payload, Message message, FilePath path)
      throws CoreSdkException;

  void transmitDataWith(byte[] payload, Command command, FilePath path)
      throws CoreSdkException;

  boolean checkFileAccess(SdkFile file, AccessMode access) throws CoreSdkException;

  int getSetting(int key) throws CoreSdkException;

  PushTokenType getPushTokenType() throws CoreSdkException;

  void postProgress(long progress, int result, Message message);

  void postResult(long result, Outcome outcome, Message message);

  void removeEventListener(TelmerexMobileSdkEventListener listener);

  void removePasswordListener(TelmerexMobileSdkPasswordEventListener listener);

  void removeRegistrationListener(TelmerexMobileSdkRegistrationEventListener listener);

  void removeSynchronizeListener(TelmerexMobileSdkSynchronizeEventListener listener);

  void removeNeonFileListener(TelmerexNeonFileEventListener listener);

  void removeNeonFileListenerV2(TelmerexNeonFileEventListenerV2 listener);

  void removeReaderListener(TelmerexReaderEventListener listener);

  void removeReaderListenerV2(TelmerexReaderEventListenerV2 listener);

  void deactivateFile(SdkFile file) throws CoreSdkException;

  void stopTransfer(SdkFile file, Message target, long first, long second)
      throws CoreSdkException;

  void stopTypedTransfer(TransferType type, SdkFile file, Message target, long first,
      long second) throws CoreSdkException;

  void notifyWarning(ErrorInfo error);

  /**
   * The only notify method here that declares CoreSdkException, so unlike notifyWarning its
   * callers must handle that exception.
   */
  void notifyWarningWithMessage(ErrorInfo error, String message) throws CoreSdkException;

  void sendBytesAsync(byte[] payload, Frame frame, Message target);

  void sendBytesAsyncTo(byte[] payload, Message target);

  boolean isTargetSupported(Message target) throws CoreSdkException;

  SessionInfo getSession() throws CoreSdkException;

  void onFileChanged(SdkFile file);

  void notifyInfo(ErrorInfo error);

  boolean verifyResult(long result, Outcome outcome, Message message) throws CoreSdkException;

  boolean isTargetSelected(Message target) throws CoreSdkException;

  void onNewBackendAvailable();

  void deselectTarget(Message target) throws CoreSdkException;

  void deleteFile(SdkFile file) throws CoreSdkException;

  void notifyFatal(ErrorInfo error);

  boolean verifyApplicationResult(long result, Outcome outcome, Message message)
      throws CoreSdkException;

  /**
   * Pinning is switched by this and enableCertificatePinning, both of which can throw;
   * isCertificatePinningEnabled reads the state without declaring an exception.
   */
  void disableCertificatePinning() throws CoreSdkException;

  String getFirmwareVersion() throws CoreSdkException;

  void resetTarget(Message target);

  void resetFile(SdkFile file) throws CoreSdkException;

  void notifyDebug(ErrorInfo error);

  void enableCertificatePinning() throws CoreSdkException;

  void release();

  void refreshFile(SdkFile file) throws CoreSdkException;

  void notifyTrace(ErrorInfo error);

  int getMode();

  void onFileRemoved(SdkFile file);

  void notifyVerbose(ErrorInfo error);

  /**
   * getActiveFiles returns the concrete ArrayList type while this returns only List; both declare
   * CoreSdkException.
   */
  List<SdkFile> getAllFiles() throws CoreSdkException;

  BleOutputPower getBleOutputPower() throws CoreSdkException;

  BleRole getCurrentBleRole() throws CoreSdkException;

  Packet getPacket() throws CoreSdkException;

  void lockFile(SdkFile file) throws CoreSdkException;

  /**
   * Companion of getSession, just as getLastPacket is of getPacket; all four declare
   * CoreSdkException.
   */
  SessionInfo getLastSession() throws CoreSdkException;

  void unlockFile(SdkFile file) throws CoreSdkException;

  boolean isCertificatePinningEnabled();

  String getDeviceName() throws CoreSdkException;

  Packet getLastPacket() throws CoreSdkException;

  int getFileCount() throws CoreSdkException;

  ArrayList<SdkFile> getActiveFiles() throws CoreSdkException;

  FileStore getFileStore() throws CoreSdkException;

  String getLibraryVersion();

  boolean isInitialized();

  JSONArray getEventLog() throws CoreSdkException;

  String getRegistrationId() throws CoreSdkException;

  /**
   * register, unregister and synchronizeWithBackend declare no checked exception, so their
   * failures cannot reach the caller as CoreSdkException.
   */
  void register(String pushToken);

  boolean isConnected() throws CoreSdkException;

  void setBleOutputPower(BleOutputPower power) throws CoreSdkException;

  void synchronizeWithBackend();

  SecurityLevel getConfig();

  void disconnect() throws CoreSdkException;

  void unregister();

  int getProtocolVersion() throws CoreSdkException;

  List<ReaderEntry> getReaders() throws CoreSdkException;

  /**
   * start and stop declare CoreSdkException, while the isStarted query does not.
   */
  void start() throws CoreSdkException;

  void stop() throws CoreSdkException;

  String getInstanceId() throws CoreSdkException;

  void scheduleSync() throws CoreSdkException;

  boolean isStarted();

  boolean isRegisteredToBackend();

  /**
   * Takes the device id, push token and its type, RF support and ConfirmationMethod in one call,
   * and unlike register declares CoreSdkException.
   */
  void initiateRegistration(String deviceId, String pushToken, PushTokenType pushTokenType,
      RfSupport rfSupport, ConfirmationMethod confirmationMethod) throws CoreSdkException;

  void removeBaseListener(TelmerexMobileSdkBaseEventListener listener);

  /**
   * One error notifier per backend or file operation follows, each taking only an ErrorInfo and
   * declaring no exception.
   */
  void notifyRegistrationInitError(ErrorInfo error);

  void notifyRegisterError(ErrorInfo error);

  void notifyUnregisterError(ErrorInfo error);

  void notifySynchronizeError(ErrorInfo error);

  void notifyAddFileError(ErrorInfo error);

  void notifyRemoveFileError(ErrorInfo error);

  SdkFile findFileByName(FileName fileName) throws CoreSdkException;

  /**
   * requestAddFileWithParameters makes the same request with an added list of SdkFileParameter;
   * requestRemoveFile is the inverse request.
   */
  void requestAddFile(SdkFile file) throws CoreSdkException;

  void requestAddFileWithParameters(SdkFile file, List<SdkFileParameter> parameters)
      throws CoreSdkException;

  void requestRemoveFile(SdkFile file) throws CoreSdkException;

  /**
   * isDefault and setDefault take both the file and a FileDefaultType, so the default flag is read
   * and written per type.
   */
  boolean isDefault(SdkFile file, FileDefaultType type) throws CoreSdkException;

  void setDefault(SdkFile file, FileDefaultType type, boolean isDefault) throws CoreSdkException;

  /**
   * Takes the message bytes with a MessageSource and FileKey; getNumberOfLcMessagesForBackend
   * below returns the count as an int.
   */
  void sendLcMessageToBackend(byte[] message, MessageSource source, FileKey fileKey)
      throws CoreSdkException;

  int getNumberOfLcMessagesForBackend() throws CoreSdkException;

  boolean getLcProjectAddressingMode() throws CoreSdkException;

  void setLcProjectAddressingMode(boolean enabled) throws CoreSdkException;

  /**
   * Activation, deactivation and both state queries each take an RfInterfaceType; being active and
   * being hardware enabled are checked by separate methods.
   */
  void activateRfInterface(RfInterfaceType rfInterface) throws CoreSdkException;

  void deactivateRfInterface(RfInterfaceType rfInterface) throws CoreSdkException;

  boolean isRfInterfaceActive(RfInterfaceType rfInterface) throws CoreSdkException;

  boolean isRfInterfaceHardwareEnabled(RfInterfaceType rfInterface) throws CoreSdkException;

  RfSupport getRfSupport() throws CoreSdkException;

  /**
   * The threshold is a plain int with a getter and setter, and this declaration enforces no range.
   */
  int getBleRssiConnectionThreshold() throws CoreSdkException;

  void setBleRssiConnectionThreshold(int threshold) throws CoreSdkException;

  /**
   * sendLcMessage and sendPassword both take raw bytes together with the RfInterfaceType to use.
   */
  void sendLcMessage(byte[] message, LcMessageType type, RfInterfaceType rfInterface)
      throws CoreSdkException;

  void sendPassword(byte[] password, RfInterfaceType rfInterface) throws CoreSdkException;
}
