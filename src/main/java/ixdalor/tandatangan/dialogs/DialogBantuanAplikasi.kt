/*
 * Shows a bottom sheet that lists help texts read from a string array resource. onViewCreated
 * finds the toolbar and list, builds the listeners and the layout manager, and then wires them to
 * a new adapter, so the last step depends on the first three. Each onStart posts a delayed load
 * that reads the array on a background dispatcher and hands it to the adapter on the main thread.
 * Loads run as children of one job, and the toolbar's close item dismisses the dialog.
 */
package ixdalor.tandatangan.dialogs

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import ixdalor.tandatangan.R
import ixdalor.tandatangan.adapters.CustLinearLayoutManager
import ixdalor.tandatangan.adapters.RecyclerDaftarBantuan

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DialogBantuanAplikasi : BottomSheetDialogFragment() {

    private var mView: View? = null
    private var mToolbar: Toolbar? = null
    private var mRecyclerView: RecyclerView? = null

    internal var mRecyclerDaftarBantuan: RecyclerDaftarBantuan? = null

    private var mCustLinearLayoutManager: CustLinearLayoutManager? = null

    private var mOnListItemClickListener: RecyclerDaftarBantuan.OnListItemClickListener? = null
    private var mOnMenuItemClickListener: Toolbar.OnMenuItemClickListener? = null
    internal var mContext: Context? = null
    private var mRunnableJedaInit: Runnable? = null
    internal var mListNamaBantuan: ArrayList<String> = arrayListOf()
    /**
     * initDataAwal replaces this with a fresh Handler, and onStart and onStop both use that later
     * instance, so the posted load can still be removed.
     */
    private var mHandler = Handler()

    private var mJob: Job = SupervisorJob()
    /**
     * This is a getter, so each use builds a new scope around the current mJob; launches and
     * cancelChildren therefore act on whichever job onStart last installed.
     */
    private val mCoroutineScope get() = CoroutineScope(Dispatchers.Main + mJob)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.layout_bantuan_aplikasi, container, false)
        mContext = context
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mView = view
        initViewWidgets()
        initListener()
        initDataAwal()
        initTampilan()
    }

    override fun onStart() {
        super.onStart()
        // Every launch on a cancelled job would end at once, so a replacement job is made before
        // the load is posted.
        if (mJob.isCancelled) { mJob = SupervisorJob() }
        // load the help list shortly after the dialog appears
        mHandler.postDelayed(mRunnableJedaInit, 560)
    }

    override fun onStop() {
        super.onStop()
        // Only the children are cancelled, so the job stays usable for the next onStart.
        // onDestroyView cancels the whole job. A load still waiting is dropped; onStart posts it again.
        mHandler.removeCallbacks(mRunnableJedaInit)
        mCoroutineScope.coroutineContext.cancelChildren()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mJob.cancel()
    }

    private fun initViewWidgets() {
        mToolbar = mView?.findViewById(R.id.toolbar)
        mRecyclerView = mView?.findViewById(R.id.recycler_list)
    }

    private fun initDataAwal() {
        // Without a context this stays null, and initTampilan then leaves the list without a
        // layout manager.
        mCustLinearLayoutManager = mContext?.let { CustLinearLayoutManager(it, LinearLayoutManager.VERTICAL, false) }
        mHandler = Handler()
        mListNamaBantuan = arrayListOf()
    }

    private fun initListener() {
        mRunnableJedaInit = Runnable { susunDataBantuan() }
        mOnListItemClickListener = object : RecyclerDaftarBantuan.OnListItemClickListener{
            override fun onListItemClick(intPosisi: Int, stringBantuan: String) {}
        }

        mOnMenuItemClickListener = object : Toolbar.OnMenuItemClickListener{
            override fun onMenuItemClick(item: MenuItem?): Boolean {
                // A null item gives 0, which matches no menu id, so the event is reported as not
                // handled.
                val id : Int = item?.itemId ?: 0
                if (id == R.id.actionmenu_tutup) {
                    try{ dialog?.dismiss() }
                    catch (e : Exception){ e.printStackTrace() }
                    return true
                }
                return false
            }
        }
    }

    private fun initTampilan() {
        mToolbar?.inflateMenu(R.menu.menu_dialog_warna)
        mToolbar?.setTitle(R.string.bantuantentangapp)
        mOnMenuItemClickListener?.let { mToolbar?.setOnMenuItemClickListener(it) }

        mRecyclerView?.itemAnimator = DefaultItemAnimator()
        mCustLinearLayoutManager?.let { mRecyclerView?.setLayoutManager(it) }
        mRecyclerView?.recycledViewPool?.clear()

        // The adapter exists only if onCreateView captured a context; otherwise every later
        // adapter call is skipped through null-safe access.
        mRecyclerDaftarBantuan = mContext?.let { RecyclerDaftarBantuan(it) }
        mOnListItemClickListener?.let { mRecyclerDaftarBantuan?.mOnListItemClickListener = it }
        mRecyclerDaftarBantuan?.let { mRecyclerView?.adapter = it }
    }

    private fun susunDataBantuan() {
        mCoroutineScope.launch {
            // The array is read on Dispatchers.Default and assigned on the main dispatcher once
            // withContext returns. Without a context or resources the result is a one-element list
            // holding an empty string, and if reading throws it is an empty list.
            mListNamaBantuan = withContext(Dispatchers.Default) {
                var list = arrayListOf<String>()
                try {
                    val stringArray = mContext?.resources?.getStringArray(R.array.array_teks_bantuan) ?: arrayOf("")
                    list = stringArray.toCollection(ArrayList())
                }
                catch (e : Exception){ e.printStackTrace() }
                list
            }

            // deleteDataLama runs before addDataBaru on every load, because onStart can post a
            // load many times; a failure in these calls is printed and shown as a toast.
            try {
                mRecyclerDaftarBantuan?.deleteDataLama()
                mRecyclerDaftarBantuan?.addDataBaru(mListNamaBantuan)
                mRecyclerDaftarBantuan?.refreshRecyclerView()
            }
            catch (e : Exception){
                e.printStackTrace()
                showToast(R.string.teks_baris_kosong_bantuan)
            }
        }
    }

    /**
     * This does nothing without a context, and exceptions from building or showing the toast are
     * only printed.
     */
    internal fun showToast(intResID: Int) {
        try{
            mContext?.let {
                Toast.makeText(it, intResID, Toast.LENGTH_SHORT).show()
            }
        }
        catch (e : Exception){  e.printStackTrace() }
    }
}
