package com.torvitec.db

import app.funnel.db.FunnelDao
import app.funnel.db.StepDao
import l.x.g

/**
 * Exposes one DAO per table group so callers fetch funnel and step access from a single database
 * instance.
 */
abstract class FunnelDatabase : g() {

    abstract fun getFunnelDao(): FunnelDao

    abstract fun getStepDao(): StepDao
}
