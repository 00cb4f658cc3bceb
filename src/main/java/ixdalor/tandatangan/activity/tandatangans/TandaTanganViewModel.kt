/*
 * Saves a signature drawn in a View as a JPEG or PNG file and reports the outcome to the UI
 * through a LiveData of StateData. saveDataTandaTangan stores the name, format code and view, then
 * getPathTandaTangan starts a coroutine on the main dispatcher. That coroutine gets a target path
 * from createDumpFileImageAsync, which runs getAlbumImageDirectory on IO. It then renders the view
 * into a bitmap, writes the file and EXIF tags, asks the media scanner to index the path, and
 * posts toast and reset states. Name, format, timestamp and path live in shared fields, so the
 * name and format must be set before the directory step runs. All coroutines hang off mJob, which
 * is cancelled and replaced by the subscriber methods.
 */
package ixdalor.tandatangan.activity.tandatangans

import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import ixdalor.tandatangan.Konstans
import ixdalor.tandatangan.R
import ixdalor.tandatangan.archcomps.StateData
import ixdalor.tandatangan.archcomps.StateKonstan
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TandaTanganViewModel(application: Application) : AndroidViewModel(application), TandaTanganContract.Presenter {

    /**
     * Cached render target, kept between saves and replaced only when the view's width or height
     * changes.
     */
    internal var mBitmapTTD: Bitmap? = null
    private var mFileDirektoriTTDGambar: File? = null
    /**
     * Target file built by getAlbumImageDirectory; createDumpFileImageAsync reads its absolute
     * path.
     */
    internal var mFileTandaTangan: File? = null
    internal var mViewSavedTandaTangan: View? = null
    private var mContextWrapper: ContextWrapper? = null

    private var mJob: Job = SupervisorJob()
    /**
     * A new scope is built on each access, but every one shares mJob, so cancelling the children
     * of any of them stops coroutines launched through all of them.
     */
    private val mScope get() = CoroutineScope(Dispatchers.Main + mJob)

    private var isExternalStorageBisaTulis = false
    private var isExternalStorageAda = false

    /**
     * Timestamp used both in the file name and in the JPEG's EXIF Make tag.
     */
    internal var mStringTanggalSimpan = ""
    internal var mStringNamaGambar = ""
    /**
     * An empty value means no path could be made, and getPathTandaTangan treats that as a failed
     * save.
     */
    internal var mStringPathGambarSimpan = ""
    /**
     * Any code other than TIPE_GAMBAR_JPG takes the PNG branches when naming, compressing and
     * tagging the file, yet only TIPE_GAMBAR_PNG gets a transparent background.
     */
    internal var mIntKodeSimpanFormatGambar = Konstans.TIPE_GAMBAR_JPG // 10 = JPEG, 11 = PNG TRANSPARAN

    private val mLiveDataState = MutableLiveData<StateData>()

    val mHandler = Handler()
    val mApplication = application

    override fun getLiveDataState(): LiveData<StateData> {
        return mLiveDataState
    }

    override fun initSubscriber() {
        // A job that is still active is kept, so calling this repeatedly does not drop running
        // work.
        if (mJob.isCancelled) {
            mJob = SupervisorJob()
        }
    }

    override fun stopSubscriber() {
        // Only the children are cancelled, so mJob stays active and later launches still run.
        mScope.coroutineContext.cancelChildren()
    }

    override fun restartSubscriber() {
        // A cancelled job cannot take new children, so it is always replaced here; the file target
        // is then rebuilt for the current name and format.
        mJob.cancel()
        if (mJob.isCancelled) {
            mJob = SupervisorJob()
        }
        getAlbumImageDirectory()
    }

    override fun saveDataTandaTangan(stringNamaGambar: String, viewTandaTangan: View, intKodeFormatGambar: Int) {
        mStringNamaGambar = stringNamaGambar
        mIntKodeSimpanFormatGambar = intKodeFormatGambar

        // The view must already be laid out, because its width and height are read when the save
        // runs.
        mViewSavedTandaTangan = viewTandaTangan

        getPathTandaTangan()
    }

    override fun getPathTandaTangan() {
        mScope.launch {
            var isSaveGambarSukses = false

            // The Deferred has already finished when it is returned, so this await resumes
            // straight away with the path or with an empty string.
            mStringPathGambarSimpan = createDumpFileImageAsync().await()

            Log.v("WIDTH IMAGE SAVED", "Width: " + mViewSavedTandaTangan?.width)
            Log.v("HEIGHT IMAGE SAVED", "Height: " + mViewSavedTandaTangan?.height)

            // A missing view yields 0, and Bitmap.createBitmap throws for a zero size; the catch
            // below turns that into the failure toast.
            val intWidth = mViewSavedTandaTangan?.width ?: 0
            val intHeight = mViewSavedTandaTangan?.height ?: 0

            if (mStringPathGambarSimpan.isEmpty()) {
                showToast(R.string.toast_gagal_simpangambar)
            } else {

                try {
                    if (mIntKodeSimpanFormatGambar == Konstans.TIPE_GAMBAR_PNG) {
                        // The background is set on the main thread before drawing, because
                        // View.draw paints it into the bitmap: white fills the JPEG, which has no
                        // alpha.
                        mViewSavedTandaTangan?.setBackgroundColor(ContextCompat.getColor(mApplication.applicationContext, R.color.transparan))
                    } else {
                        mViewSavedTandaTangan?.setBackgroundColor(ContextCompat.getColor(mApplication.applicationContext, R.color.putih))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                withContext(Dispatchers.IO) {
                    try {
                        // The bitmap is reused by later saves and made again when the view size
                        // has changed since.
                        if (mBitmapTTD == null || mBitmapTTD?.width != intWidth || mBitmapTTD?.height != intHeight) {
                            mBitmapTTD = Bitmap.createBitmap(intWidth, intHeight, Bitmap.Config.ARGB_8888)
                        }

                        val mCanvas: Canvas? = if (mBitmapTTD != null) {
                            Canvas(mBitmapTTD!!)
                        } else {
                            null
                        }

                        val out = FileOutputStream(mStringPathGambarSimpan)

                        // Transparansi
                        if (mIntKodeSimpanFormatGambar == Konstans.TIPE_GAMBAR_PNG) {
                            // The reused bitmap still holds the previous render, so for PNG it is
                            // cleared to transparent first; for JPEG the white background drawn
                            // over it covers the old pixels.
                            mCanvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                        }

                        if (mCanvas != null) {
                            mViewSavedTandaTangan?.draw(mCanvas)
                        }

                        // JPEG Mode
                        if (mIntKodeSimpanFormatGambar == Konstans.TIPE_GAMBAR_JPG) {
                            mBitmapTTD?.compress(Bitmap.CompressFormat.JPEG, 100, out)
                        }
                        else {
                            // Alpha is forced on so that PNG compression keeps the transparent
                            // areas.
                            mBitmapTTD?.setHasAlpha(true)
                            mBitmapTTD?.compress(Bitmap.CompressFormat.PNG, 100, out)
                        }

                        out.flush()
                        out.close()

                        // Beri exif jika file hasil image JPEG
                        if (mIntKodeSimpanFormatGambar == Konstans.TIPE_GAMBAR_JPG) {
                            // EXIF tags are only written for JPEG, by reopening the file after the
                            // stream is closed.
                            val exif = ExifInterface(mStringPathGambarSimpan)

                            exif.setAttribute(ExifInterface.TAG_MAKE, mStringTanggalSimpan)
                            exif.setAttribute(ExifInterface.TAG_MODEL, "Tanda Tangan " + mStringNamaGambar)
                            exif.setAttribute(ExifInterface.TAG_ARTIST, mStringNamaGambar)
                            exif.setAttribute(ExifInterface.TAG_USER_COMMENT, mStringNamaGambar)

                            exif.saveAttributes()
                        }

                        isSaveGambarSukses = true
                    } catch (e: Exception) {
                        e.printStackTrace()

                        isSaveGambarSukses = false
                    }
                }

                // withContext has returned to the main dispatcher here, so setting the LiveData
                // value from showToast is allowed.
                if (isSaveGambarSukses) {
                    showToast(R.string.toast_ok_simpangambar)
                }
                else {
                    showToast(R.string.toast_gagal_simpangambar)
                }
            }

            // The scan runs even after a failed or empty-path save, and any error it throws is
            // only printed.
            withContext(Dispatchers.Default) {
                try {
                    refreshGalleryImage()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            if (isSaveGambarSukses) {
                // This delayed reset goes through mHandler rather than mScope, so cancelling mJob
                // does not stop it once posted.
                mHandler.postDelayed({ resetViewActivityTandaTangan() }, 1000)
            }
        }
    }

    /**
     * coroutineScope waits for its async child before returning, and any exception inside is
     * caught, so the result is the path or an empty string.
     */
    override suspend fun createDumpFileImageAsync(): Deferred<String> = coroutineScope {
        async(Dispatchers.IO) {
            var path = ""

            try {
                getAlbumImageDirectory()

                path = mFileTandaTangan?.absolutePath ?: ""
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return@async path
        }
    }

    override fun getAlbumImageDirectory() {
        // The file name becomes JPEG_FILE_PREFIX + name + "_" + this timestamp + the extension
        // string chosen below, so two saves in the same second with the same name get the same
        // file.
        mStringTanggalSimpan = SimpleDateFormat("yyyyMMdd_HHmmss", Locale("id")).format(Date())

        var imageFileName = ""

        if (mIntKodeSimpanFormatGambar == Konstans.TIPE_GAMBAR_JPG) {
            imageFileName = Konstans.JPEG_FILE_PREFIX + mStringNamaGambar + "_" + mStringTanggalSimpan + " .jpg"
        }
        else {
            imageFileName = Konstans.JPEG_FILE_PREFIX + mStringNamaGambar + "_" + mStringTanggalSimpan + " .png"
        }

        val state = Environment.getExternalStorageState()

        Log.w("STATUS SD CARD", "" + state)
        Log.w("ALAMAT MEMORI EKSTERNAL", Environment.getExternalStorageDirectory().toString())

        // A mounted card is writable and a read-only mount is present but not writable; any other
        // state counts as absent.
        if (Environment.MEDIA_MOUNTED.contentEquals(state)) {
            isExternalStorageAda = true
            isExternalStorageBisaTulis = true
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.contentEquals(state)) {
            isExternalStorageAda = true
            isExternalStorageBisaTulis = false
        } else {
            isExternalStorageAda = false
            isExternalStorageBisaTulis = false
        }

        // Direktori simpan image hasil tanda tangan di Folder External
        if (isExternalStorageAda && isExternalStorageBisaTulis) {
            // The external folder is created if missing; a failed mkdirs is not checked here and
            // only shows up when the stream opens.
            mFileDirektoriTTDGambar = File(Environment.getExternalStorageDirectory().toString() + Konstans.FILEPATH_FOLDER_EXTERNAL)

            Log.w("BUAT FOLDER EKSTERNAL", mFileDirektoriTTDGambar.toString())

            mFileDirektoriTTDGambar!!.mkdirs()
        }
        // Direktori simpan image hasil tanda tangan di Folder Internal
        else {
            // Fallback used whenever external storage is absent or read-only: getDir returns a
            // private app directory, creating it if needed.
            mContextWrapper = ContextWrapper(mApplication.applicationContext)

            // Buat direktori image hasil tanda tangan di folder Internal (Internal Storage)
            val mDirektoriTTDImage = mContextWrapper?.getDir(Konstans.FILEPATH_INTERNAL, Context.MODE_PRIVATE)

            mFileDirektoriTTDGambar = File(mDirektoriTTDImage.toString())

            Log.w("BUAT FOLDER Internal", mFileDirektoriTTDGambar.toString())

            mFileDirektoriTTDGambar!!.mkdirs()
        }

        // Create a file to save the image
        mFileTandaTangan = File(mFileDirektoriTTDGambar, imageFileName)
    }

    override fun refreshGalleryImage() {
        // The broadcast asks the media scanner to index the saved path so galleries list it.
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        mediaScanIntent.data = Uri.fromFile(File(mStringPathGambarSimpan))

        mApplication.applicationContext.sendBroadcast(mediaScanIntent)
    }

    // Reset view pada TandaTanganView
    override fun resetViewActivityTandaTangan() {
        // LiveData.value must be set on the main thread; this runs from the handler post in
        // getPathTandaTangan.
        mLiveDataState.value = StateData().apply {
            this.intKodeState = StateKonstan.STATE_RESET_VIEW
        }
    }

    override fun showToast(intResID: Int) {
        mLiveDataState.value = StateData().apply {
            this.intKodeState = StateKonstan.STATE_SHOW_TOAST
            // The payload is the string resource id that the observer shows.
            this.intKodePayload = intResID
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Stops any save still running when the ViewModel is destroyed; a reset already posted to
        // mHandler is not removed.
        mScope.coroutineContext.cancelChildren()
    }
}
