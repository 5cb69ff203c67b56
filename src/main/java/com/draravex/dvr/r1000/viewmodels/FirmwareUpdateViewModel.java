/*
 * Activity-scoped view model that finds, downloads and installs recorder firmware.
 * checkFirmwareUpdateOnWebRx fetches the image over FTP on an IO thread and, on failure, falls
 * back to the update recorded for currentDeviceId; both paths publish a FirmwareAvailableStatus.
 * startFirmwareUpdate then switches the recorder's UI mode and uploads firmwareFile, so that field
 * must already be set. Once writing begins, a HandleUDPThread waits for the recorder's result
 * datagram and delivers it, or a timeout, to the consumer. firmwareFile, firmwareVersion and
 * currentDeviceId are shared with DeviceIdCallback, which fills them from its own lookup.
 */
package com.draravex.dvr.r1000.viewmodels;

import android.app.Application;
import android.net.Network;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.transition.CanvasUtils;

import com.draravex.dvr.r1000.functions.Consumer;
import com.draravex.dvr.r1000.rest.RestFactory;
import com.draravex.dvr.r1000.rest.RestService;
import com.draravex.dvr.r1000.utils.DvrModeUtils;
import com.draravex.dvr.r1000.utils.FilesUtils;
import com.draravex.dvr.r1000.utils.FirmwareUploadCallback;
import com.draravex.dvr.r1000.utils.FirmwareUtils;
import com.draravex.dvr.r1000.utils.Settings;
import com.draravex.dvr.r1000.utils.SingleLiveEvent;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Response;

public class FirmwareUpdateViewModel extends AndroidViewModel {
    //=====================FIRMWARE UPDATE===============================

    public static FirmwareUpdateViewModel of(FragmentActivity activity) {
        // Scoped to the activity, so DeviceIdCallback and every fragment of that activity work on
        // the same state.
        return new ViewModelProvider(activity).get(FirmwareUpdateViewModel.class);
    }

    /**
     * Subscription from the latest web check; each call replaces it.
     */
    public Disposable updateTaskFlowable;
    public Application application;
    /**
     * Single-delivery events carrying the availability check result, and a flag raised when a
     * check or update fails.
     */
    public SingleLiveEvent<FirmwareAvailableStatus> updateAvailableState = new SingleLiveEvent<>();
    public SingleLiveEvent<Boolean> firmwareError = new SingleLiveEvent<>();

    public SingleLiveEvent<FirmwareUpdateProgressState> firmwareUpdateState = new SingleLiveEvent<>();
    public SingleLiveEvent<Boolean> firmwareUpdateCompleted = new SingleLiveEvent<>();
    public File firmwareFile;
    public String firmwareVersion;
    /**
     * Key for the recorded-update lookup and for removal from downloaded_firmware.dat; set to ""
     * after a failed id request.
     */
    public String currentDeviceId;
    /**
     * True from startFirmwareUpdate until the upload fails or the result listener reports back.
     */
    public boolean isFirmwareUpdate;
    public boolean isFirmwareCheckInProgress;
    public boolean checkedOnStartup = false;
    /**
     * Kept so the listener thread started during the update stays reachable from the view model.
     */
    public HandleUDPThread handleUDPThread;

    public FirmwareUpdateViewModel(@NonNull Application application) {
        super(application);
        this.application = application;
    }

    public void checkFirmwareUpdateOnWebRx(Network wifiNetwork) {
        String sdCardDataPath = Settings.getFirmwareDirPath(application);
        File firmWareFile = new File(sdCardDataPath, "SD_CarDV.bin");
        // The whole emitter body runs again on each of up to three retries, giving at most four
        // FTP attempts before the error handler runs on the main thread.
        updateTaskFlowable = Flowable.create((FlowableEmitter<File> emitter) ->
                {
                    FtpClient ftpClient = null;
                    try {
                        // FtpClient is bound to the given Wi-Fi network and writes into
                        // SD_CarDV.bin inside the firmware directory.
                        ftpClient = new FtpClient(Settings.getFtpHost(application), firmWareFile, wifiNetwork);
                        if (ftpClient.isFirmwareAvailable()) {
                            ftpClient.downloadFirmware();
                            emitter.onNext(firmWareFile);
                            emitter.onComplete();
                        } else {
                            // A missing image on the server is raised as UnknownHostException so
                            // that the error handler can tell it apart from other I/O errors.
                            throw new UnknownHostException();
                        }
                    } catch (IOException error) {
                        // The connection is closed before rethrowing, so each retry starts with a
                        // fresh client.
                        if (ftpClient != null) ftpClient.disconnect();
                        throw error;
                    }
                },
                BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .retry(3)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((file) -> {
                            firmwareFile = file;
                            // The image already sits in the firmware directory; if the usable
                            // space left there is smaller than the image, e.g. 5 MB free for a 10
                            // MB file, the latest-version status is reported instead of an
                            // available update.
                            long currentDeviceCapacity = new File(sdCardDataPath).getUsableSpace();
                            long firmwareCapacity = file.length();
                            if (currentDeviceCapacity < firmwareCapacity) {
                                updateAvailableState.setValue(FirmwareAvailableStatus.UPDATE_FIRMWARE_LAST_VERSION_FROM_DVR);
                            } else {
                                updateAvailableState.setValue(FirmwareAvailableStatus.UPDATE_FIRMWARE_AVAILABLE_FROM_DVR);
                            }
                        }, t -> {
                            // After all retries fail, the update recorded for currentDeviceId
                            // decides the status in the same way as in DeviceIdCallback.
                            Pair<String, String> firmwareUpdate = CanvasUtils.checkFirmwareUpdateById(currentDeviceId);
                            if (firmwareUpdate != null) {
                                if (firmwareUpdate.first.contains("SD_CarDV.bin")) {
                                    firmwareFile = new File(firmwareUpdate.first);
                                    firmwareVersion = firmwareUpdate.second;
                                    updateAvailableState.setValue(FirmwareAvailableStatus.UPDATE_FIRMWARE_AVAILABLE_FROM_DVR);
                                } else {
                                    updateAvailableState.setValue(FirmwareAvailableStatus.ASK_CONNECTION_TO_WEB);
                                    firmwareFile = new File(firmwareUpdate.first);
                                }
                            } else {

                                // Only UnknownHostException clears the firmware directory and
                                // reports the latest version; any other error raises
                                // firmwareError.
                                if (t instanceof UnknownHostException) {
                                    FilesUtils.deleteFileFromFirmwareDir(Settings.getRootPath(application));
                                    updateAvailableState.setValue(FirmwareAvailableStatus.UPDATE_FIRMWARE_LAST_VERSION_FROM_DVR);
                                } else {
                                    firmwareError.setValue(true);
                                }
                            }
                        }
                );
    }

    /**
     * Walks from this response back through priorResponse and returns the first Version header
     * found; e.g. a redirected response without the header whose prior response carries "1.2"
     * gives "1.2", and a chain with none gives a single space.
     */
    public final String extractFirmwareVersion(Response res) {
        if (res == null) return " ";
        if (res.headers().get("Version") != null) return res.headers().get("Version");
        return extractFirmwareVersion(res.priorResponse());
    }

    /**
     * Requires firmwareFile to be set by an earlier check, since it is uploaded and later deleted.
     */
    public void startFirmwareUpdate() {

        isFirmwareUpdate = true;
        firmwareUpdateState.setValue(FirmwareUpdateProgressState.PROGRESS_STATE);
        // The REST service targets the recorder's IP address, and mode 2 is requested before
        // FirmwareUploadCallback sends the file.
        RestService service = RestFactory.getService(Settings.getDvrIp(application));
        // switch the recorder into update mode, then upload the firmware file
        DvrModeUtils.changeDvrUiMode(service, 2, new FirmwareUploadCallback(service, firmwareFile, new FirmwareUtils.OnFirmwareUpdateResult() {
            @Override
            public void onError(Throwable error) {
                    // A failed upload raises the error and clears the in-progress flag, and no
                    // listener thread is started.
                    firmwareError.setValue(true);
                    isFirmwareUpdate = false;
            }

            @Override
            public void onStartWriteFirmWare() {
                // The listener starts only once writing begins, so the recorder's completion
                // datagram is received after the upload.
                handleUDPThread = new HandleUDPThread(result -> {
                    // the update has ended, with the recorder's datagram or without it
                    isFirmwareUpdate = false;
                    // "TIMEOUT" is the listener's sentinel for no datagram or a socket that could
                    // not be opened.
                    if (result.equals("TIMEOUT")) {
                        // postValue is used because this runs on the listener thread, not the main
                        // thread.
                        firmwareError.postValue(true);
                    } else {
                        new UdpPacketLogConsumer(FirmwareUpdateViewModel.this).accept(result);
                    }
                });
                handleUDPThread.start();
                // Once writing has started, the local image is deleted, firmware.dat is written
                // with an empty value, and this device's id is removed from
                // downloaded_firmware.dat.
                firmwareFile.delete();
                FilesUtils.updateFirmwareDataFile(Settings.getRootPath(application), "", "/firmware.dat");
                FilesUtils.removeFromDownloadedFirmwareDataFile(currentDeviceId, "/downloaded_firmware.dat");
            }

            @Override
            public void onUploadCompete() {

            }

            @Override
            public void onProgressChanged(Double progress){
            }
        }));
    }

    /**
     * Background thread that delivers exactly one string to its consumer: the first datagram's
     * text, or "TIMEOUT".
     */
    public class HandleUDPThread extends Thread {

        public Consumer<String> consumer;
        public DatagramSocket socket;

        public HandleUDPThread(Consumer<String> consumer) {
            this.consumer = consumer;
        }

        @Override
        public void run() {
            try {
                // Listens on UDP port 49142, and each receive waits at most 300000 ms, that is
                // five minutes.
                socket = new DatagramSocket(49142);
                socket.setSoTimeout(300000);
            } catch (SocketException e) {
                e.printStackTrace();
                // If the port cannot be bound, the consumer gets "TIMEOUT" at once.
                consumer.accept("TIMEOUT");
                return;
            }
            // A receive timeout closes the socket and ends the loop; any other I/O error leaves it
            // open, so the loop waits again with a full timeout.
            while (!socket.isClosed()) {
                try {
                    byte[] packetData = new byte[1024];
                    DatagramPacket packet = new DatagramPacket(packetData, packetData.length);
                    socket.receive(packet);
                    // Only the received bytes are decoded, up to the 1024-byte buffer; a longer
                    // datagram is cut to that size.
                    consumer.accept(new String(packet.getData(), 0, packet.getLength()));
                    socket.close();
                    return;
                } catch (SocketTimeoutException e) {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            consumer.accept("TIMEOUT");
            socket.close();
        }
    }

    /**
     * Availability outcomes published through updateAvailableState for the UI.
     */
    public enum FirmwareAvailableStatus {
        UPDATE_FIRMWARE_AVAILABLE_FROM_DVR,
        UPDATE_FIRMWARE_AVAILABLE_FROM_WEB,
        UPDATE_FIRMWARE_LAST_VERSION_FROM_DVR,
        UPDATE_FIRMWARE_LAST_VERSION_FROM_WEB,
        ASK_CONNECTION_TO_WEB,
        MANUAL_UPDATE_FIRMWARE_AVAILABLE_FROM_WEB,
        CONNECT_TO_LAST_DVR
    }

    /**
     * Progress stages of an update published through firmwareUpdateState.
     */
    public enum FirmwareUpdateProgressState {
        REQUEST_UPDATE_STATE,
        CHECK_UPDATE_STATE,
        PROGRESS_STATE,
        ERROR_UPDATE_STATE,
        MANUAL_UPDATE_STATE
    }
}
