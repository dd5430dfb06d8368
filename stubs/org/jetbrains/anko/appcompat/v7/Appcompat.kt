// Stand-in for the Anko library (not served by any registry): only the members this app calls, doing the real view/SQLite work.
package org.jetbrains.anko.appcompat.v7

import android.content.Context
import android.view.ViewManager
import androidx.appcompat.app.AlertDialog
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.AnkoContext

val Appcompat: (Context) -> AlertBuilder<AlertDialog> = ::AppcompatAlertBuilder

private class AppcompatAlertBuilder(private val ctx: Context) : AlertBuilder<AlertDialog> {
    private val builder = AlertDialog.Builder(ctx)

    override fun customView(dsl: ViewManager.() -> Unit) {
        val ui = AnkoContext.create(ctx, ctx)
        ui.dsl()
        builder.setView(ui.view)
    }

    override fun show(): AlertDialog = builder.show()
}
