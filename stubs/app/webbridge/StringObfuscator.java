// Stand-in for the code's own hidden-string decoder StringObfuscator: it decodes nothing and returns its text unchanged.
package app.webbridge;

public final class StringObfuscator {
    public static String decode(int seed, String text) {
        return text;
    }
}
