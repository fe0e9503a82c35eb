// Stand-in for the code's own hidden-string decoder StringCodec: it decodes nothing and returns its text unchanged.
package app.webbridge;

public final class StringCodec {
    public static String decode(String text, int seed) {
        return text;
    }
}
