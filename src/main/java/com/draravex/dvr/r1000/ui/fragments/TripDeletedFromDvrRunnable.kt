package com.draravex.dvr.r1000.ui.fragments

/**
 * функция сообщает слушателю об удалении поездки с DVR и закрывает диалог прогресса
 */
internal class TripDeletedFromDvrRunnable(
    private val callback: DeleteCallback,
    private val id: Int,
    private val fileType: Int
) :
    Runnable {
    /**
     * The listener gets the id and file type before the progress dialog, if one was shown, is closed.
     */
    override fun run() {
        callback.fragment.updateFragmentListener.onTripDeletedFromDVR(id, fileType)
        if (callback.fragment.progressDialog != null) {
            callback.fragment.progressDialog!!.dismiss()
        }
    }
}
