/*
 * Application class that installs MultiDex before other code loads, keeps a static reference to
 * itself, and starts Firebase Crashlytics and Analytics with data collection turned on.
 */
package ixdalor.tandatangan

import android.app.Application
import android.content.Context

import androidx.multidex.MultiDex

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

class TandaTanganApp : Application() {

    companion object {
        /**
         * Set only in onCreate, so reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var appInstances: TandaTanganApp
            private set
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        appInstances = this
        //init crashlytics
        FirebaseCrashlytics.getInstance()
        //init firebase analitic dan aktifkan pengumpulan data analitic
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true)
    }
}
