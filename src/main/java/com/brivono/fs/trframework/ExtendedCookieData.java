package com.brivono.fs.trframework;

/**
 * The access window of a type 52 (extended) credential. Layout after the 4-byte serial number at
 * offset 4: flags at 8 (bit 0: a start time is present), the signed time offset at 9, then the
 * start time (unsigned 24-bit, little endian) at 10 and the end time at 13, all in 15-minute units.
 */
class ExtendedCookieData {
    int timeOffset;
    boolean hasStartTime;
    long startTime;
    long endTime;

    ExtendedCookieData parse(byte[] bytes) {
        hasStartTime = (ByteUtils.readUInt8(bytes, 8) & 0x01) != 0;
        timeOffset = ByteUtils.readInt8(bytes, 9);
        startTime = hasStartTime ? ByteUtils.readUInt24(ByteUtils.LITTLE_ENDIAN, bytes, 10) : 0;
        endTime = ByteUtils.readUInt24(ByteUtils.LITTLE_ENDIAN, bytes, 13);
        return this;
    }
}
