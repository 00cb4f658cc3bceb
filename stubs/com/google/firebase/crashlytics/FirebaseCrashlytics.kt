// Stand-in for Firebase Crashlytics, compiled with the app: the real package needs the maker's own
// Firebase project and Crashlytics' Gradle plugin, which can't be had. It reports nothing.
package com.google.firebase.crashlytics

/**
 * Only getInstance here; the real class also records exceptions and log lines for crash reports.
 */
class FirebaseCrashlytics private constructor() {

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
