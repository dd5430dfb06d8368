// Stand-in for the Anko library (not served by any registry): only the members this app calls, doing the real view/SQLite work.
package org.jetbrains.anko

import android.content.Context
import android.content.DialogInterface
import android.view.ViewManager

interface AlertBuilder<out D : DialogInterface> {
    fun customView(dsl: ViewManager.() -> Unit)
    fun show(): D
}

fun <D : DialogInterface> Context.alert(factory: (Context) -> AlertBuilder<D>, init: AlertBuilder<D>.() -> Unit): AlertBuilder<D> =
    factory(this).apply(init)
