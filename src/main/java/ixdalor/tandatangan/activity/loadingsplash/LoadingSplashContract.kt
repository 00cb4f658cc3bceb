package ixdalor.tandatangan.activity.loadingsplash

/**
 * The splash calls these from onCreate in this order: widgets, listener, initial data, display.
 */
interface LoadingSplashContract {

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
        fun pindahHalamanApp()

    }

}
