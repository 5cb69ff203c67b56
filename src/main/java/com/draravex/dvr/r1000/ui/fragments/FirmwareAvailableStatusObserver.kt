/*
 * Observer that turns each firmware-availability status from FirmwareUpdateViewModel into UI on
 * FirmwareUpdateFragment. Most branches first tell the fragment whether an update, the latest
 * firmware or a manual update applies, then either close open dialogs or show a new non-cancelable
 * MaterialDialog. Dialogs shown here are kept in the fragment's updateOrSkipDialog and
 * noFirmwareUpdateDialog fields. Their buttons go through wrapper callbacks around fragment-bound
 * callbacks. Statuses not listed fall into an empty branch.
 */
package com.draravex.dvr.r1000.ui.fragments

import android.text.SpannableString
import android.text.util.Linkify
import androidx.lifecycle.Observer
import com.afollestad.materialdialogs.MaterialDialog
import com.draravex.dvr.r1000.R
import com.draravex.dvr.r1000.utils.NegativeDismissCallback
import com.draravex.dvr.r1000.utils.PositiveDialogCallback
import com.draravex.dvr.r1000.utils.UpdateAvailablePositiveCallback
import com.draravex.dvr.r1000.viewmodels.FirmwareUpdateViewModel

/**
 * функция наблюдатели статуса поиска прошивки
 */
internal class FirmwareAvailableStatusObserver(private val fragment: FirmwareUpdateFragment) :
    Observer<FirmwareUpdateViewModel.FirmwareAvailableStatus> {

    override fun onChanged(firmwareAvailableStatus: FirmwareUpdateViewModel.FirmwareAvailableStatus) {
        when (firmwareAvailableStatus) {
            FirmwareUpdateViewModel.FirmwareAvailableStatus.UPDATE_FIRMWARE_AVAILABLE_FROM_WEB -> {
                fragment.onUpdateAvailable()
                fragment.dismissDialogs()
            }
            // Unlike the web case, open dialogs are not dismissed here; an update-or-skip dialog
            // is shown instead.
            FirmwareUpdateViewModel.FirmwareAvailableStatus.UPDATE_FIRMWARE_AVAILABLE_FROM_DVR -> {
                fragment.onUpdateAvailable()
                //предложить пользователю обновиться
                val context = fragment.requireContext()
                // One UpdateAvailableCallback serves both buttons, wrapped differently for the
                // positive and negative action.
                val callback = UpdateAvailableCallback(
                    fragment
                )
                // The format string gets the current DVR SSID; a SpannableString is needed so
                // Linkify can make web addresses in the text clickable.
                val content = SpannableString(
                    String.format(
                        context.getString(R.string.dialog_content_update_available),
                        fragment.currentDvrSSID
                    )
                )
                Linkify.addLinks(content, Linkify.WEB_URLS)
                val builder = MaterialDialog.Builder(context)
                builder.title(R.string.dialog_title_update_available)
                builder.content(content)
                // Not cancelable, so back press or an outside tap does not close it; the user has
                // to pick a button.
                builder.cancelable(false)
                builder.positiveText(context.getString(R.string.dialog_update_button))
                builder.negativeText(context.getString(R.string.dialog_skip_update_button))
                builder.onPositive(UpdateAvailablePositiveCallback(callback))
                builder.onNegative(NegativeDismissCallback(callback))
                fragment.updateOrSkipDialog = builder.show()
            }
            // The DVR reported the latest firmware: no dialog is shown and open ones are closed.
            FirmwareUpdateViewModel.FirmwareAvailableStatus.UPDATE_FIRMWARE_LAST_VERSION_FROM_DVR -> {
                //сказать что обновление не требуется
                fragment.onLastFirmwareInstalled()
                fragment.dismissDialogs()
            }
            // For a web result, the no-update message with the DVR SSID is shown with a single OK
            // button handled by NoFirmwareUpdateCallback.
            FirmwareUpdateViewModel.FirmwareAvailableStatus.UPDATE_FIRMWARE_LAST_VERSION_FROM_WEB -> {
                //сказать что обновление не требуется
                fragment.onLastFirmwareInstalled()
                val content = String.format(
                    fragment.getString(R.string.no_firmware_update_message),
                    fragment.currentDvrSSID
                )
                val context = fragment.requireContext()
                val title = fragment.requireContext().getString(R.string.no_firmware_update_title)
                val callback = NoFirmwareUpdateCallback(
                    fragment
                )
                val builder = MaterialDialog.Builder(context)
                builder.title(title)
                builder.content(content)
                builder.cancelable(false)
                builder.positiveText(context.getString(R.string.ok))
                builder.onPositive(PositiveDialogCallback(callback))
                fragment.noFirmwareUpdateDialog = builder.show()
            }
            FirmwareUpdateViewModel.FirmwareAvailableStatus.MANUAL_UPDATE_FIRMWARE_AVAILABLE_FROM_WEB -> {
                fragment.onManualUpdateAvailable()
                fragment.dismissDialogs()
            }
            // Same as the manual-update status, except that the manual update dialog is then shown
            // right away.
            FirmwareUpdateViewModel.FirmwareAvailableStatus.ASK_CONNECTION_TO_WEB -> {
                fragment.onManualUpdateAvailable()
                fragment.dismissDialogs()
                // показать диалог ручного обновления
                fragment.showManualUpdateDialog()
            }
            // Only reconnects; the fragment's update state and open dialogs are left untouched.
            FirmwareUpdateViewModel.FirmwareAvailableStatus.CONNECT_TO_LAST_DVR -> {
                //подключиться к последней сети DVR
                fragment.connectToLastDvrNetwork()
            }
            else -> {
            }
        }
    }
}
