// Stand-in for Firebase Analytics, compiled with the app: the real package reports to the maker's
// own Firebase project, whose configuration can't be had. It holds only the members the app calls
// and writes each event it is given, with its parameters, to the log under the tag FirebaseAnalytics.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {

    object Event {
        const val APP_OPEN = "app_open"
        const val SEARCH = "search"
    }

    object Param {
        const val SEARCH_TERM = "search_term"
    }

    private var isCollectionEnabled = true

    fun setAnalyticsCollectionEnabled(enabled: Boolean) {
        isCollectionEnabled = enabled
    }

    /**
     * Only writes the event and its sorted parameters to the log, whereas the real
     * FirebaseAnalytics sends events to Firebase.
     */
    fun logEvent(name: String, params: Bundle?) {
        if (!isCollectionEnabled) return
        val isi = params?.keySet()?.sorted()?.joinToString { "$it=${params.get(it)}" } ?: ""
        Log.i(TAG, "$name {$isi}")
    }

    companion object {
        private const val TAG = "FirebaseAnalytics"
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
