package app.webbridge;

import java.util.Random;

public class RandomUtil {

    public static int randomValue() {
        Random random = new Random();
        return random.nextInt(75) + 1;
    }

    // Stand-in for the code's other hidden-string decoder: it decodes nothing and returns its text unchanged.
    public static String decode(int seed, String text) {
        return text;
    }

    public static String xorString(int init, String str) {
        int decoderKey = init;
        char[] chars = str.toCharArray();
        final int length = chars.length;
        // 127 with bit 0x20 cleared
        final int mask = ((4 << 4 << 1) - 1) ^ 0x20;
        for (int i = 0; i != length; ++i) {
            int decoded = decoderKey & mask;
            decoded ^= chars[i];
            chars[i] = (char) decoded;
            ++decoderKey;
        }
        return String.valueOf(chars, 0, length);
    }
}
