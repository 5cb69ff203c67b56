package com.draravex.dvr.r1000.ui.fragments

import com.draravex.dvr.r1000.MainApplication

//Слушатель состояния загрузки: если идёт загрузка, показывает диалог отмены загрузки и форматирования, иначе открывает меню форматирования
class SettingsFragmentLoadingListener(private val fragment:SettingsFragment) : MainApplication.LoadingStatusCallback{
    override fun isLoading(isLoading:Boolean) {
        // Formatting is not offered while a download runs; the user must first agree to cancel it.
        if (isLoading) {
            fragment.cancelDownloadAndFormatDialog()
        } else {
            fragment.formatSDMenu()
        }
    }
}
