package ixdalor.tandatangan.adapters

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ixdalor.tandatangan.R

class RecyclerDaftarWarna(
    private val mContext: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Interface OnListItemClickListener, untuk ITEM LISTENING.
     */
    interface OnListItemClickListener {
        fun onListItemClick(intPosisi: Int, intKodeWarna: Int)
    }

    /**
     * Mirrors the size of mListKodeWarna. addDataBaru and deleteDataLama keep it in step, and
     * every count, type and bind check reads it.
     */
    private var mIntPanjangData = 0
    private val mIntPanjangHeader = 1
    /**
     * With no data one placeholder row is shown, so the row count never drops to zero.
     */
    private val mIntPanjangStatusKosong = 1

    private var mListNamaWarna = ArrayList<String>()
    /**
     * Paired with mListNamaWarna by index, since a code and its name share a position. Both lists
     * must grow and shrink together.
     */
    private var mListKodeWarna = ArrayList<Int>()

    private val TAG_TIPE_ISI_DATA = 1
    private val TAG_TIPE_HEADER = 2
    private val TAG_TIPE_KOSONG = 3

    private val mTypedValue = TypedValue()

    private var mBackground = 0

    var mOnListItemClickListener: OnListItemClickListener? = null

    /**
     * Handler() binds to the looper of the thread that builds the adapter, and the delayed
     * callbacks run there.
     */
    val mHandler = Handler()

    init {
        //CARI DEFAULT LATAR BELAKANG ITEM
        try {
            // If the selectable background does not resolve, mBackground stays 0, and
            // setBackgroundResource(0) leaves rows with no background.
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
            ).inflate(R.layout.row_baris_kosong, parent, false)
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
            R.layout.row_baris_warnagaris,
            parent,
            false
        )

        // SET BACKGROUND
        viewItem.setBackgroundResource(mBackground)

        return ViewHolderIsiWarna(
            viewItem
        )
    }

    /**
     * Fungsi GETITEMCOUNT, yang akan mereturn JUMLAH ITEMS
     */
    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount(): Int {
        // For example, 5 colors give 5 rows, and 0 colors give 1 row, the empty-state row.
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
            TAG_TIPE_ISI_DATA -> {
                // KEMBALIKAN NILAI POSISI, bedanya dengan position, mengembalikan posisi di view holder.
                val intPosisi = holder.adapterPosition
                val itemIsiWarna =
                    holder as? ViewHolderIsiWarna
                //MENGATUR ELEMEN2 DI HOLDER
                itemIsiWarna?.bindData(intPosisi)
            }
        }


    }

    /**
     * Fungsi untuk MENAMBAHKAN MASSAL DATA KODE WARNA & NAMA WARNANYA
     */
    fun addDataBaru(
        listWarna: ArrayList<Int> = ArrayList(),
        listNamaWarna : ArrayList<String>  = ArrayList()
    ) {
        // Both lists are appended in one call and the row count follows the code list. A name list
        // shorter than the code list makes bindData index past its end. For example, 3 codes with
        // 3 names give 3 rows.
        mListKodeWarna.addAll(listWarna)
        mListNamaWarna.addAll(listNamaWarna)
        mIntPanjangData = mListKodeWarna.size
    }

    fun deleteDataLama() {
        mListKodeWarna.clear()
        mListNamaWarna.clear()
        mIntPanjangData = mListKodeWarna.size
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
     * Kelas ViewHolderIsiWarna, untuk struktur ITEMS.
     */
    inner class ViewHolderIsiWarna(private val mViewContainer: View) :
        RecyclerView.ViewHolder(mViewContainer) {
        //Gambar & Teks
        val mTextViewNamaWarna: TextView?  = mViewContainer.findViewById(R.id.teks_nama_warna)
        val mLinearLayoutWarnaLatar: LinearLayout? = mViewContainer.findViewById(R.id.gambar_warnalatar)

        /**
         * Fungsi BINDDATA, dimana data-data POJO ditempatkan ke tempatnya.
         */
        fun bindData(intPosisi: Int) {
            if (mIntPanjangData > 0) {
                // Codes are color resource ids resolved through ContextCompat.getColor. The click
                // callback receives the id, not the resolved color.
                val intKodeWarna : Int  = mListKodeWarna[intPosisi]
                val stringNamaWarna : String  = mListNamaWarna[intPosisi]
                mTextViewNamaWarna?.text = stringNamaWarna
                mLinearLayoutWarnaLatar?.setBackgroundColor(ContextCompat.getColor(mContext, intKodeWarna))

                // An oval filled with the same color. Assigning it as the background replaces the
                // flat color set just above, so the swatch shows as a circle.
                val drawable = GradientDrawable()
                drawable.shape = GradientDrawable.OVAL
                drawable.setColor(ContextCompat.getColor(mContext, intKodeWarna))
                mLinearLayoutWarnaLatar?.background = drawable

                // SET LISTENER
                mViewContainer.setOnClickListener {
                    // The click is reported 250 ms later with the position and code captured at
                    // bind time. The listener is read only when the delay ends.
                    mHandler.postDelayed({
                        if (mOnListItemClickListener != null) {
                            mOnListItemClickListener!!.onListItemClick(
                                intPosisi,
                                intKodeWarna
                            )
                        }
                    }, 250)
                }
            }

        }


    }//:END OF CLASS HOLDER
}
