/*
 * Splash screen that shows the app icon through Glide and waits 1.5 seconds after it becomes
 * visible. It then logs an app-opened event through Fires, opens MainMenuActivity and finishes.
 * onCreate builds the pieces in the contract order. The Handler and the Runnable must both exist
 * before onStart posts the delayed jump, and onStop cancels that jump.
 */
package ixdalor.tandatangan.activity.loadingsplash

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.analytics.FirebaseAnalytics

import ixdalor.tandatangan.GlideApp
import ixdalor.tandatangan.R
import ixdalor.tandatangan.activity.mainmenus.MainMenuActivity
import ixdalor.tandatangan.analisis.Fires

/**
 * Halaman Awal Projek
 */
class LoadingSplashActivity : AppCompatActivity(), LoadingSplashContract.View {

    private var mContext: Context? = null
    private var mHandler: Handler? = null
    private var mRunnableJedaInit: Runnable? = null

    private var mImageViewGambarSplash: ImageView? = null
    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_splash_screen)
        mContext = this
        mFirebaseAnalytics = mContext?.let { FirebaseAnalytics.getInstance(it) }
        initViewWidgets()
        initListener()
        initDataAwal()
        initTampilan()
    }

    override fun onStart() {
        super.onStart()
        // The 1500 ms delay is counted from each onStart, so coming back to the splash restarts
        // the full wait.
        mHandler?.postDelayed(mRunnableJedaInit, 1500)
    }

    override fun onStop() {
        super.onStop()
        // The jump is dropped when the splash is left early; the next onStart posts it again.
        mHandler?.removeCallbacks(mRunnableJedaInit)
    }


    override fun initViewWidgets() {
        mImageViewGambarSplash = findViewById(R.id.gambar_splash)
    }


    override fun initDataAwal() {
        // Handler() binds to the Looper of the current thread, here the main thread, so the jump
        // runs on the UI thread.
        mHandler = Handler()
    }


    override fun initListener() {
        mRunnableJedaInit = Runnable {
            mFirebaseAnalytics?.let {
                Fires.trackAplikasiDibuka(it)
            }
            pindahHalamanApp()
        }
    }

    override fun initTampilan() {
        mImageViewGambarSplash?.let {
            GlideApp.with(this)
                .load(R.drawable.web_hi_res_512)
                .into(it)
        }

    }


    override fun pindahHalamanApp() {
        var mIntent: Intent? = null
        mContext?.let {
            mIntent = Intent(it, MainMenuActivity::class.java)
        }
        mIntent?.let {
            startActivity(it)
        }


        // Finishing takes the splash off the back stack, so pressing Back in the main menu does
        // not return here.
        finish()
    }


}
