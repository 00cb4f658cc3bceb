/*
 * Checks the launch path: the launcher intent opens the splash, whose image loads, and exactly
 * 1500 ms after the start it opens MainMenuActivity, finishes and logs an app_open event.
 */
package ixdalor.tandatangan

import android.os.SystemClock
import android.widget.ImageView
import com.google.firebase.analytics.FirebaseAnalytics
import ixdalor.tandatangan.BantuUji.majukanWaktu
import ixdalor.tandatangan.BantuUji.mulai
import ixdalor.tandatangan.BantuUji.tungguSampai
import ixdalor.tandatangan.activity.mainmenus.MainMenuActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LoadingSplashActivityTest {

    @Test
    fun peluncurMenampilkanSplashLaluMembukaMenuUtamaSetelah1500ms() {
        val app = RuntimeEnvironment.getApplication()
        // The app keeps its instance in TandaTanganApp.appInstances; it must be Robolectric's
        // application.
        assertSame(app, TandaTanganApp.appInstances)
        val waktuMulai = SystemClock.uptimeMillis()
        val splash = mulai(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

        val gambar = splash.findViewById<ImageView>(R.id.gambar_splash)
        tungguSampai { gambar.drawable != null }

        // Time is counted from before the start, so waiting for the image uses up part of the 1500
        // ms; with no clock change since waktuMulai this idles 1499 ms, one short of the handover.
        majukanWaktu(waktuMulai + 1499 - SystemClock.uptimeMillis())
        assertNull(shadowOf(splash).nextStartedActivity)
        assertFalse(splash.isFinishing)

        majukanWaktu(1)
        assertEquals(MainMenuActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        assertTrue(splash.isFinishing)
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.startsWith(FirebaseAnalytics.Event.APP_OPEN) })
    }
}
