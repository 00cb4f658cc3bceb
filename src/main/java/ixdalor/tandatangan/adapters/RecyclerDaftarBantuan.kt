package ixdalor.tandatangan.adapters

import android.content.Context
import android.os.Handler
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ixdalor.tandatangan.R

class RecyclerDaftarBantuan(
    private val mContext: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Interface OnListItemClickListener, untuk ITEM LISTENING.
     */
    interface OnListItemClickListener {
        fun onListItemClick(intPosisi: Int, stringBantuan: String)
    }

    /**
     * Mirrors the list size. addDataBaru and deleteDataLama keep it in step, and every count, type
     * and bind check reads it instead of the list.
     */
    private var mIntPanjangData = 0
    private val mIntPanjangHeader = 1
    /**
     * With no data one placeholder row is shown, so the row count never drops to zero.
     */
    private val mIntPanjangStatusKosong = 1

    private var mListDaftarBantuan = ArrayList<String>()

    private val TAG_TIPE_ISI_DATA = 1
    private val TAG_TIPE_HEADER = 2
    private val TAG_TIPE_KOSONG = 3

    private val mTypedValue = TypedValue()

    private var mBackground = 0

    var mOnListItemClickListener: OnListItemClickListener? = null

    /**
     * Handler() binds to the looper of the thread that builds the adapter, so the delayed refresh
     * and click callbacks run there.
     */
    val mHandler = Handler()

    init {
        //CARI DEFAULT LATAR BELAKANG ITEM
        try {
            // Resolves the theme's selectable item background, following references. If nothing
            // resolves, mBackground stays 0, and setBackgroundResource(0) leaves rows with no
            // background.
            mContext.theme.resolveAttribute(android.R.attr.selectableItemBackground, mTypedValue, true)
            mBackground = mTypedValue.resourceId
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fungsi GETTING ITEMVIEW TYPE, yang akan mereturn view type.
     */
    // Return the view type hosted
    override fun getItemViewType(position: Int): Int {
        super.getItemViewType(position)
        // Apply correct row type
        return if (mIntPanjangData > 0) {
            //ADA DATA
            TAG_TIPE_ISI_DATA
        } else {
            //JIKA RECYLER KOSONG, TERBUKA STRUKTUR BARIS KOSONG.
            TAG_TIPE_KOSONG
        }
    }

    /**
     * Fungsi ONCREATEVIEWHOLDER, yang akan mereturn Holder untuk atribut-atributnya
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // INFLATE : MEMBUAT VIEW DENGAN CODE(BENTUK KASAR)
        if (viewType == TAG_TIPE_KOSONG) {
            // MENAMPILKAN VIEW DENGAN INFLATERNYA
            val viewBarisKosong = LayoutInflater.from(
                mContext
            ).inflate(R.layout.row_baris_kosong_bantuan, parent, false)
            viewBarisKosong.setBackgroundColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.transparan
                )
            )
            return ViewHolderKosong(viewBarisKosong)
        }

        // MENAMPILKAN VIEW DENGAN INFLATERNYA
        val viewItem = LayoutInflater.from(mContext).inflate(
            R.layout.row_baris_bantuan,
            parent,
            false
        )

        // SET BACKGROUND
        viewItem.setBackgroundResource(mBackground)

        return ViewHolderIsiBantuan(
            viewItem
        )
    }

    /**
     * Fungsi GETITEMCOUNT, yang akan mereturn JUMLAH ITEMS
     */
    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount(): Int {
        // For example, 4 items give 4 rows, and 0 items give 1 row, the empty-state row.
        return if (mIntPanjangData > 0) {
            mIntPanjangData
        } else mIntPanjangStatusKosong
    }

    /**
     * Fungsi ONBINDVIEWHOLDER, untuk databinding.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TAG_TIPE_KOSONG -> {

            }
            // There is no header row before the data, so the holder's adapter position is also the
            // index into mListDaftarBantuan.
            TAG_TIPE_ISI_DATA -> {
                // KEMBALIKAN NILAI POSISI, bedanya dengan position, mengembalikan posisi di view holder.
                val intPosisi = holder.adapterPosition
                val itemIsiBantuan =
                    holder as? ViewHolderIsiBantuan
                //MENGATUR ELEMEN2 DI HOLDER
                itemIsiBantuan?.bindData(intPosisi)
            }
        }


    }

    /**
     * Fungsi untuk MENAMBAHKAN MASSAL DATA LIST BANTUAN
     */
    fun addDataBaru(
        listNamaBantuan : ArrayList<String>  = ArrayList()
    ) {
        // Appends rather than replaces. To swap the whole list, call deleteDataLama first and then
        // refreshRecyclerView.
        mListDaftarBantuan.addAll(listNamaBantuan)
        mIntPanjangData = mListDaftarBantuan.size
    }

    fun deleteDataLama() {
        mListDaftarBantuan.clear()
        mIntPanjangData = mListDaftarBantuan.size
    }

    fun refreshRecyclerView() {
        if (mIntPanjangData > 0) {
            // Rebuilds every row, so a change in the row count is reported too.
            notifyDataSetChanged()
        } else {
            // With no data, a full data-set change is posted on mHandler after 250 ms so the
            // placeholder row is rebuilt.
            mHandler.postDelayed({ notifyDataSetChanged() }, 250)
        }

    }

    /**
     * ViewHolder untuk baris kosong.
     */
    private inner class ViewHolderKosong(mViewContainer: View) :
        RecyclerView.ViewHolder(mViewContainer)

    /**
     * Kelas ViewHolderIsiBantuan, untuk struktur ITEMS.
     */
    inner class ViewHolderIsiBantuan(private val mViewContainer: View) :
        RecyclerView.ViewHolder(mViewContainer) {
        //Teks
        val mTextViewBantuan: TextView?  = mViewContainer.findViewById(R.id.teks_bantuan)

        /**
         * Fungsi BINDDATA, dimana data-data POJO ditempatkan ke tempatnya.
         */
        fun bindData(intPosisi: Int) {
            if (mIntPanjangData > 0) {
                val stringBantuan = mListDaftarBantuan[intPosisi]

                //SET TEXT
                mTextViewBantuan?.text = stringBantuan

                // SET LISTENER
                mViewContainer.setOnClickListener {
                    // The click is reported 250 ms later with the position and text captured at
                    // bind time. The listener is read when the delay ends, so one cleared in the
                    // meantime is not called.
                    mHandler.postDelayed({
                        if (mOnListItemClickListener != null) {
                            mOnListItemClickListener!!.onListItemClick(
                                intPosisi,
                                stringBantuan
                            )
                        }
                    }, 250)
                }
            }

        }


    }//:END OF CLASS HOLDER
}
