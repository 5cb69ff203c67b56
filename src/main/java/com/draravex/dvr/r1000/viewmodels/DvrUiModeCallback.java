/*
 * Raw Retrofit callback whose constructor ignores the given view model and whose response and
 * failure handlers do nothing.
 */
package com.draravex.dvr.r1000.viewmodels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DvrUiModeCallback implements Callback {
    public DvrUiModeCallback(FirmwareUpdateViewModel firmwareUpdateViewModel) {
    }

    @Override
    public void onFailure(Call call, Throwable t) {
    }

    @Override
    public void onResponse(Call call, Response response) {
    }
}
