/*
 * Saves screenshots of the first two screens: for each it waits until the screen's image is set,
 * draws the window into a bitmap and writes the PNG, and between them it moves the clock 1500 ms
 * so the splash starts the main menu.
 */
package ixdalor.tandatangan

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.ImageView
import ixdalor.tandatangan.BantuUji.majukanWaktu
import ixdalor.tandatangan.BantuUji.mulai
import ixdalor.tandatangan.BantuUji.tungguSampai
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Starts the app under Robolectric, its host here, as a launcher would: the MAIN/LAUNCHER activity
 * of the manifest, then whatever it hands over to. Each screen shown is written as a PNG under
 * target/. Not part of the normal test run: mvn test -Dtest=JalankanAplikasi
 */
@RunWith(RobolectricTestRunner::class)
class JalankanAplikasi {

    @Test
    fun jalankan() {
        val app = RuntimeEnvironment.getApplication()
        val splash = mulai(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        tungguSampai { splash.findViewById<ImageView>(R.id.gambar_splash).drawable != null }
        simpanLayar(splash, "layar-1-splash.png")

        majukanWaktu(1500)
        // The shadow only records the started intent; mulai builds that activity, as nothing else
        // would.
        val menuUtama = mulai(shadowOf(splash).nextStartedActivity)
        tungguSampai { menuUtama.findViewById<ImageView>(R.id.gambarketerangan).drawable != null }
        simpanLayar(menuUtama, "layar-2-menu-utama.png")
    }

    private fun simpanLayar(activity: Activity, nama: String) {
        val layar = activity.window.decorView
        // setup() has already laid the window out, so its decor view's size is the full screen;
        // PNG ignores the quality 100.
        val bitmap = Bitmap.createBitmap(layar.width, layar.height, Bitmap.Config.ARGB_8888)
        layar.draw(Canvas(bitmap))
        val file = File("target", nama)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Layar ${activity.javaClass.simpleName}: ${file.absolutePath}")
    }
}
