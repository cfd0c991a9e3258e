/*
 * Implements the core interface and the LC connection-context provider in one object, whose fields
 * every method shares without locking. The expected order is initialize, then applyBackendData
 * (which calls start), then initiateRegistration and register; synchronizeWithBackend then
 * replaces the in-memory file list and moves defaults to the new objects. Every backend request
 * goes through call, which POSTs JSON and turns HTTP status 400 or above, I/O or parse failures
 * into a CoreSdkException. BLE activation builds a controller and connection, and deactivation
 * drops the controller; sendFrame puts a kind byte before each payload. Many interface methods
 * only throw UnsupportedOperationException.
 */
package com.telmerex.mobile.sdk.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Build;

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
import com.telmerex.mobile.sdk.ble.BleAdapterWrapper;
import com.telmerex.mobile.sdk.ble.BleConnection;
import com.telmerex.mobile.sdk.ble.BleController;
import com.telmerex.mobile.sdk.ble.BleDeviceHolder;
import com.telmerex.mobile.sdk.ble.BleException;
import com.telmerex.mobile.sdk.ble.BleLibMode;
import com.telmerex.mobile.sdk.ble.BlePowerLevel;
import com.telmerex.mobile.sdk.ble.BleState;
import com.telmerex.mobile.sdk.ble.BleStateMachine;
import com.telmerex.mobile.sdk.ble.BleWrappedException;
import com.telmerex.mobile.sdk.common.ConnectionType;
import com.telmerex.mobile.sdk.common.ErrorInfo;
import com.telmerex.mobile.sdk.common.FileKey;
import com.telmerex.mobile.sdk.common.RfSupport;
import com.telmerex.mobile.sdk.common.SecurityLevel;
import com.telmerex.mobile.sdk.common.SessionInfo;
import com.telmerex.mobile.sdk.data.FileId;
import com.telmerex.mobile.sdk.data.FileName;
import com.telmerex.mobile.sdk.data.FileState;
import com.telmerex.mobile.sdk.data.MessageSource;
import com.telmerex.mobile.sdk.data.PushTokenType;
import com.telmerex.mobile.sdk.data.SdkFile;
import com.telmerex.mobile.sdk.files.Command;
import com.telmerex.mobile.sdk.files.FilePath;
import com.telmerex.mobile.sdk.files.FileStore;
import com.telmerex.mobile.sdk.files.Request;
import com.telmerex.mobile.sdk.files.TransferType;
import com.telmerex.mobile.sdk.lcservice.ConnectionContext;
import com.telmerex.mobile.sdk.lcservice.ContextProvider;
import com.telmerex.mobile.sdk.mapping.NeonFileMapper;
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
import com.telmerex.mobile.sdk.session.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK core: keeps the device's state (start data, registration, files, defaults, settings,
 * LC messages waiting for the backend), talks to the backend over HTTP with JSON at the server URL
 * given at start, drives the BLE radio, and delivers results to the listeners on the caller's
 * thread.
 */
public class SdkServiceImpl implements SdkCore, ContextProvider {

  /** Service UUID a reader advertises and the SDK advertises in the peripheral role. */
  public static final UUID READER_SERVICE_UUID = UUID.fromString("7e1a0001-5d2c-4b8e-9a61-3c0f2a9b6d10");
  /** First byte of a frame sent to the reader: plain LC message, encrypted LC message, password. */
  public static final byte FRAME_LC_PLAIN = 0, FRAME_LC_ENCRYPTED = 1, FRAME_PASSWORD = 2;
  /**
   * Returned by both getLibraryVersion and getVersion.
   */
  private static final String VERSION = "1.0.0";
  /**
   * Tag handed to SdkUtils.logDebug by log for every logged notification.
   */
  private static final String TAG = "TELMEREX-SDK-Core";

  /**
   * Set by initialize; isInitialized tests it for non-null, and the radio methods call it
   * directly, so initialize must run before them.
   */
  private Context context;
  /**
   * Set by start and cleared by stop; apart from isStarted, only scheduleSync reads it.
   */
  private boolean started;
  /**
   * Becomes true only after the backend confirms in register; initiateRegistration and a
   * successful unregister reset it. It gates getRegistrationId, unregister, onNewBackendAvailable
   * and the backend call in setPushToken.
   */
  private boolean registered;
  /**
   * Set when scheduleSync cannot sync yet; register runs the pending sync, and only a successful
   * sync clears it.
   */
  private boolean syncScheduled;
  private boolean pinning;
  private boolean lcProjectAddressing;
  /**
   * Read only by notifyDebug, so it also decides whether trace and verbose notifications are
   * logged.
   */
  private boolean debug;
  /**
   * These three identity values are written into every backend request body by call; appName is
   * also what getUserName returns.
   */
  private long appId;
  private String appName;
  private String appPassword;
  /**
   * Null until applyBackendData stores it without a trailing slash; start refuses to run while it
   * is null.
   */
  private String serverUrl;
  /**
   * Set by initiateRegistration before its backend call, so call sends it and register takes
   * non-null to mean registration was started.
   */
  private String deviceId;
  private String pushToken;
  /**
   * Stays UNKNOWN until initiateRegistration or setPushToken supplies a type.
   */
  private PushTokenType pushType = PushTokenType.UNKNOWN;
  /**
   * The device's files. Each successful sync replaces the whole list and unregister empties it;
   * getters return new lists that hold the same SdkFile objects.
   */
  private final List<SdkFile> files = new ArrayList<>();
  /**
   * Compared with == by isDefault, so it must be the very object held in files; sync moves it to
   * the object that replaces the old one.
   */
  private SdkFile globalDefault;
  /**
   * One default per LC project id. Clearing a default stores null under the id instead of removing
   * the entry.
   */
  private final Map<Long, SdkFile> projectDefaults = new HashMap<>();
  /**
   * Entries queued by sendLcMessageToBackend; a sync sends them all and empties the list once the
   * backend replies.
   */
  private final List<JSONObject> lcMessagesForBackend = new ArrayList<>();
  /**
   * Only BLE is ever added here, because activateRfInterface throws for every other interface.
   */
  private final Set<RfInterfaceType> activeInterfaces = EnumSet.noneOf(RfInterfaceType.class);
  /**
   * One context per ConnectionType, filled by initialize; getContext returns null for every type
   * before that.
   */
  private final Map<ConnectionType, ConnectionContext> contexts = new EnumMap<>(ConnectionType.class);

  /**
   * Master maps to the central role in getCurrentBleRole and to 1 in getMode; a new controller
   * receives it at activation.
   */
  private BleLibMode bleMode = BleLibMode.BleLibModeMaster;
  /**
   * Its code is used as an index into BleOutputPower's constants by getBleOutputPower.
   */
  private BlePowerLevel blePowerLevel = BlePowerLevel.BleLibPowerLevelLow;
  /**
   * Given to each new controller before it starts, and to the live controller whenever it changes.
   */
  private int bleRssiThreshold = -70;
  /**
   * One instance for the object's lifetime, shared by every controller and connection built here;
   * a failed rescan forces it into its general error state.
   */
  private final BleStateMachine bleStateMachine = new BleStateMachine();
  /**
   * Non-null only between a successful BLE activation and the next deactivation; readerEvents and
   * activateRfInterface read it as the sign that BLE is active.
   */
  private BleController bleController;
  /**
   * Replaced at each activation; isConnected and sendFrame use the most recently built connection.
   */
  private BleConnection bleConnection;

  /**
   * Copy-on-write lists let a listener add or remove listeners while a notification loop runs over
   * them; addOnce keeps each listener in a list at most once.
   */
  private final List<TelmerexMobileSdkEventListener> eventListeners = new CopyOnWriteArrayList<>();
  private final List<TelmerexMobileSdkPasswordEventListener> passwordListeners = new CopyOnWriteArrayList<>();
  private final List<TelmerexMobileSdkRegistrationEventListener> registrationListeners = new CopyOnWriteArrayList<>();
  private final List<TelmerexMobileSdkSynchronizeEventListener> synchronizeListeners = new CopyOnWriteArrayList<>();
  private final List<TelmerexNeonFileEventListener> fileListeners = new CopyOnWriteArrayList<>();
  private final List<TelmerexReaderEventListener> readerListeners = new CopyOnWriteArrayList<>();

  /** Passes the reader link's events on to every reader listener. */
  private final TelmerexReaderEventListener readerEvents = new TelmerexReaderEventListener() {
    @Override
    public void onReaderConnected(String address) {
      for (TelmerexReaderEventListener l : readerListeners) {
        l.onReaderConnected(address);
      }
    }

    @Override
    public void onReaderDisconnected(String address) {
      for (TelmerexReaderEventListener l : readerListeners) {
        l.onReaderDisconnected(address);
      }
      // While BLE stays active, scan again so the next reader is found.
      if (bleController != null) {
        ArrayList<UUID> uuids = new ArrayList<>();
        uuids.add(READER_SERVICE_UUID);
        try {
          bleController.startWithUuids(uuids);
        } catch (BleException e) {
          // The controller stays in place and BLE stays marked active; only the shared state
          // machine records the failure.
          bleStateMachine.forceState(BleState.BleStateErrorGeneral);
        }
      }
    }

    @Override
    public void onReaderMessage(byte[] message) {
      for (TelmerexReaderEventListener l : readerListeners) {
        l.onReaderMessage(message);
      }
    }
  };

  // ---------------------------------------------------------------- start and state

  @Override
  public void initialize(Context context) {
    this.context = context;
    // Builds a fresh context for each ConnectionType, each with a new Session and six empty
    // queues; a second initialize replaces all of them.
    for (ConnectionType type : ConnectionType.values()) {
      ConnectionContext connectionContext = new ConnectionContext(type);
      connectionContext.configure(new Session(), new LinkedList<>(), new LinkedList<>(), new LinkedList<>(),
          new LinkedList<>(), new LinkedList<>(), new LinkedList<>());
      contexts.put(type, connectionContext);
    }
  }

  /** Stores the mobile app's id, name, password and the backend's URL, then starts. */
  @Override
  public void applyBackendData(long appId, String appName, String appPassword, String serverUrl)
      throws CoreSdkException {
    // Only the URL syntax is checked; MalformedURLException is an IOException, so a bad URL
    // becomes WRONG_PARAMETER before any field is stored.
    try {
      new URL(serverUrl);
    } catch (IOException e) {
      throw error(ErrorCode.WRONG_PARAMETER, "Server URL not valid: " + serverUrl);
    }
    this.appId = appId;
    this.appName = appName;
    this.appPassword = appPassword;
    // Removes one trailing slash, so a URL ending in "/api/" is stored ending in "/api" and call's
    // "/sync" makes ".../api/sync" with a single slash.
    this.serverUrl = serverUrl.endsWith("/") ? serverUrl.substring(0, serverUrl.length() - 1) : serverUrl;
    // Runs after serverUrl is stored, so start's null check passes.
    start();
  }

  @Override
  public void start() throws CoreSdkException {
    // Sets only the flag; nothing connects to the backend here.
    if (serverUrl == null) {
      throw error(ErrorCode.WRONG_PARAMETER, "No server URL");
    }
    started = true;
  }

  @Override
  public void stop() throws CoreSdkException {
    // Clears only the flag; BLE, registration and the file list stay as they are.
    started = false;
  }

  @Override
  public boolean isStarted() {
    return started;
  }

  @Override
  public boolean isInitialized() {
    return context != null;
  }

  @Override
  public boolean isRegisteredToBackend() {
    return registered;
  }

  @Override
  public String getLibraryVersion() {
    return VERSION;
  }

  @Override
  public String getVersion() throws CoreSdkException {
    return VERSION;
  }

  @Override
  public String getUserName() throws CoreSdkException {
    return appName;
  }

  @Override
  public String getDeviceId() throws CoreSdkException {
    return deviceId;
  }

  @Override
  public String getRegistrationId() throws CoreSdkException {
    // The registration id is the device id, and only once register has succeeded.
    return registered ? deviceId : null;
  }

  @Override
  public String getDeviceName() throws CoreSdkException {
    // The device name is Android's model string.
    return Build.MODEL;
  }

  /** File keys are held in the app's memory only, without any protection of their own. */
  @Override
  public SecurityLevel getSecurityLevel() throws CoreSdkException {
    return SecurityLevel.NO_PROTECTION;
  }

  @Override
  public SecurityLevel getConfig() {
    // Reports the same constant as getSecurityLevel.
    return SecurityLevel.NO_PROTECTION;
  }

  @Override
  public void setDebug(boolean isDebug) throws CoreSdkException {
    debug = isDebug;
  }

  @Override
  public void disableCertificatePinning() throws CoreSdkException {
    pinning = false;
  }

  @Override
  public void enableCertificatePinning() throws CoreSdkException {
    pinning = true;
  }

  @Override
  public boolean isCertificatePinningEnabled() {
    return pinning;
  }

  @Override
  public boolean getLcProjectAddressingMode() throws CoreSdkException {
    return lcProjectAddressing;
  }

  @Override
  public void setLcProjectAddressingMode(boolean enabled) throws CoreSdkException {
    lcProjectAddressing = enabled;
  }

  @Override
  public void release() {
    try {
      // Only BLE is stopped; a failure goes to the event listeners instead of the caller, since
      // release declares no exception.
      deactivateRfInterface(RfInterfaceType.BLE);
    } catch (CoreSdkException e) {
      notifyError(e.getError());
    }
  }

  // ---------------------------------------------------------------- registration and backend

  @Override
  public void initiateRegistration(String deviceId, String pushToken, PushTokenType pushTokenType,
      RfSupport rfSupport, ConfirmationMethod confirmationMethod) throws CoreSdkException {
    JSONObject body = new JSONObject();
    try {
      body.put("deviceId", deviceId).put("pushToken", pushToken).put("pushType", pushTokenType.name())
          .put("ble", rfSupport.supportsBle()).put("hce", rfSupport.supportsHce())
          .put("confirmation", confirmationMethod.name());
    } catch (JSONException e) {
      throw error(ErrorCode.WRONG_PARAMETER, "Registration data not valid");
    }
    // Stored before the backend call so that call puts this deviceId in the body; registered drops
    // to false even if the call then fails.
    this.deviceId = deviceId;
    this.pushToken = pushToken;
    this.pushType = pushTokenType;
    registered = false;
    // optString gives null when the reply has no "token", and listeners then receive null; a
    // failed call throws to the caller and the listeners hear nothing.
    String token = call("/registration/initiate", body).optString("token", null);
    for (TelmerexMobileSdkRegistrationEventListener l : registrationListeners) {
      l.onRegistrationInitiated(token);
    }
  }

  /** Confirms the registration with the token the backend sent. */
  @Override
  public void register(String token) {
    try {
      // A null deviceId means initiateRegistration never ran.
      if (deviceId == null) {
        throw error(ErrorCode.GENERAL_ERROR, "Registration was not initiated");
      }
      // registered turns true and listeners are told only after this call returns without an
      // exception.
      call("/registration/confirm", new JSONObject().put("token", token));
      registered = true;
      for (TelmerexMobileSdkRegistrationEventListener l : registrationListeners) {
        l.onRegistered();
      }
      // Runs a sync that scheduleSync deferred, whether or not the core is started.
      if (syncScheduled) {
        synchronizeWithBackend();
      }
    } catch (CoreSdkException e) {
      // Failures reach the registration listeners instead of the caller, because register declares
      // no checked exception.
      notifyRegisterError(e.getError());
    } catch (JSONException e) {
      notifyRegisterError(SdkUtils.buildCoreError(ErrorCode.WRONG_PARAMETER, "Token not valid", e));
    }
  }

  @Override
  public void unregister() {
    try {
      if (!registered) {
        throw error(ErrorCode.SDK_NOT_REGISTERED, "SDK is not registered.");
      }
      // The backend is told first; local state is cleared only if that call succeeds.
      call("/registration/remove", new JSONObject());
      registered = false;
      // Files and both kinds of default are dropped; deviceId and the queued LC messages are kept.
      files.clear();
      globalDefault = null;
      projectDefaults.clear();
      for (TelmerexMobileSdkRegistrationEventListener l : registrationListeners) {
        l.onUnregistered();
      }
    } catch (CoreSdkException e) {
      notifyUnregisterError(e.getError());
    }
  }

  /** Syncs now when the device is registered, else as soon as it is. */
  @Override
  public void scheduleSync() throws CoreSdkException {
    // Both conditions are needed to sync now; otherwise only the flag is set, and only register
    // reads it later.
    if (started && registered) {
      synchronizeWithBackend();
    } else {
      syncScheduled = true;
    }
  }

  @Override
  public void onNewBackendAvailable() {
    // Ignored while unregistered; unlike scheduleSync it leaves no pending flag.
    if (registered) {
      synchronizeWithBackend();
    }
  }

  /** Hands the waiting LC messages to the backend and takes the device's file list from it. */
  @Override
  public void synchronizeWithBackend() {
    try {
      // The queued messages travel in this request and are cleared only after the call returns, so
      // a failed call leaves them for the next sync.
      JSONObject reply = call("/sync", new JSONObject().put("lcMessages", new JSONArray(lcMessagesForBackend)));
      lcMessagesForBackend.clear();
      syncScheduled = false;
      // The new list is built apart from files, so a parse error midway leaves the current list
      // and defaults unchanged.
      List<SdkFile> fresh = new ArrayList<>();
      JSONArray list = reply.getJSONArray("files");
      for (int i = 0; i < list.length(); i++) {
        // toFile maps unrecognised state names to unknown, so one odd state does not fail the
        // whole sync.
        SdkFile file = toFile(list.getJSONObject(i));
        SdkFile old = findByKey(file.getFileKey());
        // Activation survives a sync only if the old file was active and the new one is
        // operational. A key not seen before starts inactive, and an active file whose new state
        // is not operational becomes inactive.
        file.setActive(old != null && old.isActive() && file.isOperational());
        if (old != null) {
          // Defaults are kept by identity, so they move to the file that replaces theirs.
          globalDefault = globalDefault == old ? file : globalDefault;
          // replace swaps only when the project's entry currently equals the old object, so
          // another file's default in that project is untouched.
          projectDefaults.replace(old.getLcProjectId(), old, file);
        }
        fresh.add(file);
      }
      // Files missing from the reply disappear from the list.
      files.clear();
      files.addAll(fresh);
      for (TelmerexMobileSdkSynchronizeEventListener l : synchronizeListeners) {
        l.onSynchronized();
      }
    } catch (CoreSdkException e) {
      notifySynchronizeError(e.getError());
    } catch (JSONException e) {
      // A reply without a "files" array or with a malformed entry ends here.
      notifySynchronizeError(SdkUtils.buildCoreError(ErrorCode.GENERAL_ERROR, "Backend reply not valid", e));
    }
  }

  @Override
  public void setPushToken(String token, PushTokenType type) throws CoreSdkException {
    // The token is always stored locally, but sent to the backend only while registered.
    pushToken = token;
    pushType = type;
    if (registered) {
      try {
        // A failed call throws its CoreSdkException to the caller.
        call("/device/push", new JSONObject().put("pushToken", token).put("pushType", type.name()));
      } catch (JSONException e) {
        throw error(ErrorCode.WRONG_PARAMETER, "Push token not valid");
      }
    }
  }

  @Override
  public PushTokenType getPushTokenType() throws CoreSdkException {
    return pushType;
  }

  @Override
  public void sendLcMessageToBackend(byte[] message, MessageSource source, FileKey fileKey)
      throws CoreSdkException {
    try {
      // The payload is Base64-encoded; a null fileKey is written as JSON null, and each entry
      // waits in the queue until a successful sync.
      lcMessagesForBackend.add(new JSONObject().put("source", source.name())
          .put("fileKey", fileKey == null ? JSONObject.NULL : fileKey.getValue())
          .put("message", SdkUtils.encodeBase64(message)));
    } catch (JSONException | EncodingException e) {
      throw error(ErrorCode.WRONG_PARAMETER, "LC message not valid");
    }
  }

  @Override
  public int getNumberOfLcMessagesForBackend() throws CoreSdkException {
    return lcMessagesForBackend.size();
  }

  /** POSTs the body, with the app's and the device's identity, and returns the JSON reply. */
  private JSONObject call(String path, JSONObject body) throws CoreSdkException {
    try {
      // Writes the identity fields into the caller's object, overwriting any keys of the same
      // name; org.json removes a key whose value is null, so deviceId is left out before
      // registration starts.
      body.put("appId", appId).put("appName", appName).put("appPassword", appPassword).put("deviceId", deviceId);
      HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + path).openConnection();
      connection.setRequestMethod("POST");
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/json");
      // The body goes out as UTF-8, and try-with-resources closes the stream before the status is
      // read.
      try (OutputStream out = connection.getOutputStream()) {
        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
      }
      // getResponseCode completes the request and blocks until the status line arrives.
      int status = connection.getResponseCode();
      // Status below 400 reads the normal stream; anything else reads the error stream.
      try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
        // Even an error reply must be a JSON object; text that is not JSON raises JSONException
        // and becomes "Backend call failed".
        JSONObject reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        if (status >= 400) {
          // For status 404 with no "error" field, the message is "Backend: HTTP 404". This
          // exception is not an IOException or JSONException, so it leaves call unchanged.
          throw error(ErrorCode.GENERAL_ERROR, "Backend: " + reply.optString("error", "HTTP " + status));
        }
        return reply;
      }
    } catch (IOException | JSONException e) {
      // I/O and JSON failures are wrapped as GENERAL_ERROR, with the request path as the exception
      // message.
      throw new CoreSdkException(SdkUtils.buildCoreError(ErrorCode.GENERAL_ERROR, "Backend call failed", e), path);
    }
  }

  /**
   * The same text is used for the ErrorInfo's message and the exception's own message.
   */
  private static CoreSdkException error(ErrorCode code, String message) {
    return new CoreSdkException(SdkUtils.buildCoreError(code, message), message);
  }

  // ---------------------------------------------------------------- files

  private static SdkFile toFile(JSONObject json) throws JSONException {
    // A missing "state" throws JSONException; a name that matches no FileState constant becomes
    // unknown.
    FileState state;
    try {
      state = FileState.valueOf(json.getString("state"));
    } catch (IllegalArgumentException e) {
      state = FileState.unknown;
    }
    // "lcProjectId" and "key" are required and throw JSONException when missing; fileId and name
    // become null when absent.
    return new SdkFile(json.getLong("lcProjectId"), json.has("fileId") ? json.getLong("fileId") : null,
        json.optString("name", null), new FileKey(json.getString("key")), state);
  }

  private SdkFile findByKey(FileKey key) {
    // Linear search comparing key values with equals; the first match wins.
    for (SdkFile file : files) {
      if (file.getFileKey().getValue().equals(key.getValue())) {
        return file;
      }
    }
    return null;
  }

  @Override
  public List<SdkFile> getAllFiles() throws CoreSdkException {
    // Copies the list, but the SdkFile objects are shared, so changing one changes the stored
    // file.
    return new ArrayList<>(files);
  }

  @Override
  public ArrayList<SdkFile> getActiveFiles() throws CoreSdkException {
    ArrayList<SdkFile> result = new ArrayList<>();
    for (SdkFile file : files) {
      if (file.isActive()) {
        result.add(file);
      }
    }
    return result;
  }

  @Override
  public int getFileCount() throws CoreSdkException {
    return files.size();
  }

  @Override
  public SdkFile getFile(FileId fileId) throws CoreSdkException {
    for (SdkFile file : files) {
      // The query's id calls equals, so a stored file whose fileId is null never matches.
      if (file.getLcProjectId() == fileId.getLcProjectId() && fileId.getFileId().equals(file.getFileId())) {
        return file;
      }
    }
    // A missing file is an exception, never a null return.
    throw error(ErrorCode.FILE_INVALID, "File not found");
  }

  @Override
  public SdkFile findFileByName(FileName fileName) throws CoreSdkException {
    for (SdkFile file : files) {
      // Matches the LC project and the file definition name; the first such file is returned.
      if (file.getLcProjectId() == fileName.getLcProjectId()
          && fileName.getFileDefinitionName().equals(file.getFileDefinitionName())) {
        return file;
      }
    }
    throw error(ErrorCode.FILE_INVALID, "File not found");
  }

  @Override
  public SdkFile getFileByKey(FileKey fileKey) throws CoreSdkException {
    SdkFile file = findByKey(fileKey);
    if (file == null) {
      throw error(ErrorCode.FILE_INVALID, "File not found");
    }
    return file;
  }

  /** Only a deployed file can be activated. */
  @Override
  public void activateFile(SdkFile file) throws CoreSdkException {
    // Only the operational check guards activation; an already active file is activated again and
    // listeners are told again.
    if (!file.isOperational()) {
      throw error(ErrorCode.FILE_INVALID, "File is not deployed");
    }
    file.setActive(true);
    onFileChanged(file);
  }

  @Override
  public void setFileEnabled(SdkFile file, boolean enabled) throws CoreSdkException {
    // Enabling goes through activateFile's operational check; disabling is always allowed.
    if (enabled) {
      activateFile(file);
    } else {
      file.setActive(false);
      onFileChanged(file);
    }
  }

  @Override
  public void deactivateFile(SdkFile file) throws CoreSdkException {
    setFileEnabled(file, false);
  }

  @Override
  public boolean isDefault(SdkFile file, FileDefaultType type) throws CoreSdkException {
    // Picks the global slot or the file's project slot and compares with ==, so only the exact
    // stored object counts as default.
    return (type == FileDefaultType.GLOBAL_DEFAULT ? globalDefault : projectDefaults.get(file.getLcProjectId())) == file;
  }

  @Override
  public void setDefault(SdkFile file, FileDefaultType type, boolean isDefault) throws CoreSdkException {
    SdkFile value = isDefault ? file : null;
    // Clearing is a no-op unless this file is the current default: clearing file A while file B is
    // its project's default leaves B in place.
    if (!isDefault && !isDefault(file, type)) {
      return;
    }
    if (type == FileDefaultType.GLOBAL_DEFAULT) {
      globalDefault = value;
    } else {
      // Setting replaces the project's previous default; clearing stores null under the project
      // id.
      projectDefaults.put(file.getLcProjectId(), value);
    }
  }

  @Override
  public void requestAddFile(SdkFile file) throws CoreSdkException {
    // A null parameter list sends the request without a "parameters" key.
    requestAddFileWithParameters(file, null);
  }

  @Override
  public void requestAddFileWithParameters(SdkFile file, List<SdkFileParameter> parameters)
      throws CoreSdkException {
    JSONObject body = new JSONObject();
    try {
      if (parameters != null) {
        JSONObject values = new JSONObject();
        for (SdkFileParameter parameter : parameters) {
          // With duplicate parameter keys the last value wins, because put overwrites.
          values.put(parameter.getKey(), parameter.getValue());
        }
        body.put("parameters", values);
      }
      // Sends the file key, parses the reply's "file" object with toFile and copies only its state
      // onto the caller's file; the file is not added to files here.
      file.setState(toFile(call("/files/add", body.put("fileKey", file.getFileKey().getValue())).getJSONObject("file")).getState());
    } catch (JSONException e) {
      // Only JSON problems are wrapped here; a CoreSdkException from call propagates unchanged,
      // and listeners hear nothing.
      throw new CoreSdkException(SdkUtils.buildCoreError(ErrorCode.GENERAL_ERROR, "Add file failed", e), "");
    }
    onFileChanged(file);
  }

  @Override
  public void requestRemoveFile(SdkFile file) throws CoreSdkException {
    try {
      JSONObject body = new JSONObject().put("fileKey", file.getFileKey().getValue());
      file.setState(toFile(call("/files/remove", body).getJSONObject("file")).getState());
    } catch (JSONException e) {
      throw new CoreSdkException(SdkUtils.buildCoreError(ErrorCode.GENERAL_ERROR, "Remove file failed", e), "");
    }
    // The file is deactivated locally but stays in files until the next sync or deleteFile.
    file.setActive(false);
    onFileRemoved(file);
  }

  @Override
  public void deleteFile(SdkFile file) throws CoreSdkException {
    // Local only, with no backend call; listeners are told even when the file was not in the list.
    files.remove(file);
    onFileRemoved(file);
  }

  @Override
  public void onFileChanged(SdkFile file) {
    for (TelmerexNeonFileEventListener l : fileListeners) {
      // toApiFile runs once per listener, so each listener gets its own mapped object.
      l.onFileChanged(NeonFileMapper.toApiFile(file));
    }
  }

  @Override
  public void onFileRemoved(SdkFile file) {
    for (TelmerexNeonFileEventListener l : fileListeners) {
      l.onFileRemoved(NeonFileMapper.toApiFile(file));
    }
  }

  // ---------------------------------------------------------------- radio

  private BluetoothAdapter bluetoothAdapter() {
    BluetoothManager manager = context.getSystemService(BluetoothManager.class);
    // Null when the system offers no BluetoothManager.
    return manager == null ? null : manager.getAdapter();
  }

  @Override
  public RfSupport getRfSupport() throws CoreSdkException {
    PackageManager pm = context.getPackageManager();
    // Reports the device's declared features, not whether the radios are on.
    return new RfSupport(pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE),
        pm.hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION));
  }

  @Override
  public boolean isRfInterfaceHardwareEnabled(RfInterfaceType rfInterface) throws CoreSdkException {
    if (rfInterface == RfInterfaceType.BLE) {
      return new BleAdapterWrapper(bluetoothAdapter()).isEnabled();
    }
    // Any interface other than BLE is treated as NFC; the adapter is fetched only when HCE is
    // supported, and a null adapter reads as disabled.
    NfcAdapter nfc = getRfSupport().supportsHce() ? NfcAdapter.getDefaultAdapter(context) : null;
    return nfc != null && nfc.isEnabled();
  }

  @Override
  public boolean isRfInterfaceActive(RfInterfaceType rfInterface) throws CoreSdkException {
    return activeInterfaces.contains(rfInterface);
  }

  /**
   * BLE: scans for the reader's service and connects to the first reader at or above the RSSI
   * threshold (central role), or advertises the service (peripheral role). This core has no host
   * card emulation service, so NFC HCE cannot be activated.
   */
  @Override
  public void activateRfInterface(RfInterfaceType rfInterface) throws CoreSdkException {
    if (rfInterface != RfInterfaceType.BLE) {
      throw error(ErrorCode.GENERAL_ERROR, "NFC HCE is not available");
    }
    // Both a supported feature and a switched-on adapter are required.
    if (!getRfSupport().supportsBle() || !isRfInterfaceHardwareEnabled(rfInterface)) {
      throw error(ErrorCode.GENERAL_ERROR, "Bluetooth LE is not supported or not enabled");
    }
    // When BLE is already active, nothing changes; mode and power changes made since then wait for
    // deactivation and a new activation.
    if (bleController != null) {
      return;
    }
    // A new connection and controller are built for each activation, and readerEvents receives the
    // connection's reader events.
    bleConnection = new BleConnection(context, bleStateMachine, READER_SERVICE_UUID, readerEvents);
    bleController = new BleController(bleStateMachine, new BleDeviceHolder(), new BleAdapterWrapper(bluetoothAdapter()),
        bleConnection, bleMode, blePowerLevel);
    // The threshold is set before start, so the first scan already uses it.
    bleController.setRssiThreshold(bleRssiThreshold);
    try {
      ArrayList<UUID> uuids = new ArrayList<>();
      uuids.add(READER_SERVICE_UUID);
      // A false result from startWithUuids is handled the same way as a thrown BleException.
      if (!bleController.startWithUuids(uuids)) {
        throw new BleException("BLE start refused");
      }
    } catch (BleException e) {
      // The controller is dropped so the next activation builds a fresh one, and the interface is
      // not marked active.
      bleController = null;
      throw new CoreSdkException(SdkUtils.buildCoreError(ErrorCode.GENERAL_ERROR, "BLE start failed", e), "");
    }
    // Marked active only after the start succeeded.
    activeInterfaces.add(rfInterface);
  }

  @Override
  public void deactivateRfInterface(RfInterfaceType rfInterface) throws CoreSdkException {
    // The flag is removed first, so it clears even when there is no controller to stop.
    activeInterfaces.remove(rfInterface);
    if (rfInterface != RfInterfaceType.BLE || bleController == null) {
      return;
    }
    BleController controller = bleController;
    // The field is cleared before the link stops, so a disconnect event raised by this stop finds
    // no controller and does not restart scanning.
    bleController = null;
    controller.applyMode();
    try {
      controller.disconnect();
    } catch (BleWrappedException e) {
      // By the time this throws, the controller is already dropped and the interface already
      // marked inactive.
      throw new CoreSdkException(SdkUtils.buildCoreError(ErrorCode.GENERAL_ERROR, "BLE stop failed", e), "");
    }
  }

  @Override
  public BleController getBleManager() {
    return bleController;
  }

  @Override
  public boolean isConnected() throws CoreSdkException {
    return bleConnection != null && bleConnection.isConnected();
  }

  @Override
  public BleOutputPower getBleOutputPower() throws CoreSdkException {
    // Maps by position: a level code of 1 gives BleOutputPower's second constant. A code outside
    // the constant range throws ArrayIndexOutOfBoundsException.
    return BleOutputPower.values()[blePowerLevel.getCode()];
  }

  @Override
  public void setBleOutputPower(BleOutputPower power) throws CoreSdkException {
    // The reverse mapping looks for the level whose code equals the power's ordinal; when none
    // matches, the level stays unchanged.
    for (BlePowerLevel level : BlePowerLevel.values()) {
      if (level.getCode() == power.ordinal()) {
        blePowerLevel = level;
      }
    }
    if (bleController != null) {
      // A live controller takes the new level at once; otherwise it applies at the next
      // activation.
      bleController.setPowerLevel(blePowerLevel);
    }
  }

  @Override
  public int getBleRssiConnectionThreshold() throws CoreSdkException {
    return bleRssiThreshold;
  }

  @Override
  public void setBleRssiConnectionThreshold(int threshold) throws CoreSdkException {
    bleRssiThreshold = threshold;
    if (bleController != null) {
      // A live controller takes the new threshold at once.
      bleController.setRssiThreshold(threshold);
    }
  }

  @Override
  public BleRole getCurrentBleRole() throws CoreSdkException {
    return bleMode == BleLibMode.BleLibModeMaster ? BleRole.CENTRAL : BleRole.PERIPHERAL;
  }

  /** 0 = peripheral (advertise), 1 = central (scan and connect); takes effect at the next activation. */
  @Override
  public void setMode(int mode) throws CoreSdkException {
    // Only 0 selects the peripheral role; any other value, such as 2 or -1, selects central.
    bleMode = mode == 0 ? BleLibMode.BleLibModeSlave : BleLibMode.BleLibModeMaster;
  }

  @Override
  public int getMode() {
    return bleMode == BleLibMode.BleLibModeMaster ? 1 : 0;
  }

  @Override
  public void sendLcMessage(byte[] message, LcMessageType type, RfInterfaceType rfInterface)
      throws CoreSdkException {
    // Every type other than PLAIN is sent with the encrypted kind byte.
    sendFrame(type == LcMessageType.PLAIN ? FRAME_LC_PLAIN : FRAME_LC_ENCRYPTED, message, rfInterface);
  }

  @Override
  public void sendPassword(byte[] password, RfInterfaceType rfInterface) throws CoreSdkException {
    sendFrame(FRAME_PASSWORD, password, rfInterface);
    // Listeners are told only after the write succeeded, because sendFrame throws first on any
    // failure.
    for (TelmerexMobileSdkPasswordEventListener l : passwordListeners) {
      l.onPasswordSent();
    }
  }

  /** Writes one frame (kind byte, then the payload) to the connected reader. */
  private void sendFrame(byte kind, byte[] payload, RfInterfaceType rfInterface) throws CoreSdkException {
    // Needs BLE, BLE marked active and a connected reader; any other interface always fails here.
    if (rfInterface != RfInterfaceType.BLE || !activeInterfaces.contains(rfInterface) || !isConnected()) {
      throw error(ErrorCode.GENERAL_ERROR, "No reader connected on " + rfInterface);
    }
    // The frame is one byte longer than the payload: a 3-byte payload becomes 4 bytes, with the
    // kind at index 0 and the payload at 1 to 3.
    byte[] frame = new byte[payload.length + 1];
    frame[0] = kind;
    System.arraycopy(payload, 0, frame, 1, payload.length);
    // A false result from send means the write was not accepted and becomes an error.
    if (!bleConnection.send(frame)) {
      throw error(ErrorCode.GENERAL_ERROR, "Writing to the reader failed");
    }
  }

  // ---------------------------------------------------------------- LC service contexts

  @Override
  public ConnectionContext getContext(ConnectionType type) {
    // Null for every type before initialize.
    return contexts.get(type);
  }

  @Override
  public String getApiVersionInfo() {
    return "LC service API version 3";
  }

  @Override
  public int getProtocolVersion() throws CoreSdkException {
    // Matches the version named by getApiVersionInfo.
    return 3;
  }

  // ---------------------------------------------------------------- listeners and notify routes

  @Override
  public void addBaseListener(TelmerexMobileSdkBaseEventListener listener) {
    // The checks are separate ifs, not else-ifs, so a listener implementing several interfaces
    // joins every matching list.
    if (listener instanceof TelmerexMobileSdkEventListener) {
      addEventListener((TelmerexMobileSdkEventListener) listener);
    }
    if (listener instanceof TelmerexMobileSdkPasswordEventListener) {
      addPasswordListener((TelmerexMobileSdkPasswordEventListener) listener);
    }
    if (listener instanceof TelmerexMobileSdkRegistrationEventListener) {
      addRegistrationListener((TelmerexMobileSdkRegistrationEventListener) listener);
    }
    if (listener instanceof TelmerexMobileSdkSynchronizeEventListener) {
      addSynchronizeListener((TelmerexMobileSdkSynchronizeEventListener) listener);
    }
    if (listener instanceof TelmerexNeonFileEventListener) {
      addNeonFileListener((TelmerexNeonFileEventListener) listener);
    }
    if (listener instanceof TelmerexReaderEventListener) {
      addReaderListener((TelmerexReaderEventListener) listener);
    }
  }

  @Override
  public void removeBaseListener(TelmerexMobileSdkBaseEventListener listener) {
    // Removes from every list whatever the listener's type; removing from a list that does not
    // hold it changes nothing.
    eventListeners.remove(listener);
    passwordListeners.remove(listener);
    registrationListeners.remove(listener);
    synchronizeListeners.remove(listener);
    fileListeners.remove(listener);
    readerListeners.remove(listener);
  }

  private static <T> void addOnce(List<T> list, T listener) {
    // contains uses equals, so an equal listener is not added a second time.
    if (!list.contains(listener)) {
      list.add(listener);
    }
  }

  @Override
  public void addEventListener(TelmerexMobileSdkEventListener listener) {
    addOnce(eventListeners, listener);
  }

  @Override
  public void addPasswordListener(TelmerexMobileSdkPasswordEventListener listener) {
    addOnce(passwordListeners, listener);
  }

  @Override
  public void addRegistrationListener(TelmerexMobileSdkRegistrationEventListener listener) {
    addOnce(registrationListeners, listener);
  }

  @Override
  public void addSynchronizeListener(TelmerexMobileSdkSynchronizeEventListener listener) {
    addOnce(synchronizeListeners, listener);
  }

  @Override
  public void addNeonFileListener(TelmerexNeonFileEventListener listener) {
    addOnce(fileListeners, listener);
  }

  @Override
  public void addNeonFileListenerV2(TelmerexNeonFileEventListenerV2 listener) {
    // V2 listeners share the list with the first version and receive the same calls; removal works
    // the same way.
    addOnce(fileListeners, listener);
  }

  @Override
  public void addReaderListener(TelmerexReaderEventListener listener) {
    addOnce(readerListeners, listener);
  }

  @Override
  public void addReaderListenerV2(TelmerexReaderEventListenerV2 listener) {
    // V2 reader listeners also receive the events that readerEvents passes on.
    addOnce(readerListeners, listener);
  }

  @Override
  public void removeEventListener(TelmerexMobileSdkEventListener listener) {
    eventListeners.remove(listener);
  }

  @Override
  public void removePasswordListener(TelmerexMobileSdkPasswordEventListener listener) {
    passwordListeners.remove(listener);
  }

  @Override
  public void removeRegistrationListener(TelmerexMobileSdkRegistrationEventListener listener) {
    registrationListeners.remove(listener);
  }

  @Override
  public void removeSynchronizeListener(TelmerexMobileSdkSynchronizeEventListener listener) {
    synchronizeListeners.remove(listener);
  }

  @Override
  public void removeNeonFileListener(TelmerexNeonFileEventListener listener) {
    fileListeners.remove(listener);
  }

  @Override
  public void removeNeonFileListenerV2(TelmerexNeonFileEventListenerV2 listener) {
    fileListeners.remove(listener);
  }

  @Override
  public void removeReaderListener(TelmerexReaderEventListener listener) {
    readerListeners.remove(listener);
  }

  @Override
  public void removeReaderListenerV2(TelmerexReaderEventListenerV2 listener) {
    readerListeners.remove(listener);
  }

  @Override
  public void notifyRegistrationInitError(ErrorInfo error) {
    // Only external callers reach this route; initiateRegistration itself throws to its caller.
    for (TelmerexMobileSdkRegistrationEventListener l : registrationListeners) {
      l.onRegistrationInitError(error);
    }
  }

  @Override
  public void notifyRegisterError(ErrorInfo error) {
    for (TelmerexMobileSdkRegistrationEventListener l : registrationListeners) {
      l.onRegisterError(error);
    }
  }

  @Override
  public void notifyUnregisterError(ErrorInfo error) {
    for (TelmerexMobileSdkRegistrationEventListener l : registrationListeners) {
      l.onUnregisterError(error);
    }
  }

  @Override
  public void notifySynchronizeError(ErrorInfo error) {
    for (TelmerexMobileSdkSynchronizeEventListener l : synchronizeListeners) {
      l.onSynchronizeError(error);
    }
  }

  @Override
  public void notifyAddFileError(ErrorInfo error) {
    for (TelmerexNeonFileEventListener l : fileListeners) {
      l.onAddFileError(error);
    }
  }

  @Override
  public void notifyRemoveFileError(ErrorInfo error) {
    for (TelmerexNeonFileEventListener l : fileListeners) {
      l.onRemoveFileError(error);
    }
  }

  @Override
  public void notifyError(ErrorInfo error) {
    for (TelmerexMobileSdkEventListener l : eventListeners) {
      l.onError(error);
    }
  }

  @Override
  public void notifyErrorWithMessage(ErrorInfo error, String message) {
    // Goes through the same onError route as notifyError.
    notifyError(error);
  }

  @Override
  public void notifyFatal(ErrorInfo error) {
    // A fatal error reaches listeners exactly as an ordinary error does.
    notifyError(error);
  }

  @Override
  public void notifyWarning(ErrorInfo error) {
    // Warnings, like info, are only logged and never reach listeners.
    log("warning", error);
  }

  @Override
  public void notifyWarningWithMessage(ErrorInfo error, String message) throws CoreSdkException {
    // The extra message is put before the level text in the log line.
    log("warning " + message, error);
  }

  @Override
  public void notifyInfo(ErrorInfo error) {
    log("info", error);
  }

  @Override
  public void notifyDebug(ErrorInfo error) {
    // Logged only while setDebug(true) is in effect.
    if (debug) {
      log("debug", error);
    }
  }

  @Override
  public void notifyTrace(ErrorInfo error) {
    // Trace and verbose notifications share the debug gate.
    notifyDebug(error);
  }

  @Override
  public void notifyVerbose(ErrorInfo error) {
    notifyDebug(error);
  }

  private static void log(String level, ErrorInfo error) {
    // The log line is built from the level text, the detail's code and its message.
    SdkUtils.logDebug(TAG, level, " ", String.valueOf(error.getDetail().getCode()), " ", error.getDetail().getMessage());
  }

  // ---------------------------------------------------------------- not served by this core

  private static UnsupportedOperationException unsupported(String what) {
    // The exception is unchecked, so callers that catch only CoreSdkException do not catch it.
    return new UnsupportedOperationException(what + " is not served by this core");
  }

  @Override
  public boolean isLocked() throws CoreSdkException {
    // Always false; there is no lock state to report.
    return false;
  }

  @Override
  public int getSequenceNumber() throws CoreSdkException {
    throw unsupported("getSequenceNumber");
  }

  @Override
  public JSONArray getJsonLog() throws CoreSdkException {
    throw unsupported("getJsonLog");
  }

  @Override
  public JSONArray getEventLog() throws CoreSdkException {
    throw unsupported("getEventLog");
  }

  @Override
  public SdkFile getFileByPath(FilePath filePath) throws CoreSdkException {
    throw unsupported("getFileByPath");
  }

  @Override
  public String getVersionOf(String serviceId) throws CoreSdkException {
    throw unsupported("getVersionOf");
  }

  @Override
  public String getFirmwareVersion() throws CoreSdkException {
    throw unsupported("getFirmwareVersion");
  }

  @Override
  public String getInstanceId() throws CoreSdkException {
    throw unsupported("getInstanceId");
  }

  @Override
  public void connect() throws CoreSdkException {
    throw unsupported("connect");
  }

  @Override
  public void disconnect() throws CoreSdkException {
    throw unsupported("disconnect");
  }

  @Override
  public void notifyProgress(long progress, int result, Message message) {
    // Throws even from notification methods that declare no checked exception.
    throw unsupported("notifyProgress");
  }

  @Override
  public void notifyResult(long result, Outcome outcome, Message message) {
    throw unsupported("notifyResult");
  }

  @Override
  public void postProgress(long progress, int result, Message message) {
    throw unsupported("postProgress");
  }

  @Override
  public void postResult(long result, Outcome outcome, Message message) {
    throw unsupported("postResult");
  }

  @Override
  public boolean verifyResult(long result, Outcome outcome, Message message) throws CoreSdkException {
    throw unsupported("verifyResult");
  }

  @Override
  public boolean verifyApplicationResult(long result, Outcome outcome, Message message)
      throws CoreSdkException {
    throw unsupported("verifyApplicationResult");
  }

  @Override
  public void sendPacket(Packet packet) throws CoreSdkException {
    throw unsupported("sendPacket");
  }

  @Override
  public Packet getPacket() throws CoreSdkException {
    throw unsupported("getPacket");
  }

  @Override
  public Packet getLastPacket() throws CoreSdkException {
    throw unsupported("getLastPacket");
  }

  /**
   * This overload takes a Frame and a target; the private sendFrame for reader writes is a
   * separate method.
   */
  @Override
  public void sendFrame(Frame frame, Message target) {
    throw unsupported("sendFrame");
  }

  @Override
  public void selectTarget(Message target) throws CoreSdkException {
    throw unsupported("selectTarget");
  }

  @Override
  public void deselectTarget(Message target) throws CoreSdkException {
    throw unsupported("deselectTarget");
  }

  @Override
  public boolean isTargetSupported(Message target) throws CoreSdkException {
    // Answers false instead of throwing, so callers can ask without catching an exception.
    return false;
  }

  @Override
  public boolean isTargetSelected(Message target) throws CoreSdkException {
    // No target can be selected, since selectTarget always throws.
    return false;
  }

  @Override
  public void resetTarget(Message target) {
    throw unsupported("resetTarget");
  }

  @Override
  public void setMessageHandler(Message target, MessageHandler handler) {
    throw unsupported("setMessageHandler");
  }

  @Override
  public void sendBytes(byte[] payload, Frame frame, Message target) throws CoreSdkException {
    throw unsupported("sendBytes");
  }

  @Override
  public void sendBytesTo(byte[] payload, Message message) throws CoreSdkException {
    throw unsupported("sendBytesTo");
  }

  @Override
  public void sendBytesAsync(byte[] payload, Frame frame, Message target) {
    throw unsupported("sendBytesAsync");
  }

  @Override
  public void sendBytesAsyncTo(byte[] payload, Message target) {
    throw unsupported("sendBytesAsyncTo");
  }

  @Override
  public void transmitData(byte[] payload, Message message, FilePath path) throws CoreSdkException {
    throw unsupported("transmitData");
  }

  @Override
  public void transmitDataWith(byte[] payload, Command command, FilePath path)
      throws CoreSdkException {
    throw unsupported("transmitDataWith");
  }

  @Override
  public void sendRequest(Request request) throws CoreSdkException {
    throw unsupported("sendRequest");
  }

  @Override
  public void invokeService(String methodName, String serviceName, PushTokenType args,
      SessionInfo session, Callback callbackRoute) {
    // Throws before any callback is invoked, so callbackRoute never hears back.
    throw unsupported("invokeService");
  }

  @Override
  public void onRegisterResponse(RegisterResponse response) throws CoreSdkException {
    throw unsupported("onRegisterResponse");
  }

  @Override
  public List<ReaderEntry> getReaders() throws CoreSdkException {
    throw unsupported("getReaders");
  }

  @Override
  public SessionInfo getSession() throws CoreSdkException {
    throw unsupported("getSession");
  }

  @Override
  public SessionInfo getLastSession() throws CoreSdkException {
    throw unsupported("getLastSession");
  }

  @Override
  public FileStore getFileStore() throws CoreSdkException {
    // No file store exists; files live only in the in-memory list.
    throw unsupported("getFileStore");
  }

  @Override
  public int getSetting(int key) throws CoreSdkException {
    throw unsupported("getSetting");
  }

  @Override
  public void setFileAccess(SdkFile file, AccessMode access, boolean allowed) throws CoreSdkException {
    throw unsupported("setFileAccess");
  }

  @Override
  public boolean checkFileAccess(SdkFile file, AccessMode access) throws CoreSdkException {
    throw unsupported("checkFileAccess");
  }

  @Override
  public void setFileRecords(SdkFile file, List<FileRecord> records) {
    throw unsupported("setFileRecords");
  }

  @Override
  public void startTransfer(SdkFile file, Message target, long first, long second)
      throws CoreSdkException {
    throw unsupported("startTransfer");
  }

  @Override
  public void stopTransfer(SdkFile file, Message target, long first, long second)
      throws CoreSdkException {
    throw unsupported("stopTransfer");
  }

  @Override
  public void startTypedTransfer(TransferType type, SdkFile file, Message target, long first,
      long second) throws CoreSdkException {
    throw unsupported("startTypedTransfer");
  }

  @Override
  public void stopTypedTransfer(TransferType type, SdkFile file, Message target, long first,
      long second) throws CoreSdkException {
    throw unsupported("stopTypedTransfer");
  }

  @Override
  public void lockFile(SdkFile file) throws CoreSdkException {
    throw unsupported("lockFile");
  }

  @Override
  public void unlockFile(SdkFile file) throws CoreSdkException {
    throw unsupported("unlockFile");
  }

  @Override
  public void resetFile(SdkFile file) throws CoreSdkException {
    throw unsupported("resetFile");
  }

  @Override
  public void refreshFile(SdkFile file) throws CoreSdkException {
    // Refreshing one file is not supported; the file list changes only through
    // synchronizeWithBackend, unregister and deleteFile.
    throw unsupported("refreshFile");
  }
}
