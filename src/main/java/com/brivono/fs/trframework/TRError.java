package com.brivono.fs.trframework;

/**
 * An error reported to a discovery delegate.
 */
public class TRError {
}
