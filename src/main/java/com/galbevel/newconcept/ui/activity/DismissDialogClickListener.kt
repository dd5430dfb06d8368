/*
 * Dismisses the AlertDialog passed to its constructor whenever the view it is attached to is
 * clicked.
 */
package com.galbevel.newconcept.ui.activity

import android.view.View
import androidx.appcompat.app.AlertDialog

internal class DismissDialogClickListener(private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
