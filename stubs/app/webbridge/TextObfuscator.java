// Stand-in for the code's own hidden-string decoder TextObfuscator: it decodes nothing and returns its text unchanged.
package app.webbridge;

public final class TextObfuscator {
    public static String decode(String text, int seed) {
        return text;
    }
}
