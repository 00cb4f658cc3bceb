/*
 * Shared constants: the storage permission set and request code that MainMenuActivity uses, the
 * dialog bus codes, a palette of color resource IDs, and name parts for saved image files.
 */
package ixdalor.tandatangan

import android.Manifest

object Konstans {

    val PERMISSION_STORAGE_DATA =
        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    /**
     * The runtime permission request and the AppSettingsDialog both use this code, so
     * onActivityResult and onPermissionsDenied in MainMenuActivity match on it.
     */
    const val REQUEST_CODE_WRITE_STORAGE = 10
    const val NAMA_TANDA_TANGAN_DEFAULT = "TandaTanganSaya"
    const val KODEBUS_DIALOG_GANTIWARNA = 5
    const val KODEBUS_DIALOG_NAMAGAMBAR = 6
    /**
     * Each entry is a color resource ID, not an ARGB value, so read it through
     * ContextCompat.getColor. The list is a mutable ArrayList held by a singleton, so any change
     * to it is seen by every user.
     */
    val INT_KODE_WARNA: ArrayList<Int> = arrayListOf(
        R.color.warnattd_hitam,
        R.color.warnattd_abu_muda,
        R.color.warnattd_merah,
        R.color.warnattd_pink,
        R.color.warnattd_ungu_muda,
        R.color.warnattd_ungu_tua,
        R.color.warnattd_indigo,
        R.color.warnattd_biru_tua,
        R.color.warnattd_biru_muda,
        R.color.warnattd_cyan,
        R.color.warnattd_teal,
        R.color.warnattd_hijau_tua,
        R.color.warnattd_hijau_muda,
        R.color.warnattd_hijau_lemon,
        R.color.warnattd_kuning,
        R.color.warnattd_amber,
        R.color.warnattd_orange,
        R.color.warnattd_orange_tua,
        R.color.warnattd_coklat,
        R.color.warnattd_abugelap,
        R.color.warnattd_biruabugelap,
        R.color.warnattd_biruabuterang

    )

    const val TIPE_GAMBAR_JPG = 10
    const val TIPE_GAMBAR_PNG = 11
    const val JPEG_FILE_PREFIX = "TTD_GAMBAR_"
    const val JPEG_FILE_SUFFIX = ".jpg"
    const val PNG_FILE_SUFFIX = ".png"
    const val FILEPATH_FOLDER_EXTERNAL = "/TTD_Digital/"
    const val FILEPATH_INTERNAL = "TTD_Digital"
}
