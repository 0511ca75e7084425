/* Stand-in for the ad SDK's entry point: only its state, which stays NOT_INITIALIZED with no ad network here. */
package lib.ads.core;

public final class AdSdk {
    public enum State { NOT_INITIALIZED, INITIALIZED }

    public static State state = State.NOT_INITIALIZED;

    private AdSdk() {
    }
}
