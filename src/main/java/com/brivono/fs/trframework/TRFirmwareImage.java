package com.brivono.fs.trframework;

/**
 * One firmware image of a firmware set, named by the chip it is for and its version.
 */
public class TRFirmwareImage {
    final String name;
    final String version;

    TRFirmwareImage(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
