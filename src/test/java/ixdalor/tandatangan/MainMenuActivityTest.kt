/*
 * Tests the main menu: its titles and image, the storage-permission flow behind the signature
 * button, and the help and about dialogs. Button actions run 150 ms after a click, so klik stops
 * at 149 ms and tests check that nothing happened before stepping the last millisecond. Permission
 * answers are fed straight into onRequestPermissionsResult, with the shadow's grants set to match
 * where a grant is expected. Dialogs are looked up by fragment tag and closed through their
 * toolbar.
 */
package ixdalor.tandatangan

import android.app.Activity
import android.content.pm.PackageManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.CollapsingToolbarLayout
import ixdalor.tandatangan.BantuUji.majukanWaktu
import ixdalor.tandatangan.BantuUji.tungguSampai
import ixdalor.tandatangan.BantuUji.tutup
import ixdalor.tandatangan.activity.mainmenus.MainMenuActivity
import ixdalor.tandatangan.activity.tandatangans.TandaTanganActivity
import ixdalor.tandatangan.adapters.RecyclerDaftarBantuan
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import pub.devrel.easypermissions.AppSettingsDialogHolderActivity

@RunWith(RobolectricTestRunner::class)
class MainMenuActivityTest {

    /**
     * JUnit makes a new test instance for each test, so every test starts from a freshly created,
     * started and resumed menu.
     */
    private val menu = Robolectric.buildActivity(MainMenuActivity::class.java).setup().get()

    /** Clicks a main-menu button; its action runs 150 ms later. */
    private fun klik(idTombol: Int) {
        menu.findViewById<Button>(idTombol).performClick()
        majukanWaktu(149)
    }

    /**
     * Null when no activity was started since the last read; reading nextStartedActivity also
     * takes it off the shadow's list.
     */
    private fun layarBerikutnya() = shadowOf(menu).nextStartedActivity?.component?.className

    private fun beriIzin() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*Konstans.PERMISSION_STORAGE_DATA)

    /**
     * Gives the same result for both entries, so the two-element array matches
     * PERMISSION_STORAGE_DATA only while it holds two permissions.
     */
    private fun hasilIzin(hasil: Int) = menu.onRequestPermissionsResult(
        Konstans.REQUEST_CODE_WRITE_STORAGE, Konstans.PERMISSION_STORAGE_DATA, intArrayOf(hasil, hasil))

    /**
     * Null once the dialog is dismissed, because its fragment is then removed.
     */
    private fun dialog(tag: String) = menu.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    @Test
    fun menuUtamaMenampilkanJudulGambarDanTombol() {
        val toolbar = menu.findViewById<Toolbar>(R.id.toolbar)
        assertEquals(menu.getString(R.string.app_name_long), toolbar.title)
        assertEquals(menu.getString(R.string.app_name_sub), toolbar.subtitle)
        // The toolbar carries the long name and subtitle, the collapsing layout the short name.
        assertEquals(menu.getString(R.string.app_name), menu.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).title)
        // The image is loaded off the main thread, so its drawable appears later.
        tungguSampai { menu.findViewById<ImageView>(R.id.gambarketerangan).drawable != null }
        assertEquals(menu.getString(R.string.teks_tombol_buat_tanda_tangan), menu.findViewById<Button>(R.id.tombol_buat_tanda_tangan).text.toString())
    }

    @Test
    fun izinAdaMembukaHalamanTandaTanganSetelah150ms() {
        beriIzin()
        klik(R.id.tombol_buat_tanda_tangan)
        assertNull(layarBerikutnya())
        majukanWaktu(1)
        assertEquals(TandaTanganActivity::class.java.name, layarBerikutnya())
    }

    @Test
    fun izinBelumAdaDimintaLaluDiberiMembukaHalamanTandaTangan() {
        klik(R.id.tombol_buat_tanda_tangan)
        majukanWaktu(1)
        // With no permission granted, the click asks for both storage permissions under
        // REQUEST_CODE_WRITE_STORAGE instead of opening a screen.
        val permintaan = shadowOf(menu).lastRequestedPermission
        assertEquals(Konstans.REQUEST_CODE_WRITE_STORAGE, permintaan.requestCode)
        assertArrayEquals(Konstans.PERMISSION_STORAGE_DATA, permintaan.requestedPermissions)
        assertNull(layarBerikutnya())

        // The grant is set on the shadow before the callback reports it, so a later permission
        // check agrees with the result.
        beriIzin()
        hasilIzin(PackageManager.PERMISSION_GRANTED)
        assertEquals(TandaTanganActivity::class.java.name, layarBerikutnya())
    }

    @Test
    fun izinDitolakSemuaAtauSebagianMenampilkanToastRasional() {
        // With the rationale flag set, the denial is not treated as permanent; the next test
        // leaves it unset and gets the settings offer.
        Konstans.PERMISSION_STORAGE_DATA.forEach { shadowOf(menu.packageManager).setShouldShowRequestPermissionRationale(it, true) }
        klik(R.id.tombol_buat_tanda_tangan)
        majukanWaktu(1)
        hasilIzin(PackageManager.PERMISSION_DENIED)
        assertEquals(menu.getString(R.string.teks_request_perms_rasional), ShadowToast.getTextOfLatestToast())
        assertNull(layarBerikutnya())

        // only the first of the two granted
        ShadowToast.reset()
        // Partial grant: the array reports the second permission denied, and that one denial is
        // enough for the toast and for opening nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Konstans.PERMISSION_STORAGE_DATA[0])
        menu.onRequestPermissionsResult(Konstans.REQUEST_CODE_WRITE_STORAGE, Konstans.PERMISSION_STORAGE_DATA,
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        assertEquals(menu.getString(R.string.teks_request_perms_rasional), ShadowToast.getTextOfLatestToast())
        assertNull(layarBerikutnya())
    }

    @Test
    fun izinDitolakPermanenMenawarkanPengaturanLaluMemeriksaLagiSaatKembali() {
        klik(R.id.tombol_buat_tanda_tangan)
        majukanWaktu(1)
        hasilIzin(PackageManager.PERMISSION_DENIED)
        assertEquals(menu.getString(R.string.teks_request_perms_rasional), ShadowToast.getTextOfLatestToast())

        // Without the rationale flag the denial counts as permanent, and the settings dialog is
        // started for a result under the same request code.
        val keSetelan = shadowOf(menu).nextStartedActivityForResult
        assertEquals(Konstans.REQUEST_CODE_WRITE_STORAGE, keSetelan.requestCode)
        assertEquals(AppSettingsDialogHolderActivity::class.java.name, keSetelan.intent.component?.className)
        // Building the holder activity shows the AlertDialog, whose message, title and button
        // texts come from the app's strings.
        Robolectric.buildActivity(AppSettingsDialogHolderActivity::class.java, keSetelan.intent).setup()
        val dialogSetelan = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(menu.getString(R.string.teks_request_perms_rasional), dialogSetelan.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals(menu.getString(R.string.teks_judul_dialog_request), dialogSetelan.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        assertEquals(menu.getString(R.string.teks_tombol_ok_setelrequest), dialogSetelan.getButton(AlertDialog.BUTTON_POSITIVE).text.toString())
        assertEquals(menu.getString(R.string.teks_tombol_batal_setelrequest), dialogSetelan.getButton(AlertDialog.BUTTON_NEGATIVE).text.toString())

        // cancelled: no new request, which would be denied and offer the settings again
        val permintaan = shadowOf(menu).lastRequestedPermission
        shadowOf(menu).receiveResult(keSetelan.intent, Activity.RESULT_CANCELED, null)
        // Returning with permissions still missing must not ask again: the last recorded request
        // stays the same object.
        assertSame(permintaan, shadowOf(menu).lastRequestedPermission)

        beriIzin()
        // Returning once granted checks again and opens the signature screen, even with
        // RESULT_CANCELED.
        shadowOf(menu).receiveResult(keSetelan.intent, Activity.RESULT_CANCELED, null)
        assertEquals(TandaTanganActivity::class.java.name, layarBerikutnya())
    }

    @Test
    fun bantuanMenampilkanSemuaIsiArrayLaluDitutup() {
        klik(R.id.tombol_bantuan_tandatangan)
        // At 149 ms the dialog is not yet added.
        assertNull(dialog("dialog_bantuan_aplikasi"))
        majukanWaktu(1)
        val bantuan = dialog("dialog_bantuan_aplikasi")!!
        assertEquals(menu.getString(R.string.bantuantentangapp), bantuan.view!!.findViewById<Toolbar>(R.id.toolbar).title)
        val daftar = bantuan.view!!.findViewById<RecyclerView>(R.id.recycler_list)
        // Before the data arrives, the list holds one placeholder row with the empty-list text.
        assertEquals(menu.getString(R.string.teks_baris_kosong_bantuan), (daftar.getChildAt(0) as TextView).text.toString())

        val isi = menu.resources.getStringArray(R.array.array_teks_bantuan).toList()
        // The help rows are filled after a delay; 560 ms more, then a wait until the adapter and
        // the laid-out rows both count the whole array.
        majukanWaktu(560)
        tungguSampai { daftar.adapter!!.itemCount == isi.size && daftar.childCount == isi.size }
        assertEquals(isi, (0 until daftar.childCount).map { (daftar.getChildAt(it) as TextView).text.toString() })
        // a shorter list replaces the rows
        (daftar.adapter as RecyclerDaftarBantuan).run { deleteDataLama(); addDataBaru(arrayListOf(isi[1])); refreshRecyclerView() }
        // The change is laid out on a later pass, so the row count is polled.
        tungguSampai { daftar.childCount == 1 }
        assertEquals(isi[1], (daftar.getChildAt(0) as TextView).text.toString())

        tutup(bantuan)
        assertNull(dialog("dialog_bantuan_aplikasi"))

        // shown again, the same sheet lists the help again
        bantuan.show(menu.supportFragmentManager, "dialog_bantuan_aplikasi")
        // The same fragment instance rebuilds its view, so the list is read again from the new
        // view.
        majukanWaktu(600)
        val daftarLagi = bantuan.view!!.findViewById<RecyclerView>(R.id.recycler_list)
        tungguSampai { daftarLagi.adapter!!.itemCount == isi.size }
    }

    @Test
    fun tentangAplikasiMenampilkanJudulLaluDitutup() {
        // The about button has the same 150 ms delay.
        klik(R.id.tombol_versi_aplikasi)
        majukanWaktu(1)
        val tentang = dialog("dialog_tentang_aplikasi")!!
        assertEquals(menu.getString(R.string.tentangaplikasi), tentang.view!!.findViewById<Toolbar>(R.id.toolbar).title)
        tutup(tentang)
        assertNull(dialog("dialog_tentang_aplikasi"))
    }
}
