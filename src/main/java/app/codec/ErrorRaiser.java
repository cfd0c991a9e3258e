package app.codec;

/**
 * The unchecked error of the TLV helpers; {@code reason} is a status word, e.g. 27264 (0x6A80) for malformed data.
 */
public class ErrorRaiser extends RuntimeException {
    public final short reason;

    private ErrorRaiser(short reason) {
        super(String.format("reason 0x%04X", reason & 0xFFFF));
        this.reason = reason;
    }

    public static void raise(short reason) {
        throw new ErrorRaiser(reason);
    }
}
