/*
 * Main menu screen with three buttons: create a signature, help, and app info. A single click
 * listener routes each button through a Handler that runs its action after 150 ms. Help and info
 * show dialog fragments, while the signature button first runs the storage permission check.
 * cekPermissionSimpanData and the EasyPermissions callbacks share mBooleanIsPermissionStorageOk,
 * so TandaTanganActivity starts only after both storage permissions are held. A permanent denial
 * offers the app settings screen, and coming back from it retries only if the permissions were
 * granted there.
 */
package ixdalor.tandatangan.activity.mainmenus

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout

import ixdalor.tandatangan.GlideApp
import ixdalor.tandatangan.Konstans
import ixdalor.tandatangan.R
import ixdalor.tandatangan.activity.tandatangans.TandaTanganActivity
import ixdalor.tandatangan.dialogs.DialogBantuanAplikasi
import ixdalor.tandatangan.dialogs.DialogTentangAplikasi

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

class MainMenuActivity : AppCompatActivity(), MainMenuContract.View , EasyPermissions.PermissionCallbacks {
    private var mContext: Context? = null


    private var mImageViewHeaderNavView: ImageView? = null
    private var mCollapsingToolbarLayout: CollapsingToolbarLayout? = null
    private var mAppBarLayout: AppBarLayout? = null
    private var mToolbar: Toolbar? = null
    private var mActionBar: ActionBar? = null


    private var mButtonTandaTangan: Button? = null
    private var mButtonBantuan: Button? = null
    private var mButtonVersiAplikasi: Button? = null


    private var mHandler: Handler? = null
    private var mRunnablePindahHalamanTandaTangan: Runnable? = null
    private var mRunnablePindahHalamanBantuan: Runnable? = null
    private var mRunnablePindahVersiAplikasi: Runnable? = null

    private var mOnClickListenerButton: View.OnClickListener? = null

    /**
     * Set to true only when every storage permission is held. cekHasilPermissionSimpanData reads
     * it to choose between opening the signing screen and asking again.
     */
    private var mBooleanIsPermissionStorageOk: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_mainmenu)
        mContext = this
        initViewWidgets()
        // The toolbar must become the support action bar before supportActionBar is read.
        // Otherwise mActionBar is null and the title and subtitle are skipped.
        mToolbar?.let { setSupportActionBar(it) }
        mActionBar = supportActionBar
        mActionBar?.setTitle(R.string.app_name_long)
        mActionBar?.setSubtitle(R.string.app_name_sub)

        // initListener must run before initTampilan, because initTampilan attaches
        // mOnClickListenerButton to the buttons. In the other order the null check would leave
        // every button without a listener.
        initListener()
        initDataAwal()
        initTampilan()
    }


    override fun initViewWidgets() {
        mToolbar = findViewById(R.id.toolbar)
        mAppBarLayout = findViewById(R.id.appbar)
        mCollapsingToolbarLayout = findViewById(R.id.collapsing_toolbar)
        mImageViewHeaderNavView = findViewById(R.id.gambarketerangan)

        mButtonTandaTangan = findViewById(R.id.tombol_buat_tanda_tangan)
        mButtonBantuan = findViewById(R.id.tombol_bantuan_tandatangan)
        mButtonVersiAplikasi = findViewById(R.id.tombol_versi_aplikasi)

    }


    override fun initDataAwal() {
        mHandler = Handler()
    }


    override fun initListener() {
        // The signature button goes through the permission check instead of straight to
        // pindahHalamanTandaTangan.
        mRunnablePindahHalamanTandaTangan = Runnable {
            cekPermissionSimpanData()
        }

        mRunnablePindahHalamanBantuan = Runnable {
            pindahHalamanBantuan()
        }

        mRunnablePindahVersiAplikasi = Runnable {
            pindahHalamanTentangAplikasi()
        }


        // A null view or id maps to 0 and matches no branch, so that click is ignored. Every tap
        // posts its own delayed run, so two quick taps on the signature button run the permission
        // check twice.
        mOnClickListenerButton = View.OnClickListener { view ->
            when (view?.id ?: 0) {
                R.id.tombol_buat_tanda_tangan -> mHandler?.postDelayed(
                    mRunnablePindahHalamanTandaTangan,
                    150
                )
                R.id.tombol_bantuan_tandatangan -> mHandler?.postDelayed(
                    mRunnablePindahHalamanBantuan,
                    150
                )
                R.id.tombol_versi_aplikasi -> mHandler?.postDelayed(
                    mRunnablePindahVersiAplikasi,
                    150
                )
            }

        }
    }


    override fun initTampilan() {

        mImageViewHeaderNavView?.let {
            GlideApp.with(this)
                .load(R.drawable.pensignature)
                .into(it)
        }

        // The collapsing layout draws its own title, falling back to an empty string without a
        // context. White is used for both the expanded and the collapsed state.
        mCollapsingToolbarLayout?.setTitle(mContext?.resources?.getString(R.string.app_name) ?: "")
        mCollapsingToolbarLayout?.setCollapsedTitleTextAppearance(R.style.AppThemeCollapsTitleTextStyle)
        mCollapsingToolbarLayout?.setExpandedTitleTextAppearance(R.style.AppThemeExpandTitleTextStyle)
        mContext?.let { mCollapsingToolbarLayout?.setExpandedTitleColor(ContextCompat.getColor(it, R.color.putih)) }
        mContext?.let { mCollapsingToolbarLayout?.setCollapsedTitleTextColor(ContextCompat.getColor(it, R.color.putih)) }
        mAppBarLayout?.setExpanded(true)


        mOnClickListenerButton?.let { mButtonTandaTangan?.setOnClickListener(it) }
        mOnClickListenerButton?.let { mButtonBantuan?.setOnClickListener(it) }
        mOnClickListenerButton?.let { mButtonVersiAplikasi?.setOnClickListener(it) }
    }


    override fun pindahHalamanTandaTangan() {
        startActivity(Intent(this, TandaTanganActivity::class.java))
    }

    /**
     * show() commits a fragment transaction, which throws if the activity has already saved its
     * state. The exception is printed and the dialog is skipped.
     */
    override fun pindahHalamanBantuan() {
        try {
            DialogBantuanAplikasi().show(supportFragmentManager, "dialog_bantuan_aplikasi")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun pindahHalamanTentangAplikasi() {
        try {
            DialogTentangAplikasi().show(supportFragmentManager, "dialog_tentang_aplikasi")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returning from the AppSettingsDialog arrives with the same request code, whether it was
     * cancelled or not. The signing screen opens only if the permissions are granted by now;
     * otherwise nothing is asked again, which would be denied at once and offer the settings again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Konstans.REQUEST_CODE_WRITE_STORAGE && EasyPermissions.hasPermissions(this, *Konstans.PERMISSION_STORAGE_DATA)) {
            cekPermissionSimpanData()
        }
    }

    /**
     * Example: with both permissions held, the flag turns true and cekHasilPermissionSimpanData
     * opens TandaTanganActivity. Otherwise the flag turns false and EasyPermissions asks for them,
     * showing the rationale text first when the system calls for it. The answer arrives later
     * through onRequestPermissionsResult.
     */
    override fun cekPermissionSimpanData() {
        if (EasyPermissions.hasPermissions(this, *Konstans.PERMISSION_STORAGE_DATA)) {
            mBooleanIsPermissionStorageOk = true
            cekHasilPermissionSimpanData()
        } else {
            mBooleanIsPermissionStorageOk = false
            EasyPermissions.requestPermissions(
                    this,
                    mContext?.resources?.getString(R.string.teks_request_perms_rasional) ?: "",
                    Konstans.REQUEST_CODE_WRITE_STORAGE, *Konstans.PERMISSION_STORAGE_DATA
            )
        }
    }


    /**
     * Callers set the flag just before this runs, so the else branch starts a fresh check. That
     * check either opens the screen or sends an asynchronous request, so the two methods do not
     * recurse without end.
     */
    override fun cekHasilPermissionSimpanData() {
        if (mBooleanIsPermissionStorageOk) {
            pindahHalamanTandaTangan()
        } else {
            cekPermissionSimpanData()
        }
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions splits the raw result and calls onPermissionsGranted and/or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Every denial shows the rationale toast. The settings dialog is offered only when a
     * permission was denied with "don't ask again", and it carries REQUEST_CODE_WRITE_STORAGE so
     * the return lands in onActivityResult.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        mBooleanIsPermissionStorageOk = false
        showToasts(R.string.teks_request_perms_rasional)
        try {
            val shouldShow = EasyPermissions.somePermissionPermanentlyDenied(this, perms)
            if (requestCode == Konstans.REQUEST_CODE_WRITE_STORAGE && shouldShow) {
                val builder = AppSettingsDialog.Builder(this)

                builder.setTitle(R.string.teks_judul_dialog_request)
                builder.setRationale(R.string.teks_request_perms_rasional)
                builder.setPositiveButton(R.string.teks_tombol_ok_setelrequest)
                builder.setNegativeButton(R.string.teks_tombol_batal_setelrequest)
                builder.setRequestCode(Konstans.REQUEST_CODE_WRITE_STORAGE)

                builder.build().show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            showToasts(R.string.teks_request_perms_rasional)
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Only a grant of every storage permission for REQUEST_CODE_WRITE_STORAGE counts; any other
        // code leaves the flag false and requests again. A partial grant is left to
        // onPermissionsDenied, which EasyPermissions calls next for the rest.
        mBooleanIsPermissionStorageOk = requestCode == Konstans.REQUEST_CODE_WRITE_STORAGE &&
                EasyPermissions.hasPermissions(this, *Konstans.PERMISSION_STORAGE_DATA)
        if (mBooleanIsPermissionStorageOk || requestCode != Konstans.REQUEST_CODE_WRITE_STORAGE) cekHasilPermissionSimpanData()
    }


    /**
     * Does nothing while mContext is null, which is set in onCreate before any caller can run.
     */
    override fun showToasts(intResID: Int) {
        mContext?.let { Toast.makeText(it, intResID, Toast.LENGTH_SHORT).show() }
    }
}
