/*
 * Hides the soft keyboard of a view's window.
 */
package ixdalor.tandatangan.viewerttd

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object UtilanView {

    /**
     * Menyembunyikan keyboard yang terbuka untuk window tempat view berada.
     */
    fun sembunyikeyboard(context: Context, view: View) {
        // If the service is no InputMethodManager, as? gives null and the call below is skipped.
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
