/*
 * Shows and changes a dashcam's parking guard, BeatDash and video resolution settings over its
 * REST service, and sets the local download thread limit. After the view is created,
 * DvrModeUtils.switchToSettingsMode is requested. On success, the model reply fills three
 * LinkedHashMaps that map each DVR value key to a display label, and their insertion order is the
 * order of choices in the dialogs. A choice in a single-choice dialog maps the label back to its
 * key and writes it with setDVRSettings. Each write reply triggers readCurrentSettings, which
 * reads all three values again and updates the labels. The current keys, the REST client and the
 * handler are fields shared by these steps, and the dialogs are kept so onPause can close them.
 */
package com.draravex.dvr.r1000.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.transition.CanvasUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.draravex.dvr.r1000.R;
import com.draravex.dvr.r1000.rest.RestFactory;
import com.draravex.dvr.r1000.rest.RestService;
import com.draravex.dvr.r1000.utils.DvrModeUtils;
import com.draravex.dvr.r1000.utils.Settings;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Objects;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsFragment extends BKFragment {

    @BindView(R.id.parking_settings)
    public ConstraintLayout parkingSettings;

    @BindView(R.id.beat_dash_settings)
    public ConstraintLayout beatDashSettings;

    @BindView(R.id.video_mode_setting)
    public ConstraintLayout videoModeSettings;

    @BindView(R.id.format_sd)
    public ConstraintLayout formatSD;

    @BindView(R.id.current_parking_mode)
    public TextView currentParkingText;

    @BindView(R.id.current_beat_dash_mode)
    public TextView currentBeatDashText;

    @BindView(R.id.current_video_mode)
    public TextView currentVideoModeText;

    @BindView(R.id.download_thread_text)
    public TextView downloadThreadCountText;

    /**
     * Each map goes from the value key the DVR reads and writes, for example "LOW" or "1080P30",
     * to its shown label. Insertion order gives the order of choices in the dialogs and the
     * indices that the menus preselect.
     */
    public final LinkedHashMap<String, String> parkingSettingsMap = new LinkedHashMap<>();
    public final LinkedHashMap<String, String> beatDashMap = new LinkedHashMap<>();
    public final LinkedHashMap<String, String> videoModeSettingsMap = new LinkedHashMap<>();
    public LinkedHashMap<String, String> settingsMap;

    public Disposable disposable;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    /**
     * Dialogs are held in fields so they can be dismissed later, mainly by onPause.
     */
    public MaterialDialog formatDialog;
    public MaterialDialog parkingSettingsDialog;
    public MaterialDialog beatDashModeDialog;
    public MaterialDialog videoModeDialog;
    public MaterialDialog dialog;
    public MaterialDialog cancelDownloadDialog;
    public MaterialDialog progressDialog;

    /**
     * Built in onViewCreated for the stored DVR address and used by the menus and
     * readCurrentSettings; formatSDMenu builds its own.
     */
    public RestService client;

    /**
     * These hold DVR keys, not labels. A menu choice sets them before the DVR answers, and each
     * read reply overwrites them with the key the DVR reports.
     */
    public String currentParkingSetting;
    public String currentBeatDashSetting;
    public String currentVideoModeSetting;
    /**
     * Property name for parking reads and writes, set only by initSettingsForModel:
     * "Camera.Menu.ParkingGuard" for DR750 and R700 models, "ParkingGuard" for the rest.
     */
    public String parkingGuardProperty;

    /**
     * Created on the thread running onViewCreated, so the delayed reads in readCurrentSettings run
     * on that thread too.
     */
    public Handler handler;

    /**
     * Creates the settings fragment.
     */
    public SettingsFragment() {
        super(R.layout.fragment_settings);
    }

    @OnClick(R.id.menu)
    public void onMenuButton() {
        CanvasUtils.back(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each held dialog is dismissed so none stays on screen once the fragment is no longer in
        // front; the null checks cover dialogs never built.
        if (disposable != null) {
            disposable.dispose();
        }
        if (formatDialog != null) {
            formatDialog.dismiss();
        }
        if (beatDashModeDialog != null) {
            beatDashModeDialog.dismiss();
        }
        if (videoModeDialog != null) {
            videoModeDialog.dismiss();
        }
        if (parkingSettingsDialog != null) {
            parkingSettingsDialog.dismiss();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        if (cancelDownloadDialog != null) {
            cancelDownloadDialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen. On first display it follows the request made in
        // onViewCreated, so the switch is asked for twice, but only the onViewCreated reply starts
        // loading; this one only warns on failure.
        DvrModeUtils.switchToSettingsMode(getContext(),
        isSuccess -> {
            // The Toast needs a context, so it is shown only while the view exists.
            if (!isSuccess && getView() != null) {
                Toast.makeText(requireContext(), getString(R.string.error_message), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The address is read from Settings each time the view is made, so a changed DVR address
        // applies on the next visit.
        client = RestFactory.getService(Settings.getDvrIp(getContext()));
        handler = new Handler();
        // The label shows the stored limit at once, with no DVR round trip.
        downloadThreadCountText.setText(String.valueOf(Settings.getDownloadConcurrentLimit(requireContext())));
        String message = getString(R.string.please_wait_dialog);
        // The wait dialog is handed to delayedCloseDialog with 5000 ms, and is dismissed at once
        // if the switch fails.
        dialog = CanvasUtils.showProgressDialog(requireContext(), message);
        CanvasUtils.delayedCloseDialog(dialog, 5000);

        // On success, SettingsInitRunnable asks for the device id, whose model fills the option
        // maps through DeviceModelCallback, gives the parking, beat-dash, video and format rows
        // their click listeners, and reads the current values. The reads run 2 s later, and a
        // reply that arrives before the maps are filled shows a null label.
        DvrModeUtils.switchToSettingsMode(getContext(),
        isSuccess -> {
            // A screen already left takes no reply.
            if (getView() == null)
                return;
            if (isSuccess) {
                new SettingsInitRunnable(this).run();
            } else {
                dialog.dismiss();
                Toast.makeText(requireContext(), getString(R.string.get_dvr_settings_err), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fills the option maps with the values supported by the given DVR model.
     */
    public static void initSettingsForModel(SettingsFragment fragment, String model) {

        //video mode
        fragment.videoModeSettingsMap.put("720P30", fragment.getString(R.string.settings_720p));
        // These entries are shared by every model; the branches below add to them.
        fragment.videoModeSettingsMap.put("1080P30", fragment.getString(R.string.settings_1080p));

        //parking mode
        fragment.parkingSettingsMap.put("OFF", fragment.getString(R.string.settings_disable));
        fragment.parkingSettingsMap.put("LOW", fragment.getString(R.string.settings_low));
        fragment.parkingSettingsMap.put("MIDDLE", fragment.getString(R.string.settings_middle));
        fragment.parkingSettingsMap.put("HIGH", fragment.getString(R.string.settings_high));

        //beatDash
        fragment.beatDashMap.put("OFF", fragment.getString(R.string.settings_disable));

        // Models are matched by substring in this order, so the first branch whose name occurs in
        // the string wins. For a DR750, the BeatDash map ends as OFF, LEVEL4, LEVEL2, LEVEL0 with
        // the settings_disable, settings_low, settings_middle and settings_high labels, and video
        // offers 720P30, 1080P30, 1296P30.
        if (model.contains("DR750")) {
            fragment.parkingGuardProperty = "Camera.Menu.ParkingGuard";

            //video mode
            fragment.videoModeSettingsMap.put("1296P30", fragment.getString(R.string.settings_1296p));

            //beatDash
            fragment.beatDashMap.put("LEVEL4", fragment.getString(R.string.settings_low));
            fragment.beatDashMap.put("LEVEL2", fragment.getString(R.string.settings_middle));
            fragment.beatDashMap.put("LEVEL0", fragment.getString(R.string.settings_high));
        } else if (model.contains("R700")) {
            fragment.parkingGuardProperty = "Camera.Menu.ParkingGuard";

            //beatDash
            fragment.beatDashMap.put("LEVEL4", fragment.getString(R.string.settings_low));
            fragment.beatDashMap.put("LEVEL2", fragment.getString(R.string.settings_middle));
            fragment.beatDashMap.put("LEVEL0", fragment.getString(R.string.settings_high));
        } else if (model.contains("R1050")) {
            fragment.parkingGuardProperty = "ParkingGuard";

            //beatDash
            fragment.beatDashMap.put("LEVEL0", fragment.getString(R.string.settings_level_0));
            fragment.beatDashMap.put("LEVEL1", fragment.getString(R.string.settings_level_1));
            fragment.beatDashMap.put("LEVEL2", fragment.getString(R.string.settings_level_2));
            fragment.beatDashMap.put("LEVEL3", fragment.getString(R.string.settings_level_3));
            fragment.beatDashMap.put("LEVEL4", fragment.getString(R.string.settings_level_4));
        } else if (model.contains("R1000")) {
            fragment.parkingGuardProperty = "ParkingGuard";

            //beatDash
            fragment.beatDashMap.put("LEVEL0", fragment.getString(R.string.settings_level_0));
            fragment.beatDashMap.put("LEVEL1", fragment.getString(R.string.settings_level_1));
            fragment.beatDashMap.put("LEVEL2", fragment.getString(R.string.settings_level_2));
            fragment.beatDashMap.put("LEVEL3", fragment.getString(R.string.settings_level_3));
            fragment.beatDashMap.put("LEVEL4", fragment.getString(R.string.settings_level_4));
        } else {
            fragment.parkingGuardProperty = "ParkingGuard";
            // An unknown model gets the full default set. Keys already put above are replaced in
            // place and keep their position, so the BeatDash order is OFF, then LEVEL0 to LEVEL4,
            // and the video order is 720P30, 1080P30, 1296P30.
            fragment.setDefaultSettings();
        }
    }

    /**
     * Puts the complete set of parking, BeatDash and video keys. LinkedHashMap.put replaces the
     * label of an existing key without moving it, so calling this after a partial fill, or twice,
     * never duplicates an entry.
     */
    public final void setDefaultSettings() {

        //parking mode
        parkingSettingsMap.put("OFF", getString(R.string.settings_disable));
        parkingSettingsMap.put("LOW", getString(R.string.settings_low));
        parkingSettingsMap.put("MIDDLE", getString(R.string.settings_middle));
        parkingSettingsMap.put("HIGH", getString(R.string.settings_high));

        //beatDash
        beatDashMap.put("OFF", getString(R.string.settings_disable));
        beatDashMap.put("LEVEL0", getString(R.string.settings_level_0));
        beatDashMap.put("LEVEL1", getString(R.string.settings_level_1));
        beatDashMap.put("LEVEL2", getString(R.string.settings_level_2));
        beatDashMap.put("LEVEL3", getString(R.string.settings_level_3));
        beatDashMap.put("LEVEL4", getString(R.string.settings_level_4));

        //video mode
        videoModeSettingsMap.put("720P30", getString(R.string.settings_720p));
        videoModeSettingsMap.put("1080P30", getString(R.string.settings_1080p));
        videoModeSettingsMap.put("1296P30", getString(R.string.settings_1296p));
    }

    /**
     * Asks for confirmation before sending the format request. The result is only logged by
     * FormatSdCallback.
     */
    public final void formatSDMenu() {
        // A client is fetched for the address stored now rather than taken from the field.
        RestService client = RestFactory.getService(Settings.getDvrIp(getContext()));
        // The format request is sent only on Yes; No just closes the dialog.
        formatDialog = new MaterialDialog
                .Builder(requireContext())
                .title(getString(R.string.confirm_format_sd_message))
                .positiveText(getString(R.string.yes))
                .onPositive((dialog, which) -> client.formatSDCard().enqueue(new FormatSdCallback(this)))
                .negativeText(getString(R.string.no))
                .show();
    }

    public final void parkingModeMenu() {
        // Labels in map order, so list index i is the i-th map entry.
        ArrayList<String> parkingModes = getValueListFromMap(parkingSettingsMap);

        // Maps the current key to its label and finds that label's index. With no current key yet,
        // or a key the map lacks, get returns null and indexOf gives -1.
        int selectedIndex = parkingModes.indexOf(parkingSettingsMap.get(currentParkingSetting));

        parkingSettingsDialog = new MaterialDialog.Builder(requireContext())
                .title(getString(R.string.select_parking_mode_dialog))
                .items(parkingModes)
                .itemsCallbackSingleChoice(selectedIndex, (dialog, itemView, which, text) -> {

                    // Turns the chosen label back into the key to send; see getKeyFromValue for
                    // duplicate or missing labels.
                    String parkingCurrentMode =  getKeyFromValue(parkingSettingsMap, text.toString());

                    // Set before the DVR answers so a reopened menu preselects the choice; the
                    // reread after the write reply then replaces it with what the DVR reports.
                    currentParkingSetting = parkingCurrentMode;
                    // The property name depends on the model, see parkingGuardProperty. The reply
                    // goes to ParkingWriteCallback, which checks for code 701 and rereads all
                    // settings.
                    client.setDVRSettings(parkingGuardProperty, parkingCurrentMode)
                            .enqueue(new ParkingWriteCallback(this));
                    dialog.dismiss();
                    return true;
                })
                .show();
    }

    public final void beatDashModeMenu() {
        ArrayList<String> beatDashModes = getValueListFromMap(beatDashMap);

        // Same flow as parkingModeMenu, but the BeatDash property name is fixed for all models and
        // the reply goes to BeatDashWriteCallback.
        int selectedIndex = beatDashModes.indexOf(beatDashMap.get(currentBeatDashSetting));

        beatDashModeDialog = new MaterialDialog
                .Builder(requireContext())
                .title(getString(R.string.select_beat_dash_mode_dialog))
                .items(beatDashModes)
                .itemsCallbackSingleChoice(selectedIndex, (dialog, itemView, which, text) -> {

                    String beatDashMode = getKeyFromValue(beatDashMap, text.toString());

                    currentBeatDashSetting = beatDashMode;
                    client.setDVRSettings("BeatDash", beatDashMode)
                            .enqueue(new BeatDashWriteCallback(this));
                    dialog.dismiss();
                        return true;
                }).show();
    }

    public final void videoModeMenu() {

        ArrayList<String> videoModes = getValueListFromMap(videoModeSettingsMap);

        // Same flow as parkingModeMenu with the fixed VideoResolution property; the reply goes to
        // VideoModeWriteCallback.
        int selectedIndex = videoModes.indexOf(videoModeSettingsMap.get(currentVideoModeSetting));

        videoModeDialog = new MaterialDialog
                .Builder(requireContext())
                .title(getString(R.string.select_video_mode_dialog))
                .items(videoModes)
                .itemsCallbackSingleChoice(selectedIndex, (dialog, itemView, which, text) -> {

                    String videoMode = getKeyFromValue(videoModeSettingsMap, text.toString());

                    currentVideoModeSetting = videoMode;
                    client.setDVRSettings("VideoResolution", videoMode)
                            .enqueue(new VideoModeWriteCallback(this));
                    dialog.dismiss();
                        return true;
                }).show();
    }

    /**
     * Shows a hint when the DVR answers a settings request with code 701 (setting not supported).
     */
    public static void checkSettingsResponse(SettingsFragment fragment, Response<ResponseBody> response) {
        // Retrofit gives a null body for a non-2xx reply, so only successful replies are
        // inspected. string() consumes the body, so it is read once here.
        ResponseBody body = response.body();
        if (body != null && fragment.getView() != null) {
            try {
                // This is a plain substring test, so "701" anywhere in the text, not only as a
                // status field, shows the hint.
                if (body.string().contains("701")) {
                    Toast.makeText(fragment.requireContext(),
                            fragment.getString(R.string.no_compatibility_dvr_settings),
                            Toast.LENGTH_SHORT).show();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * After 2 s, sends three independent reads for parking, BeatDash and video mode. Their replies
     * may arrive in any order, and each updates only its own label. Nothing is read or shown once
     * the screen is left.
     */
    public final void readCurrentSettings() {
        // The 2000 ms delay runs on the handler's thread. Each write reply calls this method, so
        // several quick choices schedule several full rereads.
        handler.postDelayed(() -> {
            if (getView() == null)
                return;
            // Client call for parking mode
            Call<ResponseBody> call = client.getRestDvrSettings(parkingGuardProperty);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call,
                                       @NonNull Response<ResponseBody> response) {
                    if (getView() == null)
                        return;
                    if (response.body() != null) {
                        try {
                            String parking = response.body().string();
                            // A 701 reply shows the hint and leaves the label and current key as
                            // they were.
                            if (parking.contains("701")) {
                                Toast.makeText(requireContext(),
                                        getString(R.string.no_compatibility_dvr_settings),
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // Takes the third ':'-separated part of the first line. For example, a
                            // first line "a:b:LOW" gives "LOW", which is then looked up as a map
                            // key. A line without it leaves the label as it was.
                            String parkingKey = parking.split("\\r?\\n")[0].split(":")[2];
                            currentParkingText.setText(parkingSettingsMap.get(parkingKey));
                            // The key is kept so that parkingModeMenu can preselect it.
                            currentParkingSetting = parkingKey;
                        } catch (IOException | IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A null body, as for a non-2xx reply, shows the can't-read text but keeps
                        // the last current key.
                        currentParkingText.setText(getString(R.string.can_not_read_settings));
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    if (getView() == null)
                        return;
                    // A network failure shows the same text as an unreadable reply.
                    currentParkingText.setText(getString(R.string.can_not_read_settings));
                }
            });


            // Client call for beatDash mode
            call = client.getRestDvrSettings("BeatDash");
            // BeatDash reply, parsed the same way as the parking one: the third ':' part of the
            // first line is the key.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call,
                                       @NonNull Response<ResponseBody> response) {
                    if (getView() == null)
                        return;
                    if (response.body() != null) {
                        try {
                            String beatDash = response.body().string();
                            if (beatDash.contains("701")) {
                                Toast.makeText(requireContext(),
                                        getString(R.string.no_compatibility_dvr_settings),
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }

                            String beatDashKey = beatDash.split("\\r?\\n")[0].split(":")[2];
                            currentBeatDashText.setText(beatDashMap.get(beatDashKey));
                            currentBeatDashSetting = beatDashKey;
                        } catch (IOException | IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Unlike the other two reads, a null body is shown as disabled and the
                        // current key is set to OFF, so the menu preselects that entry.
                        currentBeatDashText.setText(getString(R.string.settings_disable));
                        currentBeatDashSetting = "OFF";
                    }
                }

                // A failed read leaves the BeatDash label and key unchanged.
                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {}
            });


            // Client call for video mode
            call = client.getRestDvrSettings("VideoResolution");
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call,
                                       @NonNull Response<ResponseBody> response) {
                    if (getView() == null)
                        return;
                    if (response.body() != null) {
                        try {
                            String videoMode = response.body().string();
                            if (videoMode.contains("701")) {
                                Toast.makeText(requireContext(),
                                        getString(R.string.no_compatibility_dvr_settings),
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }

                            String videoModeKey = videoMode.split("\\r?\\n")[0].split(":")[2];
                            // The mapped label is placed into the video_mode_contains format
                            // string before it is shown.
                            String videoModeText = String.format(getString(R.string.video_mode_contains), videoModeSettingsMap.get(videoModeKey));
                            currentVideoModeText.setText(videoModeText);
                            currentVideoModeSetting = videoModeKey;
                        } catch (IOException | IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A null body shows the can't-read text, as for parking.
                        currentVideoModeText.setText(getString(R.string.can_not_read_settings));
                    }
                }

                // A failed read leaves the video label and key unchanged.
                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {}
            });
        }, 2000);
    }

    /**
     * Yes cancels and removes the running downloads (FormatSdConfirmCallback), then leads to
     * formatSDMenu, which asks for confirmation a second time before formatting.
     */
    public final void cancelDownloadAndFormatDialog() {
        // The empty onNegative handler means No only closes the dialog.
        cancelDownloadDialog = new MaterialDialog
                .Builder(requireContext())
                .title(getString(R.string.disconnect_and_cancel_dialog))
                .positiveText(getString(R.string.yes))
                .negativeText(getString(R.string.no))
                .onNegative((dialog, which) -> {
                })
                .onPositive(new FormatSdConfirmCallback(this)).show();
    }

    @OnClick(R.id.set_concurrent)
    public void onSetConcurrentButton() {
        int maxValue = Settings.getDownloadConcurrentLimit(requireContext());
        // The input starts with the stored limit and shows "0" as its hint. Empty input is not
        // accepted, and the dialog closes only through its buttons. TYPE_CLASS_NUMBER accepts
        // digits only, so a minus sign cannot be typed.
        new MaterialDialog.Builder(requireContext())
                .title("Задайте количество потоков скачивания от 0 до 100")
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .input("0", String.valueOf(maxValue), false, (dialog, input) -> {
                    try {
                        // A value too large for an int, for example "4294967296", throws
                        // NumberFormatException and, like a value outside 0 to 100, leaves the limit
                        // unchanged. The label then shows whatever limit is stored.
                        int currentValue = Integer.parseInt(input.toString());
                        // For example, "150" parses but fails the range test, so the stored limit
                        // stays; "0" and "100" are both accepted.
                        if (currentValue >= 0 && currentValue <= 100)
                            Settings.setDownloadConcurrentLimit(requireContext(), currentValue);
                    } catch (NumberFormatException nfe) {
                    }
                    // Read back from Settings rather than from the input, so the label matches
                    // what was stored.
                    downloadThreadCountText.setText(String.valueOf(Settings.getDownloadConcurrentLimit(requireContext())));
                })
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .show();
    }

    /**
     * Copies the labels in insertion order; the menus rely on that order to match list indices
     * with map entries.
     */
    public final ArrayList<String> getValueListFromMap(LinkedHashMap<String, String> map) {
        ArrayList<String> list = new ArrayList<>(map.size());
        list.addAll(map.values());
        return list;
    }

    /**
     * Linear reverse lookup over the keys in insertion order. If two keys share a label, the first
     * one wins, and no match returns "" rather than null.
     */
    public static String getKeyFromValue(LinkedHashMap<String, String> linkedHashMap, String value) {
        for (String str : linkedHashMap.keySet()) {
            if (Objects.equals(linkedHashMap.get(str), value)) {
                return str;
            }
        }
        return "";
    }

    /**
     * Handles the reply that reports the model. It fills the maps for that model, or falls back to
     * setDefaultSettings on a failed call, a null body, a read error or a reply too short to
     * parse.
     */
    public static class DeviceModelCallback implements Callback<ResponseBody> {
        public final SettingsFragment fragment;

        public DeviceModelCallback(SettingsFragment settingsFragment) {
            this.fragment = settingsFragment;
        }

        @Override
        public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
            if (this.fragment.getView() == null)
                return;
            this.fragment.setDefaultSettings();
        }

        @Override
        public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
            String model;
            // A screen already left takes no reply.
            if (this.fragment.getView() == null)
                return;
            try {
                if(response.body() != null) {
                    try {
                        // The model name is the third ':'-separated part of the value on the third line
                        model = response.body().string().split("\\r?\\n")[2].split("=")[1].split(":")[2];
                        // For example, a third line "x=a:b:R1000" gives "R1000" and selects the
                        // R1000 branch.
                        SettingsFragment.initSettingsForModel(this.fragment, model);
                    }
                    catch(IndexOutOfBoundsException e) {
                        // Fewer than three lines, no '=' or too few ':' parts end here.
                        this.fragment.setDefaultSettings();
                    }
                }
                else {
                    this.fragment.setDefaultSettings();
                }
            }
            catch(IOException e) {
                this.fragment.setDefaultSettings();
            }
        }
    }

    /**
     * Handles a parking write reply: check for 701, then reread everything. A failed write is
     * ignored, so no reread happens and the current key field keeps the value set in the menu.
     */
    public static class ParkingWriteCallback implements Callback<ResponseBody> {
        public final SettingsFragment fragment;

        public ParkingWriteCallback(SettingsFragment settingsFragment) {
            this.fragment = settingsFragment;
        }

        @Override
        public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
        }

        @Override
        public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
            // The 701 check comes first and consumes the reply body; readCurrentSettings then
            // refreshes all three labels.
            SettingsFragment.checkSettingsResponse(this.fragment, response);
            this.fragment.readCurrentSettings();
        }
    }

    /**
     * Same as ParkingWriteCallback, for BeatDash writes.
     */
    public static class BeatDashWriteCallback implements Callback<ResponseBody> {
        public final SettingsFragment fragment;

        public BeatDashWriteCallback(SettingsFragment settingsFragment) {
            this.fragment = settingsFragment;
        }

        @Override
        public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
        }

        @Override
        public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
            SettingsFragment.checkSettingsResponse(this.fragment, response);
            this.fragment.readCurrentSettings();
        }
    }

    /**
     * Same as ParkingWriteCallback, for video resolution writes.
     */
    public static class VideoModeWriteCallback implements Callback<ResponseBody> {
        public final SettingsFragment fragment;

        public VideoModeWriteCallback(SettingsFragment settingsFragment) {
            this.fragment = settingsFragment;
        }

        @Override
        public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
        }

        @Override
        public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
            SettingsFragment.checkSettingsResponse(this.fragment, response);
            this.fragment.readCurrentSettings();
        }
    }

    /**
     * Logs the format reply under the "Format" tag; the fragment argument is not stored and
     * nothing on screen changes.
     */
    public static class FormatSdCallback implements Callback<ResponseBody> {
        public FormatSdCallback(SettingsFragment settingsFragment) {
            super();
        }

        @Override
        public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
            Log.d("Format", "onFailure");
        }

        @Override
        public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
            Log.d("Format", "response");
        }
    }
}
