/*
 * Reacts to the firmware-check Response by updating the view model; besides the status, it records
 * which file the view model should use and, on success, the extracted firmware version.
 */
package com.draravex.dvr.r1000.viewmodels;

import android.util.Pair;

import com.draravex.dvr.r1000.utils.FilesUtils;

import io.reactivex.functions.Consumer;

import java.io.File;

import retrofit2.Response;

/**
 * Maps the firmware-check Response code to updateAvailableState: 200 UPDATE_FIRMWARE_AVAILABLE_FROM_WEB,
 * 204 UPDATE_FIRMWARE_LAST_VERSION_FROM_WEB, 406 MANUAL_UPDATE_FIRMWARE_AVAILABLE_FROM_WEB, anything
 * else CONNECT_TO_LAST_DVR.
 */
public final class FirmwareCheckResponseConsumer implements Consumer {
    public final String dirPath;
    public final File file;
    public final FirmwareUpdateViewModel viewModel;

    public FirmwareCheckResponseConsumer(FirmwareUpdateViewModel firmwareUpdateViewModel, File file, String dirPath) {
        this.viewModel = firmwareUpdateViewModel;
        this.file = file;
        this.dirPath = dirPath;
    }

    @Override
    public final void accept(Object obj) {
        int code = ((Response) obj).code();
        if (code != 200) {
            if (code != 204) {
                if (code != 406) {
                    viewModel.updateAvailableState.setValue(FirmwareUpdateViewModel.FirmwareAvailableStatus.CONNECT_TO_LAST_DVR);
                    return;
                }
                // On 406 the view model points at the manual-link file update_link.txt in dirPath
                // instead of the downloaded file, and no firmware version is set.
                viewModel.firmwareFile = new File(dirPath, "update_link.txt");
                viewModel.updateAvailableState.setValue(FirmwareUpdateViewModel.FirmwareAvailableStatus.MANUAL_UPDATE_FIRMWARE_AVAILABLE_FROM_WEB);
                return;
            }
            viewModel.updateAvailableState.setValue(FirmwareUpdateViewModel.FirmwareAvailableStatus.UPDATE_FIRMWARE_LAST_VERSION_FROM_WEB);
            return;
        }
        // On 200 the version is read from the raw okhttp response, then the file and version are
        // stored on the view model and written as a (path, version) pair to
        // downloaded_firmware.dat for the current device.
        String extractFirmwareVersion = viewModel.extractFirmwareVersion(((Response) obj).raw());
        viewModel.firmwareFile = file;
        viewModel.firmwareVersion = extractFirmwareVersion;
        Pair pair = new Pair(file.getAbsolutePath(), extractFirmwareVersion);
        FilesUtils.updateDownloadedFirmwareDataFile(viewModel.currentDeviceId, pair, "/downloaded_firmware.dat");
        // dirPath is handed to removeFromDataFile with firmware.dat before the status is set, and
        // because the status is set last, observers of updateAvailableState already find
        // firmwareFile and firmwareVersion assigned.
        FilesUtils.removeFromDataFile(dirPath, "/firmware.dat");
        viewModel.updateAvailableState.setValue(FirmwareUpdateViewModel.FirmwareAvailableStatus.UPDATE_FIRMWARE_AVAILABLE_FROM_WEB);
    }
}
