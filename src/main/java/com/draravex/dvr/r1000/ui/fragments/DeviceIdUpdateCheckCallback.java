package com.draravex.dvr.r1000.ui.fragments;

import android.util.Pair;

import androidx.transition.CanvasUtils;

import com.draravex.dvr.r1000.R;
import com.draravex.dvr.r1000.rest.RestFactory;
import com.draravex.dvr.r1000.ui.navigation_drawer.NavigationDrawer;
import com.draravex.dvr.r1000.utils.DvrModeUtils;
import com.draravex.dvr.r1000.utils.FilesUtils;
import com.draravex.dvr.r1000.utils.Settings;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Takes the recorder's firmware ID from the reply and checks whether an update exists for it.
 */
public class DeviceIdUpdateCheckCallback implements Callback<ResponseBody> {
    public final MainFragment fragment;

    public DeviceIdUpdateCheckCallback(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    public void onFailure(Call<ResponseBody> call, Throwable th) {
    }

    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        ResponseBody body = response.body();
        // A null body skips everything, including the return to playback mode.
        if (body != null) {
            try {
                // Parsed as in StoreDeviceIdCallback: a reply with fewer than three lines goes to the
                // catch below.
                String id = body.string().split("\\r?\\n")[2];
                Pair checkFirmwareUpdateById = CanvasUtils.checkFirmwareUpdateById(id);
                // A non-null pair means an update exists. Its first element is the path of the
                // local firmware file, which is passed on with the ID.
                if (checkFirmwareUpdateById != null) {
                    MainFragment mainFragment = this.fragment;
                    NavigationDrawer navigationDrawer = mainFragment.navigationDrawer;
                    // Marks the drawer's firmware-update item with the active icon.
                    navigationDrawer.drawerMenu.findItem(R.id.firmware_update_menu_item).setIcon(navigationDrawer.context.getDrawable(R.drawable.ic_update_firmware_active));
                    mainFragment.showFirmwareUpdateDialog(new File((String) checkFirmwareUpdateById.first), id);
                } else {
                    // With no update, the files in the firmware directory are removed, the
                    // recorder's id is stored again and the recorder returns to playback mode.
                    MainFragment mainFragment = this.fragment;
                    FilesUtils.deleteFileFromFirmwareDir(Settings.getRootPath(mainFragment.requireContext()));
                    // Then the recorder is recorded in firmware.dat for the background firmware download.
                    RestFactory.getService(Settings.getDvrIp(mainFragment.context)).getDeviceId()
                            .enqueue(new StoreDeviceIdCallback(mainFragment));
                    DvrModeUtils.enterPlaybackMode(this.fragment.context, new NoUpdateTripRunnable(this));
                }
            } catch (IOException | ArrayIndexOutOfBoundsException e) {
                // A read or parse error also returns to playback mode, but leaves the firmware
                // directory untouched.
                e.printStackTrace();
                DvrModeUtils.enterPlaybackMode(this.fragment.context, new CheckErrorTripRunnable(this));
            }
        }
    }
}
