package com.draravex.dvr.r1000.viewmodels;

import io.reactivex.functions.Consumer;

/**
 * Any failure of the check request shows up only as the CONNECT_TO_LAST_DVR status; the Throwable
 * itself is dropped.
 */
public final class FirmwareCheckErrorConsumer implements Consumer {
    public final FirmwareUpdateViewModel viewModel;

    public FirmwareCheckErrorConsumer(FirmwareUpdateViewModel firmwareUpdateViewModel) {
        this.viewModel = firmwareUpdateViewModel;
    }

    @Override
    public final void accept(Object obj) {
        this.viewModel.updateAvailableState.setValue(FirmwareUpdateViewModel.FirmwareAvailableStatus.CONNECT_TO_LAST_DVR);
    }
}
