package com.draravex.dvr.r1000.ui.fragments

import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.draravex.dvr.r1000.utils.Settings
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2core.Downloader
import com.tonyodev.fetch2okhttp.OkHttpDownloader

import okhttp3.OkHttpClient

class DownloadThreadCountInputCallback(private val fragment: SettingsFragment) : MaterialDialog.InputCallback {
    override fun onInput(dialog: MaterialDialog, input: CharSequence) {
        val value = input.toString().toIntOrNull()
        // The accepted range is 0 to 100 inclusive; any other value, or text that is no number, only
        // shows a toast and changes nothing.
        if (value != null && value in 0..100) {
            // Replace the default Fetch configuration with one using the new concurrent download limit
            val newConfig = FetchConfiguration.Builder(fragment.requireContext())
                .setNamespace("LibGlobalFetchLib")
                .setDownloadConcurrentLimit(value)
                .setGlobalNetworkType(NetworkType.WIFI_ONLY)
                .setHttpDownloader(OkHttpDownloader(OkHttpClient.Builder().build(), Downloader.FileDownloaderType.SEQUENTIAL))
                .enableAutoStart(false)
                .enableRetryOnNetworkGain(false)
            // This becomes the configuration for default Fetch instances obtained after this
            // point.
            Fetch.setDefaultInstanceConfiguration(newConfig.build())
            // The limit is stored in preferences so it survives restarts.
            Settings.getPref(fragment.requireContext()).edit().putInt("R1000_DOWNLOAD_CONCURRENT_LIMIT", value).apply()
            // The label shows the accepted value only after it has been applied and saved.
            fragment.downloadThreadCountText.text = value.toString()
        } else {
            Toast.makeText(fragment.requireContext(), "Введите значение от 0 до 100", Toast.LENGTH_SHORT).show()
        }
    }
}
