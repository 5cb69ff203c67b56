// Stand-in for the Fetch2 download library (not served here): only the members this app calls,
// real downloads with OkHttp.
package com.tonyodev.fetch2okhttp;

import com.tonyodev.fetch2core.Downloader;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Opens downloads with the given OkHttpClient, asking for the rest of a partial file with a Range
 * header.
 */
public class OkHttpDownloader implements Downloader {
    private final OkHttpClient client;

    /**
     * Only SEQUENTIAL exists, so the type is not kept.
     */
    public OkHttpDownloader(OkHttpClient client, Downloader.FileDownloaderType fileDownloaderType) {
        this.client = client;
    }

    @Override
    public Downloader.Response execute(String url, long fromByte) throws IOException {
        Request.Builder builder = new Request.Builder().url(url);
        if (fromByte > 0) {
            builder.header("Range", "bytes=" + fromByte + "-");
        }
        final Call call = client.newCall(builder.build());
        // Fully qualified: inside this class, Response names Downloader.Response.
        final okhttp3.Response response = call.execute();
        return new Downloader.Response() {
            @Override
            public int getCode() {
                return response.code();
            }

            @Override
            public long getContentLength() {
                return response.body() == null ? -1 : response.body().contentLength();
            }

            @Override
            public InputStream getByteStream() {
                return response.body().byteStream();
            }

            @Override
            public void close() {
                // Cancelling first makes a read blocked on another thread fail at once.
                call.cancel();
                response.close();
            }
        };
    }
}
