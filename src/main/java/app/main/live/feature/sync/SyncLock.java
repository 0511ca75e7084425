/*
 * Cannot be instantiated; only the class itself can serve as the lock.
 */
package app.main.live.feature.sync;

/** The lock that live session starts are serialized on. */
public final class SyncLock {
    private SyncLock() {
    }
}
