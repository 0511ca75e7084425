package com.google.android.exoplayer2.ext.vvc;

/** Stand-in for the unpublished H.266 (VVC) decoder extension: no native library. */
public final class VVCDecoder {
    /** The licence key bytes handed to the native decoder (at most 100). */
    public static final byte[] y = new byte[100];
    public static int z;

    public static void nativeClassInit() {
        throw new UnsatisfiedLinkError("vvc is not in this build");
    }

    public static void vvcCheckLibrary() {
        throw new UnsatisfiedLinkError("vvc is not in this build");
    }
}
