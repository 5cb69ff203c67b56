/*
 * Reacts to the stages of a firmware update for MainFragment. When writing starts, it removes the
 * local image and the records tied to it. On an error, it shows a dialog that ends in
 * connectionLost. Progress and upload completion are ignored.
 */
package com.draravex.dvr.r1000.ui.fragments;

import com.afollestad.materialdialogs.MaterialDialog;
import com.draravex.dvr.r1000.R;
import com.draravex.dvr.r1000.utils.FilesUtils;
import com.draravex.dvr.r1000.utils.FirmwareUtils;
import com.draravex.dvr.r1000.utils.Settings;

import java.io.File;

public class FlashResultListener implements FirmwareUtils.OnFirmwareUpdateResult {
    public final MainFragment fragment;
    public final File newFirmware;
    public final String oldDeviceId;

    public FlashResultListener(MainFragment mainFragment, File newFirmware, String oldDeviceId) {
        this.fragment = mainFragment;
        this.newFirmware = newFirmware;
        this.oldDeviceId = oldDeviceId;
    }

    public void onStartWriteFirmWare() {
        // Once writing begins, the local image is deleted. The firmware data file entry is
        // blanked, and the old device id is taken off the downloaded list.
        this.newFirmware.delete();
        String rootPath = Settings.getRootPath(this.fragment.requireContext());
        FilesUtils.updateFirmwareDataFile(rootPath, "", "/firmware.dat");
        FilesUtils.removeFromDownloadedFirmwareDataFile(this.oldDeviceId, "/downloaded_firmware.dat");
    }

    public void onProgressChanged(Double d) {
    }

    public void onUploadCompete() {
    }

    public void onError(Throwable th) {
        final MainFragment mainFragment = this.fragment;
        // Runs once the user confirms the error dialog
        Runnable onErrorConfirmed = () -> {
            mainFragment.connectionLost();
        };
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mainFragment.context);
        builder.title(mainFragment.getString(R.string.firmware_update_error));
        // Neither the back key nor a touch outside closes the dialog, so OK, and with it
        // connectionLost, is the only way out.
        builder.cancelable(false);
        builder.canceledOnTouchOutside(false);
        builder.positiveText(mainFragment.getString(R.string.ok));
        builder.onPositive((dialog, which) -> onErrorConfirmed.run());
        // Kept on the fragment, so the fragment can reach the open dialog.
        mainFragment.firmwareUpdateErrorDialog = builder.show();
    }
}
