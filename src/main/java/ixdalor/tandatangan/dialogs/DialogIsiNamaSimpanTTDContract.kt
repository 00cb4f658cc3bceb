package ixdalor.tandatangan.dialogs

/**
 * Steps the dialog runs on itself, starting with the four init calls.
 */
interface DialogIsiNamaSimpanTTDContract {
    public interface Views{
        public abstract fun initViewWidgets()

        public abstract fun initListener()

        public abstract fun initDataAwal()

        public abstract fun initTampilan()

        public abstract fun getIsianNamaGambar()

        public abstract fun sendPesanBusIsianNamaGambar()

        public abstract fun showToast(intResID: Int)
    }
}
