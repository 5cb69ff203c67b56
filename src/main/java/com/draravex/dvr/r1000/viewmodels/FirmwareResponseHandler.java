/*
 * Handles the firmware download Response inside the Flowable. A 200 writes the body stream to
 * file, and a 406 saves the link from the Manual header and records it. A 204 passes straight
 * through, and any other code fails the emitter with "No connection". For 200, 204 and 406 the
 * response is emitted with onNext and then onComplete.
 */
package com.draravex.dvr.r1000.viewmodels;

import android.util.Pair;

import com.draravex.dvr.r1000.utils.FilesUtils;

import io.reactivex.FlowableEmitter;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

public final class FirmwareResponseHandler implements Consumer {
    public final String dirPath;
    public final FlowableEmitter emitter;
    public final File file;
    public final FirmwareUpdateViewModel viewModel;

    public FirmwareResponseHandler(FirmwareUpdateViewModel firmwareUpdateViewModel, File file, FlowableEmitter flowableEmitter, String dirPath) {
        this.viewModel = firmwareUpdateViewModel;
        this.file = file;
        this.emitter = flowableEmitter;
        this.dirPath = dirPath;
    }

    @Override
    public final void accept(Object obj) {
        if (((Response) obj).code() == 200) {
            if (((Response) obj).body() != null) {
                try {
                    // An existing file is deleted and recreated, so each download is written into
                    // an empty file.
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    // The body is copied in 1024-byte chunks until read returns -1 at the end of
                    // the stream.
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = ((ResponseBody) ((Response) obj).body()).byteStream().read(buffer);
                        if (read == -1) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
            emitter.onNext(obj);
            emitter.onComplete();
        } else if (((Response) obj).code() == 406) {
            File linkFile = new File(dirPath, "update_link.txt");
            // The record pairs the link file's path with a single space in place of a version.
            Pair pair = new Pair(linkFile.getAbsolutePath(), " ");
            // The Manual header value from the raw response is written into update_link.txt under
            // dirPath, the same file FirmwareCheckResponseConsumer points the view model at on a
            // 406.
            FilesUtils.serializeManualLink(((Response) obj).raw().headers().get("Manual"), linkFile.getAbsolutePath());
            FilesUtils.updateDownloadedFirmwareDataFile(viewModel.currentDeviceId, pair, "/downloaded_firmware.dat");
            FilesUtils.removeFromDataFile(dirPath, "/firmware.dat");
            emitter.onNext(obj);
            emitter.onComplete();
        } else {
            if (((Response) obj).code() != 204) {
                emitter.onError(new Throwable("No connection"));
                return;
            }
            emitter.onNext(obj);
            emitter.onComplete();
        }
    }
}
