/*
 * Retrofit callback that reads the recorder's device id from a text response, looks up a locally
 * recorded firmware update for that id, and writes the outcome into the shared
 * FirmwareUpdateViewModel. It sets currentDeviceId, firmwareFile and firmwareVersion on the view
 * model and then publishes a FirmwareAvailableStatus through updateAvailableState. The same
 * decision is made after a read error, and a transport failure only clears the stored id.
 */
package com.draravex.dvr.r1000.viewmodels;

import android.util.Pair;

import androidx.transition.CanvasUtils;

import com.draravex.dvr.r1000.utils.FilesUtils;
import com.draravex.dvr.r1000.utils.Settings;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeviceIdCallback implements Callback<ResponseBody> {
    private final FirmwareUpdateViewModel viewModel;

    public DeviceIdCallback(FirmwareUpdateViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // A response with no body changes nothing and publishes no status.
        if (response.body() != null) {
            try {
                // The id is the third line of the body; splitting on an optional carriage return
                // plus newline handles both line-ending styles, so "a\r\nb\nc" yields "c".
                viewModel.currentDeviceId = response.body().string().split("\\r?\\n")[2];
                Pair<String, String> firmwareUpdate;
                if ((firmwareUpdate = CanvasUtils.checkFirmwareUpdateById(viewModel.currentDeviceId)) != null) {
                    // A recorded path that names SD_CarDV.bin gives
                    // UPDATE_FIRMWARE_AVAILABLE_FROM_DVR with both file and version set; any other
                    // path gives ASK_CONNECTION_TO_WEB with only the file set.
                    if (firmwareUpdate.first.contains("SD_CarDV.bin")) {
                        viewModel.firmwareFile = new File(firmwareUpdate.first);
                        viewModel.firmwareVersion = firmwareUpdate.second;
                        viewModel.updateAvailableState.setValue(FirmwareUpdateViewModel.FirmwareAvailableStatus.UPDATE_FIRMWARE_AVAILABLE_FROM_DVR);
                    } else {
                        viewModel.updateAvailableState.setValue(FirmwareUpdateViewModel.FirmwareAvailableStatus.ASK_CONNECTION_TO_WEB);
                        viewModel.firmwareFile = new File(firmwareUpdate.first);
                    }
                } else {
                    // With no recorded update, the firmware directory under the root path is
                    // cleared before reporting that the latest version is installed.
                    FilesUtils.deleteFileFromFirmwareDir(Settings.getRootPath(viewModel.application));
                    viewModel.updateAvailableState.setValue(FirmwareUpdateViewModel.FirmwareAvailableStatus.UPDATE_FIRMWARE_LAST_VERSION_FROM_DVR);
                }
            } catch (IOException e) {
                // Reading the body failed before the assignment above, so this lookup uses
                // whatever id the view model held before this response.
                Pair<String, String> firmwareUpdate;
                if ((firmwareUpdate = CanvasUtils.checkFirmwareUpdateById(viewModel.currentDeviceId)) != null) {
                    if (firmwareUpdate.first.contains("SD_CarDV.bin")) {
                        viewModel.firmwareFile = new File(firmwareUpdate.first);
                        viewModel.firmwareVersion = firmwareUpdate.second;
                        viewModel.updateAvailableState.setValue(FirmwareUpdateViewModel.FirmwareAvailableStatus.UPDATE_FIRMWARE_AVAILABLE_FROM_DVR);
                    } else {
                        viewModel.updateAvailableState.setValue(FirmwareUpdateViewModel.FirmwareAvailableStatus.ASK_CONNECTION_TO_WEB);
                        viewModel.firmwareFile = new File(firmwareUpdate.first);
                    }
                } else {
                    FilesUtils.deleteFileFromFirmwareDir(Settings.getRootPath(viewModel.application));
                    viewModel.updateAvailableState.setValue(FirmwareUpdateViewModel.FirmwareAvailableStatus.UPDATE_FIRMWARE_LAST_VERSION_FROM_DVR);
                }
                // The id is cleared only after the lookup, so the lookup above still sees the
                // earlier value.
                viewModel.currentDeviceId = "";
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // No status is published here, so observers of updateAvailableState receive nothing for a
        // failed request.
        viewModel.currentDeviceId = "";
    }
}
