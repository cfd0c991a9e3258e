/*
 * Holds one GATT characteristic's value in two equal-size byte buffers. writeBytes stages data in
 * the write buffer, commitWrite swaps it in as the readable value, and readBytes or getReadBuffer
 * copy out only the first readLength bytes. The constructor builds the platform characteristic
 * with read and write properties and permissions that match the access mode. Equality and hashing
 * use only the characteristic UUID and its service UUID, so objects with different contents still
 * compare equal.
 */
package com.telmerex.mobile.sdk.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.Arrays;
import java.util.UUID;

final class BleCharacteristic {
    static {
        BleLibLoader.load();
    }

    private BluetoothGattCharacteristic gattCharacteristic;
    private byte[] readBuffer;
    private byte[] writeBuffer;
    private int capacity;
    private int writeLength;
    private int readLength;
    private BleAccess access;
    private UUID uuid;
    private UUID serviceUuid;

    public BleCharacteristic(int capacity, UUID uuid, UUID serviceUuid, BleAccess access) throws BleException {
        this.uuid = uuid;
        this.capacity = capacity;
        this.access = access;
        this.serviceUuid = serviceUuid;
        // Capacity is capped at 250 bytes; both buffers are allocated at exactly this size and
        // never grow.
        if (capacity > 250) {
            throw new BleException("Capacity higher than 250 byte");
        }

        readBuffer = new byte[capacity];
        writeBuffer = new byte[capacity];
        readLength = 0;
        writeLength = 0;
        // Checked before the switch so an unset access mode gets its own message; any other
        // unmatched value falls to the default branch.
        if (access == BleAccess.BleAccessNotSet) {
            throw new BleException("Error during BluetoothCharacteristic init, set Access condition.");
        }

        int properties = 0;
        int permissions = 0;
        switch (access) {
            case BleAccessReadOnly: {
                properties = BluetoothGattCharacteristic.PROPERTY_READ;
                permissions = BluetoothGattCharacteristic.PERMISSION_READ;
            }
            break;
            case BleAccessWriteOnly: {
                properties = BluetoothGattCharacteristic.PROPERTY_WRITE;
                permissions = BluetoothGattCharacteristic.PERMISSION_WRITE;
            }
            break;
            case BleAccessReadWrite: {
                properties = BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_READ;
                permissions = BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ;
            }
            break;
            default: {
                throw new BleException("Error during BluetoothCharacteristic init");
            }
        }
        try {
            gattCharacteristic = new BluetoothGattCharacteristic(this.uuid, properties, permissions);
        } catch (Exception ex) {
            throw new BleException("Error during BluetoothCharacteristic init", ex);
        }
    }


    public void writeBytes(byte[] toCopy, int offset) {
        // Invalid input is ignored without error. An offset equal to capacity is accepted but
        // copies nothing.
        if (toCopy == null || offset < 0 || offset > capacity) {
            return;
        }
        // Data past the end is cut off: with capacity 20, offset 15 and 10 input bytes, 5 bytes
        // are copied and writeLength becomes at least 20.
        int length = Math.min(toCopy.length, capacity - offset);
        System.arraycopy(toCopy, 0, writeBuffer, offset, length);
        // writeLength tracks the highest byte written, so a later write at a lower offset does not
        // shrink it.
        writeLength = Math.max(writeLength, offset + length);
    }

    public void clearWriteBuffer() {
        // Only the used prefix needs zeroing, because every path that fills bytes raises
        // writeLength to cover them, so bytes past it stay zero.
        Arrays.fill(writeBuffer, 0, writeLength, (byte) 0);
        writeLength = 0;
    }

    public int getCapacity() {
        return capacity;
    }

    public final BluetoothGattCharacteristic getGattCharacteristic() {
        return gattCharacteristic;
    }

    public byte[] getReadBuffer() {
        // Returns a copy, so callers cannot change the stored value.
        return Arrays.copyOfRange(readBuffer, 0, readLength);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BleCharacteristic)) {
            return false;
        }
        if (o == this) {
            return true;
        }
        BleCharacteristic rhs = (BleCharacteristic) o;

        if (!rhs.uuid.equals(this.uuid)) {
            return false;
        }

        if (!rhs.serviceUuid.equals(this.serviceUuid)) {
            return false;
        }

        return true;
    }

    public int getReadLength() {
        return readLength;
    }

    public final UUID getUuid() {
        return gattCharacteristic.getUuid();
    }

    /**
     * Swaps the buffers instead of copying: the staged bytes become the read value and the old
     * read buffer becomes the new write buffer. writeLength is set to the old readLength so
     * clearWriteBuffer zeroes exactly the stale bytes. Example: readLength 4 and writeLength 10
     * give readLength 10, the 4 stale bytes zeroed and writeLength 0.
     */
    public void commitWrite() {
        int staleLength = readLength;
        readLength = writeLength;
        byte[] temp = readBuffer;
        readBuffer = writeBuffer;
        writeBuffer = temp;
        writeLength = staleLength;
        clearWriteBuffer();
    }

    @Override
    public int hashCode() {
        int hash = 1;
        // Combines the same two UUIDs that equals compares, so equal objects get equal hashes.
        hash = hash * 181 + ((this.uuid != null) ? this.uuid.hashCode() : 0);
        hash = hash * 181 + ((this.serviceUuid != null) ? this.serviceUuid.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        return "Bluetooth Characteristic with UUID " + gattCharacteristic.getUuid() + " and " + capacity + " Bytes";
    }

    /**
     * Resets both buffers; as in clearWriteBuffer, only the used prefixes need zeroing.
     */
    public void clearBuffers() {
        Arrays.fill(writeBuffer, 0, writeLength, (byte) 0);
        writeLength = 0;
        Arrays.fill(readBuffer, 0, readLength, (byte) 0);
        readLength = 0;
    }

    /**
     * Returns the bytes from offset up to readLength. It returns empty if that offset is past the
     * data; with readLength 6, readBytes(2) gives 4 bytes.
     */
    public byte[] readBytes(int offset) {
        if (offset > readLength) {
            return new byte[]{};
        } else {
            return Arrays.copyOfRange(readBuffer, offset, readLength);
        }
    }
}
