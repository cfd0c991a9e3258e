/*
 * Keeps one shared, mutable set of discovery settings in a single eagerly created instance. Each
 * setting is a volatile field that starts at the matching TRDiscoveryRequest constant and has a
 * plain getter and setter. Setters store values without range checks, so the next read returns
 * exactly what was last written. Each field stands alone: volatile makes every single write
 * visible to other threads, but a group of settings changed by several setter calls can be read
 * while only some of them have changed.
 */
package com.brivono.fs.trframework;

/**
 * The process-wide discovery settings that every new TRDiscoveryRequest starts from. They begin
 * at TRDiscoveryRequest's DEFAULT_* constants.
 */
final class DiscoveryDefaults {
    /**
     * Built when the class is initialized; the private constructor keeps it the only instance, and
     * getInstance hands out this same object.
     */
    private static final DiscoveryDefaults INSTANCE = new DiscoveryDefaults();

    /**
     * Volatile so a value set on one thread is seen by the next get on any other thread without
     * locking.
     */
    private volatile int rssiFilterLevel = TRDiscoveryRequest.DEFAULT_RSSI_FILTER_LEVEL;
    private volatile int rssiOutOfRangeFilterLevel = TRDiscoveryRequest.DEFAULT_RSSI_OUT_OF_RANGE_FILTER_LEVEL;
    private volatile float rssiAverageParam = TRDiscoveryRequest.DEFAULT_RSSI_AVG_PARAM;
    private volatile float outOfRangeTimeout = TRDiscoveryRequest.DEFAULT_OUT_OF_RANGE_TIMEOUT;
    private volatile float updateFrequency = TRDiscoveryRequest.DEFAULT_UPDATE_FREQUENCY;
    private volatile float scanRestartWatchdogTimeout = TRDiscoveryRequest.DEFAULT_SCAN_RESTART_WATCHDOG_TIMEOUT;
    private volatile float intentToOpenRssi = TRDiscoveryRequest.DEFAULT_INTENT_TO_OPEN_RSSI;
    private volatile float intentToOpenTime = TRDiscoveryRequest.DEFAULT_INTENT_TO_OPEN_TIME;
    private volatile boolean filterByPermission = TRDiscoveryRequest.DEFAULT_FILTER_BY_PERMISSION;
    private volatile boolean useLollipopScanningApi = TRDiscoveryRequest.DEFAULT_USE_LOLLIPOP_SCANNING_API;

    private DiscoveryDefaults() {
    }

    static DiscoveryDefaults getInstance() {
        return INSTANCE;
    }

    int getRssiFilterLevel() {
        return rssiFilterLevel;
    }

    /**
     * Accepts any value, negative ones included; no other setting is adjusted alongside it.
     */
    void setRssiFilterLevel(int value) {
        rssiFilterLevel = value;
    }

    int getRssiOutOfRangeFilterLevel() {
        return rssiOutOfRangeFilterLevel;
    }

    void setRssiOutOfRangeFilterLevel(int value) {
        rssiOutOfRangeFilterLevel = value;
    }

    float getRssiAverageParam() {
        return rssiAverageParam;
    }

    void setRssiAverageParam(float value) {
        rssiAverageParam = value;
    }

    float getOutOfRangeTimeout() {
        return outOfRangeTimeout;
    }

    void setOutOfRangeTimeout(float value) {
        outOfRangeTimeout = value;
    }

    float getUpdateFrequency() {
        return updateFrequency;
    }

    void setUpdateFrequency(float value) {
        updateFrequency = value;
    }

    float getScanRestartWatchdogTimeout() {
        return scanRestartWatchdogTimeout;
    }

    void setScanRestartWatchdogTimeout(float value) {
        scanRestartWatchdogTimeout = value;
    }

    float getIntentToOpenRssi() {
        return intentToOpenRssi;
    }

    void setIntentToOpenRssi(float value) {
        intentToOpenRssi = value;
    }

    float getIntentToOpenTime() {
        return intentToOpenTime;
    }

    void setIntentToOpenTime(float value) {
        intentToOpenTime = value;
    }

    boolean getFilterByPermission() {
        return filterByPermission;
    }

    void setFilterByPermission(boolean value) {
        filterByPermission = value;
    }

    boolean getUseLollipopScanningApi() {
        return useLollipopScanningApi;
    }

    void setUseLollipopScanningApi(boolean value) {
        useLollipopScanningApi = value;
    }
}
