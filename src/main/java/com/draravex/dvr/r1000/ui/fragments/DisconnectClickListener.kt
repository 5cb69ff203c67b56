/*
 * Shows a yes/cancel confirmation dialog when a view is clicked. Both buttons report to the same
 * DisconnectDialogCallback, wrapped once as the positive handler and once as the negative handler,
 * so that callback decides what each choice does.
 */
package com.draravex.dvr.r1000.ui.fragments

import android.view.View

import com.afollestad.materialdialogs.MaterialDialog
import com.draravex.dvr.r1000.R
import com.draravex.dvr.r1000.utils.DialogNegativeCallback
import com.draravex.dvr.r1000.utils.PositiveDialogCallback

class DisconnectClickListener(private val fragment: MainFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        val context = fragment.context

        val message = context.getString(R.string.disconnect_from_dvr_dialog)
        val callback = DisconnectDialogCallback(fragment)
        MaterialDialog.Builder(context).apply {
            title(message)
            positiveText(context.getString(R.string.yes))
            negativeText(context.getString(R.string.cancel))
            onPositive(PositiveDialogCallback(callback))
            onNegative(DialogNegativeCallback(callback))
        }.show()
    }
}
