/*
 * Keeps the RoomDatabase passed to its constructor as the database this FunnelDao is bound to.
 */
package base.lib.funnel;

import androidx.room.RoomDatabase;

/** FunnelDao over the database that created it. */
public final class FunnelDao_Impl implements FunnelDao {
    private final RoomDatabase database;

    public FunnelDao_Impl(RoomDatabase database) {
        this.database = database;
    }
}
