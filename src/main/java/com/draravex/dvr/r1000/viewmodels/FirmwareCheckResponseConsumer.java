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

    public FirmwareCheckResponseConsumer(FirmwareUpdateViewModel firmwareUpdateViewModel, File file, String str) {
        this.viewModel = firmwareUpdateViewModel;
        this.file = file;
        this.dirPath = str;
    }

    @Override
    public final void accept(Object obj) {
        FirmwareUpdateViewModel firmwareUpdateViewModel = this.viewModel;
        File file = this.file;
        String str = this.dirPath;
        int i = ((Response) obj).code();
        if (i != 200) {
            if (i != 204) {
                if (i != 406) {
                    firmwareUpdateViewModel.updateAvailableState.setValue(FirmwareUpdateViewModel.FirmwareAvailableStatus.CONNECT_TO_LAST_DVR);
                    return;
                }
                // For a manual update the firmware file is the saved link, not a firmware image.
                firmwareUpdateViewModel.firmwareFile = new File(str, "update_link.txt");
                firmwareUpdateViewModel.updateAvailableState.setValue(FirmwareUpdateViewModel.FirmwareAvailableStatus.MANUAL_UPDATE_FIRMWARE_AVAILABLE_FROM_WEB);
                return;
            }
            firmwareUpdateViewModel.updateAvailableState.setValue(FirmwareUpdateViewModel.FirmwareAvailableStatus.UPDATE_FIRMWARE_LAST_VERSION_FROM_WEB);
            return;
        }
        // Version comes from the raw response and is saved both on the view model and in
        // downloaded_firmware.dat.
        String extractFirmwareVersion = firmwareUpdateViewModel.extractFirmwareVersion(((Response) obj).raw());
        firmwareUpdateViewModel.firmwareFile = file;
        firmwareUpdateViewModel.firmwareVersion = extractFirmwareVersion;
        Pair pair = new Pair(file.getAbsolutePath(), extractFirmwareVersion);
        String str2 = firmwareUpdateViewModel.currentDeviceId;
        FilesUtils.updateDownloadedFirmwareDataFile(str2, pair, "/downloaded_firmware.dat");
        // The entry in firmware.dat is removed once the file is recorded as downloaded.
        FilesUtils.removeFromDataFile(str, "/firmware.dat");
        firmwareUpdateViewModel.updateAvailableState.setValue(FirmwareUpdateViewModel.FirmwareAvailableStatus.UPDATE_FIRMWARE_AVAILABLE_FROM_WEB);
    }
}
