/*
 * Room database implementation backing two tables, FunnelStatus and EventRecord, at schema version
 * 1. RoomOpenHelper drives its lifecycle through the delegate built in createOpenHelper: it
 * creates the tables on first open, checks the on-disk schema against the expected TableInfo,
 * cleans up after migrations, and on open stores the database and starts invalidation tracking.
 * Each DAO getter lazily builds one DAO that uses this instance as its database, and
 * clearAllTables empties both tables in one transaction.
 */
package com.torvitec.db;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import base.lib.funnel.FunnelDao;
import base.lib.funnel.FunnelDao_Impl;
import base.lib.funnel.StepDao;
import base.lib.funnel.StepDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class FunnelDatabase_Impl extends FunnelDatabase {
    /**
     * Cached DAO; volatile so that an instance published inside the synchronized block is visible
     * to the unlocked read in getFunnelDao.
     */
    public volatile FunnelDao recordDao;
    public volatile StepDao statusDao;

    /**
     * Double-checked lazy init: once the DAO exists, the unlocked read skips locking, and the
     * second check inside the lock stops two racing threads from each building a FunnelDao_Impl.
     */
    @Override
    public FunnelDao getFunnelDao() {
        FunnelDao dao;
        if (this.recordDao != null) {
            return this.recordDao;
        }
        synchronized (this) {
            if (this.recordDao == null) {
                this.recordDao = new FunnelDao_Impl(this);
            }
            dao = this.recordDao;
        }
        return dao;
    }

    /**
     * Same double-checked pattern as getFunnelDao, also locking on this instance, for the StepDao.
     */
    @Override
    public StepDao getStepDao() {
        StepDao dao;
        if (this.statusDao != null) {
            return this.statusDao;
        }
        synchronized (this) {
            if (this.statusDao == null) {
                this.statusDao = new StepDao_Impl(this);
            }
            dao = this.statusDao;
        }
        return dao;
    }

    @Override
    public void clearAllTables() {
        // The writable database is opened before the try, so an open failure propagates without
        // endTransaction being called.
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            db.execSQL("DELETE FROM `FunnelStatus`");
            db.execSQL("DELETE FROM `EventRecord`");
            setTransactionSuccessful();
        } finally {
            // If setTransactionSuccessful was not reached, endTransaction rolls back, so a failing
            // DELETE leaves both tables unchanged.
            endTransaction();
        }
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Passes no shadow tables and no views, so the tracker watches only the two named tables.
        HashMap<String, String> hashMap = new HashMap<>(0);
        HashMap<String, Set<String>> hashMap2 = new HashMap<>(0);
        return new InvalidationTracker(this, hashMap, hashMap2, "FunnelStatus", "EventRecord");
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) sets schema version 1; the trailing arguments are the identity hash, which
        // must equal the one stored in room_master_table, and Room's legacy hash.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {

            // COLLATE NOCASE on the TEXT key columns makes keys compare case-insensitively, so
            // funnelKey 'Login' and 'login' with the same status and timeOcc collide on the
            // primary key.
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                ((FrameworkSQLiteDatabase) db).execSQL("CREATE TABLE IF NOT EXISTS `FunnelStatus` (`funnelKey` TEXT NOT NULL COLLATE NOCASE, `status` TEXT NOT NULL COLLATE NOCASE, `timeOcc` INTEGER NOT NULL COLLATE NOCASE, `timeExp` INTEGER NOT NULL COLLATE NOCASE, PRIMARY KEY(`funnelKey`, `status`, `timeOcc`))");
                FrameworkSQLiteDatabase frameworkDb = (FrameworkSQLiteDatabase) db;
                frameworkDb.execSQL("CREATE INDEX IF NOT EXISTS `index_FunnelStatus_funnelKey` ON `FunnelStatus` (`funnelKey`)");
                frameworkDb.execSQL("CREATE TABLE IF NOT EXISTS `EventRecord` (`eventKey` TEXT NOT NULL COLLATE NOCASE, `timeOcc` INTEGER NOT NULL COLLATE NOCASE, `timeExp` INTEGER NOT NULL COLLATE NOCASE, PRIMARY KEY(`eventKey`, `timeOcc`))");
                frameworkDb.execSQL("CREATE INDEX IF NOT EXISTS `index_EventRecord_eventKey` ON `EventRecord` (`eventKey`)");
                frameworkDb.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the identity hash that Room checks on later opens; it has to match the
                // first hash passed to RoomOpenHelper below.
                frameworkDb.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9042b2492fc5d8bd1e7a1bc6b8c41e94')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                FrameworkSQLiteDatabase frameworkDb = (FrameworkSQLiteDatabase) db;
                frameworkDb.execSQL("DROP TABLE IF EXISTS `FunnelStatus`");
                frameworkDb.execSQL("DROP TABLE IF EXISTS `EventRecord`");
                // Walks the registered callbacks and requires each entry to be non-null.
                List<RoomDatabase.Callback> list = FunnelDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        Objects.requireNonNull(FunnelDatabase_Impl.this.mCallbacks.get(i));
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                List<RoomDatabase.Callback> list = FunnelDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        Objects.requireNonNull(FunnelDatabase_Impl.this.mCallbacks.get(i));
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The database is stored and the invalidation tracker set up before any callback's
                // onOpen runs, so callbacks see this instance already wired to the open database.
                FunnelDatabase_Impl.this.mDatabase = db;
                FunnelDatabase_Impl.this.internalInitInvalidationTracker(db);
                List<RoomDatabase.Callback> list = FunnelDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        FunnelDatabase_Impl.this.mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
                // Drops Room's FTS content-sync triggers after a migration; neither table here is
                // declared as an FTS table.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Column arguments are name, type, not-null, primary-key position (0 means not in
                // the key) and default value; positions 1, 2 and 3 for funnelKey, status and
                // timeOcc mirror PRIMARY KEY(funnelKey, status, timeOcc), while timeExp at 0 is an
                // ordinary column.
                HashMap<String, TableInfo.Column> hashMap = new HashMap<>(4);
                hashMap.put("funnelKey", new TableInfo.Column("funnelKey", "TEXT", true, 1, null, 1));
                hashMap.put("status", new TableInfo.Column("status", "TEXT", true, 2, null, 1));
                hashMap.put("timeOcc", new TableInfo.Column("timeOcc", "INTEGER", true, 3, null, 1));
                hashMap.put("timeExp", new TableInfo.Column("timeExp", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> hashSet = new HashSet<>(0);
                HashSet<TableInfo.Index> hashSet2 = new HashSet<>(1);
                hashSet2.add(new TableInfo.Index("index_FunnelStatus_funnelKey", false, Arrays.asList("funnelKey")));
                TableInfo statusInfo = new TableInfo("FunnelStatus", hashMap, hashSet, hashSet2);
                TableInfo existingStatus = TableInfo.read(db, "FunnelStatus");
                // Validation stops at the first table that does not match, and the message prints
                // both the expected and the found TableInfo.
                if (!statusInfo.equals(existingStatus)) {
                    return new RoomOpenHelper.ValidationResult(false, "FunnelStatus(com.torvitec.db.FunnelStatus).\n Expected:\n" + statusInfo + "\n Found:\n" + existingStatus);
                }
                HashMap<String, TableInfo.Column> hashMap2 = new HashMap<>(3);
                hashMap2.put("eventKey", new TableInfo.Column("eventKey", "TEXT", true, 1, null, 1));
                hashMap2.put("timeOcc", new TableInfo.Column("timeOcc", "INTEGER", true, 2, null, 1));
                hashMap2.put("timeExp", new TableInfo.Column("timeExp", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> hashSet3 = new HashSet<>(0);
                HashSet<TableInfo.Index> hashSet4 = new HashSet<>(1);
                hashSet4.add(new TableInfo.Index("index_EventRecord_eventKey", false, Arrays.asList("eventKey")));
                TableInfo recordInfo = new TableInfo("EventRecord", hashMap2, hashSet3, hashSet4);
                TableInfo existingRecord = TableInfo.read(db, "EventRecord");
                // This check is reached only after FunnelStatus matched, so a true result means
                // both tables passed.
                if (recordInfo.equals(existingRecord)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "EventRecord(com.torvitec.db.EventRecord).\n Expected:\n" + recordInfo + "\n Found:\n" + existingRecord);
            }
        }, "9042b2492fc5d8bd1e7a1bc6b8c41e94", "d32bc15be605a02ea4a9ae312ae77ddc");
        Context context = configuration.context;
        String name = configuration.name;
        // A null context throws IllegalArgumentException; the factory is cast to
        // FrameworkSQLiteOpenHelperFactory, so any other factory type in the configuration throws
        // ClassCastException.
        if (context != null) {
            FrameworkSQLiteOpenHelperFactory factory = (FrameworkSQLiteOpenHelperFactory) configuration.sqliteOpenHelperFactory;
            // Registers the RoomOpenHelper as the open callback, so the delegate methods above run
            // when the database file is created, migrated or opened.
            return factory.create(SupportSQLiteOpenHelper.Configuration.builder(context).name(name).callback(openHelper).build());
        }
        throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
}
