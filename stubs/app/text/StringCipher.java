// Stand-in for the code's own hidden-string decoder app.text.StringCipher: it decodes nothing and returns its text unchanged.
package app.text;

public final class StringCipher {
    public static String decode(String text, int seed) {
        return text;
    }
}
