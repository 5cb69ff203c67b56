/*
 * Starts the firmware request when the Flowable is subscribed. It calls the global REST service
 * bound to the given Network, passing the current device id, two fixed strings and the app's first
 * locale. The Single's result goes to FirmwareResponseHandler and its error to
 * EmitterErrorConsumer, and both of them signal the same emitter.
 */
package com.draravex.dvr.r1000.viewmodels;

import android.net.Network;
import android.os.Build;

import com.draravex.dvr.r1000.rest.RestFactory;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.internal.observers.ConsumerSingleObserver;

import java.io.File;
import java.util.Objects;

public final class FirmwareDownloadOnSubscribe implements FlowableOnSubscribe {
    public final String dirPath;
    public final File file;
    public final Network network;
    public final FirmwareUpdateViewModel viewModel;

    public FirmwareDownloadOnSubscribe(FirmwareUpdateViewModel firmwareUpdateViewModel, Network network, File file, String dirPath) {
        this.viewModel = firmwareUpdateViewModel;
        this.network = network;
        this.file = file;
        this.dirPath = dirPath;
    }

    @Override
    public final void subscribe(FlowableEmitter emitter) {
        // Locale of the application's resources, read per API level
        Single checkFirmwareUpdateRx = RestFactory.getGlobalService(network).callFirmwareUpdateRx(viewModel.currentDeviceId, "2.1.34.024a51ca", "1",
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? viewModel.application.getResources().getConfiguration().getLocales().get(0).toString()
                : viewModel.application.getResources().getConfiguration().locale.toString());
        // The handler writes the response to file and ends the emitter, so the Flowable finishes
        // once the Single's single response has been handled.
        FirmwareResponseHandler firmwareResponseHandler = new FirmwareResponseHandler(viewModel, file, emitter, dirPath);
        EmitterErrorConsumer emitterErrorConsumer = new EmitterErrorConsumer(emitter);
        Objects.requireNonNull(checkFirmwareUpdateRx);
        // A Single delivers either success or error, so only one of the two consumers runs for
        // each subscription.
        checkFirmwareUpdateRx.subscribe(new ConsumerSingleObserver(firmwareResponseHandler, emitterErrorConsumer));
    }
}
