package ixdalor.tandatangan

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Waiting helpers for the tests: the main looper is paused, while Glide and the coroutines'
 * IO and Default dispatchers work on real threads.
 */
object BantuUji {

    fun majukanWaktu(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    /** Runs what is due on the main looper until kondisi holds, for at most ten seconds. */
    fun tungguSampai(kondisi: () -> Boolean) {
        val batas = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (kondisi()) return
            check(System.currentTimeMillis() < batas) { "kondisi tidak terpenuhi dalam 10 detik" }
            Thread.sleep(10)
        }
    }
}
