/*
 * Room database base class that hands out the FunnelDao and StepDao accessors.
 */
package com.torvitec.db

import androidx.room.RoomDatabase
import base.lib.funnel.FunnelDao
import base.lib.funnel.StepDao

abstract class FunnelDatabase : RoomDatabase() {

    abstract fun getFunnelDao(): FunnelDao

    abstract fun getStepDao(): StepDao
}
