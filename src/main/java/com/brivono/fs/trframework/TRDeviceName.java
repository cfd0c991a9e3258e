package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Class representing names and attributes for a device.
 */
public final class TRDeviceName implements Parcelable {

    /**
     * The name of the device.
     */
    private String deviceName;

    /**
     * The primary key for the device type (also known as a product id).
     */
    private Long deviceNameId;

    /**
     * The primary key for the owner.
     */
    private Long ownerId;

    /**
     * Description of the device.
     */
    private String description;

    /**
     * The GPS Latitude of the device. If no GPS location is available, this value is {@code null}.
     */
    private Double gpsLatitude;

    /**
     * The GPS Longitude of the device. If no GPS location is available, this value is {@code null}.
     */
    private Double gpsLongitude;

    /**
     * The TR Beacon's {@code Period} in decimal milliseconds.
     */
    private Integer beaconPeriodMs;

    /**
     * The TR Beacon's {@code TX Power} on a percentage scale.
     */
    private Integer beaconTxPower;

    /**
     * The Access Category this TRDeviceName will grant access to.
     */
    private Long accessCategoryId;

    /**
     * Determines if iBeacon is enabled for this type of device.
     */
    private Boolean iBeaconEnabled;

    /**
     * Gets the string indicating the status of event data for this type of device.
     */
    private String eventDataEnabled;

    /**
     * 16 bytes for the UUID
     * <p>
     * The default value is all zeroes.
     */
    private byte[] iBeaconUuidBytes;

    /**
     * The iBeacon Major.
     * <p>
     * The default value is 0.
     */
    private Integer iBeaconMajor;

    /**
     * The iBeacon Minor.
     * <p>
     * The default value is 0.
     */
    private Integer iBeaconMinor;


    /**
     * The iBeacon power. This represents the total power transmitted by the beacon.
     * This is represented as the number of decibels less than zero.
     */
    private Byte iBeaconPower;

    /**
     * The serial number used when creating this product for the first time.
     */
    private Long assignedDeviceSerial;

    /**
     * The TROwner associated with this name.
     */
    private TROwner owner;


    /**
     * Gets an optional primary key of an AccessCategory to which this device name pertains and
     * null if there is no access category associated
     * <p>
     * an AccessCategory will grant access to this type of device for a user.
     *
     * @return access category id, or null
     */
    public Long getAccessCategoryId() {
        return accessCategoryId;
    }

    /**
     * Gets an optional primary key to the Account which owns this device type.
     *
     * @return owner id or null
     */
    public Long getOwnerId() {
        return ownerId;
    }

    /**
     * Gets The TR Beacon's {@code Period} in decimal milliseconds.
     *
     * @return The TR Beacon's {@code Period} in decimal milliseconds or null.
     */
    public Integer getBeaconPeriodMs() {
        return beaconPeriodMs;
    }

    /**
     * Gets The TR Beacon's {@code TX Power} on a percentage scale.
     *
     * @return The TR Beacon's {@code TX Power} on a percentage scale or null.
     */
    public Integer getBeaconTxPower() {
        return this.beaconTxPower;
    }

    /**
     * Gets the user-defined description of the device type
     *
     * @return user-defined description of the device type or null
     */
    public String getDescription() {
        return description;
    }

    /**
     * Gets the user defined display name for devices of this type.
     *
     * @return the user defined display name for devices of this type.
     */
    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Gets a TR-defined primary key for this product type if one exists.
     *
     * @return TR-defined primary key for this product type if one exists or null
     */
    public Long getDeviceNameId() {
        return deviceNameId;
    }

    /**
     * The GPS Latitude of the device type (of the device that reported this information).
     *
     * @return The GPS Latitude of the device type or null if no GPS location is available.
     */
    public Double getGpsLatitude() {
        return gpsLatitude;
    }

    /**
     * The GPS Longitude of the device type (of the device that reported this information).
     *
     * @return The GPS Longitude of the device type or null if no GPS location is available.
     */
    public Double getGpsLongitude() {
        return gpsLongitude;
    }

    /**
     * Gets a value indicating whether it is permissible for the TR Beacon to turn on and off the iBeacon.
     *
     * @return true if the beacon can change iBeacon state, else false.
     */
    public Boolean getiBeaconEnabled() {
        return iBeaconEnabled;
    }

    /**
     * Gets value indicating the status of event data for trackers of this type.
     *
     * @return Status of event data for this type of tracker or {@code null}
     */
    public String getEventDataEnabled() {
        return eventDataEnabled;
    }

    /**
     * Gets the UUID of the TR Beacon iBeacon feature.
     *
     * @return UUID of the TR Beacon iBeacon feature.
     */
    public String getIBeaconUuid() {
        // Formats the stored bytes as they are, unlike getIBeaconUuidBytes, which falls back to
        // all zeroes.
        return UuidFormatter.format(iBeaconUuidBytes);
    }

    /**
     * Gets the Major value of the TR Beacon iBeacon feature.
     *
     * @return Major value of the TR Beacon iBeacon feature.
     */
    public Integer getIBeaconMajor() {
        return iBeaconMajor;
    }

    /**
     * Gets the Minor value of the TR Beacon iBeacon feature.
     *
     * @return Minor value of the TR Beacon iBeacon feature.
     */
    public Integer getIBeaconMinor() {
        return iBeaconMinor;
    }

    /**
     * Gets the iBeacon power. This represents the total power transmitted by the beacon.
     * This is represented as the number of decibels less than zero.
     *
     * @return iBeacon power. This represents the total power transmitted by the beacon.
     */
    public Byte getIBeaconPower() {
        return iBeaconPower;
    }

    /**
     * get the uniquely assigned device serial or null
     *
     * @return the uniquely assigned device serial or null
     */
    public Long getAssignedDeviceSerial() {
        return this.assignedDeviceSerial;
    }

    /**
     * Gets the TROwner associated with this name.
     *
     * @return the TROwner associated with this name.
     */
    public TROwner getOwner() {
        return this.owner;
    }

    /**
     * Sets the TROwner associated with this name.
     *
     * @param value the TROwner associated with this name.
     */
    public void setOwner(TROwner value) {
        this.owner = value;
    }

    /**
     * Set the assigned device serial number for this product.
     *
     * @param assignedDeviceSerial the new device serial number
     */
    void setAssignedDeviceSerial(Long assignedDeviceSerial) {
        this.assignedDeviceSerial = assignedDeviceSerial;
    }

    /**
     * Gets the TR Beacon's {@code Period} in decimal milliseconds.
     *
     * @return The TR Beacon's {@code Period} in decimal milliseconds or 1024
     */
    int getBeaconPeriodMsValue() {
        // Falls back to 1024 ms when no period is set.
        return beaconPeriodMs != null ? beaconPeriodMs : 1024;
    }

    /**
     * Gets the TR Beacon's {@code TX Power} on a percentage scale.
     *
     * @return The TR Beacon's {@code TX Power} on a percentage scale or 100
     */
    int getBeaconTxPowerValue() {
        // Falls back to 100 on the percentage scale when no TX power is set.
        return beaconTxPower != null ? beaconTxPower : 100;
    }

    /**
     * Gets the Major value of the TR Beacon iBeacon feature.
     * The default value is 0.
     *
     * @return Major value of the TR Beacon iBeacon feature. or 0
     */
    int getIBeaconMajorValue() {
        return iBeaconMajor != null ? iBeaconMajor : 0;
    }

    /**
     * Gets the Minor value of the TR Beacon iBeacon feature.
     * The default value is 0.
     *
     * @return Minor value of the TR Beacon iBeacon feature.
     */
    int getIBeaconMinorValue() {
        return iBeaconMinor != null ? iBeaconMinor : 0;
    }

    /**
     * Gets the iBeacon power. This represents the total power transmitted by the beacon.
     * This is represented as the number of decibels less than zero.
     *
     * @return iBeacon power. or zero
     */
    byte getIBeaconPowerValue() {
        // Falls back to 0 when no iBeacon power is set.
        return iBeaconPower != null ? iBeaconPower : 0;
    }

    /**
     * Gets the UUID of the TR Beacon iBeacon feature.
     * The value is all zeroes by default.
     *
     * @return UUID of the TR Beacon iBeacon feature. or all zeroes.
     */
    byte[] getIBeaconUuidBytes() {
        // Anything but exactly 16 bytes, including null, is replaced by the shared zero UUID.
        if (iBeaconUuidBytes != null && iBeaconUuidBytes.length == 16) {
            return iBeaconUuidBytes;
        } else {
            // Returns the shared static array; writing into the returned array would change the
            // default for every caller.
            return ZeroUuid.bytes;
        }
    }

    /**
     * Gets a value indicating whether it is permissible for the TR Beacon to turn on and off the iBeacon.
     * <p>
     * The value is {@link Boolean#FALSE} by default. null returns {@link Boolean#FALSE}.
     *
     * @return true if the beacon can change iBeacon state, else false.
     */
    boolean isIBeaconEnabledValue() {
        // Unboxes safely: a null flag reads as false.
        return (iBeaconEnabled != null) ? iBeaconEnabled : false;
    }

    /**
     * Initializes a new instance of the TRDeviceName class.
     *
     * @param name  the device name data
     * @param owner the owner associated with this name
     */
    TRDeviceName(DeviceNameData name, TROwner owner) {
        // Values are copied field by field from the data object; the UUID array is stored as
        // returned, not cloned.
        this.owner = owner;
        this.accessCategoryId = name.getAccessCategoryId();
        this.ownerId = name.getOwnerId();
        this.beaconPeriodMs = name.getBeaconPeriodMs();
        this.beaconTxPower = name.getBeaconTxPower();
        this.description = name.getDescription();
        this.deviceName = name.getDeviceName();
        this.deviceNameId = name.getDeviceNameId();
        this.gpsLatitude = name.getGpsLatitude();
        this.gpsLongitude = name.getGpsLongitude();
        this.eventDataEnabled = name.getEventDataEnabled();
        this.iBeaconEnabled = name.getIBeaconEnabled();
        this.iBeaconUuidBytes = name.getIBeaconUuid();
        this.iBeaconMajor = name.getIBeaconMajor();
        this.iBeaconMinor = name.getIBeaconMinor();
        this.iBeaconPower = name.getIBeaconPower();
    }

    @Override
    public String toString() {
        try {
            // Numeric ids are boxed Longs; %d prints "null" for a null id.
            return String.format(Locale.US, "deviceName: %s, deviceNameId: %d, ownerId: %d", deviceName, deviceNameId, ownerId);
        } catch (Exception ex) {
            // Falls back to the default Object text if formatting throws.
            return super.toString();
        }
    }

    private JSONObject toJson() {
        JSONObject result = new JSONObject();
        JsonHelper.put(result, DeviceNameKey.accessCategoryId, accessCategoryId);
        JsonHelper.put(result, DeviceNameKey.ownerId, ownerId);
        JsonHelper.put(result, DeviceNameKey.beaconPeriodMs, beaconPeriodMs);
        JsonHelper.put(result, DeviceNameKey.beaconTxPower, beaconTxPower);
        JsonHelper.put(result, DeviceNameKey.description, description);
        JsonHelper.put(result, DeviceNameKey.deviceName, deviceName);
        JsonHelper.put(result, DeviceNameKey.deviceNameId, deviceNameId);
        JsonHelper.put(result, DeviceNameKey.gpsLatitude, gpsLatitude);
        JsonHelper.put(result, DeviceNameKey.gpsLongitude, gpsLongitude);
        JsonHelper.put(result, DeviceNameKey.iBeaconEnabled, iBeaconEnabled);
        JsonHelper.put(result, DeviceNameKey.eventDataEnabled, eventDataEnabled);
        // The UUID is stored as an encoded string and decoded again in readJson.
        JsonHelper.put(result, DeviceNameKey.iBeaconUuid, UuidCodec.encode(iBeaconUuidBytes));
        JsonHelper.put(result, DeviceNameKey.iBeaconMajor, iBeaconMajor);
        JsonHelper.put(result, DeviceNameKey.iBeaconMinor, iBeaconMinor);
        JsonHelper.put(result, DeviceNameKey.iBeaconPower, iBeaconPower);
        JsonHelper.put(result, DeviceNameKey.assignedDeviceSerial, assignedDeviceSerial);
        // The owner is written as a nested object only when one is set.
        if (owner != null) {
            JsonHelper.put(result, DeviceNameKey.owner, owner.toJson());
        }

        return result;
    }

    private void readJson(JSONObject json) {
        accessCategoryId = json.has(DeviceNameKey.accessCategoryId.name()) ? JsonHelper.getLong(json, DeviceNameKey.accessCategoryId.name()) : null;
        ownerId = json.has(DeviceNameKey.ownerId.name()) ? JsonHelper.getLong(json, DeviceNameKey.ownerId.name()) : null;
        beaconPeriodMs = json.has(DeviceNameKey.beaconPeriodMs.name()) ? JsonHelper.getInt(json, DeviceNameKey.beaconPeriodMs.name()) : null;
        beaconTxPower = json.has(DeviceNameKey.beaconTxPower.name()) ? JsonHelper.getInt(json, DeviceNameKey.beaconTxPower.name()) : null;
        description = JsonHelper.getString(json, DeviceNameKey.description.name());
        deviceName = JsonHelper.getString(json, DeviceNameKey.deviceName.name());
        deviceNameId = json.has(DeviceNameKey.deviceNameId.name()) ? JsonHelper.getLong(json, DeviceNameKey.deviceNameId.name()) : null;
        // An explicit null default keeps a missing coordinate null rather than a numeric value.
        gpsLatitude = JsonHelper.getDouble(json, DeviceNameKey.gpsLatitude.name(), null);
        gpsLongitude = JsonHelper.getDouble(json, DeviceNameKey.gpsLongitude.name(), null);
        iBeaconEnabled = json.has(DeviceNameKey.iBeaconEnabled.name()) ? JsonHelper.getBoolean(json, DeviceNameKey.iBeaconEnabled.name()) : null;
        eventDataEnabled = JsonHelper.getString(json, DeviceNameKey.eventDataEnabled.name());
        iBeaconUuidBytes = UuidCodec.decode(JsonHelper.getString(json, DeviceNameKey.iBeaconUuid.name()));
        iBeaconMajor = json.has(DeviceNameKey.iBeaconMajor.name()) ? JsonHelper.getInt(json, DeviceNameKey.iBeaconMajor.name()) : null;
        iBeaconMinor = json.has(DeviceNameKey.iBeaconMinor.name()) ? JsonHelper.getInt(json, DeviceNameKey.iBeaconMinor.name()) : null;
        // Narrowed to a byte; values outside -128..127 wrap, for example 200 becomes -56.
        iBeaconPower = json.has(DeviceNameKey.iBeaconPower.name()) ? (byte) JsonHelper.getInt(json, DeviceNameKey.iBeaconPower.name()) : null;
        assignedDeviceSerial = json.has(DeviceNameKey.assignedDeviceSerial.name()) ? JsonHelper.getLong(json, DeviceNameKey.assignedDeviceSerial.name()) : null;
        // Cleared first so a missing owner key leaves no earlier owner in place.
        owner = null;
        JSONObject ownerData = JsonHelper.getJsonObject(json, DeviceNameKey.owner.name());
        if (ownerData != null) {
            owner = new TROwner();
            owner.readJson(ownerData);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.toJson().toString());
    }

    public static final Creator<TRDeviceName> CREATOR = new Creator<TRDeviceName>() {
        @Override
        public TRDeviceName createFromParcel(Parcel source) {
            return new TRDeviceName(source);
        }

        @Override
        public TRDeviceName[] newArray(int size) {
            return new TRDeviceName[size];
        }
    };

    private TRDeviceName(Parcel in) {
        // If the string does not parse, every field stays null.
        JSONObject json = JsonHelper.parse(in.readString());
        if (null != json) {
            this.readJson(json);
        }
    }

    /**
     * Constant names are the JSON keys, so renaming one breaks reading of values written under the
     * old name.
     */
    private enum DeviceNameKey {
        accessCategoryId,
        ownerId,
        beaconPeriodMs,
        beaconTxPower,
        description,
        deviceName,
        deviceNameId,
        gpsLatitude,
        gpsLongitude,
        iBeaconEnabled,
        eventDataEnabled,
        iBeaconUuid,
        iBeaconMajor,
        iBeaconMinor,
        iBeaconPower,
        assignedDeviceSerial,
        owner
    }


    /**
     * Sixteen zero bytes; the fallback returned by getIBeaconUuidBytes.
     */
    static class ZeroUuid {
        static final byte[] bytes = new byte[]{
                0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00
        };
    }
}
