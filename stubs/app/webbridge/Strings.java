// Stand-in for the code's own hidden-string decoder Strings: it decodes nothing and returns its text unchanged.
package app.webbridge;

public final class Strings {
    public static int key() {
        return 1;
    }

    public static String decode(String text, int seed) {
        return text;
    }

    public static String decrypt(String text, int seed) {
        return text;
    }

    public static String xorString(String text, int seed) {
        return text;
    }
}
