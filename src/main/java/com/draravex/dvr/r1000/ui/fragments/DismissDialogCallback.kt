/*
 * A stateless singleton button callback that closes its dialog, whichever button was pressed.
 */
package com.draravex.dvr.r1000.ui.fragments

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

object DismissDialogCallback : MaterialDialog.SingleButtonCallback {
    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        dialog.dismiss()
    }
}
