/*
 * Sets up the app process: silent notification channels, a crash hook that clears notifications,
 * and one shared Fetch download engine over OkHttp with 180-second timeouts. Fetch group events
 * reach fetchGroupListener, which keeps fileProgressMap (group id to per-file percent) current and
 * forwards each event to the static downloadsCallback. A group's progress is tracked only after
 * setFileProgressMap has created its entry; otherwise the overall progress reported is 0.
 * SingleLiveEvent fields carry paging and data-refresh signals to observers, and companion fields
 * hold process-wide flags.
 */
package com.draravex.dvr.r1000

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.util.Log
import androidx.appcompat.widget.VectorEnabledTintResources
import androidx.collection.ArrayMap
import androidx.lifecycle.Observer
import androidx.transition.CanvasUtils
import com.draravex.dvr.r1000.model.DvrListItem
import com.draravex.dvr.r1000.utils.DownloadsCallback
import com.draravex.dvr.r1000.utils.Settings
import com.draravex.dvr.r1000.utils.SingleLiveEvent
import com.tonyodev.fetch2.AbstractFetchGroupListener
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2.FetchGroup
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2.Status
import com.tonyodev.fetch2.model.FetchGroupInfo
import com.tonyodev.fetch2core.DefaultStorageResolver
import com.tonyodev.fetch2core.Downloader
import com.tonyodev.fetch2okhttp.OkHttpDownloader
import io.reactivex.plugins.RxJavaPlugins
import java.util.concurrent.TimeUnit
import kotlin.Pair
import okhttp3.OkHttpClient

class MainApplication : Application() {
    /**
     * Takes 1 from setPaginatingStart, 2 from setPaginatingEnd and 3 from setPaginatingIgnore.
     */
    @JvmField val onPaginatingState = SingleLiveEvent<Int>()
    @JvmField val onDataNeedRefresh = SingleLiveEvent<Void>()
    @JvmField val onDvrDataReady = SingleLiveEvent<Boolean>()
    @JvmField val onPhotoDataRefresh = SingleLiveEvent<ArrayList<DvrListItem>>()
    @JvmField val onTripDataRefresh = SingleLiveEvent<ArrayList<DvrListItem>>()
    val onEventDataRefresh = SingleLiveEvent<ArrayList<DvrListItem>>()
    val onParkingDataRefresh = SingleLiveEvent<ArrayList<DvrListItem>>()
    @JvmField var photoDataRefreshObserver: Observer<ArrayList<DvrListItem>>? = null
    @JvmField var dvrReadyObserver: Observer<Boolean>? = null
    @JvmField var needDataRefreshObserver: Observer<Void>? = null
    @JvmField var tripDataRefreshObserver: Observer<ArrayList<DvrListItem>>? = null
    lateinit var defaultUncaughtExceptionHandler: Thread.UncaughtExceptionHandler
    lateinit var notificationManager: NotificationManager
    lateinit var handler: Handler
    /**
     * Run by cancelDownloadAndDisconnect 2000 ms after it is posted. It sets the error dialog
     * state to 3, marks the connection as lost and stops the MJPEG stream.
     */
    var disconnectFromDvr = Runnable {
        NetworkBroadcastReceiver.errorDialogState.value = 3
        NetworkBroadcastReceiver.isConnected.value = false
        RecorderApi.stopMjpeg()
    }
    lateinit var wifiManager: WifiManager
    lateinit var context: Context
    /**
     * Cancels every notification first, so none are left showing after a crash, then hands the
     * throwable to the handler captured in onCreate. onCreate sets both lateinit fields before
     * this handler is installed.
     */
    val unCaughtExceptionHandler: Thread.UncaughtExceptionHandler = object : Thread.UncaughtExceptionHandler {
        override fun uncaughtException(thread: Thread, e: Throwable) {
            notificationManager.cancelAll()
            defaultUncaughtExceptionHandler.uncaughtException(thread, e)
        }
    }

    /**
     * When fetch is null the callback gets an empty list at once; otherwise it gets the list
     * later, through Fetch's asynchronous callback.
     */
    fun getCurrentDownloadsList(callback: DownloadStatusCallback) {
        fetch?.getDownloads { list ->
            callback.getDownloadList(list)
        } ?: callback.getDownloadList(ArrayList())
    }

    fun cancelDownloadAndDisconnect() {
        // The no-argument Handler binds to the calling thread's Looper, so this must be called
        // from a thread that has one. Each call replaces the previous handler.
        handler = Handler()
        handler.postDelayed(disconnectFromDvr, 2000)
    }

    override fun onCreate() {
        // Set before super.onCreate so that code reached during startup can already use instance.
        instance = this
        super.onCreate()
        // An empty handler swallows RxJava errors that have no subscriber to receive them, instead
        // of letting them reach the crash handler.
        RxJavaPlugins.setErrorHandler { }
        VectorEnabledTintResources.setCompatVectorFromResourcesEnabled(true);
        context = applicationContext
        initServiceNotificationChannel("DOWNLOAD_CHANNEL_ID", "DVR_MONITORING_CHANNEL")
        initServiceNotificationChannel("SERVICE_CHANNEL_ID", "DVR_SERVICE_CHANNEL")
        // The previous default is saved before it is replaced, so unCaughtExceptionHandler can
        // still delegate to it.
        defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(unCaughtExceptionHandler)
        wifiManager = getApplicationContext().getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Fetch resolves and creates its output and temporary files through this resolver.
        val storageResolver = DefaultStorageResolver(applicationContext, CanvasUtils.getFileTempDir(applicationContext))
        val concurrentLimit = Settings.getDownloadConcurrentLimit(context)
        val okHttpClient = OkHttpClient.Builder()
            .readTimeout(180, TimeUnit.SECONDS)
            .connectTimeout(180, TimeUnit.SECONDS)
            .callTimeout(180, TimeUnit.SECONDS)
            .writeTimeout(180, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build()
        // Downloads run one file stream at a time through the shared OkHttp client, up to the
        // user's concurrency limit. File existence checks are enabled.
        val fetchConfiguration = FetchConfiguration.Builder(this)
            .setDownloadConcurrentLimit(concurrentLimit)
            .setHttpDownloader(OkHttpDownloader(okHttpClient, Downloader.FileDownloaderType.SEQUENTIAL))
            .enableLogging(true)
            .setNamespace("LibGlobalFetchLib")
            .setStorageResolver(storageResolver)
            .enableFileExistChecks(true)
            .build()
        // The default configuration must be set before getDefaultInstance, or the instance would
        // not use this configuration.
        Fetch.setDefaultInstanceConfiguration(fetchConfiguration)
        fetch = Fetch.getDefaultInstance()
        fetch?.addListener(fetchGroupListener)
    }

    /**
     * Channels are created only on API 26 and later, at minimum importance with no sound and no
     * vibration. notificationManager is assigned on every call, even on older APIs.
     */
    fun initServiceNotificationChannel(id: String, name: String) {
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_MIN
            val notificationChannel = NotificationChannel(id, name, importance)
            notificationChannel.vibrationPattern = null
            notificationChannel.setSound(null, null)
            notificationChannel.enableVibration(false)
            notificationManager.createNotificationChannel(notificationChannel)
        }
    }

    override fun onTerminate() {
        Log.d("OnTerminate", "terminate")
        super.onTerminate()
    }

    /**
     * isPagingProgress mirrors the event, so code without an observer can poll the paging state.
     */
    fun setPaginatingStart() {
        isPagingProgress = true
        onPaginatingState.value = 1
    }

    fun setPaginatingEnd() {
        isPagingProgress = false
        onPaginatingState.value = 2
    }
    fun setPaginatingIgnore() {
        onPaginatingState.value = 3
    }

    companion object {
        lateinit var instance: MainApplication
        @JvmField var isRefreshTripList = false

        /**
         * The callback runs only when fetch is non-null. It reports true if at least one download
         * has the DOWNLOADING status.
         */
        @JvmStatic fun getIsActiveLoading(callback: LoadingStatusCallback) {
            fetch?.getDownloadsWithStatus(Status.DOWNLOADING) {
                callback.isLoading(it.isNotEmpty())
            }
        }

        /**
         * Groups requests by groupId. A group already present gets the request id added at 0, and
         * a new group gets an empty map. Example: requests with ids 10 and 11 in group 5 and an
         * empty table give {5: {}} after the first and {5: {11: 0}} after the second.
         */
        @JvmStatic fun setFileProgressMap(list: MutableList<Pair<Request, Error>>) {
            list.forEach { pair ->
                with(pair.first.groupId){
                    if (fileProgressMap.containsKey(this)) {
                        val subMap = fileProgressMap[this]
                        subMap?.set(pair.first.id, 0)
                        fileProgressMap[this] = subMap
                    } else {
                        fileProgressMap[this] = ArrayMap()
                    }
                }
            }
        }
        @JvmField var isStream = false
        /**
         * Maps a group id to a map of download id to percent. Filled by setFileProgressMap and
         * onProgress.
         */
        val fileProgressMap =  ArrayMap<Int, ArrayMap<Int, Int>>()
        @JvmField var downloadsCallback: DownloadsCallback? = null

        @JvmField var fetch: Fetch? = null
        @JvmField var isSetting: Boolean = false
        var isPagingProgress: Boolean = false
        @JvmField var appIsActive: Boolean = false
        @JvmField var heartBeatServiceActive: Boolean = false
        val fetchGroupListener: FetchListener  = object : AbstractFetchGroupListener() {

            // onGroupDownload fires only when every download in the group is COMPLETED. An empty
            // group leaves the flag false, so nothing fires.
            override fun onCompleted(groupId: Int, download: Download, fetchGroup: FetchGroup) {
             with((fetchGroup as FetchGroupInfo).downloads) {
                 var allDownloadedLoaded = false
                 for (item in this) {
                     if (item.status == Status.COMPLETED) {
                         allDownloadedLoaded = true
                     } else {
                         allDownloadedLoaded = false
                         break
                     }
                 }
                 if (allDownloadedLoaded) {
                     downloadsCallback?.onGroupDownload(groupId)
                 }
             }
            }

            override fun onProgress(groupId: Int, download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long, fetchGroup: FetchGroup) {
                // Downloads whose file path contains "NMEA" are ignored entirely: no table update
                // and no progress callback.
                if (download.file.contains("NMEA")) return
                val downloadId = download.id
                val progress = download.progress
                if (fileProgressMap.containsKey(groupId)) {
                    val subMap = fileProgressMap[groupId]
                    // A progress of -1 removes the file from the table, so it no longer counts
                    // toward the group's total.
                    if (progress == -1) {
                        subMap?.remove(downloadId)
                    } else {
                        subMap?.set(downloadId, progress)
                    }
                    fileProgressMap[groupId] = subMap
                }

                // Overall progress is the summed percentages divided by 100 per tracked file.
                // Example: files at 50 and 100 give 150 / 200 * 100 = 75. An empty group gives 0.0
                // / 0.0, which is NaN, and NaN.toInt() is 0.
                val overallProgress =  if (fileProgressMap[groupId] != null) {
                    val set = fileProgressMap[groupId]?.keys
                    val max = fileProgressMap[groupId]!!.size * 100
                    var allProgress = 0
                    set?.forEach {
                        allProgress += fileProgressMap[groupId]?.get(it) ?: 0
                    }
                    ((allProgress.toDouble() / max.toDouble()) * 100).toInt()
                } else { 0 }

                // The callback receives the group's current downloads asynchronously, together
                // with the percent computed above.
                fetch?.getDownloadsInGroup(groupId) {
                    downloadsCallback?.onProgressChanged(groupId, it, overallProgress)
                }
            }

            override fun onAdded(download: Download) {
                downloadsCallback?.onAddDownloads(download.group)
            }

            override fun onPaused(download: Download) {
                downloadsCallback?.onPausedDownloads(download.group)
            }

            // The group query's result is unused. It only delays onCancelDownloads until Fetch
            // answers the query.
            override fun onDeleted(groupId: Int, download: Download, fetchGroup: FetchGroup) {
               fetch?.getDownloadsInGroup(groupId) {
                   downloadsCallback?.onCancelDownloads(groupId)
               }
            }
        }
    }

    /**
     * Receives the download list from getCurrentDownloadsList, either empty or taken from Fetch.
     */
    interface DownloadStatusCallback {
        fun getDownloadList(downloads: List<Download>)
    }

    /**
     * Receives the answer from getIsActiveLoading.
     */
    interface LoadingStatusCallback {
        fun isLoading(loading: Boolean)
    }
}
