/*
 * Lists the setup, input-reading, event-sending and toast steps that the naming dialog implements.
 */
package ixdalor.tandatangan.dialogs

interface DialogIsiNamaSimpanTTDContract {
    interface Views {
        fun initViewWidgets()

        fun initListener()

        fun initDataAwal()

        fun initTampilan()

        fun getIsianNamaGambar()

        fun sendPesanBusIsianNamaGambar()

        fun showToast(intResID: Int)
    }
}
