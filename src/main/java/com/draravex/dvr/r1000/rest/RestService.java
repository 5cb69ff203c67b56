/*
 * Maps the DVR's HTTP CGI commands: reading and setting properties through Config.cgi, listing
 * recordings by category, deleting files, and uploading and flashing firmware. Paths are relative
 * to the base URL set in RestFactory.getService, and Files replies are parsed from XML by the
 * converter set there.
 */
package com.draravex.dvr.r1000.rest;

import com.draravex.dvr.r1000.model.Files;

import io.reactivex.Observable;
import io.reactivex.Single;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface RestService {

    /**
     * Values of the UIMode property; DvrModeUtils sends the name of the mode numbered ordinal + 1
     * (1 = normal work, 2 = firmware update).
     */
    enum UiMode {
        NORMAL,
        UPDATE
    }

    @GET("Config.cgi?action=get&property=Camera.Preview.MJPEG.status.*")
    Call<ResponseBody> getCameraStatus();

    @GET("Config.cgi?action=get&property=Camera.Menu.DeviceID")
    Call<ResponseBody> getDeviceId();

    @GET("Config.cgi?action=get&property=Camera.Menu.*")
    Observable<ResponseBody> getCurrentSettings();

    /**
     * count and from are appended after the fixed parameters, and backward= is sent with an empty
     * value.
     */
    @GET("Config.cgi?action=dir&property=Photo&format=all&backward=")
    Observable<Files> getPictures(@Query("count") int count, @Query("from") int minId);

    @GET("Config.cgi?action=dir&property=Normal&format=all&backward=")
    Observable<Files> getTripVideo(@Query("count") int count, @Query("from") int minId);

    /**
     * Same listing as getTripVideo, but with action=reardir.
     */
    @GET("Config.cgi?action=reardir&property=Normal&format=all&backward=")
    Observable<Files> getTripVideoRear(@Query("count") int count, @Query("from") int minId);

    @GET("Config.cgi?action=dir&property=Parking&format=all&backward=")
    Observable<Files> getParkingVideo(@Query("count") int count, @Query("from") int minId);

    @GET("Config.cgi?action=dir&property=Event&format=all&backward=")
    Observable<Files> getEventVideo(@Query("count") int count, @Query("from") int minId);

    /**
     * Sends the same request as setDVRSettings.
     */
    @GET("Config.cgi?action=set")
    Call<ResponseBody> sendDvrProperty(@Query("property") String property, @Query("value") String value);

    /**
     * Reads one setting; the reply's first line is "property:...:VALUE" and holds "701" when the
     * DVR does not know the property.
     */
    @GET("Config.cgi?action=get")
    Call<ResponseBody> getRestDvrSettings(@Query("property") String property);

    @GET("Config.cgi?action=set")
    Call<ResponseBody> setDVRSettings(@Query("property") String property, @Query("value") String value);

    @GET("Config.cgi?action=set&property=SD0&value=format")
    Call<ResponseBody> formatSDCard();

    /**
     * The file path is sent as the property value and URL-encoded as a query parameter.
     */
    @GET("Config.cgi?action=del")
    Observable<ResponseBody> deleteFile(@Query("property") String filePath);

    /**
     * Sends the firmware as one multipart part; the connection: close header stops the connection
     * from being reused afterwards.
     */
    @Multipart
    @Headers("connection: close")
    @POST("FWupload.cgi")
    Single<ResponseBody> uploadFirmwareRx(@Part MultipartBody.Part filePart);

    /**
     * A separate GET to the same upload script, with action=flash and no body.
     */
    @GET("FWupload.cgi?action=flash")
    Observable<ResponseBody> startFirmwareUpdate();
}
