/*
 * Subclasses override getFrom, getFromType and getPageName to describe themselves. fromStack
 * builds a trail on each call. onViewCreated fetches the shared view model first and then calls
 * the one-argument hook, so Java pages find viewModel already set.
 */
package com.mx.welvilor.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.mx.welvilor.viewmodel.LoginProfileViewModel
import com.mx.welvilor.fromstack.From
import com.mx.welvilor.fromstack.FromStack

/**
 * The app's fragment base: the navigation trail ([FromStack]) handed in through the arguments,
 * with this page's own [getFrom] pushed on top, and the tab-selected state of pager pages.
 */
open class BaseFragment : Fragment() {
    /**
     * Starts false and changes only through setTabSelected.
     */
    private var tabSelected = false

    /** This page's entry in the trail; null adds none. */
    open fun getFrom(): From? = null

    open fun getFromType(): Int? = null

    /** The trail from the arguments (empty when none was given) with [getFrom] on top. */
    fun fromStack(): FromStack {
        // Without a trail in the arguments it starts from an empty one, so the result is never
        // null.
        val stack = FromStack.fromBundle(arguments) ?: FromStack.empty()
        val from = getFrom() ?: return stack
        return stack.newAndPush(from)
    }

    /**
     * Same as fromStack, with a nullable type.
     */
    fun getFromStack(): FromStack? = fromStack()

    open fun isTabSelected(): Boolean = tabSelected

    open fun setTabSelected(tabSelected: Boolean) {
        this.tabSelected = tabSelected
    }

    /** The sign-up steps' shared model, from the host activity; set when the view is created. */
    @JvmField
    protected var viewModel: LoginProfileViewModel? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so every fragment of that activity gets the same instance.
        viewModel = ViewModelProvider(requireActivity())[LoginProfileViewModel::class.java]
        onViewCreated(view)
    }

    /** The view is created; Java pages set themselves up here. */
    protected open fun onViewCreated(root: View) {}

    /** This page's name in reports. */
    open fun getPageName(): String? = null
}
