package app.codec;

/**
 * The block transform that the caller hands to {@link TlvCodec#processBlock} and {@link TlvCodec#unwrapRecord}.
 * Both methods read {@code len} bytes of {@code in} from {@code inOff}, write the result to {@code out} from
 * {@code outOff} (the arrays may be the same) and return the number of bytes written.
 */
public interface KeyScheduler {
    /** Transforms all {@code len} bytes, a whole number of blocks. */
    short mixBlock(byte[] in, short inOff, short len, byte[] out, short outOff);

    /** Transforms the leading whole blocks of {@code len} bytes; may hold some back and write fewer. */
    short mixHead(byte[] in, short inOff, short len, byte[] out, short outOff);
}
