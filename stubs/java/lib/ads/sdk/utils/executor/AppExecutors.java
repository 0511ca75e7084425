/* Stand-in for the ad SDK's executors: background work runs on the app's TaskExecutor; the advertising id used when the real one can't be read is the zeroed one. */
package lib.ads.sdk.utils.executor;

import app.base.core.helper.TaskExecutor;

import java.util.concurrent.Executor;

public final class AppExecutors {
    public static final AppExecutors instance = new AppExecutors();

    public final String defaultAdvertiserId = "00000000-0000-0000-0000-000000000000";

    public Executor getIo() {
        return TaskExecutor.io();
    }
}
