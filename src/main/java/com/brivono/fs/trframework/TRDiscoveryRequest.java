package com.brivono.fs.trframework;

import java.util.ArrayList;

/**
 * Class used to send device discovery requests to the tracker framework.
 */
public final class TRDiscoveryRequest {


    /**
     * Defines a method that handles discovery events.
     */
    public interface TRDiscoveryDelegate {
        /**
         * Called when discovery begins
         */
        void discoveryStarted();

        /**
         * Called when discovery ends
         */
        void discoveryEnded();

        /**
         * Called when the list of nearby devices changes, i.e. when a device is discovered
         *
         * @param results A list of TRDevice objects that represent the discovered devices
         */
        void nearbyDevicesChanged(ArrayList<TRDevice> results);

        /**
         * Called when an error occurs during discovery
         *
         * @param isFatal true if the error is fatal
         * @param error   an TRError object that has details about the error
         */
        void discoveryError(boolean isFatal, TRError error);
    }

    /**
     * Defines a method that handles device events.
     */
    public interface TRDeviceDelegate {
        /**
         * Called with an available TRDevice object.
         *
         * @param device the TRDevice object
         */
        void onComplete(TRDevice device);
    }

    /**
     * Defines a method that handles device authentication.
     */
    public interface TRShouldAuthenticateDelegate {
        /**
         * Called with an TRDevice object and returns true if it is OK to authenticate the device.
         *
         * @param discoveryRequest the discovery request
         * @param device           the TRDevice
         * @return true if the device should be authenticated
         */
        boolean shouldAuthenticateDevice(TRDiscoveryRequest discoveryRequest, TRDevice device);
    }

    /**
     * Defines a method that handles device connect authorization.
     */
    public interface TRShouldConnectDelegate {
        /**
         * Called with an TRDevice object and returns true if it is OK to connect to the device.
         *
         * @param discoveryRequest the discovery request
         * @param device           the TRDevice
         * @return true if the device should be connected
         */
        boolean shouldConnectDevice(TRDiscoveryRequest discoveryRequest, TRDevice device);
    }


    /**
     * The default RSSI filter level.
     */
    public static final int DEFAULT_RSSI_FILTER_LEVEL = -120;

    /**
     * The default out of range RSSI filter level.
     */
    public static final int DEFAULT_RSSI_OUT_OF_RANGE_FILTER_LEVEL = -130;

    /**
     * The default RSSI average parameter.
     */
    public static final float DEFAULT_RSSI_AVG_PARAM = 0.75f;

    /**
     * The default discovery update frequency.
     */
    public static final float DEFAULT_UPDATE_FREQUENCY = 1;

    /**
     * The default scan restart watchdog timeout.
     */
    public static final float DEFAULT_SCAN_RESTART_WATCHDOG_TIMEOUT = 6;

    /**
     * The default out of range timeout.
     */
    public static final float DEFAULT_OUT_OF_RANGE_TIMEOUT = 10;

    /**
     * The default intent to open RSSI.
     */
    public static final float DEFAULT_INTENT_TO_OPEN_RSSI = -60;

    /**
     * The default intent to open time.
     */
    public static final float DEFAULT_INTENT_TO_OPEN_TIME = 1;

    /**
     * The default filter by permission flag.
     */
    public static final boolean DEFAULT_FILTER_BY_PERMISSION = true;

    /**
     * The default use lollipop scanning API.
     */
    public static final boolean DEFAULT_USE_LOLLIPOP_SCANNING_API = true;

    /**
     * Discovery begin time.
     */
    long discoveryBeginTime;

    /**
     * Discover end time.
     */
    long discoveryEndTime;

    /**
     * RSSI Filter level.
     */
    private int rssiFilterLevel;
    /**
     * RSSI out of range filter level.
     */
    private int rssiOutOfRangeFilterLevel;
    /**
     * RSSI average parameter.
     */
    private float rssiAverageParam;
    /**
     * Out of range timeout.
     */
    private float outOfRangeTimeout;

    /**
     * Discovery update frequency.
     */
    private float discoveryUpdateFrequency;

    /**
     * Scan restart watch dog timeout.
     */
    private float scanRestartWatchdogTimeout;

    /**
     * Intent to open RSSI.
     */
    private float intentToOpenRssi;

    /**
     * Intent to open time.
     */
    private float intentToOpenTime;

    /**
     * Filter by permission flag.
     */
    private boolean filterByPermission;

    /**
     * PIN code for authentication.
     */
    private String pinCodeForAuthentication;

    /**
     * Use lollipop scanning API flag.
     */
    private boolean useLollipopScanningApi;

    /**
     * Discovery delegate.
     */
    private TRDiscoveryDelegate discoveryDelegate;

    /**
     * Device entered intent region delegate.
     */
    private TRDeviceDelegate deviceEnteredIntentRegionDelegate;

    /**
     * Device exited intent region delegate.
     */
    private TRDeviceDelegate deviceExitedIntentRegionDelegate;

    /**
     * Device should connect delegate.
     */
    private TRShouldConnectDelegate deviceShouldConnectDelegate;

    /**
     * Device should authenticate delegate.
     */
    private TRShouldAuthenticateDelegate deviceShouldAuthenticateDelegate;

    /**
     * Interface for when scan completes.
     */
    interface ScanCompleteListener {
        /**
         * Scan completed.
         */
        void scanCompleted();
    }

    /**
     * Listener for scan completion.
     */
    ScanCompleteListener scanCompleteListener;

    /**
     * Interface for when scan is restarted.
     */
    interface ScanRestartListener {
        void scanRestarted();
    }

    /**
     * Scan restart listener.
     */
    ScanRestartListener scanRestartListener;

    /**
     * Interface when no devices are found.
     */
    interface NoDevicesFoundListener {
        /**
         * No devices found.
         */
        void noDevicesFound();
    }

    /**
     * No devices found listener.
     */
    NoDevicesFoundListener noDevicesListener;

    /**
     * Interface when discovery started internally.
     */
    interface InternalDiscoveryStartedListener {
        /**
         * Internal discovery started.
         */
        void internalDiscoveryStarted();
    }

    /**
     * Internal discovery started listener.
     */
    InternalDiscoveryStartedListener internalStartedListener;

    /**
     * Last seen time.
     */
    long lastSeenTime;

    /**
     * Create a new empty {@code TRDiscoveryRequest}, using defaults from {@code DiscoveryDefaults}
     * if available.
     */
    private TRDiscoveryRequest() {
        // Zero means the request has not yet recorded a sighting.
        lastSeenTime = 0;
        // Built-in constants are applied first so every field has a value even when no shared
        // defaults exist.
        rssiFilterLevel = DEFAULT_RSSI_FILTER_LEVEL;
        rssiOutOfRangeFilterLevel = DEFAULT_RSSI_OUT_OF_RANGE_FILTER_LEVEL;
        rssiAverageParam = DEFAULT_RSSI_AVG_PARAM;
        outOfRangeTimeout = DEFAULT_OUT_OF_RANGE_TIMEOUT;
        discoveryUpdateFrequency = DEFAULT_UPDATE_FREQUENCY;
        scanRestartWatchdogTimeout = DEFAULT_SCAN_RESTART_WATCHDOG_TIMEOUT;
        intentToOpenRssi = DEFAULT_INTENT_TO_OPEN_RSSI;
        intentToOpenTime = DEFAULT_INTENT_TO_OPEN_TIME;
        filterByPermission = DEFAULT_FILTER_BY_PERMISSION;
        pinCodeForAuthentication = null;
        useLollipopScanningApi = DEFAULT_USE_LOLLIPOP_SCANNING_API;


        // Shared defaults, when present, override the constants for every field but the PIN code
        // and the listeners.
        DiscoveryDefaults defaults = DiscoveryDefaults.getInstance();
        if (defaults != null) {
            rssiFilterLevel = defaults.getRssiFilterLevel();
            rssiOutOfRangeFilterLevel = defaults.getRssiOutOfRangeFilterLevel();
            rssiAverageParam = defaults.getRssiAverageParam();
            outOfRangeTimeout = defaults.getOutOfRangeTimeout();
            discoveryUpdateFrequency = defaults.getUpdateFrequency();
            scanRestartWatchdogTimeout = defaults.getScanRestartWatchdogTimeout();
            intentToOpenRssi = defaults.getIntentToOpenRssi();
            intentToOpenTime = defaults.getIntentToOpenTime();
            filterByPermission = defaults.getFilterByPermission();
            useLollipopScanningApi = defaults.getUseLollipopScanningApi();
        }
    }

    /**
     * Represent a request to discover TR devices.
     *
     * @return device discovery request
     */
    public static TRDiscoveryRequest discoveryRequest() {
        // Each call takes a snapshot of the current defaults; later default changes do not reach
        // requests already created.
        return new TRDiscoveryRequest();
    }

    /**
     * Get the minimum RSSI value required to filter discovered trackers.
     *
     * @return the minimum RSSI value required to filter discovered trackers
     */
    public final int getRssiFilterLevel() {
        return rssiFilterLevel;
    }

    /**
     * Set the minimum RSSI value required to filter discovered trackers.
     *
     * @param value minimum RSSI value required to discover a device.
     */
    public final void setRssiFilterLevel(int value) {
        rssiFilterLevel = value;
    }

    /**
     * Get the RSSI value used to filter out of range devices during out of range detection.
     *
     * @return RSSI value used to filter out of range devices during out of range detection
     */
    public final int getRssiOutOfRangeFilterLevel() {
        return rssiOutOfRangeFilterLevel;
    }

    /**
     * Set the RSSI value used to filter out of range devices during out of range detection.
     *
     * @param value rssi value used to filter out of range devices during out of range detection
     */
    public final void setRssiOutOfRangeFilterLevel(int value) {
        rssiOutOfRangeFilterLevel = value;
    }

    /**
     * Get the exponential moving average parameter for RSSI filtering.
     *
     * @return exponential moving average parameter for RSSI filtering
     */
    public final float getRssiAverageParam() {
        return rssiAverageParam;
    }

    /**
     * Set the exponential moving average parameter for RSSI filtering.
     *
     * @param value exponential moving average parameter for RSSI filtering.
     */
    public final void setRssiAverageParam(float value) {
        // Stored without range checking.
        rssiAverageParam = value;
    }

    /**
     * Get the out of range timeout in seconds.
     *
     * @return the out of range timeout in seconds.
     */
    public final float getOutOfRangeTimeout() {
        return outOfRangeTimeout;
    }

    /**
     * Set the out of range timeout in seconds.
     *
     * @param value out of range timeout in seconds
     */
    public final void setOutOfRangeTimeout(float value) {
        outOfRangeTimeout = value;
    }

    /**
     * Get the update frequency, in seconds, that discovery advertisement events are delivered.
     *
     * @return the update frequency, in seconds, that discovery advertisement events are delivered
     */
    public final float getDiscoveryUpdateFrequency() {
        return discoveryUpdateFrequency;
    }

    /**
     * Set the update frequency, in seconds, that discovery advertisement events are delivered.
     *
     * @param value update frequency, in seconds, that discovery advertisement events are delivered
     */
    public final void setDiscoveryUpdateFrequency(float value) {
        discoveryUpdateFrequency = value;
    }

    /**
     * Get the timeout duration, in seconds, for Bluetooth Low Energy scanning watchdog to restart
     * BLE scanning.
     *
     * @return the timeout duration, in seconds, for the BLE scanning watchdog to restart BLE scanning
     */
    public final float getScanRestartWatchdogTimeout() {
        return scanRestartWatchdogTimeout;
    }

    /**
     * Set the timeout duration, in seconds, for Bluetooth Low Energy scanning watchdog to restart
     * BLE scanning.
     *
     * @param value the timeout duration, in seconds, for the BLE scanning watchdog to restart BLE scanning
     */
    public final void setScanRestartWatchdogTimeout(float value) {
        scanRestartWatchdogTimeout = value;
    }

    /**
     * Get the RSSI the device needs to be at or higher in order to send an Intent to Open command
     *
     * @return RSSI the device needs to be at or higher in order to send an Intent to Open command
     */
    public final float getIntentToOpenRssi() {
        return intentToOpenRssi;
    }

    /**
     * Set the RSSI the device needs to be at or higher in order to send an Intent to Open command
     *
     * @param value RSSI the device needs to be at or higher in order to send an Intent to Open command
     */
    public final void setIntentToOpenRssi(float value) {
        intentToOpenRssi = value;
    }

    /**
     * Get the time in seconds a device needs to be in range for a device to send an intent to open command.
     *
     * @return the time in seconds a device needs to be in range for a device to send an intent to open command
     */
    public final float getIntentToOpenTime() {
        return intentToOpenTime;
    }

    /**
     * Set the time in seconds a device needs to be in range before a Intent to Open command will be attempted.
     *
     * @param value the time in seconds a device needs to be in range before an Intent to Open command will be attempted
     */
    public final void setIntentToOpenTime(float value) {
        intentToOpenTime = value;
    }

    /**
     * Get a value indicating whether trackers which cannot be authenticated should be filtered from the Nearby Devices list
     *
     * @return whether trackers which cannot be authenticated should be filtered
     */
    public final boolean getFilterByPermission() {
        return filterByPermission;
    }

    /**
     * Set a value indicating whether trackers which cannot be authenticated should be filtered from the Nearby Devices list.
     *
     * @param value whether trackers which cannot be authenticated should be filtered
     */
    public final void setFilterByPermission(boolean value) {
        filterByPermission = value;
    }

    /**
     * Get a value indicating whether or not to use the Lollipop and above scanning API
     *
     * @return value indicating whether or not to use the Lollipop and above scanning API
     */
    public final boolean getUseLollipopScanningApi() {
        return useLollipopScanningApi;
    }

    /**
     * Set a value indicating whether or not to use the Lollipop and above scanning API
     *
     * @param value indicating whether or not to use the Lollipop and above scanning API
     */
    public final void setUseLollipopScanningApi(boolean value) {
        useLollipopScanningApi = value;
    }

    /**
     * Get the delegate which handles discovery events for this request.
     *
     * @return the delegate which handles discovery events for this request
     */
    public final TRDiscoveryDelegate getDelegate() {
        return discoveryDelegate;
    }

    /**
     * Set the delegate which handles discovery events for this request.
     *
     * @param value the delegate which handles discovery events for this request
     */
    public final void setDelegate(TRDiscoveryDelegate value) {
        discoveryDelegate = value;
    }

    /**
     * Get the delegate which handles device entered intent region events for this request.
     *
     * @return the delegate which handles device entered intent region events for this request
     */
    public final TRDeviceDelegate getDeviceEnteredIntentRegionDelegate() {
        return deviceEnteredIntentRegionDelegate;
    }

    /**
     * Set the delegate which handles device entered intent region events for this request.
     *
     * @param value the delegate which handles device entered intent region events for this request
     */
    public final void setDeviceEnteredIntentRegionDelegate(TRDeviceDelegate value) {
        deviceEnteredIntentRegionDelegate = value;
    }

    /**
     * Get the delegate which handles device exited intent region events for this request.
     *
     * @return the delegate which handles device exited intent region events for this request
     */
    public final TRDeviceDelegate getDeviceExitedIntentRegionDelegate() {
        return deviceExitedIntentRegionDelegate;
    }

    /**
     * set the delegate which handles device exited intent region events for this request.
     *
     * @param value the delegate which handles device exited intent region events for this request
     */
    public final void setDeviceExitedIntentRegionDelegate(TRDeviceDelegate value) {
        deviceExitedIntentRegionDelegate = value;
    }

    /**
     * Get the PIN Code for authenticating with trackers.
     *
     * @return the PIN Code for authenticating with trackers
     */
    public final String getPinCodeForAuthentication() {
        return pinCodeForAuthentication;
    }

    /**
     * Set the PIN Code for authenticating with trackers.
     *
     * @param value the PIN Code for authenticating with trackers
     */
    public final void setPinCodeForAuthentication(String value) {
        pinCodeForAuthentication = value;
    }

    /**
     * Get the delegate which handles checking if we should connect to an device.
     *
     * @return the delegate which handles checking if we should connect to an device.
     */
    public final TRShouldConnectDelegate getDeviceShouldConnectDelegate() {
        return deviceShouldConnectDelegate;
    }

    /**
     * Set the delegate which handles checking if we should connect to an device.
     *
     * @param value the delegate which handles checking if we should connect to an device.
     */
    public final void setDeviceShouldConnectDelegate(TRShouldConnectDelegate value) {
        deviceShouldConnectDelegate = value;
    }

    /**
     * Gets the delegate which handles checking if we should authenticate an device.
     *
     * @return the delegate which handles checking if we should authenticate an device.
     */
    public final TRShouldAuthenticateDelegate getDeviceShouldAuthenticateDelegate() {
        return deviceShouldAuthenticateDelegate;
    }

    /**
     * Sets the delegate which handles checking if we should authenticate an device.
     *
     * @param value the delegate which handles checking if we should authenticate an device.
     */
    public final void setDeviceShouldAuthenticateDelegate(TRShouldAuthenticateDelegate value) {
        deviceShouldAuthenticateDelegate = value;
    }

    /**
     * Get the scan complete listener used to complete a scan.
     *
     * @return the scan complete listener used to complete a scan
     */
    final ScanCompleteListener getScanCompleteListener() {
        return scanCompleteListener;
    }

    /**
     * Get the scan restart listener.
     *
     * @return the scan restart listener
     */
    final ScanRestartListener getScanRestartListener() {
        return scanRestartListener;
    }

    /**
     * Get the time discovery began for this request.
     *
     * @return discovery time in milliseconds
     */
    public long getDiscoveryBeginTime() {
        // Stays 0 until discovery sets it.
        return discoveryBeginTime;
    }

    /**
     * Get the default RSSI filter level
     *
     * @return the default RSSI filter level
     */
    public static int getDefaultRssiFilterLevel() {
        // Reads the shared defaults when present, otherwise the built-in constant.
        DiscoveryDefaults defaults = DiscoveryDefaults.getInstance();
        if (defaults != null) {
            return defaults.getRssiFilterLevel();
        }

        return TRDiscoveryRequest.DEFAULT_RSSI_FILTER_LEVEL;
    }

    /**
     * Set the default RSSI filter level
     *
     * @param value default RSSI filter level
     */
    public static void setDefaultRssiFilterLevel(int value) {
        // Does nothing when no shared defaults exist, so the value is silently dropped and getters
        // keep returning the constant.
        DiscoveryDefaults defaults = DiscoveryDefaults.getInstance();
        if (defaults != null) {
            defaults.setRssiFilterLevel(value);
        }
    }

    /**
     * Get the default out of range RSSI filter level
     *
     * @return the default out of range RSSI filter level
     */
    public static int getDefaultRssiOutOfRangeFilterLevel() {
        // Calls getInstance twice; the two calls may not return the same object.
        if (DiscoveryDefaults.getInstance() != null) {
            return DiscoveryDefaults.getInstance().getRssiOutOfRangeFilterLevel();
        }

        return TRDiscoveryRequest.DEFAULT_RSSI_OUT_OF_RANGE_FILTER_LEVEL;
    }

    /**
     * Set the default out of range RSSI filter level
     *
     * @param value default out of range RSSI filter level
     */
    public static void setDefaultRssiOutOfRangeFilterLevel(int value) {
        // Dropped silently when no shared defaults exist.
        DiscoveryDefaults defaults = DiscoveryDefaults.getInstance();
        if (defaults != null) {
            defaults.setRssiOutOfRangeFilterLevel(value);
        }
    }

    /**
     * Get the default RSSI average param
     *
     * @return the default RSSI average param
     */
    public static float getDefaultRssiAverageParam() {
        DiscoveryDefaults defaults = DiscoveryDefaults.getInstance();
        if (defaults != null) {
            return defaults.getRssiAverageParam();
        }

        return TRDiscoveryRequest.DEFAULT_RSSI_AVG_PARAM;
    }

    /**
     * Set the default RSSI average param
     *
     * @param value default RSSI aerage param
     */
    public static void setDefaultRssiAverageParam(float value) {
        // Dropped silently when no shared defaults exist.
        DiscoveryDefaults defaults = DiscoveryDefaults.getInstance();
        if (defaults != null) {
            defaults.setRssiAverageParam(value);
        }
    }

    /**
     * Get the default out of range timeout
     *
     * @return the default out of range timeout
     */
    public static float getDefaultOutOfRangeTimeout() {
        DiscoveryDefaults defaults = DiscoveryDefaults.getInstance();
        if (defaults != null) {
            return defaults.getOutOfRangeTimeout();
        }

        return TRDiscoveryRequest.DEFAULT_OUT_OF_RANGE_TIMEOUT;
    }

    /**
     * Set the default out of range timeout
     *
     * @param value default out of range timeout
     */
    public static void setDefaultOutOfRangeTimeout(float value) {
        // Dropped silently when no shared defaults exist.
        DiscoveryDefaults defaults = DiscoveryDefaults.getInstance();
        if (defaults != null) {
            defaults.setOutOfRangeTimeout(value);
        }
    }

    /**
     * Get the default update frequency
     *
     * @return the default update frequency
     */
    public static float getDefaultUpdateFrequency() {
        DiscoveryDefaults defaults = DiscoveryDefaults.getInstance();
        if (defaults != null) {
            return defaults.getUpdateFrequency();
        }

        return TRDiscoveryRequest.DEFAULT_UPDATE_FREQUENCY;
    }

    /**
     * Set the default update frequency
     *
     * @param value default update frequency
     */
    public static void setDefaultUpdateFreqency(float value) {
        // Dropped silently when no shared defaults exist.
        DiscoveryDefaults defaults = DiscoveryDefaults.getInstance();
        if (defaults != null) {
            defaults.setUpdateFrequency(value);
        }
    }

    /**
     * Get the default intent to open RSSI
     *
     * @return the default intent to open RSSI
     */
    public static float getDefaultIntentToOpenRssi() {
        DiscoveryDefaults defaults = DiscoveryDefaults.getInstance();
        if (defaults != null) {
            return defaults.getIntentToOpenRssi();
        }

        return TRDiscoveryRequest.DEFAULT_INTENT_TO_OPEN_RSSI;
    }

    /**
     * Set the default intent to open RSSI
     *
     * @param value default intent to open RSSI
     */
    public static void setDefaultIntentToOpenRssi(float value) {
        // Dropped silently when no shared defaults exist.
        DiscoveryDefaults defaults = DiscoveryDefaults.getInstance();
        if (defaults != null) {
            defaults.setIntentToOpenRssi(value);
        }
    }

    /**
     * Get the default intent to open time
     *
     * @return the default intent to open time
     */
    public static float getDefaultIntentToOpenTime() {
        DiscoveryDefaults defaults = DiscoveryDefaults.getInstance();
        if (defaults != null) {
            return defaults.getIntentToOpenTime();
        }

        return TRDiscoveryRequest.DEFAULT_INTENT_TO_OPEN_TIME;
    }

    /**
     * Set the default intent to open time
     *
     * @param value default intent to open time
     */
    public static void setDefaultIntentOpenTime(float value) {
        // Dropped silently when no shared defaults exist.
        DiscoveryDefaults defaults = DiscoveryDefaults.getInstance();
        if (defaults != null) {
            defaults.setIntentToOpenTime(value);
        }
    }

    /**
     * Get the default scan restart watchdog timeout
     *
     * @return the default scan restart watchdog timeout
     */
    public static float getDefaultScanRestartWatchdogTimeout() {
        DiscoveryDefaults defaults = DiscoveryDefaults.getInstance();
        if (defaults != null) {
            return defaults.getScanRestartWatchdogTimeout();
        }

        return TRDiscoveryRequest.DEFAULT_SCAN_RESTART_WATCHDOG_TIMEOUT;
    }

    /**
     * Set the default scan restart watchdog timeout
     *
     * @param value default scan restart watchdog timeout
     */
    public static void setDefaultScanRestartWatchdogTimeout(float value) {
        // Dropped silently when no shared defaults exist.
        DiscoveryDefaults defaults = DiscoveryDefaults.getInstance();
        if (defaults != null) {
            defaults.setScanRestartWatchdogTimeout(value);
        }
    }

    /**
     * Get the default filter by permission
     *
     * @return the default filter by permission
     */
    public static boolean getDefaultFilterByPermission() {
        DiscoveryDefaults defaults = DiscoveryDefaults.getInstance();
        if (defaults != null) {
            return defaults.getFilterByPermission();
        }

        return TRDiscoveryRequest.DEFAULT_FILTER_BY_PERMISSION;
    }

    /**
     * Set the default filter by permission
     *
     * @param value default filter by permission
     */
    public static void setDefaultFilterByPermission(boolean value) {
        // Dropped silently when no shared defaults exist.
        DiscoveryDefaults defaults = DiscoveryDefaults.getInstance();
        if (defaults != null) {
            defaults.setFilterByPermission(value);
        }
    }

    /**
     * Get the default use lollipop scanning API
     *
     * @return the default use lollipop scanning API
     */
    public static boolean getDefaultUseLollipopScanningApi() {
        DiscoveryDefaults defaults = DiscoveryDefaults.getInstance();
        if (defaults != null) {
            return defaults.getUseLollipopScanningApi();
        }

        return TRDiscoveryRequest.DEFAULT_USE_LOLLIPOP_SCANNING_API;
    }

    /**
     * Set the default use lollipop scanning API
     *
     * @param value default use lollipop scanning API
     */
    public static void setDefaultUseLollipopScanningApi(boolean value) {
        // Dropped silently when no shared defaults exist.
        DiscoveryDefaults defaults = DiscoveryDefaults.getInstance();
        if (defaults != null) {
            defaults.setUseLollipopScanningApi(value);
        }
    }
}
