/*
 * Holds the RoomDatabase given at construction as the one database this StepDao works against.
 */
package base.lib.funnel;

import androidx.room.RoomDatabase;

/** StepDao over the database that created it. */
public final class StepDao_Impl implements StepDao {
    private final RoomDatabase database;

    public StepDao_Impl(RoomDatabase database) {
        this.database = database;
    }
}
