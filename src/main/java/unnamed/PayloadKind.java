package unnamed;

import java.nio.ByteBuffer;

/** The kinds of payload a message carries; each writes its code, the length and the bytes. */
public enum PayloadKind {
    DATA(1),
    ENVIRONMENT_PROPS(2),
    COMMAND(3);

    private final byte code;

    PayloadKind(final int code) {
        this.code = (byte) code;
    }

    public byte getCode() {
        return code;
    }

    public void write(final ByteBuffer buffer, final byte[] data) {
        buffer.put(code);
        buffer.putInt(data.length);
        buffer.put(data);
    }
}
