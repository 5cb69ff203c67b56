/*
 * Builds the Retrofit clients: getService for the DVR's own CGI interface, whose replies are
 * parsed as XML and which is cached in a static field, and getGlobalService for the firmware
 * server, rebuilt on every call. Both use 180-second timeouts, retry on connection failure, and an
 * RxJava adapter that subscribes on the io scheduler.
 */
package com.draravex.dvr.r1000.rest;

import android.net.Network;

import com.draravex.dvr.r1000.MainApplication;
import com.draravex.dvr.r1000.utils.Settings;

import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.simpleframework.xml.core.Persister;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class RestFactory {

    public static GlobalRestService globalRestService;
    public static RestService restService;

    /**
     * Only the first call's ipAddress is used; later calls return the cached service whatever
     * address they pass.
     */
    public static RestService getService(String ipAddress) {
        if (restService == null) {

            // A null address falls back to a fixed default base URL.
            if (ipAddress==null) ipAddress = "http://203.0.113.1:80";

            Retrofit.Builder builder = new Retrofit.Builder();

            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient
                    .readTimeout(180L, TimeUnit.SECONDS)
                    .connectTimeout(180L, TimeUnit.SECONDS)
                    .callTimeout(180L, TimeUnit.SECONDS)
                    .writeTimeout(180L, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true);
            builder.client(httpClient.build());

            // The base URL ends in "/cgi-bin/", so a relative path such as "Config.cgi?..."
            // resolves under it; the XML converter maps replies such as Files.
            builder.baseUrl(ipAddress + "/cgi-bin/").
                    addConverterFactory(SimpleXmlConverterFactory.create(new Persister())).
                    addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()));
            restService =  builder.build().create(RestService.class);
        }
        return restService;
    }


    /**
     * Builds a new client on each call and stores it in globalRestService, replacing the previous
     * one; with no converter added, methods can return only ResponseBody or wrappers of it.
     */
    public static GlobalRestService getGlobalService(Network network) {
        Retrofit.Builder builder = new Retrofit.Builder();

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient
                .followRedirects(true)
                .readTimeout(180L, TimeUnit.SECONDS)
                .connectTimeout(180L, TimeUnit.SECONDS)
                .callTimeout(180L, TimeUnit.SECONDS)
                .writeTimeout(180L, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .followSslRedirects(true);

        // route requests over the given network, if any
        if (network != null)
            httpClient.socketFactory(network.getSocketFactory());
        builder.client(httpClient.build());

        // Retrofit's baseUrl throws IllegalArgumentException unless this URL ends with "/".
        builder.baseUrl(Settings.getFirmwareServer(MainApplication.instance)).
                addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()));
        globalRestService = builder.build().create(GlobalRestService.class);
        return globalRestService;
    }
}
