/*
 * Retrofit callback that takes the third line of a text response and writes it to firmware.dat
 * under the app's root path. It then has MainFragment schedule a firmware update reminder. A
 * failed call is ignored.
 */
package com.draravex.dvr.r1000.ui.fragments;

import com.draravex.dvr.r1000.utils.FilesUtils;
import com.draravex.dvr.r1000.utils.Settings;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreDeviceIdCallback implements Callback<ResponseBody> {
    public final MainFragment mainFragment;

    public StoreDeviceIdCallback(MainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        ResponseBody body = response.body();
        if (body != null) {
            try {
                // Lines may end in \n or \r\n. A body with fewer than three lines throws
                // ArrayIndexOutOfBoundsException, which is caught, so nothing is written or
                // scheduled.
                String id = body.string().split("\\r?\\n")[2];
                String rootPath = Settings.getRootPath(this.mainFragment.requireContext());
                FilesUtils.updateFirmwareDataFile(rootPath, id, "/firmware.dat");
                this.mainFragment.scheduleFirmwareUpdateReminder();
            } catch (IOException | ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    public void onFailure(Call<ResponseBody> call, Throwable th) {
    }
}
