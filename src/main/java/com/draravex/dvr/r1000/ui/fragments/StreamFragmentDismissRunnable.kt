/*
 * Runnable that dismisses the stream fragment's dialog and does nothing when no dialog is set.
 */
package com.draravex.dvr.r1000.ui.fragments

//Задача, которая скрывает диалог загрузки
class StreamFragmentDismissRunnable(private val fragment:StreamFragment) : Runnable {
    override fun run() {
        if (fragment.dialog != null) {
            fragment.dialog?.dismiss()
        }
    }
}
