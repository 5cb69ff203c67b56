/*
 * Rx consumer that ignores the value it receives and signals that the DVR has begun writing
 * firmware; each value it receives triggers the signal again.
 */
package com.draravex.dvr.r1000.utils;

import io.reactivex.functions.Consumer;

public final class FirmwareWriteConsumer implements Consumer {
    public final FirmwareUtils.OnFirmwareUpdateResult result;

    public FirmwareWriteConsumer(FirmwareUtils.OnFirmwareUpdateResult result) {
        this.result = result;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        this.result.onStartWriteFirmWare();
    }
}
