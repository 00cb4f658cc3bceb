/*
 * A dialog fragment that lists color names with their color codes, posts the picked code on the
 * default EventBus and then closes. onViewCreated finds the views, builds the listeners and layout
 * manager, then wires the adapter and toolbar, in that order. onStart schedules the list fill 560
 * ms later through a Handler, and onStop removes that callback and cancels running coroutines. The
 * fill reads names on Dispatchers.Default and updates the adapter back on the main thread. mJob is
 * cancelled in onDestroyView and replaced in onStart, so a shown-again dialog can launch work.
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
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ixdalor.tandatangan.Konstans
import ixdalor.tandatangan.R
import ixdalor.tandatangan.adapters.CustLinearLayoutManager
import ixdalor.tandatangan.adapters.RecyclerDaftarWarna
import ixdalor.tandatangan.parsers.MsgBusData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

class DialogPilihWarna : DialogFragment(), DialogPilihWarnaContract.Views {

    /**
     * Delays the first fill of the list; onStop removes the posted runnable so it cannot run after
     * the dialog stops.
     */
    private var mHandler: Handler = Handler()
    /**
     * A SupervisorJob lets one failing child leave its siblings running; once cancelled it is
     * swapped for a new one in onStart.
     */
    private var mJob: Job = SupervisorJob()
    /**
     * The scope is built on each use, with the job mJob holds then. Every launch runs on the main
     * thread unless it switches dispatcher.
     */
    private val mCoroutineScope: CoroutineScope get() = CoroutineScope(Dispatchers.Main + mJob)
    private var mView: View? = null
    private lateinit var mRunnableJedaInit: Runnable
    var mContext: Context? = null
    private var mRecyclerView: RecyclerView? = null
    private var mToolbar: Toolbar? = null
    private var mCustLinearLayoutManager: CustLinearLayoutManager? = null
    var mRecyclerDaftarWarna: RecyclerDaftarWarna? = null
    private var mOnListItemClickListener: RecyclerDaftarWarna.OnListItemClickListener? = null
    private var mOnMenuClickListener: Toolbar.OnMenuItemClickListener? = null

    var mListNamaWarna: ArrayList<String> = ArrayList()
    var mListKodeWarna: ArrayList<Int> = ArrayList()
    /**
     * Starts as a color resource id; a list click overwrites it with the code the adapter passes,
     * before it is posted.
     */
    private var mIntKodeWarnaPilihan: Int = R.color.hitam

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.layout_dialog_pilihwarna, container, false)
        // Cached for the later init steps and the toast; null here means no layout manager,
        // adapter or toast.
        mContext = context
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mView = view
        initViewWidgets()
        initListener()
        // initDataAwal must run before initTampilan, which sets the layout manager only when one
        // was built.
        initDataAwal()
        // Runs after initListener so both listeners exist when they are attached to the adapter
        // and toolbar.
        initTampilan()
    }

    override fun onStart() {
        super.onStart()
        // onStart follows onViewCreated, so the runnable is set and the adapter exists before the
        // fill runs 560 ms later.
        mHandler.postDelayed(mRunnableJedaInit, 560)
        // The fill launches later on the handler, so by then this replacement job is in place.
        if (mJob.isCancelled) mJob = SupervisorJob()
    }

    override fun onStop() {
        super.onStop()
        mHandler.removeCallbacks(mRunnableJedaInit)
        // cancelChildren stops a fill still running but keeps mJob active, so onStart does not
        // need to replace it.
        mCoroutineScope.coroutineContext.cancelChildren()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels the job itself; any launch after this does nothing until onStart swaps in a new
        // SupervisorJob.
        mJob.cancel()
    }

    override fun initViewWidgets() {
        mToolbar = mView?.findViewById(R.id.toolbar)
        mRecyclerView = mView?.findViewById(R.id.recycler_list)
    }

    override fun initDataAwal() {
        // With no context the manager stays null and the RecyclerView keeps no layout manager.
        mCustLinearLayoutManager = mContext?.let { CustLinearLayoutManager(it, LinearLayoutManager.VERTICAL, false) }
    }

    override fun initListener() {
        mOnMenuClickListener = object : Toolbar.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem?): Boolean {
                when (item?.itemId) {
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
        // Assigned here because the lateinit runnable must exist before onStart posts it.
        mRunnableJedaInit = Runnable { initDataArrayWarna() }
        mOnListItemClickListener = object : RecyclerDaftarWarna.OnListItemClickListener {
            override fun onListItemClick(intPosisi: Int, intKodeWarna: Int) {
                // Stored first because sendPesanBusWarnaPilihan reads this field; the dialog is
                // dismissed only after posting.
                mIntKodeWarnaPilihan = intKodeWarna
                sendPesanBusWarnaPilihan()
                try {
                    dialog?.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun initTampilan() {
        mRecyclerView?.itemAnimator = DefaultItemAnimator()
        mCustLinearLayoutManager?.let { mRecyclerView?.layoutManager = it }
        // Clears cached item views before a new adapter is set.
        mRecyclerView?.recycledViewPool?.clear()
        mRecyclerDaftarWarna = mContext?.let { RecyclerDaftarWarna(it) }
        mOnListItemClickListener?.let { mRecyclerDaftarWarna?.mOnListItemClickListener = it }
        mRecyclerDaftarWarna?.let { mRecyclerView?.adapter = it }
        mToolbar?.inflateMenu(R.menu.menu_dialog_warna)
        mToolbar?.setTitle(R.string.teks_judul_pilihwarna)
        mToolbar?.setSubtitle(R.string.teks_subjudul_pilihwarna)
        mOnMenuClickListener?.let { mToolbar?.setOnMenuItemClickListener(it) }
    }

    override fun initDataArrayWarna() {
        // The coroutine starts on the main thread, moves to Default to read resources, and returns
        // to main for the adapter calls.
        mCoroutineScope.launch {
            mListNamaWarna = withContext(Dispatchers.Default) {
                var listTemp: ArrayList<String> = ArrayList()
                try {
                    // Without a context, a single empty entry is used
                    val arrayStringNamaWarna: Array<String> =
                        mContext?.resources?.getStringArray(R.array.array_pilihan_warna) ?: arrayOf("")
                    // If reading throws, an empty list is used.
                    listTemp = arrayStringNamaWarna.toCollection(ArrayList())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return@withContext listTemp
            }

            // Codes come from Konstans and names from resources, and both go to the adapter as
            // separate lists.
            mListKodeWarna = Konstans.INT_KODE_WARNA

            try {
                // Old rows are removed, then new ones added, then the view refreshed; any
                // exception among these shows a toast instead.
                mRecyclerDaftarWarna?.deleteDataLama()
                mRecyclerDaftarWarna?.addDataBaru(mListKodeWarna, mListNamaWarna)
                mRecyclerDaftarWarna?.refreshRecyclerView()
            } catch (e: Exception) {
                e.printStackTrace()
                // Tells the user the list could not be filled.
                showToast(R.string.teks_baris_kosong_warna)
            }
        }
    }

    override fun sendPesanBusWarnaPilihan() {
        // KODEBUS_DIALOG_GANTIWARNA lets subscribers tell this message apart; the payload is the
        // chosen color code.
        val data = MsgBusData()
        data.intKodeBus = Konstans.KODEBUS_DIALOG_GANTIWARNA
        data.intPayloadBus = mIntKodeWarnaPilihan
        EventBus.getDefault().post(data)
    }

    override fun showToast(intResID: Int) {
        // With no context no toast is shown.
        mContext?.let { Toast.makeText(it, intResID, Toast.LENGTH_SHORT).show() }
    }
}
