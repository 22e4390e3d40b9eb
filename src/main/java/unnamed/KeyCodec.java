package unnamed;

import android.util.Base64;

/**
 * Base64 text form of keys and cipher bytes (no line breaks), in the shape of java.util.Base64:
 * {@code getEncoder().encode(byte[])} gives a String, {@code getDecoder().decode(String)} bytes.
 */
public final class KeyCodec {

    private static final Encoder ENCODER = new Encoder();
    private static final Decoder DECODER = new Decoder();

    private KeyCodec() {
    }

    public static Encoder getEncoder() {
        return ENCODER;
    }

    public static Decoder getDecoder() {
        return DECODER;
    }

    public static final class Encoder {
        public String encode(byte[] data) {
            if (data == null) {
                return null;
            }
            return Base64.encodeToString(data, Base64.NO_WRAP);
        }
    }

    public static final class Decoder {
        public byte[] decode(String text) {
            if (text == null) {
                return null;
            }
            return Base64.decode(text, Base64.DEFAULT);
        }
    }
}
