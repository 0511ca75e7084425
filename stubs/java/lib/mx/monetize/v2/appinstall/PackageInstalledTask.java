/* Stand-in for the ad SDK's app-install tracking (advertised apps downloaded from an ad): an installed package's download is over. */
package lib.mx.monetize.v2.appinstall;

public class PackageInstalledTask implements Runnable {
    private final AppDownloadManager manager;
    private final String pkg;

    public PackageInstalledTask(AppDownloadManager manager, String pkg) {
        this.manager = manager;
        this.pkg = pkg;
    }

    @Override
    public void run() {
        manager.downloads.remove(pkg);
    }
}
