/*
 * Sends two Firebase Analytics events: an app-open event with no parameters, and a save event
 * logged under the standard search event name.
 */
package ixdalor.tandatangan.analisis

import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

object Fires {

    private const val PARAM_NAME_FILE = "nama_file_simpan"

    fun trackAplikasiDibuka(firebaseAnalytics: FirebaseAnalytics){ firebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, Bundle()) }

    fun trackAplikasiDisimpan(firebaseAnalytics: FirebaseAnalytics, stringTipeSimpan : String) {
        val params = Bundle()
        params.putString(FirebaseAnalytics.Param.SEARCH_TERM, stringTipeSimpan)
        // The same string goes under both the standard search-term key and this custom key.
        params.putString(PARAM_NAME_FILE, stringTipeSimpan)
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, params)
    }
}
