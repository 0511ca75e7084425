package b.i.b.c.d1.a;

/**
 * Stand-in for the AV1 (dav1d) decoder extension's native-library loader, which is not published:
 * the library is never available, so feed items play another codec.
 */
public final class b_2 {
    /** Whether the native AV1 library is loaded: never. */
    public static boolean a() {
        return false;
    }
}
