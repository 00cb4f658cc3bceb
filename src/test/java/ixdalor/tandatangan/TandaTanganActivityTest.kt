/*
 * Tests the signature screen: drawing strokes with synthetic touch events, the colour dialog,
 * clearing, and saving as JPEG or PNG to app or external storage. Each test builds a new screen,
 * advances 670 ms so ink and canvas are ready, and destroys it afterwards. Drawn results are read
 * by rendering a view into a bitmap, saved results by decoding the file. A save runs partly on
 * other threads, so tests wait for the success toast, the media-scan broadcast and the queued
 * restart before checking them.
 */
package ixdalor.tandatangan

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Environment
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import ixdalor.tandatangan.BantuUji.majukanWaktu
import ixdalor.tandatangan.BantuUji.tungguSampai
import ixdalor.tandatangan.BantuUji.tutup
import ixdalor.tandatangan.activity.tandatangans.TandaTanganActivity
import ixdalor.tandatangan.activity.tandatangans.TandaTanganViewModel
import ixdalor.tandatangan.adapters.RecyclerDaftarWarna
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TandaTanganActivityTest {

    private val pengendali = Robolectric.buildActivity(TandaTanganActivity::class.java).setup()
    private val layar = pengendali.get()
    private val toolbar = layar.findViewById<Toolbar>(R.id.toolbar)
    private val layoutTandaTangan = layar.findViewById<LinearLayout>(R.id.layout_tanda_tangan)

    init {
        // ink and an empty canvas are set 670 ms after the start
        majukanWaktu(670)
    }

    @After
    fun tutupLayar() {
        // EventBus is one per process: a screen left started would take the next test's messages
        pengendali.pause().stop().destroy()
    }

    private fun gores(y: Float) {
        // The signature view is the first child of the layout; events go straight to it.
        val view = layoutTandaTangan.getChildAt(0)
        val waktu = SystemClock.uptimeMillis()
        // One stroke at height y from x 40 to 200 in steps of 40, all with the same time stamp, so
        // it passes x 120 where pixels are read.
        listOf(MotionEvent.ACTION_DOWN to 40f, MotionEvent.ACTION_MOVE to 80f, MotionEvent.ACTION_MOVE to 120f,
            MotionEvent.ACTION_MOVE to 160f, MotionEvent.ACTION_UP to 200f).forEach { (aksi, x) ->
            view.dispatchTouchEvent(MotionEvent.obtain(waktu, waktu, aksi, x, y, 0))
        }
        // Runs anything the strokes posted before the checks.
        shadowOf(layar.mainLooper).idle()
    }

    private fun warnaDi(view: View, x: Int, y: Int): Int {
        // A fresh ARGB bitmap starts transparent, so pixels the view does not paint read as
        // Color.TRANSPARENT.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap.getPixel(x, y)
    }

    private fun menu(id: Int) {
        toolbar.menu.performIdentifierAction(id, 0)
        shadowOf(layar.mainLooper).idle()
    }

    private fun tampak(id: Int) = toolbar.menu.findItem(id).isVisible

    private fun placeholderTampak() = layar.findViewById<View>(R.id.gambar_placeholder_pensil).visibility == View.VISIBLE

    private fun dialog(tag: String) = layar.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    private fun warna(id: Int) = layar.getColor(id)

    private fun bukaDaftarWarna(): RecyclerView {
        menu(R.id.action_ganti_warna)
        val daftar = dialog("dialog_pilih_warna")!!.view!!.findViewById<RecyclerView>(R.id.recycler_list)
        // Like the help list, the colour rows arrive after a delay; the wait ends when every entry
        // of INT_KODE_WARNA is in the adapter.
        majukanWaktu(560)
        tungguSampai { daftar.adapter!!.itemCount == Konstans.INT_KODE_WARNA.size }
        return daftar
    }

    /** A black stroke at y 100, then the picked ink, then a second stroke at y 200. */
    private fun gambarDuaGoresan(idWarna: Int) {
        gores(100f)
        val daftar = bukaDaftarWarna()
        // An id not in INT_KODE_WARNA gives -1, no view holder, and a failure at the !! below.
        val posisi = Konstans.INT_KODE_WARNA.indexOf(idWarna)
        // The row must be scrolled into view; findViewHolderForAdapterPosition is null for rows
        // not laid out.
        daftar.scrollToPosition(posisi)
        shadowOf(layar.mainLooper).idle()
        daftar.findViewHolderForAdapterPosition(posisi)!!.itemView.performClick()
        // 250 ms lets the pick take effect and the dialog close before the second stroke.
        majukanWaktu(250)
        gores(200f)
    }

    private fun simpan(nama: String, idFormat: Int) {
        menu(R.id.action_menu_simpan)
        val isian = dialog("dialog_simpan_tanda_tangan")!!.view!!
        isian.findViewById<EditText>(R.id.edit_isian_namagambar).setText(nama)
        // idFormat is the JPG or PNG check button of the save dialog.
        isian.findViewById<View>(idFormat).performClick()
        isian.findViewById<Button>(R.id.tombol_simpan_gambar).performClick()
        shadowOf(layar.mainLooper).idle()
    }

    /** Waits for the success toast and returns the file saved in folder under nama. */
    private fun fileTersimpan(folder: File, nama: String, akhiran: String): File {
        tungguSampai { ShadowToast.getTextOfLatestToast() == layar.getString(R.string.toast_ok_simpangambar) }
        // single fails if no file or more than one starts with the prefix.
        val file = folder.listFiles()!!.single { it.name.startsWith("TTD_GAMBAR_${nama}_") }
        // The pattern is the prefix, eight digits, underscore, six digits, then a space before the
        // dot and extension, so the name ends like "_dddddddd_dddddd .png".
        assertTrue(file.name, Regex("TTD_GAMBAR_${nama}_\\d{8}_\\d{6} \\.$akhiran").matches(file.name))
        return file
    }

    @Test
    fun goresanPertamaDigambarDanMenampilkanMenuSimpanDanHapus() {
        assertFalse(tampak(R.id.action_menu_simpan))
        assertFalse(tampak(R.id.action_clear_gambar))
        assertTrue(placeholderTampak())
        val tandaTangan = layoutTandaTangan.getChildAt(0)
        // The signature view fills its layout exactly.
        assertEquals(layoutTandaTangan.width, tandaTangan.width)
        assertEquals(layoutTandaTangan.height, tandaTangan.height)

        gores(100f)
        // x 120 lies on the stroke at y 100; y 150 is blank and transparent.
        assertEquals(Color.BLACK, warnaDi(tandaTangan, 120, 100))
        assertEquals(Color.TRANSPARENT, warnaDi(tandaTangan, 120, 150))
        assertTrue(tampak(R.id.action_menu_simpan))
        assertTrue(tampak(R.id.action_clear_gambar))
        assertFalse(placeholderTampak())
    }

    @Test
    fun dialogWarnaMendaftarSemuaWarnaDanMengubahTinta() {
        var daftar = bukaDaftarWarna()
        val nama = layar.resources.getStringArray(R.array.array_pilihan_warna)
        // Names and colour ids are parallel arrays: position i of each describes one row.
        assertEquals(Konstans.INT_KODE_WARNA.size, nama.size)
        Konstans.INT_KODE_WARNA.forEachIndexed { posisi, idWarna ->
            daftar.scrollToPosition(posisi)
            shadowOf(layar.mainLooper).idle()
            val baris = daftar.findViewHolderForAdapterPosition(posisi)!!.itemView
            assertEquals(nama[posisi], baris.findViewById<TextView>(R.id.teks_nama_warna).text.toString())
            val contoh = baris.findViewById<View>(R.id.gambar_warnalatar).background as GradientDrawable
            // The swatch is a GradientDrawable tinted with the resolved colour of the id.
            assertEquals(warna(idWarna), contoh.color!!.defaultColor)
        }
        // a shorter list replaces the rows
        (daftar.adapter as RecyclerDaftarWarna).run { deleteDataLama(); addDataBaru(arrayListOf(R.color.hitam), arrayListOf(nama[0])); refreshRecyclerView() }
        tungguSampai { daftar.childCount == 1 }
        assertEquals(nama[0], daftar.getChildAt(0).findViewById<TextView>(R.id.teks_nama_warna).text.toString())

        // close: no change of ink; shown again, the same dialog lists the colours again
        val pilihWarna = dialog("dialog_pilih_warna")!!
        tutup(pilihWarna)
        assertNull(dialog("dialog_pilih_warna"))
        pilihWarna.show(layar.supportFragmentManager, "dialog_pilih_warna")
        shadowOf(layar.mainLooper).idle()
        daftar = pilihWarna.view!!.findViewById(R.id.recycler_list)
        majukanWaktu(560)
        tungguSampai { daftar.adapter!!.itemCount == Konstans.INT_KODE_WARNA.size }
        tutup(pilihWarna)
        // After closing without a pick, a new stroke is still black.
        gores(100f)
        assertEquals(Color.BLACK, warnaDi(layoutTandaTangan, 120, 100))

        gambarDuaGoresan(R.color.warnattd_merah)
        assertNull(dialog("dialog_pilih_warna"))
        // The first stroke keeps its black after the ink turns red; only later strokes take the
        // new colour.
        assertEquals(Color.BLACK, warnaDi(layoutTandaTangan, 120, 100))
        assertEquals(warna(R.color.warnattd_merah), warnaDi(layoutTandaTangan, 120, 200))
    }

    @Test
    fun hapusMembersihkanKanvas() {
        gores(100f)
        menu(R.id.action_clear_gambar)
        assertEquals(Color.TRANSPARENT, warnaDi(layoutTandaTangan.getChildAt(0), 120, 100))
        assertFalse(tampak(R.id.action_menu_simpan))
        assertFalse(tampak(R.id.action_clear_gambar))
        assertTrue(placeholderTampak())
    }

    @Test
    fun namaKosongDitolakDanDialogTetapTerbuka() {
        gores(100f)
        simpan("   ", R.id.cekbutton_format_jpg)
        assertEquals(layar.getString(R.string.teks_toast_gagal_isian_namagambar), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog("dialog_simpan_tanda_tangan")!!.dialog!!.isShowing)
    }

    @Test
    fun simpanJpegBerlatarPutihDenganExifKeFolderAplikasi() {
        // Robolectric reports removed external storage by default, so the file goes to the app's
        // private TTD_Digital folder from getDir.
        assertEquals(Environment.MEDIA_REMOVED, Environment.getExternalStorageState())
        gambarDuaGoresan(R.color.warnattd_biru_tua)
        // a restarted subscriber still saves
        ViewModelProvider(layar, ViewModelProvider.NewInstanceFactory()).get(TandaTanganViewModel::class.java).restartSubscriber()
        simpan("Budi", R.id.cekbutton_format_jpg)
        // The in-progress toast is shown before the success toast replaces it as the latest.
        assertTrue(ShadowToast.showedToast(layar.getString(R.string.teks_toast_simpan_gambar)))
        // The stub analytics logs the event name first and its parameters as key=value.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.startsWith("search") && it.msg.contains("search_term=Budi") })

        val file = fileTersimpan(layar.getDir("TTD_Digital", Context.MODE_PRIVATE), "Budi", "jpg")
        val gambar = file.readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        assertEquals(layoutTandaTangan.width, gambar.width)
        // Blank pixels must read white in the JPEG.
        assertMirip(Color.WHITE, gambar.getPixel(120, 150))
        assertMirip(Color.BLACK, gambar.getPixel(120, 100))
        assertMirip(warna(R.color.warnattd_biru_tua), gambar.getPixel(120, 200))

        val exif = ExifInterface(file.path)
        // Make holds the time stamp of the name: with the name ending "_dddddddd_dddddd .jpg",
        // length - 5 drops " .jpg" and length - 20 starts at the eight digits, 15 characters.
        assertEquals(file.name.substring(file.name.length - 20, file.name.length - 5), exif.getAttribute(ExifInterface.TAG_MAKE))
        assertEquals("Tanda Tangan Budi", exif.getAttribute(ExifInterface.TAG_MODEL))
        assertEquals("Budi", exif.getAttribute(ExifInterface.TAG_ARTIST))
        assertEquals("Budi", exif.getAttribute(ExifInterface.TAG_USER_COMMENT))

        // the media scan follows the toast, on another thread
        tungguSampai { shadowOf(layar.application).broadcastIntents.any { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE } }
        val pindai = shadowOf(layar.application).broadcastIntents.single { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE }
        // Exactly one scan request, and it names the saved file.
        assertEquals(file.path, pindai.data!!.path)

        // 1 s after the success the screen starts again, empty; the restart is posted once the
        // scan has returned to the main thread
        tungguSampai { shadowOf(layar.mainLooper).nextScheduledTaskTime != Duration.ZERO }
        majukanWaktu(1000)
        assertEquals(TandaTanganActivity::class.java.name, shadowOf(layar).nextStartedActivity.component!!.className)
        assertTrue(layar.isFinishing)
    }

    @Test
    fun simpanPngTransparanKePenyimpananEksternal() {
        // With storage mounted, files go to TTD_Digital under the external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        gambarDuaGoresan(R.color.warnattd_hijau_tua)
        simpan("Sari", R.id.cekbutton_format_png)

        val file = fileTersimpan(File(Environment.getExternalStorageDirectory(), "TTD_Digital"), "Sari", "png")
        val gambar = file.readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        // PNG keeps the transparent background: alpha 0 where nothing was drawn.
        assertEquals(0, Color.alpha(gambar.getPixel(120, 150)))
        assertEquals(Color.BLACK, gambar.getPixel(120, 100))
        assertEquals(warna(R.color.warnattd_hijau_tua), gambar.getPixel(120, 200))
        // The PNG file carries no Artist tag.
        assertNull(ExifInterface(file.path).getAttribute(ExifInterface.TAG_ARTIST))

        // saved again on the same screen: only the new stroke
        menu(R.id.action_clear_gambar)
        gores(150f)
        simpan("Dewi", R.id.cekbutton_format_png)
        val kedua = fileTersimpan(file.parentFile!!, "Dewi", "png").readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        // Alpha 0 at y 100 shows the first picture's stroke did not carry over.
        assertEquals(0, Color.alpha(kedua.getPixel(120, 100)))
        assertEquals(warna(R.color.warnattd_hijau_tua), kedua.getPixel(120, 150))

        // the screen narrows: the next picture takes its new size
        layoutTandaTangan.layoutParams.width = layoutTandaTangan.width - 60
        layoutTandaTangan.requestLayout()
        majukanWaktu(20)
        gores(100f)
        simpan("Eko", R.id.cekbutton_format_png)
        val ketiga = fileTersimpan(file.parentFile!!, "Eko", "png").readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        // The saved width follows the narrowed layout, not the size at the first save.
        assertEquals(layoutTandaTangan.width, ketiga.width)
        assertEquals(warna(R.color.warnattd_hijau_tua), ketiga.getPixel(120, 100))
    }

    @Test
    fun panahNaikMenutupLayar() {
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.single { it is ImageButton }.performClick()
        assertTrue(layar.isFinishing)
    }

    /** JPEG is lossy: each channel within 40. */
    private fun assertMirip(harap: Int, nyata: Int) {
        // Largest per-channel difference of red, green and blue; alpha is not compared. E.g.
        // 0x000000 read as 0x1E1E1E differs by 30 and passes.
        val selisih = listOf(Color::red, Color::green, Color::blue).maxOf { Math.abs(it(harap) - it(nyata)) }
        assertTrue("harap ${Integer.toHexString(harap)}, nyata ${Integer.toHexString(nyata)}", selisih <= 40)
    }
}
