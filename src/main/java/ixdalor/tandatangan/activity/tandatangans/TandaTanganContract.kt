/*
 * Declares the contract between the signature screen and its logic. Views lists what the activity
 * implements, from setup and teardown steps to dialog handling and the event handler. Presenter
 * offers a LiveData of StateData for reporting back, subscriber start and stop calls that the
 * activity makes in onStart and onStop, and saving of a View as an image file.
 */
package ixdalor.tandatangan.activity.tandatangans

import android.view.View

import androidx.lifecycle.LiveData

import ixdalor.tandatangan.archcomps.StateData
import ixdalor.tandatangan.parsers.MsgBusData

import kotlinx.coroutines.Deferred

interface TandaTanganContract {

    interface Views {
        fun showToast(intResID: Int)

        fun onMessageBusDialogEvent(msgBusData: MsgBusData)

        fun initViewWidgets()

        fun initDataAwal()

        fun initListener()

        fun initTampilan()

        fun initViewModelObservers()

        fun stopViewModelObservers()

        fun initEventBus()

        fun stopEventBus()

        fun initViewTampilanTandaTangan()

        fun setGantiTintaTandaTangan()

        fun saveDataTandaTangan()

        fun clearViewTandaTangan()

        fun refreshGalleryImage()

        fun showDialogGantiWarna()

        fun showDialogSaveTandaTangan()

        fun resetViewActivityTandaTangan()
    }

    interface Presenter {
        fun getLiveDataState(): LiveData<StateData>

        fun initSubscriber()

        fun restartSubscriber()

        fun stopSubscriber()

        fun getPathTandaTangan()

        fun getAlbumImageDirectory()

        /**
         * Saves the given view's contents under the given name, in the format selected by
         * intKodeFormatGambar.
         */
        fun saveDataTandaTangan(stringNamaGambar: String, viewTandaTangan: View, intKodeFormatGambar: Int)

        fun refreshGalleryImage()

        suspend fun createDumpFileImageAsync(): Deferred<String>

        fun resetViewActivityTandaTangan()

        fun showToast(intResID: Int)
    }
}
