/*
 * Firmware update screen for the DVR. When the view is created it asks the DVR for its device id
 * over REST, then observes LiveData from three sources: the firmware view model's error, progress
 * and availability; the Wi-Fi model's internet-connection event; and the application's DVR-ready
 * event. Each of these is handled by an observer class that calls back into this fragment. The on*
 * methods switch the two labels and two buttons between the latest-installed, update-available and
 * manual-update layouts, and attach the matching click listener. Checking online means leaving the
 * DVR Wi-Fi, so a state is stored before the system Wi-Fi settings open, and onResume reads it on
 * return.
 */
package com.draravex.dvr.r1000.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.lifecycle.LifecycleOwner;
import androidx.transition.CanvasUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.draravex.dvr.r1000.MainApplication;
import com.draravex.dvr.r1000.R;
import com.draravex.dvr.r1000.model.DvrWifiNetwork;
import com.draravex.dvr.r1000.rest.RestFactory;
import com.draravex.dvr.r1000.utils.DialogUtils;
import com.draravex.dvr.r1000.utils.FilesUtils;
import com.draravex.dvr.r1000.utils.Settings;
import com.draravex.dvr.r1000.viewmodels.ApplicationStateViewModel;
import com.draravex.dvr.r1000.viewmodels.DeviceIdCallback;
import com.draravex.dvr.r1000.viewmodels.FirmwareUpdateViewModel;
import com.draravex.dvr.r1000.viewmodels.WifiStateViewModel;

public class FirmwareUpdateFragment extends BKFragment {

    /**
     * Application state stored while the user leaves for the Wi-Fi settings to check for an update
     * online (5 is the manual update link).
     */
    public static final int CHECK_UPDATE_DIALOG = 4;

    @BindView(R.id.available_version_title)
    public TextView availableTitle;

    @BindView(R.id.available_version_text)
    public TextView availableVersion;

    @BindView(R.id.firmware_check_update_button)
    public AppCompatButton checkFirmwareButton;

    @BindView(R.id.firmware_start_update_button)
    public AppCompatButton startUpdateFirmwareButton;

    /**
     * Read from Settings in onViewCreated and shown in both manual-update dialogs;
     * connectToLastDvrNetwork reads Settings again instead of using this field.
     */
    public String currentDvrSSID;

    /**
     * Dialog handles kept so dismissDialogs can close them; each is null until first shown and
     * keeps its reference after dismissal.
     */
    public MaterialDialog firmwareUpdateRequestDialog;
    public MaterialDialog firmwareProgressDialog;
    public MaterialDialog firmwareWarningDialog;
    public MaterialDialog manualFirmwareUpdateDialog;
    public MaterialDialog firmwareUpdateErrorDialog;

    public MaterialDialog checkUpdateDialog;
    public MaterialDialog updateOrSkipDialog;
    public MaterialDialog noFirmwareUpdateDialog;

    /**
     * Set to true by UpdateAvailableCallback's positive button, just before the app reconnects to
     * the DVR network.
     */
    public boolean readyForUpdate;

    public FirmwareUpdateFragment() {
        super(R.layout.firmware_update_layout);
    }

    /**
     * Layout for an update that must be fetched by link. It hides the version text and the check
     * button, and relabels the start button with the check text so it opens the manual flow.
     */
    public final void onManualUpdateAvailable() {
        availableTitle.setText(R.string.dialog_title_update_available);
        availableVersion.setVisibility(View.GONE);
        checkFirmwareButton.setVisibility(View.GONE);
        startUpdateFirmwareButton.setText(getString(R.string.check_button));
        startUpdateFirmwareButton.setVisibility(View.VISIBLE);
        startUpdateFirmwareButton.setOnClickListener(new FirmwareManualUpdateClickListener(this));
    }

    /**
     * The version text comes from the firmware view model and must already be set there when this
     * runs; the start button continues the update.
     */
    public final void onUpdateAvailable() {
        availableTitle.setText(R.string.dialog_title_update_available);
        availableVersion.setVisibility(View.VISIBLE);
        availableVersion.setText(FirmwareUpdateViewModel.of(requireActivity()).firmwareVersion);
        checkFirmwareButton.setVisibility(View.GONE);
        startUpdateFirmwareButton.setVisibility(View.VISIBLE);
        startUpdateFirmwareButton.setOnClickListener(new FirmwareContinueClickListener(this));
    }

    /**
     * Tracked dialogs are closed first so the error is not stacked over them; back and outside
     * taps are disabled, leaving OK as the only way out.
     */
    public final void onFirmwareUpdateError() {
        dismissDialogs();
        firmwareUpdateErrorDialog = new MaterialDialog.Builder(requireContext())
                .title(getString(R.string.firmware_update_error))
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .positiveText(getString(R.string.ok))
                .onPositive(new FirmwareErrorDialogCallback(this))
                .show();
    }


    /**
     * Idle layout used when the latest firmware is installed: only the title and the check button
     * stay visible.
     */
    public final void onLastFirmwareInstalled() {
        availableTitle.setText(R.string.check_firmware_version);
        availableVersion.setVisibility(View.GONE);
        checkFirmwareButton.setVisibility(View.VISIBLE);
        startUpdateFirmwareButton.setVisibility(View.GONE);
        checkFirmwareButton.setOnClickListener(new FirmwareCheckClickListener(this));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        currentDvrSSID = Settings.getCurrentDvrSSID(requireContext());

        FirmwareUpdateViewModel firmwareModel = FirmwareUpdateViewModel.of(requireActivity());
        // Asynchronous request to the DVR at its stored IP address; the response is handed to
        // DeviceIdCallback together with the firmware model.
        RestFactory.getService(Settings.getDvrIp(firmwareModel.application)).getDeviceId()
                .enqueue(new DeviceIdCallback(firmwareModel));
        // Observers are bound to the view lifecycle, so LiveData drops them when the view is
        // destroyed and they are registered again on the next onViewCreated.
        firmwareModel.firmwareError.observe(getViewLifecycleOwner(), new FirmwareErrorObserver(this));
        firmwareModel.firmwareUpdateState.observe(getViewLifecycleOwner(), new FirmwareUpdateProgressObserver(this));
        firmwareModel.updateAvailableState.observe(getViewLifecycleOwner(), new FirmwareAvailableStatusObserver(this));

        WifiStateViewModel wifiModel = WifiStateViewModel.of(requireActivity());
        wifiModel.onConnectToInternet.observe(getViewLifecycleOwner(), new ApplicationStateFirmwareObserver(this, wifiModel, firmwareModel));

        MainApplication instance = MainApplication.instance;
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        FirmwareReadyForUpdateObserver readyObserver = new FirmwareReadyForUpdateObserver(this, firmwareModel);
        // The ready observer is also stored on the application instance, replacing any earlier
        // one, so code outside this fragment can reach it.
        instance.dvrReadyObserver = readyObserver;
        instance.onDvrDataReady.observe(viewLifecycleOwner, readyObserver);
    }


    /**
     * The link comes from the firmware file held by the model, and which dialog appears depends on
     * whether the Wi-Fi model reports a connection.
     */
    public final void showManualUpdateDialog() {
        String version = FilesUtils.readNewFirmwareLink(FirmwareUpdateViewModel.of(requireActivity()).firmwareFile);

        if (WifiStateViewModel.of(requireActivity()).connectionState.isConnected) {
            manualFirmwareUpdateDialog = CanvasUtils.showManualUpdateDialogCallback(requireContext(), version, currentDvrSSID, new DialogUtils.DialogCallback() {
                @Override
                public void onNegative() {
                    dismissDialogs();
                }

                @Override
                public void onPositive() {
                    // Leads to the Wi-Fi settings detour with state 5, which onResume handles the
                    // same way as CHECK_UPDATE_DIALOG.
                    showConnectToInternetDialog(5);
                }
            });
        } else {
            manualFirmwareUpdateDialog = CanvasUtils.showManualUpdateCallbackDialogOffline(requireContext(), version, currentDvrSSID, new DialogUtils.DialogCallback() {
                @Override
                public void onNegative() {
                    // Offline, the negative button reconnects to the stored DVR network, which
                    // also closes tracked dialogs.
                    connectToLastDvrNetwork();
                }

                @Override
                public void onPositive() {

                }
            });
        }

    }


    /**
     * fromState is written to ApplicationStateViewModel only when the user picks the settings
     * button; cancelling leaves the stored state unchanged.
     */
    public final void showConnectToInternetDialog(int fromState) {
        CanvasUtils.disconnectAndActionCallbackDialog(requireContext(), getString(R.string.need_disconnect_from_dvr_network_message),
                getString(R.string.disconnect_from_dvr),
                getString(R.string.go_to_settings_button), new DialogUtils.DialogCallback() {
                    @Override
                    public void onNegative() {
                        dismissDialogs();
                    }

                    @Override
                    public void onPositive() {
                        dismissDialogs();
                        // This is stored before the settings activity starts, so the value is
                        // already in place when onResume runs on return.
                        ApplicationStateViewModel.of(requireActivity()).applicationState = fromState;
                        startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                    }
                });
    }

    @OnClick(R.id.menu)
    public void onMenuButton() {
        CanvasUtils.back(this);
    }

    @Override
    public void onPause() {
        // Leaving the screen clears the check flag and closes tracked dialogs. onResume reopens
        // only the progress dialog, and only while an update is running.
        super.onPause();
        FirmwareUpdateViewModel.of(requireActivity()).isFirmwareCheckInProgress = false;
        dismissDialogs();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopens the progress dialog that onPause closed if the model still reports an update in
        // progress.
        if (FirmwareUpdateViewModel.of(requireActivity()).isFirmwareUpdate) {
            firmwareProgressDialog = CanvasUtils.showProgressDialog(requireContext(), getString(R.string.dialog_update_firmware_progress));
        }
        // application states are stored as ordinal + 1
        int fragmentState = ApplicationStateViewModel.of(requireActivity()).applicationState;
        switch (fragmentState) {
            // On return from either Wi-Fi settings detour (state 4 or 5), the Wi-Fi model switches
            // to mobile data; any other state does nothing here.
            case CHECK_UPDATE_DIALOG:
            case 5:
                WifiStateViewModel.of(requireActivity()).setMobileDataNetwork();
                break;
        }
    }

    /**
     * Rebuilds the DVR network from the stored SSID with PSK security. The password is looked up
     * in preferences under that SSID, and "-1" is used when none is saved.
     */
    public final void connectToLastDvrNetwork() {
        DvrWifiNetwork network = new DvrWifiNetwork(Settings.getCurrentDvrSSID(requireContext()), "", "PSK");
        network.password = Settings.getPref(requireContext()).getString(network.ssid, "-1");
        WifiStateViewModel.of(requireActivity()).connectToDvr(network, false);
        dismissDialogs();
    }

    /**
     * Null checks skip dialogs never created. The fields are not cleared, so a later call
     * dismisses the same dialog objects again.
     */
    public final void dismissDialogs() {
        if (firmwareUpdateRequestDialog != null) {
            firmwareUpdateRequestDialog.dismiss();
        }
        if (firmwareWarningDialog != null) {
            firmwareWarningDialog.dismiss();
        }
        if (firmwareProgressDialog != null) {
            firmwareProgressDialog.dismiss();
        }
        if (manualFirmwareUpdateDialog != null) {
            manualFirmwareUpdateDialog.dismiss();
        }
        if (firmwareUpdateErrorDialog != null) {
            firmwareUpdateErrorDialog.dismiss();
        }
        if (checkUpdateDialog != null) {
            checkUpdateDialog.dismiss();
        }
        if (updateOrSkipDialog != null) {
            updateOrSkipDialog.dismiss();
        }
        if (noFirmwareUpdateDialog != null) {
            noFirmwareUpdateDialog.dismiss();
        }
    }

}
