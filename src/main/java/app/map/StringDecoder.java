package app.map;

/**
 * Turns the byte tables the code keeps some of its strings in back into bytes: each byte of data
 * XORed with the key, repeated over the data's length. An empty key leaves data as it is.
 */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static byte[] decode(byte[] data, byte[] key) {
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = key.length == 0 ? data[i] : (byte) (data[i] ^ key[i % key.length]);
        }
        return result;
    }
}
