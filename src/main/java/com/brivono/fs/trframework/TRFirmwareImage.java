package com.brivono.fs.trframework;

/**
 * One firmware image of a firmware set, named by the chip it is for and its version.
 */
public class TRFirmwareImage {
    public final String name;
    public final String version;

    public TRFirmwareImage(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
