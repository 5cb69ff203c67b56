package com.draravex.dvr.r1000.viewmodels;

import android.util.Log;

import com.draravex.dvr.r1000.functions.Consumer;

/**
 * Watches UDP packet text and reports firmware update completion to the owning view model.
 */
public final class UdpPacketLogConsumer implements Consumer {
    public final FirmwareUpdateViewModel$2 listener;

    public UdpPacketLogConsumer(FirmwareUpdateViewModel$2 listener) {
        this.listener = listener;
    }

    @Override // com.draravex.dvr.r1000.functions.Consumer
    public final void accept(Object object) {
        FirmwareUpdateViewModel$2 firmwareUpdateViewModel$2 = this.listener;
        String str = (String) object;
        // Any packet without "TIMEOUT" counts as completion; the packet is logged either way.
        if (!str.contains("TIMEOUT")) {
            // postValue rather than setValue, so this may run off the main thread.
            firmwareUpdateViewModel$2.this$0.firmwareUpdateCompleted.postValue(Boolean.TRUE);
        }
        Log.d("UDP_PACKET", str);
    }
}
