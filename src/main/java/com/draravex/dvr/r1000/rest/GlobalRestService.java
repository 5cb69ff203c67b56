/*
 * Declares one firmware-update query in three call styles: a GET to "dvr" relative to the firmware
 * server base URL, sending device id, app version, protocol version and language as query
 * parameters.
 */
package com.draravex.dvr.r1000.rest;

import io.reactivex.Observable;
import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GlobalRestService {

    /**
     * Emits the body and fails with an HttpException on a non-2xx status.
     */
    @GET("dvr")
    Observable<ResponseBody> getFirmwareUpdate(@Query("device_id") String deviceId,
                                               @Query("app_version") String appVersion,
                                               @Query("protocol_version") String protocolVersion,
                                               @Query("lang") String language);

    /**
     * The Response wrapper exposes the status code and headers and delivers non-2xx replies as
     * values instead of errors.
     */
    @GET("dvr")
    Single<Response<ResponseBody>> callFirmwareUpdateRx(@Query("device_id") String deviceId,
                                                  @Query("app_version") String appVersion,
                                                  @Query("protocol_version") String protocolVersion,
                                                  @Query("lang") String language);

    /**
     * Nothing is sent until the caller executes or enqueues the Call.
     */
    @GET("dvr")
    Call<ResponseBody> callFirmwareUpdate(@Query("device_id") String deviceId,
                                          @Query("app_version") String appVersion,
                                          @Query("protocol_version") String protocolVersion,
                                          @Query("lang") String language);

}
