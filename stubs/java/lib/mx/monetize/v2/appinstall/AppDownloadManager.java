/* Stand-in for the ad SDK's app-install tracking (advertised apps downloaded from an ad): the downloads under way (package names), their listeners and the notification look; tasks run one at a time off the main thread. */
package lib.mx.monetize.v2.appinstall;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppDownloadManager {
    private static AppDownloadManager instance;

    public NotificationConfig notificationConfig;
    public final Set<String> downloads = ConcurrentHashMap.newKeySet();
    public final List<Object> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized AppDownloadManager getInstance() {
        if (instance == null) instance = new AppDownloadManager();
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public void register(Object listener) {
        listeners.add(listener);
    }

    public void unregister(Object listener) {
        listeners.remove(listener);
    }
}
