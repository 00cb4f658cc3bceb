/*
 * A bottom-sheet dialog that shows the about-app layout under a toolbar titled from a string
 * resource. onViewCreated finds the toolbar, builds the menu listener, then sets the title, menu
 * and listener; initDataAwal does nothing. The menu is the one the color dialog uses, and only its
 * close item is handled, by dismissing the sheet.
 */
package ixdalor.tandatangan.dialogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import ixdalor.tandatangan.R

class DialogTentangAplikasi : BottomSheetDialogFragment() {
    private var mView: View? = null
    private var mContext: Context? = null
    private var mToolbar: Toolbar? = null
    private var mOnMenuItemClickListener: Toolbar.OnMenuItemClickListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.layout_tentang_aplikasi, container, false)
        // Cached but not read by any step of this class.
        mContext = context
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mView = view

        initViewWidget()
        initListener()
        initDataAwal()
        initTampilan()
    }

    private fun initViewWidget() {
        mToolbar = mView?.findViewById(R.id.toolbar)
    }

    private fun initListener() {
        mOnMenuItemClickListener = object : Toolbar.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem?): Boolean {
                when (item?.itemId) {
                    // Only the close item is consumed; any other item returns false so it is not
                    // handled here.
                    R.id.actionmenu_tutup -> {
                        try {
                            dialog?.dismiss()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        return true
                    }
                    else -> return false
                }
            }
        }
    }

    private fun initTampilan() {
        mToolbar?.setTitle(R.string.tentangaplikasi)
        // Same menu resource as the color picker, so the close item id matches the listener's
        // check.
        mToolbar?.inflateMenu(R.menu.menu_dialog_warna)
        // The listener exists here because initListener runs before initTampilan.
        mOnMenuItemClickListener?.let {
            mToolbar?.setOnMenuItemClickListener(it)
        }
    }

    private fun initDataAwal() {
    }
}
