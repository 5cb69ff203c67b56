package com.draravex.dvr.r1000.ui.fragments

import android.net.Uri

import com.draravex.dvr.r1000.utils.Settings
import com.draravex.dvr.r1000.viewmodels.WifiStateViewModel

import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer

//Задача, которая устанавливает видеопоток, на экране
class StreamFragmentPlayerStarter(private val fragment:StreamFragment) : Runnable {
    override fun run() {
        // A screen left or paused before the recorder answered gets its player on its next resume.
        if (!fragment.isResumed) return
        //Берём IP-адрес устройства в сети wi-fi
        val wifiStateViewModel = WifiStateViewModel.of(fragment.requireActivity())
        // The phone's Wi-Fi address is passed as the third LibVLC argument, with no option list.
        fragment.libvlc = LibVLC(fragment.context, null, wifiStateViewModel.connectionState.ourIPAddress)

        //Получаем плеер
        fragment.mediaPlayer = MediaPlayer(fragment.libvlc)
        fragment.mediaPlayer.setEventListener(fragment.playerListener)
        fragment.mediaPlayer.attachViews(fragment.mVideoLayout, null, false, false)

        //Определяем поток
        val stream = Settings.getDvrIp(fragment.context).replace("http", "rtsp") + "/liveRTSP/av4"
        val media = Media(fragment.libvlc, Uri.parse(stream))
        fragment.mediaPlayer.media = media
        // The player keeps its own reference to the media, so the local one is released at once.
        media.release()

        //Запускаем плеер
        fragment.mediaPlayer.play()

        //Получаем размеры и устанавливаем их для vlc
        fragment.mediaPlayer.updateVideoSurfaces()

    }
}
