/*
 * Groups up to three firmware images and converts them to and from nested JSON. toJson writes each
 * present image as an object holding name and version under its slot key, and fromJson reads the
 * same keys back, so a set survives a round trip. A null image or field is written as null, which
 * removes that key, and a missing key reads back as null.
 */
package com.brivono.fs.trframework;

import org.json.JSONObject;

/**
 * The firmware images that belong together for one device: main controller, SOC Bluetooth and SOC
 * application. Any of them may be absent.
 */
public class TRFirmwareSet {
    private TRFirmwareImage mainControllerImage;
    private TRFirmwareImage socBluetoothImage;
    private TRFirmwareImage socApplicationImage;

    public TRFirmwareSet(TRFirmwareImage mainController, TRFirmwareImage socBluetooth, TRFirmwareImage socApplication) {
        this.mainControllerImage = mainController;
        this.socBluetoothImage = socBluetooth;
        this.socApplicationImage = socApplication;
    }

    public TRFirmwareImage getMainControllerImage() {
        return mainControllerImage;
    }

    public TRFirmwareImage getSocBluetoothImage() {
        return socBluetoothImage;
    }

    public TRFirmwareImage getSocApplicationImage() {
        return socApplicationImage;
    }

    /**
     * Reads only the config, never this set; a null config gives false.
     */
    boolean shouldReverseImageOrder(TRBrokerConfig config) {
        return config != null && config.reverseImageOrder;
    }

    JSONObject toJson() {
        JSONObject result = new JSONObject();
        JsonHelper.put(result, FirmwareSetKey.mainController, imageToJson(mainControllerImage));
        JsonHelper.put(result, FirmwareSetKey.socBluetooth, imageToJson(socBluetoothImage));
        JsonHelper.put(result, FirmwareSetKey.socApplication, imageToJson(socApplicationImage));
        return result;
    }

    /**
     * Reads the set stored under the key's name, or null when there is none.
     */
    static TRFirmwareSet fromJson(JSONObject json, Enum<?> key) {
        JSONObject data = JsonHelper.getJsonObject(json, key.name());
        // A present object whose slots are all missing still gives a set of three null images, not
        // null.
        if (data == null) {
            return null;
        }
        return new TRFirmwareSet(imageFromJson(data, FirmwareSetKey.mainController),
                imageFromJson(data, FirmwareSetKey.socBluetooth),
                imageFromJson(data, FirmwareSetKey.socApplication));
    }

    private static JSONObject imageToJson(TRFirmwareImage image) {
        if (image == null) {
            return null;
        }
        JSONObject result = new JSONObject();
        JsonHelper.put(result, FirmwareSetKey.name, image.name);
        JsonHelper.put(result, FirmwareSetKey.version, image.version);
        return result;
    }

    private static TRFirmwareImage imageFromJson(JSONObject json, FirmwareSetKey key) {
        JSONObject data = JsonHelper.getJsonObject(json, key.name());
        // A slot that holds something other than an object, such as a string, reads as absent,
        // because optJSONObject gives null for it.
        if (data == null) {
            return null;
        }
        return new TRFirmwareImage(JsonHelper.getString(data, FirmwareSetKey.name.name()),
                JsonHelper.getString(data, FirmwareSetKey.version.name()));
    }

    /**
     * The constant names are the JSON keys, so renaming a constant changes the stored format and
     * stops older JSON from reading back.
     */
    private enum FirmwareSetKey {
        mainController,
        socBluetooth,
        socApplication,
        name,
        version
    }
}
