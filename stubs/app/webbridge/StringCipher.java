// Stand-in for the code's own hidden-string decoder StringCipher: it decodes nothing and returns its text unchanged.
package app.webbridge;

public final class StringCipher {
    public static String decode(int seed, String text) {
        return text;
    }
}
