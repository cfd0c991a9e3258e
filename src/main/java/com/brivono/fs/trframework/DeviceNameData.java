/*
 * Plain holder of one device type's attributes. Its fields are package-private, so code in the
 * package can set them directly, and getters only read them back. Every field is a boxed type or
 * an array, so null can mark an attribute that was never set.
 */
package com.brivono.fs.trframework;

/**
 * The stored attributes of one device type, as TRDeviceName copies them.
 */
class DeviceNameData {
    Long accessCategoryId;
    Long ownerId;
    Integer beaconPeriodMs;
    Integer beaconTxPower;
    String description;
    String deviceName;
    Long deviceNameId;
    Double gpsLatitude;
    Double gpsLongitude;
    String eventDataEnabled;
    /**
     * Boxed, so besides true and false it can be null for an unknown setting.
     */
    Boolean iBeaconEnabled;
    /**
     * getIBeaconUuid returns this same array rather than a copy, so a caller that changes its
     * bytes changes this record.
     */
    byte[] iBeaconUuid;
    Integer iBeaconMajor;
    Integer iBeaconMinor;
    Byte iBeaconPower;

    Long getAccessCategoryId() {
        return accessCategoryId;
    }

    Long getOwnerId() {
        return ownerId;
    }

    Integer getBeaconPeriodMs() {
        return beaconPeriodMs;
    }

    Integer getBeaconTxPower() {
        return beaconTxPower;
    }

    String getDescription() {
        return description;
    }

    String getDeviceName() {
        return deviceName;
    }

    Long getDeviceNameId() {
        return deviceNameId;
    }

    Double getGpsLatitude() {
        return gpsLatitude;
    }

    Double getGpsLongitude() {
        return gpsLongitude;
    }

    String getEventDataEnabled() {
        return eventDataEnabled;
    }

    Boolean getIBeaconEnabled() {
        return iBeaconEnabled;
    }

    byte[] getIBeaconUuid() {
        return iBeaconUuid;
    }

    Integer getIBeaconMajor() {
        return iBeaconMajor;
    }

    Integer getIBeaconMinor() {
        return iBeaconMinor;
    }

    Byte getIBeaconPower() {
        return iBeaconPower;
    }
}
