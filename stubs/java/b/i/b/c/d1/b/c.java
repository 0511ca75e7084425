package b.i.b.c.d1.b;

/**
 * Stand-in for the H.266 (VVC) decoder extension's native-library loader, which is not published:
 * loading always fails, so feed items play another codec.
 */
public final class c {
    /** Whether the native VVC library is loaded. */
    public static boolean a;

    public static final class b_4 {
        /** Loads the native library: it is not there. */
        public static boolean a() {
            return false;
        }
    }
}
