/*
 * Helpers that steer Robolectric's paused main looper: moving its clock, polling a condition while
 * background work finishes, closing a dialog via its toolbar menu and building an intent's
 * activity.
 */
package ixdalor.tandatangan

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Waiting helpers for the tests: the main looper is paused, while Glide and the coroutines'
 * IO and Default dispatchers work on real threads.
 */
object BantuUji {

    /**
     * idleFor moves the looper clock ms forward and runs every task falling due, so a postDelayed
     * of 1500 ms fires after majukanWaktu(1500) with no real wait.
     */
    fun majukanWaktu(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    /** Runs what is due on the main looper until kondisi holds, for at most ten seconds. */
    fun tungguSampai(kondisi: () -> Boolean) {
        // Wall-clock time, because the awaited work runs on real threads; idle() comes first so
        // the callbacks they posted run.
        val batas = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (kondisi()) return
            check(System.currentTimeMillis() < batas) { "kondisi tidak terpenuhi dalam 10 detik" }
            Thread.sleep(10)
        }
    }

    /** Taps the close item of a dialog's toolbar. */
    fun tutup(dialog: DialogFragment) {
        dialog.view!!.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.actionmenu_tutup, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Starts the activity an intent names, as the system would resolve it. */
    fun mulai(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val kelas = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(kelas, intent).setup().get()
    }
}
