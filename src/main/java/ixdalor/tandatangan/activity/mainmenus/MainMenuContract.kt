package ixdalor.tandatangan.activity.mainmenus

/**
 * MainMenuActivity calls the four init methods in onCreate. Navigation methods are called from
 * delayed button runnables.
 */
interface MainMenuContract {
    interface View {
        // interface untuk view

        // untuk mensetup view/widget/komponen/control
        fun initViewWidgets()

        // untuk mensetup listener
        fun initListener()

        // untuk mensetup data awal
        fun initDataAwal()

        // untuk mensetup tampilan awal
        fun initTampilan()

        // untuk berpindah halaman
        fun pindahHalamanTandaTangan()

        fun pindahHalamanBantuan()

        fun pindahHalamanTentangAplikasi()

        /**
         * Either opens the signing screen or requests the storage permissions.
         */
        fun cekPermissionSimpanData()

        /**
         * Acts on the stored permission flag: opens the signing screen when it is true and
         * requests again when it is false.
         */
        fun cekHasilPermissionSimpanData()

        fun showToasts(intResID: Int)
    }
}
