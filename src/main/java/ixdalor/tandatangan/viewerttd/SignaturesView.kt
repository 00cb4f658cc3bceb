/*
 * Captures finger-drawn strokes as a smoothed Path, shows them live, and paints each finished
 * stroke into an offscreen bitmap when the finger lifts or the gesture is cancelled. onSizeChanged
 * creates that bitmap and its Canvas. onDraw stacks the bitmap, the stroke in progress and an
 * orange ring that follows the finger. The touch handler and clearViews share the path, the last
 * touch point and the bitmap.
 */
package ixdalor.tandatangan.viewerttd

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import ixdalor.tandatangan.R
import kotlin.math.abs

class SignaturesView(
    context: Context,
    attributeSet: AttributeSet?
) : View(context, attributeSet) {

    /**
     * Called on every ACTION_DOWN, before the redraw, so a host can react to the start of a new
     * stroke.
     */
    var onActionDownListener: OnActionDownListener? = null

    interface OnActionDownListener {
        fun onActionDownTouch()
    }

    companion object {
        private const val STROKE_WIDTH = 10F
        private const val HALF_STROKE_WIDTH = STROKE_WIDTH / 2
    }

    private val mPaint = Paint()
    private val mPath = Path()
    private val dirtyRect = RectF()
    private var mBitmap: Bitmap? = null
    private var mCanvas: Canvas? = null
    private var mBitmapPaint: Paint = Paint()
    private var mCirclePaint = Paint()
    private var mCirclePath: Path = Path()
    private var mHeight: Int = 0
    private var mWidth: Int = 0
    /**
     * Minimum movement in pixels on either axis before a move extends the stroke; smaller jitter
     * is ignored.
     */
    private val mFloatTouchTolerance = 4f

    private var lastTouchX = 0f
    private var lastTouchY = 0f
    private val mContext = context

    init {
        mPaint.apply {
            isAntiAlias = true
            color = ContextCompat.getColor(context, R.color.hitam)
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            strokeWidth = STROKE_WIDTH
            isDither = true
        }
        mBitmapPaint = Paint(Paint.DITHER_FLAG)
        mCirclePaint = Paint()
        mCirclePath = Path()
        mCirclePaint.isAntiAlias = true
        mCirclePaint.color = ContextCompat.getColor(context, R.color.warnattd_orange_tua)
        mCirclePaint.style = Paint.Style.STROKE
        mCirclePaint.strokeJoin = Paint.Join.MITER
        mCirclePaint.strokeWidth = 8f
    }

    /**
     * Each call replaces the bitmap with a new transparent one, so strokes already committed are
     * dropped; a zero or negative size falls back to 1x1 so mCanvas is never left null by a bad
     * size.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        try {
            mWidth = w
            mHeight = h
            if (w > 0 && h > 0) {
                mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                mCanvas = mBitmap?.let { Canvas(it) }
            } else {
                // an empty view still gets a minimal 1x1 drawing surface
                mWidth = 1
                mHeight = 1
                mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888)
                mCanvas = mBitmap?.let { Canvas(it) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        try {
            // Order matters: committed strokes first, then the live stroke, then the finger ring
            // on top.
            mBitmap?.let { canvas?.drawBitmap(it, 0F, 0F, mBitmapPaint) }
            canvas?.drawPath(mPath, mPaint)
            canvas?.drawPath(mCirclePath, mCirclePaint)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun performClick(): Boolean {
        Log.d("CLICK_VIEW", "Clicked the view and drag")
        return super.performClick()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        super.onTouchEvent(event)
        // Calling performClick on lift keeps click handling and accessibility working for a view
        // that consumes its own touches.
        if (event?.action == MotionEvent.ACTION_UP) performClick()
        val eventX = event?.x ?: 0F
        val eventY = event?.y ?: 0F
        when (event?.action ?: 0) {
            MotionEvent.ACTION_DOWN -> {
                mPath.reset()
                mPath.moveTo(eventX, eventY)
                lastTouchX = eventX
                lastTouchY = eventY
                onActionDownListener?.onActionDownTouch()
                invalidate()
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = abs(eventX - lastTouchX)
                val dy = abs(eventY - lastTouchY)
                // Example: last point (100,100), event (102,105) gives dx 2 and dy 5; dy reaches
                // 4, so a quadratic curve is added with control (100,100) ending at the midpoint
                // (101,102.5), and the event becomes the new last point.
                if (dx >= mFloatTouchTolerance || dy >= mFloatTouchTolerance) {
                    mPath.quadTo(
                        lastTouchX, lastTouchY,
                        (eventX + lastTouchX) / 2, (eventY + lastTouchY) / 2
                    )
                    lastTouchX = eventX
                    lastTouchY = eventY
                    // menambahkan lingkaran di sekitar jari penanda
                    mCirclePath.reset()
                    mCirclePath.addCircle(lastTouchX, lastTouchY, 30F, Path.Direction.CW)
                }
                invalidate()
                return true
            }
            // A cancelled gesture ends the stroke as a lift does.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Closes the stroke at the lift point so a tap with no moves still leaves a dot.
                // The path is then drawn into the bitmap and reset, so from here on only the
                // bitmap holds the stroke.
                mPath.lineTo(eventX, eventY)
                // mengosongkan kembali lingkaran mCirclePath
                mCirclePath.reset()
                // commit the path to our offscreen
                mCanvas?.drawPath(mPath, mPaint)
                // kosongkan ruang mPath
                mPath.reset()
                invalidate()
                postInvalidate(
                    (dirtyRect.left - HALF_STROKE_WIDTH).toInt(),
                    (dirtyRect.top - HALF_STROKE_WIDTH).toInt(),
                    (dirtyRect.right - HALF_STROKE_WIDTH).toInt(),
                    (dirtyRect.bottom - HALF_STROKE_WIDTH).toInt()
                )
                lastTouchX = eventX
                lastTouchY = eventY
                return true
            }
            else -> Log.w("ABAIKAN SENTUHAN", "mengabaikan fungsi sentuhan")
        }
        // Touch actions other than down, move, up and cancel are logged and reported as not
        // handled.
        return false
    }

    fun clearViews() {
        try {
            // Reuses onSizeChanged with the current size to swap in a blank bitmap, wiping every
            // committed stroke.
            onSizeChanged(mWidth, mHeight, mWidth, mHeight)
            mPath.reset()
            invalidate()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun changeColorSignatures(intResourceColor: Int) {
        // Takes a colour resource id. Strokes already in the bitmap keep their colour; the live
        // stroke and later ones use the new one.
        mPaint.color = ContextCompat.getColor(context, intResourceColor)
    }
}
