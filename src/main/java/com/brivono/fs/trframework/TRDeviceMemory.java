package com.brivono.fs.trframework;

/**
 * TR device non-volatile storage items
 */
public enum TRDeviceMemory {

    /**
     * Each entry pairs a device address with a length in bytes; the first two use addresses in the
     * 0xFFFF00xx range, the rest use small addresses.
     */
    IBeaconProperties(0xFFFF005EL, 17),

    LockCalibration(0xFFFF003AL, 7),

    Upi(204, 4),

    TestStamp(156, 9),

    BluetoothMac(0x1300, 6),

    IBeaconMac(0x1306, 6);

    /**
     * Memory address
     */
    private long address;

    /**
     * Memory size in bytes
     */
    private int size;

    /**
     * Initialize the memory address item
     *
     * @param address  memory address
     * @param capacity size in bytes
     */
    TRDeviceMemory(long address, int capacity) {
        // The capacity argument is stored as the item size in bytes.
        this.address = address;
        this.size = capacity;
    }

    /**
     * Get the memory address of this item
     *
     * @return address
     */
    public long getAddress() {
        return address;
    }

    /**
     * Get the size of this item in bytes
     *
     * @return the size in bytes
     */
    public int getSize() {
        return this.size;
    }
}
