// Stand-in for the Fetch2 download library (not served here): only the members this app calls.
package com.tonyodev.fetch2core;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the HTTP transfer for one download; Fetch copies the body into the target file.
 */
public interface Downloader {

    /**
     * Only sequential downloading (one connection per file) is implemented.
     */
    enum FileDownloaderType {
        SEQUENTIAL
    }

    /**
     * Requests url starting at byte fromByte (0 = the whole file). Blocks until the response
     * headers have arrived.
     */
    Response execute(String url, long fromByte) throws IOException;

    /**
     * An open response. close() may be called from another thread to abort a transfer that is
     * blocked in a read.
     */
    interface Response extends Closeable {

        int getCode();

        /**
         * Length of the body in bytes, or -1 when the server does not say.
         */
        long getContentLength();

        InputStream getByteStream();
    }
}
