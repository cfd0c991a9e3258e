/*
 * Walks the record as length/type/data structures and keeps the first 16- or 128-bit service UUID
 * found. Each parse first clears the previous result.
 */
package com.telmerex.mobile.sdk.ble;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

/** Reads the first service UUID (16- or 128-bit) out of raw advertisement data. */
public class BleAdvertisementParser {
    /**
     * The low half shared by every UUID built from a 16-bit value.
     */
    private static final long BASE_LOW = 0x800000805F9B34FBL;
    private UUID serviceUuid;

    public void parse(byte[] record) {
        serviceUuid = null;
        int i = 0;
        // The walk stops at a zero length byte, at the end of the record, or once a UUID is found.
        while (record != null && i + 1 < record.length && record[i] != 0 && serviceUuid == null) {
            int length = record[i] & 0xFF;
            int type = record[i + 1] & 0xFF;
            // A structure spans length+1 bytes from i; one that would run past the record ends the
            // parse.
            if (i + 1 + length > record.length) {
                break;
            }
            ByteBuffer data = ByteBuffer.wrap(record, i + 2, length - 1).order(ByteOrder.LITTLE_ENDIAN);
            if ((type == 0x02 || type == 0x03) && length >= 3) {
                // Example: data bytes 0D 18 read as 0x180D, giving high bits 0x0000180D00001000.
                serviceUuid = new UUID(((long) (data.getShort() & 0xFFFF) << 32) | 0x1000L, BASE_LOW);
            } else if ((type == 0x06 || type == 0x07) && length >= 17) {
                // The 16 bytes are little-endian, so the first eight form the low half.
                long low = data.getLong();
                serviceUuid = new UUID(data.getLong(), low);
            }
            i += length + 1;
        }
    }

    public boolean isValid() {
        return serviceUuid != null;
    }

    public UUID getServiceUuid() {
        return serviceUuid;
    }
}
