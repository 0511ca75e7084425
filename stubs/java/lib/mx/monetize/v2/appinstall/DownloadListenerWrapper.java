/* Stand-in for the ad SDK's app-install tracking (advertised apps downloaded from an ad): hands download results on to the install tracker. */
package lib.mx.monetize.v2.appinstall;

public class DownloadListenerWrapper {
    public final InstallStatusTracker tracker;

    public DownloadListenerWrapper(InstallStatusTracker tracker) {
        this.tracker = tracker;
    }
}
