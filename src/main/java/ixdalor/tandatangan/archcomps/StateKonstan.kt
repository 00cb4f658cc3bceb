/*
 * Integer state codes for showing a toast or resetting the view.
 */
package ixdalor.tandatangan.archcomps

object StateKonstan{

    const val STATE_SHOW_TOAST = 1
    const val STATE_RESET_VIEW = 2

}
