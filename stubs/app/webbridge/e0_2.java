// Stand-in for the code's own hidden-string decoder e0_2: it decodes nothing and returns its text unchanged.
package app.webbridge;

public final class e0_2 {
    public static int a() {
        return 1;
    }

    public static String b(int seed, String text) {
        return text;
    }
}
