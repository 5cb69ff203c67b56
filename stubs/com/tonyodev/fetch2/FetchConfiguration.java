// Stand-in for the Fetch2 download library (not served here): only the members this app calls.
package com.tonyodev.fetch2;

import android.content.Context;

import com.tonyodev.fetch2core.DefaultStorageResolver;
import com.tonyodev.fetch2core.Downloader;
import com.tonyodev.fetch2okhttp.OkHttpDownloader;

import okhttp3.OkHttpClient;

/**
 * Settings of a Fetch instance, made with Builder.
 */
public final class FetchConfiguration {
    final int concurrentLimit;
    final Downloader downloader;
    final DefaultStorageResolver storageResolver;
    final String namespace;
    final boolean logging;

    private FetchConfiguration(Builder builder) {
        // A limit below 1 would never start a download, so at least one runs.
        this.concurrentLimit = Math.max(1, builder.concurrentLimit);
        this.downloader = builder.downloader != null ? builder.downloader
                : new OkHttpDownloader(new OkHttpClient(), Downloader.FileDownloaderType.SEQUENTIAL);
        this.storageResolver = builder.storageResolver != null ? builder.storageResolver
                : new DefaultStorageResolver(builder.context, null);
        this.namespace = builder.namespace;
        this.logging = builder.logging;
    }

    public static final class Builder {
        private final Context context;
        private int concurrentLimit = 1;
        private Downloader downloader;
        private DefaultStorageResolver storageResolver;
        private String namespace = "Fetch";
        private boolean logging;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDownloadConcurrentLimit(int limit) {
            this.concurrentLimit = limit;
            return this;
        }

        public Builder setHttpDownloader(Downloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public Builder setStorageResolver(DefaultStorageResolver storageResolver) {
            this.storageResolver = storageResolver;
            return this;
        }

        /**
         * Used as the log tag.
         */
        public Builder setNamespace(String namespace) {
            this.namespace = namespace;
            return this;
        }

        /**
         * Logs every status change at debug level.
         */
        public Builder enableLogging(boolean enabled) {
            this.logging = enabled;
            return this;
        }

        /**
         * Accepted for the callers. Downloads are kept in memory only, so there are no stored
         * records whose files could be checked.
         */
        public Builder enableFileExistChecks(boolean enabled) {
            return this;
        }

        /**
         * Accepted for the callers; the network is not checked (see NetworkType).
         */
        public Builder setGlobalNetworkType(NetworkType networkType) {
            return this;
        }

        /**
         * Accepted for the callers. Downloads are kept in memory only, so a new instance has no
         * earlier downloads to start.
         */
        public Builder enableAutoStart(boolean enabled) {
            return this;
        }

        /**
         * Accepted for the callers; the network is not watched (see NetworkType).
         */
        public Builder enableRetryOnNetworkGain(boolean enabled) {
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(this);
        }
    }
}
