/*
 * Declares two generic callback shapes: one delivers a single result and the other delivers a list
 * of results.
 */
package com.tencent.qcloud.xiaoshipin.database.callback

interface IDraftData {
    /**
     * 回调单个数据
     */
    interface SingleCallback<T> {
        fun singleCallback(t: T)
    }

    /**
     * 回调多个数据
     */
    interface MultiCallback<T> {
        fun multiCallback(list: ArrayList<T>)
    }
}
