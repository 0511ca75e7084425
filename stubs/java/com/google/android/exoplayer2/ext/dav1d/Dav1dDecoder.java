package com.google.android.exoplayer2.ext.dav1d;

/** Stand-in for the unpublished AV1 (dav1d) decoder extension: no native library. */
public final class Dav1dDecoder {
    public static void dav1dCheckLibrary() {
        throw new UnsatisfiedLinkError("dav1d is not in this build");
    }
}
