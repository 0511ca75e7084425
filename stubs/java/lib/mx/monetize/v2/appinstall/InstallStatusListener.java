/* Stand-in for the ad SDK's app-install tracking (advertised apps downloaded from an ad): told when a package's install state changes. */
package lib.mx.monetize.v2.appinstall;

public interface InstallStatusListener {
    void onInstallStatus(String pkg, int status);
}
