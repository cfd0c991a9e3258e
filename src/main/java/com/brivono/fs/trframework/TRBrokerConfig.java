package com.brivono.fs.trframework;

/**
 * Settings of the framework's broker that a flash request consults.
 */
class TRBrokerConfig {
    /**
     * Whether devices served by this broker take their firmware images in reverse order.
     */
    boolean reverseImageOrder;
}
