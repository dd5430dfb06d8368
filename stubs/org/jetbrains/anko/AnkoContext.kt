// Stand-in for the Anko library (not served by any registry): only the members this app calls, doing the real view/SQLite work.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager

interface AnkoComponent<T> {
    fun createView(ui: AnkoContext<T>): View
}

interface AnkoContext<T> : ViewManager {
    val ctx: Context
    val owner: T
    val view: View

    companion object {
        /**
         * Unlike Anko's create, which takes a third setContentView flag defaulting to false, this
         * stub has no such parameter and always passes false.
         */
        fun <T> create(ctx: Context, owner: T): AnkoContext<T> = AnkoContextImpl(ctx, owner, false)
    }
}

private class AnkoContextImpl<T>(
    override val ctx: Context,
    override val owner: T,
    private val setContentView: Boolean
) : AnkoContext<T> {
    private var myView: View? = null

    override val view: View
        get() = myView ?: throw IllegalStateException("View was not set")

    override fun addView(view: View, params: ViewGroup.LayoutParams?) {
        if (myView != null) throw IllegalStateException("View is already set: $myView")
        myView = view
        if (setContentView) (ctx as Activity).setContentView(view)
    }

    override fun updateViewLayout(view: View?, params: ViewGroup.LayoutParams?) {
        throw UnsupportedOperationException()
    }

    override fun removeView(view: View?) {
        throw UnsupportedOperationException()
    }
}

fun <T : Activity> AnkoComponent<T>.setContentView(activity: T): View =
    createView(AnkoContextImpl(activity, activity, true))
