/*
 * Logs each UDP packet string under the UDP_PACKET tag and, when the text does not contain
 * TIMEOUT, marks the firmware update as completed.
 */
package com.draravex.dvr.r1000.viewmodels;

import android.util.Log;

import com.draravex.dvr.r1000.functions.Consumer;

public final class UdpPacketLogConsumer implements Consumer {
    public final FirmwareUpdateViewModel viewModel;

    public UdpPacketLogConsumer(FirmwareUpdateViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override // com.draravex.dvr.r1000.functions.Consumer
    public final void accept(Object object) {
        String str = (String) object;
        if (!str.contains("TIMEOUT")) {
            // postValue lets this LiveData update come from a background thread.
            viewModel.firmwareUpdateCompleted.postValue(Boolean.TRUE);
        }
        Log.d("UDP_PACKET", str);
    }
}
