package com.mx.welvilor.fragment

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.core.util.LogUtils
import com.mx.welvilor.list.MxRecyclerView

class EffectFavLayoutManager(view: MxRecyclerView, context: Context) : LinearLayoutManager(LinearLayoutManager.VERTICAL, false) {
    override fun c1(): Boolean {
        return false
    }
    override fun y0(recycler: RecyclerView.t_2, state: RecyclerView.y) {
        try {
            super.y0(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            LogUtils.error("TAG", "meet a IOOBE in RecyclerView")
        }
    }
}
