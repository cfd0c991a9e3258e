package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

/**
 * Used to send a flash request to the tracker framework.
 */
public final class TRDeviceFlashRequest implements Parcelable {

    /**
     * Whether the request should flash the SOC application image.
     */
    boolean flashSocApplication;
    /**
     * Whether the request should flash the SOC bluetooth chip image.
     */
    boolean flashSocBluetooth;
    /**
     * State of this request
     */
    State state;
    /**
     * Whether the request should flash the main controller image.
     */
    boolean flashMainController;

    String note;
    /**
     * Stores the post flash timeout.
     */
    long postFlashTimeoutMs;
    /**
     * Stores the device to be flashed.
     */
    TRDevice device;
    /**
     * Firmware set to be flashed to the device.
     */
    TRFirmwareSet firmwareSet;
    /**
     * Stores the post flash discovery delay.
     */
    long postFlashDiscoveryDelayMs;
    /**
     * Index of the current image to be flashed
     */
    int currentImageIndex;

    /**
     * Guarded by the synchronized accessors below, so it may be read and written from different
     * threads.
     */
    private boolean inProgress;

    /**
     * Final lists are cleared and refilled in place rather than replaced, so references handed out
     * by the getters stay attached to this request.
     */
    final ArrayList<TRFlashImageProgress> imageProgressList = new ArrayList<>();
    final ArrayList<TRFirmwareImage> imageQueue = new ArrayList<>();

    /**
     * Prevent callers from creating a new TRDeviceFlashRequest, use requestWithFirmwareSet instead.
     *
     * @param device   the device to flash
     * @param firmware the new firmware image to apply
     */
    private TRDeviceFlashRequest(TRDevice device, TRFirmwareSet firmware) {
        // Starts at the first entry of the image queue; the queue itself is only filled by
        // buildImageQueue.
        currentImageIndex = 0;
        this.device = device;
        this.firmwareSet = firmware;
        // Defaults in milliseconds: 300000 is five minutes to wait after flashing, 20000 is twenty
        // seconds before rediscovery starts.
        this.postFlashTimeoutMs = 300000;
        this.postFlashDiscoveryDelayMs = 20000;
    }

    /**
     * Create a device firmware flash request to apply the specified firmware to the specified device.
     *
     * @param firmware the firmware to apply
     * @param device   the device to flash
     * @return the new flash request
     */
    public static TRDeviceFlashRequest requestWithFirmwareSet(TRFirmwareSet firmware, TRDevice device) {
        // Argument order is swapped against the private constructor, which takes the device first.
        return new TRDeviceFlashRequest(device, firmware);
    }

    /**
     * Gets a value indicating whether the request should flash the main controller image
     *
     * @return {@code true} if the request should flash the main controller image; otherwise, {@code false}
     */
    public boolean flashMainController() {
        return flashMainController;
    }

    /**
     * Set whether this request should flash the main controller.
     *
     * @param flash {@code true} if the request should flash to the main controller; {@code false} otherwise
     */
    public void setFlashMainController(boolean flash) {
        flashMainController = flash;
    }

    /**
     * Get a value indicating whether the request should flash the SOC bluetooth chip image.
     *
     * @return {@code true} if the request should flash to the SOC bluetooth chip; {@code false} otherwise
     */
    public boolean flashSOCBluetooth() {
        return flashSocBluetooth;
    }

    /**
     * Set whether this request should flash the SOC Bluetooth.
     *
     * @param flash {@code true} if the request should flash to the SOC bluetooth chip; {@code false} otherwise
     */
    public void setFlashSOCBluetooth(boolean flash) {
        flashSocBluetooth = flash;
    }

    /**
     * Get a value indicating whether the request should flash the SOC application image
     *
     * @return {@code true} if the request should flash to the SOC application; {@code false} otherwise
     */
    public boolean flashSOCApplication() {
        return flashSocApplication;
    }

    /**
     * Set whether this request should flash the SOC application image
     *
     * @param flash {@code true} if the request should flash to the SOC application; {@code false} otherwise
     */
    public void setFlashSOCApplication(boolean flash) {
        flashSocApplication = flash;
    }

    /**
     * Get the current state of this flashrequest.
     *
     * @return the current state of this flashrequest.
     */
    public State getState() {
        return state;
    }

    /**
     * Get a value representing whether this flash request is currently being processed.
     *
     * @return {@code true} if the request is being processed by the tracker framework, {@code false} otherwise.
     */
    synchronized boolean isInProgress() {
        return inProgress;
    }

    /**
     * Set the internal value indicating whether this flash request is currently being processed.
     *
     * @param inProgress {@code true} if the request is being processed by the tracker framework, {@code false} otherwise.
     */
    synchronized void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    /**
     * Get JSON which represents this object.
     *
     * @return JSON which represents this object.
     */
    private JSONObject toJson() {
        // The request crosses a Parcel as a single JSON string; every field that must survive the
        // trip needs a key here and a matching read in applyJson.
        JSONObject result = new JSONObject();
        // Device and firmware set are written only when present, so a request without them still
        // serializes.
        if (device != null) {
            JsonHelper.put(result, FlashRequestKey.device, device.toJson());
        }
        if (firmwareSet != null) {
            JsonHelper.put(result, FlashRequestKey.firmwareSet, firmwareSet.toJson());
        }
        JsonHelper.put(result, FlashRequestKey.flashMainController, flashMainController);
        JsonHelper.put(result, FlashRequestKey.flashSOCBluetooth, flashSocBluetooth);
        JsonHelper.put(result, FlashRequestKey.flashSOCApplication, flashSocApplication);
        JsonHelper.put(result, FlashRequestKey.postFlashTimeout, postFlashTimeoutMs);
        JsonHelper.put(result, FlashRequestKey.postFlashDiscoveryDelay, postFlashDiscoveryDelayMs);
        if (state != null) {
            // State is stored by ordinal, so reordering or inserting State constants changes how
            // stored values read back.
            JsonHelper.put(result, FlashRequestKey.state, state.ordinal());
        }
        // Progress entries are written as a list of JSON objects in list order.
        ArrayList<JSONObject> imageProgress = new ArrayList<>();
        for (TRFlashImageProgress progress : imageProgressList) {
            imageProgress.add(progress.toJson());
        }
        JsonHelper.put(result, FlashRequestKey.imageProgress, imageProgress);
        return result;
    }

    /**
     * Use a JSON object to set the values of this object.
     *
     * @param json a JSON object to set the values of this object.
     */
    private void applyJson(JSONObject json) {
        device = TRDevice.fromJson(json, FlashRequestKey.device);
        firmwareSet = TRFirmwareSet.fromJson(json, FlashRequestKey.firmwareSet);
        flashMainController = JsonHelper.getBoolean(json, FlashRequestKey.flashMainController.name());
        flashSocBluetooth = JsonHelper.getBoolean(json, FlashRequestKey.flashSOCBluetooth.name());
        flashSocApplication = JsonHelper.getBoolean(json, FlashRequestKey.flashSOCApplication.name());
        postFlashTimeoutMs = JsonHelper.getLong(json, FlashRequestKey.postFlashTimeout.name());
        postFlashDiscoveryDelayMs = JsonHelper.getLong(json, FlashRequestKey.postFlashDiscoveryDelay.name());
        // An ordinal that matches no State, including one for a missing key, reads back as a null
        // state.
        state = State.fromOrdinal(JsonHelper.getInt(json, FlashRequestKey.state.name()));
        // Cleared before adding so a reused request does not keep earlier progress entries.
        imageProgressList.clear();
        imageProgressList.addAll(TRFlashImageProgress.listFromJson(json, FlashRequestKey.imageProgress));
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Only toJson output is written; note, currentImageIndex, inProgress and imageQueue do not
        // survive parceling.
        out.writeString(toJson().toString());
    }

    /**
     * Builds the images in the order main controller, SOC Bluetooth, SOC application, then
     * reverses that order when the firmware set asks for it under this config.
     */
    void buildImageQueue(TRBrokerConfig config) {
        // Clearing first makes the method repeatable without duplicating images.
        imageQueue.clear();
        if (this.flashMainController()) {
            imageQueue.add(firmwareSet.getMainControllerImage());
        }

        if (this.flashSOCBluetooth()) {
            imageQueue.add(firmwareSet.getSocBluetoothImage());
        }

        if (this.flashSOCApplication()) {
            imageQueue.add(firmwareSet.getSocApplicationImage());
        }

        // reverse the images if the device requires reverse order
        if (imageQueue.size() > 1 && firmwareSet.shouldReverseImageOrder(config)) {
            Collections.reverse(imageQueue);
        }
    }

    /**
     * Returns the live list, not a copy; callers that change it change this request's queue.
     */
    ArrayList<TRFirmwareImage> getImageQueue() {
        return imageQueue;
    }

    public static final Creator<TRDeviceFlashRequest> CREATOR = new Creator<TRDeviceFlashRequest>() {
        @Override
        public TRDeviceFlashRequest createFromParcel(Parcel in) {
            return new TRDeviceFlashRequest(in);
        }

        @Override
        public TRDeviceFlashRequest[] newArray(int size) {
            return new TRDeviceFlashRequest[size];
        }
    };

    /**
     * Create a new TRDeviceFlashRequest based on a Parcel.
     *
     * @param in Parcel containing the new object
     */
    private TRDeviceFlashRequest(Parcel in) {
        // If the string does not parse, every field keeps its Java default, including a null
        // device, firmware set and state.
        JSONObject json = JsonHelper.parse(in.readString());
        if (null != json) {
            this.applyJson(json);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gets the TRFirmwareSet for the device to be flashed.
     *
     * @return the {@code TRFirmwareSet} to be flashed.
     */
    public TRFirmwareSet getFirmwareSet() {
        return firmwareSet;
    }

    /**
     * Returns list of TRFlashImageProgress for each image being flashed to a device.
     *
     * @return flash progress for each image in this request.
     */
    public ArrayList<TRFlashImageProgress> getImageProgress() {
        // Returns the live progress list, not a copy.
        return imageProgressList;
    }


    /**
     * Value indicating the state of the request.
     */
    public enum State {
        /**
         * The flash request has not started.
         */
        NotStarted,

        /**
         * The flash request is being prepared.
         */
        Prepare,

        /**
         * This state represents the flash operation to the device.
         * Multiple images can flash in this state provided they
         * are requested.
         */
        FlashImages,

        /**
         * The flash request is finishing.
         */
        Finish,
        /**
         * The flash request has completed.
         */
        Complete;

        /**
         * Get a {@code State} from an int.
         *
         * @param value int to use to create a {@code State}.
         * @return {@code State} corresponding to the int.
         */
        static State fromOrdinal(int value) {
            // Linear search so that an out-of-range value returns null rather than throwing as
            // values()[value] would.
            for (State state : values()) {
                if (state.ordinal() == value) {
                    return state;
                }
            }

            return null;
        }
    }

    /**
     * Values in JSON for {@code TRDeviceFlashRequest}
     */
    private enum FlashRequestKey {
        /**
         * JSON key for the TRDevice being flashed.
         */
        device,

        /**
         * JSON key for the firmware set being flashed.
         */
        firmwareSet,

        /**
         * JSON key for wheather the main controller should be flashed.
         */
        flashMainController,

        /**
         * JSON key for wheather the SOC Bluetooth chip should be flashed.
         */
        flashSOCBluetooth,

        /**
         * JSON key for wheather the SOC application should be flashed.
         */
        flashSOCApplication,

        /**
         * JSON key for the post flash timeout.
         */
        postFlashTimeout,

        /**
         * JSON key for the post flash discovery delay.
         */
        postFlashDiscoveryDelay,

        /**
         * JSON key for the state of this {@code TRDeviceFlashRequest}.
         */
        state,

        /**
         * JSON key for the flash progress for all images being flashed to the device.
         */
        imageProgress,
    }
}
