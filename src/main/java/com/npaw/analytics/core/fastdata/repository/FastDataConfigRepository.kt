/*
 * Supplies the current FastData configuration, returning null when it has none.
 */
package com.npaw.analytics.core.fastdata.repository

import com.npaw.analytics.core.fastdata.FastDataConfig

interface FastDataConfigRepository {
    fun getFastDataConfig(): FastDataConfig?
}
