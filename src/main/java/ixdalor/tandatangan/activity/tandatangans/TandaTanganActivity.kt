/*
 * Runs a screen where the user draws a signature on a SignaturesView, which is built in code and
 * placed inside a layout, and then changes the ink colour or saves the drawing. onCreate sets up
 * widgets, listeners, the view and the ViewModel in a fixed order. onStart registers with EventBus
 * and posts a delayed first setup that sets the ink colour and clears the canvas. The colour and
 * save dialogs send their results back as MsgBusData events rather than direct callbacks. The
 * ViewModel answers through LiveData state, which either shows a toast or restarts the screen.
 */
package ixdalor.tandatangan.activity.tandatangans

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.firebase.analytics.FirebaseAnalytics

import ixdalor.tandatangan.Konstans
import ixdalor.tandatangan.R
import ixdalor.tandatangan.analisis.Fires
import ixdalor.tandatangan.archcomps.BaseViewModelFactory
import ixdalor.tandatangan.archcomps.StateKonstan
import ixdalor.tandatangan.dialogs.DialogIsiNamaSimpanTTD
import ixdalor.tandatangan.dialogs.DialogPilihWarna
import ixdalor.tandatangan.parsers.MsgBusData
import ixdalor.tandatangan.viewerttd.SignaturesView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TandaTanganActivity : AppCompatActivity(),
        LifecycleOwner,
        TandaTanganContract.Views {


    // Variabel Bernilai
    private var mStringNamaTandaTangan: String = Konstans.NAMA_TANDA_TANGAN_DEFAULT
    /**
     * Holds a colour resource ID, not a resolved colour value; it is passed unchanged to
     * changeColorSignatures.
     */
    private var mIntKodeWarnaTTD: Int = R.color.hitam
    /**
     * Overwritten by the format code carried in the save dialog's event before each save.
     */
    private var mIntKodeSimpanFormatGambar: Int = Konstans.TIPE_GAMBAR_JPG
    /**
     * True once the canvas has been touched since the last clear. onPrepareOptionsMenu reads it to
     * decide whether the save and clear items and the placeholder image show.
     */
    private var mBooleanIsGarisTTDAda: Boolean = false
    /**
     * Set only after the delayed first setup has run, so later onStart calls do not recolour and
     * clear a drawing in progress.
     */
    private var mBooleanIsInitAwal: Boolean = false
    /**
     * Bound to the looper of the thread constructing the activity, which is the thread the delayed
     * setup runs on.
     */
    private val mHandler: Handler = Handler()

    // Variabel ActionBar
    private var mActionBar: ActionBar? = null

    // Variabel Objek
    private var mContext: Context? = null
    private var mTandaTanganViewModel: TandaTanganViewModel? = null
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    /**
     * Created in initListener during onCreate, so it exists before onStart posts it.
     */
    private var mRunnableInit: Runnable? = null

    // Variabel Widget
    private var mToolbar: Toolbar? = null
    /**
     * Not inflated from the layout: it is constructed in initViewWidgets and added to
     * mLinearLayoutTandaTangan in initTampilan.
     */
    private var mSignaturesView: SignaturesView? = null
    private var mImageViewPlaceHolderTTD: ImageView? = null
    private var mLinearLayoutTandaTangan: LinearLayout? = null

    // Variabel Listener
    private var mOnActionDownListener: SignaturesView.OnActionDownListener? = null

    /**
     * Order matters. initViewWidgets must run before initTampilan, which adds the view to the
     * layout. initListener must also run before initTampilan, which attaches the listener.
     * initDataAwal must run before initViewModelObservers, which needs the ViewModel.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_tanda_tangan)
        // Set before any other init call, since the widget, colour and toast code all read
        // mContext.
        mContext = this
        mFirebaseAnalytics = mContext?.let { FirebaseAnalytics.getInstance(it) }

        // Melakukan initialisasi objek widget
        initViewWidgets()

        // Set Support Action Bar
        mToolbar?.let { setSupportActionBar(it) }
        mActionBar = supportActionBar
        mActionBar?.setTitle(R.string.teks_judul_halaman_tandatangan)

        // Melakukan pengecekan ActionBar
        mActionBar?.setDisplayHomeAsUpEnabled(true)

        // Melakukan Init Listener
        initListener()

        // Melakukan init view
        initTampilan()

        // Melakukan init data awal
        initDataAwal()

        // Melakukan init View Models
        initViewModelObservers()
    }

    override fun onStart() {
        super.onStart()
        initEventBus()
        mTandaTanganViewModel?.initSubscriber()

        // Init Tampilan View
        if (!mBooleanIsInitAwal) {
            // Each onStart that comes before the setup has run posts it again, 670 ms later.
            mHandler.postDelayed(mRunnableInit, 670)
        }
    }

    override fun onStop() {
        super.onStop()
        // A first-time setup not yet run is dropped; the next onStart posts it again.
        mHandler.removeCallbacks(mRunnableInit)
        // While unregistered, dialog events posted to EventBus are not delivered to this activity.
        stopEventBus()
        mTandaTanganViewModel?.stopSubscriber()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Melakukan cek StopEventBus
        stopEventBus()

        // Melakukan cek subscriber view models
        stopViewModelObservers()
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        val menuItemSimpan = menu?.findItem(R.id.action_menu_simpan)
        val menuItemClearGambar = menu?.findItem(R.id.action_clear_gambar)

        // Example: on a fresh canvas both items are disabled and hidden and the pencil placeholder
        // is visible; after the first touch the items appear and the placeholder is hidden.
        if (mBooleanIsGarisTTDAda) {
            menuItemSimpan?.setEnabled(true)?.setVisible(true)
            menuItemClearGambar?.setEnabled(true)?.setVisible(true)
            mImageViewPlaceHolderTTD?.visibility = View.GONE
        } else {
            menuItemSimpan?.setEnabled(false)?.setVisible(false)
            menuItemClearGambar?.setEnabled(false)?.setVisible(false)
            mImageViewPlaceHolderTTD?.visibility = View.VISIBLE
        }

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menu?.let { menuInflater.inflate(R.menu.menu_create_ttd, it) }

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // A null item maps to 0, which matches no case and falls through to super.
        when (item?.itemId ?: 0) {
            android.R.id.home -> {
                finish()
                return true
            }

            // Only opens the name dialog; the save itself starts when that dialog's event arrives
            // in onMessageBusDialogEvent.
            R.id.action_menu_simpan -> {
                showDialogSaveTandaTangan()
                return true
            }

            R.id.action_ganti_warna -> {
                showDialogGantiWarna()
                return true
            }

            R.id.action_clear_gambar -> {
                clearViewTandaTangan()
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Melakukan Pengaturan Menu Objek View
     */
    override fun initViewWidgets() {
        // Melakukan inisialisasi view widget
        mToolbar = findViewById(R.id.toolbar)
        mImageViewPlaceHolderTTD = findViewById(R.id.gambar_placeholder_pensil)
        mLinearLayoutTandaTangan = findViewById(R.id.layout_tanda_tangan)
        // mContext was set in onCreate just before this call, so the view is created here.
        mSignaturesView = mContext?.let { SignaturesView(it, null) }
    }

    /**
     * Melakukan initialisasi data awal
     */
    override fun initDataAwal() {
        mBooleanIsGarisTTDAda = false

        // The factory lambda is used only when no TandaTanganViewModel exists yet for this
        // activity's ViewModel store.
        application?.let {
            mTandaTanganViewModel = ViewModelProvider(this,
                    BaseViewModelFactory { TandaTanganViewModel(it) })
                    .get(TandaTanganViewModel::class.java)
        }
    }

    /**
     * Melakukan inisialisasi semua Listener
     */
    override fun initListener() {
        // Inisialisasi untuk SignaturesView
        mOnActionDownListener = object : SignaturesView.OnActionDownListener {
            override fun onActionDownTouch() {
                // Only the first touch after a clear rebuilds the menu, not every stroke.
                if (!mBooleanIsGarisTTDAda) {
                    mBooleanIsGarisTTDAda = true
                    invalidateOptionsMenu()
                }
            }
        }

        mRunnableInit = Runnable {
            initViewTampilanTandaTangan()
        }
    }

    /**
     * Melakukan inisialisasi tampilan activity
     */
    override fun initTampilan() {
        // Melakukan pengecekan instance SignaturesView
        mContext?.let { mSignaturesView?.setBackgroundColor(ContextCompat.getColor(it, R.color.transparan)) }

        // Set ActionListener
        mSignaturesView?.onActionDownListener = mOnActionDownListener

        // Set SignaturesView ke dalam Layout
        mSignaturesView?.let { mLinearLayoutTandaTangan?.addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) }
    }

    /**
     * Melakukan pengaturan subscriber untuk view model
     */
    override fun initViewModelObservers() {
        mTandaTanganViewModel?.getLiveDataState()?.observe(this, Observer { data ->
            when (data?.intKodeState ?: 0) {
                StateKonstan.STATE_SHOW_TOAST -> {
                    // The payload is used as a string resource ID; a null state gives 0.
                    showToast(data?.intKodePayload ?: 0)
                }

                StateKonstan.STATE_RESET_VIEW -> {
                    resetViewActivityTandaTangan()
                }
            }
        })
    }

    /**
     * Melakukan destroy subscriber view model
     */
    override fun stopViewModelObservers() {
        // Removes every observer registered with this activity as lifecycle owner.
        mTandaTanganViewModel?.getLiveDataState()?.removeObservers(this)
    }

    /**
     * Melakukan init eventbus object
     */
    override fun initEventBus() {
        // EventBus throws if the same subscriber registers twice, so repeated onStart calls check
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Melakukan stopping eventbus object
     */
    override fun stopEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * EventBus untuk menerima data yang di kirim dari Dialogs
     *
     * @param msgBusData
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    override fun onMessageBusDialogEvent(msgBusData: MsgBusData) {
        when (msgBusData.intKodeBus) {

            // The name and format fields are stored first because saveDataTandaTangan reads them
            // rather than taking parameters.
            Konstans.KODEBUS_DIALOG_NAMAGAMBAR -> {
                mStringNamaTandaTangan = msgBusData.stringDataBus
                mIntKodeSimpanFormatGambar = msgBusData.intKodeSimpanBus
                saveDataTandaTangan()
            }

            Konstans.KODEBUS_DIALOG_GANTIWARNA -> {
                // The payload becomes the colour resource ID kept for the next
                // setGantiTintaTandaTangan call.
                mIntKodeWarnaTTD = msgBusData.intPayloadBus
                setGantiTintaTandaTangan()
            }
        }
    }

    /**
     * Applies the stored ink colour and then clears the canvas, which also resets the touch flag
     * and menu, before marking the first setup as done.
     */
    override fun initViewTampilanTandaTangan() {
        setGantiTintaTandaTangan()
        clearViewTandaTangan()

        mBooleanIsInitAwal = true
    }

    /**
     * Melakukan set warna tandatangan
     */
    override fun setGantiTintaTandaTangan() {
        mSignaturesView?.changeColorSignatures(mIntKodeWarnaTTD)
    }

    /**
     * Menyimpan tanda tangan dari layout ke dalam file gambar
     */
    override fun saveDataTandaTangan() {
        // The toast appears before saving starts; any later result arrives through the LiveData
        // observer.
        showToast(R.string.teks_toast_simpan_gambar)
        mFirebaseAnalytics?.let { Fires.trackAplikasiDisimpan(it, mStringNamaTandaTangan) }
        mLinearLayoutTandaTangan?.let {
            mTandaTanganViewModel?.saveDataTandaTangan(
                    mStringNamaTandaTangan,
                    it, mIntKodeSimpanFormatGambar
            )
        }
    }

    /**
     * Melakukan bersihkan view canvas
     */
    override fun clearViewTandaTangan() {
        mSignaturesView?.clearViews()
        mBooleanIsGarisTTDAda = false
        invalidateOptionsMenu()
    }

    /**
     * Melakukan refresh gambar di galeri
     */
    override fun refreshGalleryImage() {
        mTandaTanganViewModel?.refreshGalleryImage()
    }

    override fun showDialogGantiWarna() {
        try {
            // With isCancelable false, back presses and outside touches do not dismiss the dialog.
            val dialogPilihWarna = DialogPilihWarna().apply {
                isCancelable = false
            }
            supportFragmentManager?.let { dialogPilihWarna.show(it, "dialog_pilih_warna") }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Menampilkan dialogs pilihan untuk menyimpan Tandatangan
     */
    override fun showDialogSaveTandaTangan() {
        val dialogIsiNamaSimpan = DialogIsiNamaSimpanTTD().apply {
            isCancelable = false
        }
        supportFragmentManager?.let {
            dialogIsiNamaSimpan.show(it, "dialog_simpan_tanda_tangan")
        }
    }

    /**
     * Melakukan reset view activity
     */
    override fun resetViewActivityTandaTangan() {
        // Restarts the screen by launching a new instance with FLAG_ACTIVITY_NEW_TASK and
        // finishing this one, which gives a fresh canvas and fresh field values.
        with(Intent(this, TandaTanganActivity::class.java)) {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(this)
            finish()
        }
    }

    /**
     * Exceptions from building or showing the toast are printed and not rethrown.
     */
    override fun showToast(intResID: Int) {
        try {
            mContext?.let { Toast.makeText(it, intResID, Toast.LENGTH_SHORT).show() }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
