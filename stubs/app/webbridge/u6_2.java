// Stand-in for the code's own hidden-string decoder u6_2: it decodes nothing and returns its text unchanged.
package app.webbridge;

public final class u6_2 {
    public static int a() {
        return 1;
    }

    public static String b(String text, int seed) {
        return text;
    }
}
