/*
 * Shows a dialog that asks for an image name and a save format, posts both on the default
 * EventBus, and then closes itself. When the view is ready, onViewCreated runs four setup steps in
 * order: it finds the widgets, builds the listeners, resets the stored name, and then clears the
 * input and attaches the listeners. Each attach step checks for null, so a widget or listener that
 * is missing is skipped without an error. The radio group keeps the format code current as the
 * user picks, and the save button reads the text field and sends the values only when the name is
 * not blank.
 */
package ixdalor.tandatangan.dialogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment

import ixdalor.tandatangan.Konstans
import ixdalor.tandatangan.R
import ixdalor.tandatangan.parsers.MsgBusData
import ixdalor.tandatangan.viewerttd.UtilanView

import org.greenrobot.eventbus.EventBus

class DialogIsiNamaSimpanTTD : DialogFragment(), DialogIsiNamaSimpanTTDContract.Views {
    private var mToolbar: Toolbar? = null
    private var mEditTextNamaGambar: EditText? = null
    private var mButtonTombolSimpan: Button? = null
    private var mRadioGroupTipeGambar: RadioGroup? = null

    private var mView: View? = null

    private var mContext: Context? = null

    private var mOnMenuItemClickListener: Toolbar.OnMenuItemClickListener? = null
    private var mOnClickListenerTombol: View.OnClickListener? = null
    private var mOnCheckedChangeRadioGroup: RadioGroup.OnCheckedChangeListener? = null

    /**
     * Holds the text last read from the name field. Only getIsianNamaGambar sets it to user input,
     * and it becomes the stringDataBus of the posted event.
     */
    private var mStringNamaGambar :String = ""

    // 10 = JPG, 11 = PNG
    private var mIntKodeSimpanFormatGambar: Int = Konstans.TIPE_GAMBAR_JPG

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(
            R.layout.layout_dialog_isian_namagambar,
            container, false
        )

        // Kept so the toast and the keyboard hiding can reach a Context later. If the fragment has
        // no context here, both of those steps are skipped.
        mContext = context

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.mView = view

        // The order matters. initViewWidgets needs mView, and initTampilan attaches only listeners
        // that initListener has already built. Swapping them would leave the toolbar, button and
        // radio group without handlers.
        this.initViewWidgets()
        this.initListener()
        this.initDataAwal()
        this.initTampilan()
    }

    override fun initViewWidgets() {
        this.mToolbar = mView?.findViewById(R.id.toolbar)
        this.mEditTextNamaGambar = mView?.findViewById(R.id.edit_isian_namagambar)
        this.mButtonTombolSimpan = mView?.findViewById(R.id.tombol_simpan_gambar)
        this.mRadioGroupTipeGambar = mView?.findViewById(R.id.radiogroup_tipegambar)
    }

    override fun initDataAwal() {
        this.mStringNamaGambar = ""
    }

    override fun initListener() {
        mOnMenuItemClickListener = object : Toolbar.OnMenuItemClickListener {
            override fun onMenuItemClick(itemMenu: MenuItem?): Boolean {
                // Returns true only for the close item. Any other item returns false, so it is
                // left unhandled here.
                when(itemMenu?.itemId){
                    R.id.actionmenu_tutup -> {
                        try {
                            this@DialogIsiNamaSimpanTTD.dialog?.dismiss()
                        }catch (e: Exception){
                            e.printStackTrace()
                        }
                    }
                    else -> {
                        return false
                    }
                }
                return true
            }
        }

        mOnClickListenerTombol = object : View.OnClickListener {
            override fun onClick(v: View?) {
                when(v?.id){
                    R.id.tombol_simpan_gambar -> {
                        // The keyboard is hidden only when both the toolbar and the context exist.
                        // Reading the name runs in either case.
                        this@DialogIsiNamaSimpanTTD.mToolbar?.let { toolbar ->
                            this@DialogIsiNamaSimpanTTD.mContext?.let { konteks ->
                                UtilanView.sembunyikeyboard(konteks, toolbar)
                            }
                        }
                        this@DialogIsiNamaSimpanTTD.getIsianNamaGambar()
                    }
                }
            }
        }

        mOnCheckedChangeRadioGroup = object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(radioGroup: RadioGroup?, checkedId: Int) {
                // Unknown ids leave the format unchanged. If the user never touches the group, the
                // JPG default is used.
                when(checkedId){
                    R.id.cekbutton_format_jpg -> {
                        this@DialogIsiNamaSimpanTTD.mIntKodeSimpanFormatGambar = Konstans.TIPE_GAMBAR_JPG
                    }
                    R.id.cekbutton_format_png -> {
                        this@DialogIsiNamaSimpanTTD.mIntKodeSimpanFormatGambar = Konstans.TIPE_GAMBAR_PNG
                    }
                }
            }
        }
    }

    override fun initTampilan() {
        mEditTextNamaGambar?.setText("")

        mToolbar?.setTitle(R.string.teks_judul_nama_gambar)
        mToolbar?.setSubtitle(R.string.teks_judul_nama_gambar_sub)

        mOnMenuItemClickListener?.let {
            mToolbar?.setOnMenuItemClickListener(it)
        }

        mToolbar?.inflateMenu(R.menu.menu_dialog_warna)

        mOnClickListenerTombol?.let {
            mButtonTombolSimpan?.setOnClickListener(it)
        }

        mOnCheckedChangeRadioGroup?.let {
            mRadioGroupTipeGambar?.setOnCheckedChangeListener(it)
        }
    }

    override fun getIsianNamaGambar() {
        this.mStringNamaGambar = mEditTextNamaGambar?.text?.toString() ?: ""

        // An empty string fails both checks. Input such as "   " has a length of 3 but is blank,
        // so it shows the failure toast, and the dialog stays open for another try.
        if(this.mStringNamaGambar.length > 0 && !this.mStringNamaGambar.isBlank()) {
            sendPesanBusIsianNamaGambar()
        }else {
            showToast(R.string.teks_toast_gagal_isian_namagambar)
        }
    }

    override fun sendPesanBusIsianNamaGambar() {
        //kirim pesan bus
        val sendBusData: MsgBusData = MsgBusData()
        // The bus code lets subscribers tell this dialog's event apart from others carrying a
        // MsgBusData. The name and format code travel in the other two fields.
        sendBusData.intKodeBus = Konstans.KODEBUS_DIALOG_NAMAGAMBAR
        sendBusData.stringDataBus = this.mStringNamaGambar
        sendBusData.intKodeSimpanBus = mIntKodeSimpanFormatGambar

        // The event is posted before the dismiss, so the dialog closes only after a valid name has
        // been sent.
        EventBus.getDefault().post(sendBusData)
        //tutup
        try {
            dialog?.dismiss()
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    override fun showToast(intResID: Int) {
        try {
            // No toast appears when mContext is null. Exceptions from the toast are printed rather
            // than thrown.
            mContext?.let {
                Toast.makeText(it, intResID, Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
