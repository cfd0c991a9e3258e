package app.codec;

/**
 * Marks a class of block and TLV helpers; {@link TlvCodec} implements it.
 */
public interface BlockCipher {
}
