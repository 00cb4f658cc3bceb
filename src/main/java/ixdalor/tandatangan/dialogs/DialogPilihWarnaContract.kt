/*
 * Declares the steps the color picker dialog implements: widgets, listeners, data, color list, bus
 * message and toast.
 */
package ixdalor.tandatangan.dialogs

interface DialogPilihWarnaContract {
    interface Views {
        fun initDataAwal()
        fun initListener()
        fun initTampilan()
        fun initViewWidgets()
        fun initDataArrayWarna()
        fun sendPesanBusWarnaPilihan()
        fun showToast(intResID: Int)
    }
}
