/*
 * Flattens an endpoint's configuration, push registration, device details and endpoint info into
 * one map of string values keyed by EndpointApiProperty. buildFromContext unpacks an
 * EndpointContext and hands its parts to buildProperties. buildProperties fills a fresh TreeMap
 * through the private put helpers in a fixed order and returns it. Device and endpoint entries are
 * skipped when their source is null, but the secure element entries are written on every call. The
 * class holds no mutable state and cannot be instantiated.
 */
package app.codec;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.endpointApi.dto.EndpointApiProperty;

import java.util.Map;
import java.util.TreeMap;

/**
 * Maps EndpointContext data to EndpointApiProperty values.
 */
public final class EndpointPropertiesBuilder {

    private static final String ssdDiversificationDataValue = null;

    private static final String seosIdDefault =
            StringDecoder2.decodeWithTwoKeys("", (char) (CharKeyA.keyA() ^ 0xAA99551B), (char) (CharKeyD.keyD() ^ 0x980404CC));
    private static final String issuerIdDefault =
            StringDecoder2.decodeWithTwoKeys("", (char) (CharKeyA.keyA() ^ 0xAA995559), (char) (CharKeyD.keyD() ^ 0x980404C1));
    private EndpointPropertiesBuilder() {

    }

    /**
     * Copies device attributes as strings, turning the boolean capabilities into "true" or
     * "false". NFC_CAPABILITY is always "false", whatever the device reports. A null deviceInfo
     * adds nothing, so none of these keys appear.
     */
    private static void putDeviceInfo(DeviceInfo deviceInfo, Map<EndpointApiProperty, String> map) {
        if (deviceInfo != null) {
            map.put(EndpointApiProperty.OS_VERSION, deviceInfo.getOsVersion());
            map.put(EndpointApiProperty.PUSH_PROVIDER, deviceInfo.getPushProvider());
            map.put(EndpointApiProperty.BLE_CAPABILITY, Boolean.toString(deviceInfo.hasBleCapability()));
            map.put(EndpointApiProperty.HCE_CAPABILITY, Boolean.toString(deviceInfo.hasHceCapability()));
            map.put(EndpointApiProperty.NFC_CAPABILITY, Boolean.toString(Boolean.FALSE));
            map.put(EndpointApiProperty.OPEN_MOBILE_API, deviceInfo.getOpenMobileApi());
            map.put(EndpointApiProperty.DEVICE_MANUFACTURER, deviceInfo.getDeviceManufacturer());
            map.put(EndpointApiProperty.DEVICE_MODEL, deviceInfo.getDeviceModel());
            map.put(EndpointApiProperty.SIM_OPERATOR, deviceInfo.getSimOperator());
            map.put(EndpointApiProperty.ROOT_DETECTED, Boolean.toString(deviceInfo.isRootDetected()));
            map.put(EndpointApiProperty.MOBILE_SDK_VERSION, deviceInfo.getMobileSdkVersion());
            map.put(EndpointApiProperty.ACCESS_TOKEN, deviceInfo.getAccessToken());
        }
    }

    /**
     * The TreeMap keeps entries in the key type's natural order, so the call order below does not
     * change iteration order. apiConfiguration must be non-null because putConfiguration reads it
     * unchecked; the other three sources may be null. A helper that writes a key already present
     * replaces its value, and putSecureElementDefaults runs last.
     */
    public static Map<EndpointApiProperty, String> buildProperties(EndpointInfo endpointInfo, DeviceInfo deviceInfo, ApiConfiguration apiConfiguration, ApplicationProperty[] applicationProperties) {
        Map<EndpointApiProperty, String> properties = new TreeMap<>();
        putConfiguration(apiConfiguration, properties);
        putPushId(applicationProperties, properties);
        putDeviceInfo(deviceInfo, properties);
        putEndpointInfo(endpointInfo, properties);
        putSecureElementDefaults(properties);
        return properties;
    }

    /**
     * apiConfiguration is read without a null check, so a null argument throws
     * NullPointerException here. APPLICATION_VERSION takes the application description, not a
     * separate version value.
     */
    private static void putConfiguration(ApiConfiguration apiConfiguration, Map<EndpointApiProperty, String> map) {
        map.put(EndpointApiProperty.APPLICATION_VERSION, apiConfiguration.applicationDescription());
        map.put(EndpointApiProperty.APPLICATION_ID, apiConfiguration.applicationId());
        map.put(EndpointApiProperty.APP_ID_FOR_NOTIFICATION, apiConfiguration.appIdForNotification());
    }

    /**
     * With no trailing arguments the varargs array is empty, so no PUSH_ID entry is added.
     */
    public static Map<EndpointApiProperty, String> buildFromContext(EndpointContext endpointContext, ApplicationProperty... applicationProperties) {
        return buildProperties(endpointContext.getEndpointInfo(), endpointContext.getDeviceInfo(), endpointContext.getApiConfiguration(), applicationProperties);
    }

    /**
     * Only entries whose key is PUSH_ID are used. If several are present, the last one in the
     * array wins, because each put overwrites the previous value. A null array adds nothing, but a
     * null element throws NullPointerException at key().
     */
    private static void putPushId(ApplicationProperty[] applicationProperties, Map<EndpointApiProperty, String> map) {
        if (applicationProperties != null) {
            for (ApplicationProperty applicationProperty : applicationProperties) {
                if (applicationProperty.key() == ApplicationProperty.Key.PUSH_ID) {
                    map.put(EndpointApiProperty.PUSH_ID, applicationProperty.value());
                }
            }
        }
    }

    /**
     * Runs on every build, even when device and endpoint info are null. SSD_DIVERSIFICATION_DATA
     * is stored with the null held in ssdDiversificationDataValue, which a TreeMap accepts as a
     * value.
     */
    private static void putSecureElementDefaults(Map<EndpointApiProperty, String> map) {
        map.put(EndpointApiProperty.SECURE_ELEMENT_TYPE, StringDecoder2.decodeWithThreeKeys("", (char) (CharKeyD.keyD() ^ 0x98040499), (char) (CharKeyB.keyB() ^ 0xBA093EE8), (char) (CharKeyA.keyA() ^ 0xAA995513)));
        map.put(EndpointApiProperty.SSD_DIVERSIFICATION_DATA, ssdDiversificationDataValue);
        map.put(EndpointApiProperty.SECURE_ELEMENT_ISSUER_ID, StringDecoder2.decodeWithThreeKeys("", (char) (CharKeyB.keyB() ^ 0xBA093EA5), (char) (CharKeyA.keyA() ^ 0xAA9955E6), (char) (CharKeyC.keyC() ^ 0x4CDEF9A7)));
    }

    /**
     * A null endpointInfo adds no entries. Both algorithms are stored as the decimal text of their
     * algorithmId.
     */
    private static void putEndpointInfo(EndpointInfo endpointInfo, Map<EndpointApiProperty, String> map) {
        if (endpointInfo != null) {
            map.put(EndpointApiProperty.HASH_ALG, String.valueOf(endpointInfo.getHashAlgorithm().algorithmId()));
            map.put(EndpointApiProperty.ENC_ALG, String.valueOf(endpointInfo.getEncryptionAlgorithm().algorithmId()));
            map.put(EndpointApiProperty.FILE_SYSTEM_SIZE, endpointInfo.getAllocatedFileSystemSize());
            map.put(EndpointApiProperty.SEOS_VERSION, endpointInfo.getEndpointAppVersion());
            map.put(EndpointApiProperty.TOOLS_VERSION, endpointInfo.getToolsVersion());
            map.put(EndpointApiProperty.FILE_SYSTEM_VERSION, endpointInfo.getFileSystemVersion());
            // SNMP_USERNAME is added only while the endpoint is not personalized.
            if (!endpointInfo.isPersonalized()) {
                map.put(EndpointApiProperty.SNMP_USERNAME, endpointInfo.getUsername());
            }
            // ENDPOINT_ID is added only when a Seos id exists and differs from the decoded
            // constant it is compared with here.
            if (endpointInfo.getSeosId() != null && !endpointInfo.getSeosId().equals(StringDecoder2.decodeWithThreeKeys("", (char) (CharKeyA.keyA() ^ 0xAA995583), (char) (CharKeyC.keyC() ^ 0x4CDEF94E), (char) (CharKeyB.keyB() ^ 0xBA093EB9)))) {
                map.put(EndpointApiProperty.ENDPOINT_ID, endpointInfo.getSeosId());
            }
        }
    }
}
