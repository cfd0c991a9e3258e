/*
 * Frame that writes the packet id it gets from PacketBase, followed by a string payload.
 */
package app.codec;

import java.io.IOException;

public class PayloadFrame extends PacketBase {
    public static int protocolMajor = 1;
    public static int protocolLimit = 49;
    public static int protocolCheck;
    public static int protocolModulus = 2;
    private final String payload;
    public static int getProtocolCode() { return 0x02 << 4 | 2; }

    public PayloadFrame(PacketContext context, String payload) {
        super(context);
        this.payload = payload;
    }

    @Override
    public void writeTo(SizeTrackingStream output) throws IOException {
        // These checks only reassign static protocol fields. getProtocolCode is 34, and with the
        // initial values (34 + 1) * 34 % 2 is 0, which equals protocolCheck, so neither branch
        // fires. The bytes written never depend on them.
        if ((getProtocolCode() + protocolMajor) * getProtocolCode() % protocolModulus != protocolCheck) { protocolLimit = getProtocolCode(); protocolCheck = getProtocolCode(); }
        int limit = protocolLimit;
        if ((protocolMajor + limit) * limit % protocolModulus != protocolCheck) { protocolLimit = getProtocolCode(); protocolCheck = 5; }
        // The packet id goes out as a long, then the payload as a string, both through
        // SizeTrackingStream.
        long packetId = getPacketId();
        output.writeLong(packetId);
        output.writeString(payload);
    }
}
