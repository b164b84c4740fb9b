package com.telrania.sixpack.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.telrania.sixpack.R

/**
 * Paints hair colour onto a sticker. The sticker is shown fit-centred; strokes are kept in bitmap
 * coordinates and tint only the sticker's own pixels (MULTIPLY keeps the shading and the alpha).
 */
class KtStickerPaintView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private class Stroke(val path: Path, var color: Int)

    private var mBitmap: Bitmap? = null
    /** The sticker with all strokes applied, the same size as mBitmap. */
    private var mResult: Bitmap? = null
    private val mStrokes = ArrayList<Stroke>()
    private val mRedoStrokes = ArrayList<Stroke>()
    private var mColor = ContextCompat.getColor(context, R.color.colorBrown)
    private var mMultiColorMode = false
    private var mBrushVisible = true
    private var mTouching = false
    private var mTouchX = 0f
    private var mTouchY = 0f
    private val mMatrix = Matrix()
    private val mInverse = Matrix()
    private val mBitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val mStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
    private val mTintPaint = Paint(Paint.FILTER_BITMAP_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    }
    /** Lays a tinted stroke over the sticker without changing the sticker's alpha. */
    private val mAtopPaint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP) }
    private val mCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3f
        color = Color.WHITE
    }

    fun setBitmap(bitmap: Bitmap) {
        mBitmap = bitmap
        mResult = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        mStrokePaint.strokeWidth = maxOf(bitmap.width, bitmap.height) / 15f
        requestLayout()
        fit()
        render()
    }

    fun setBrushColor(color: Int) {
        mColor = color
        render()
    }

    /** On switching to multi mode the strokes keep the colour they show now. */
    fun setMultiColorMode(multi: Boolean) {
        if (multi && !mMultiColorMode) mStrokes.forEach { it.color = mColor }
        mMultiColorMode = multi
        render()
    }

    fun onUndoClick() {
        if (mStrokes.isNotEmpty()) mRedoStrokes.add(mStrokes.removeAt(mStrokes.size - 1))
        render()
    }

    fun onRedoClick() {
        if (mRedoStrokes.isNotEmpty()) mStrokes.add(mRedoStrokes.removeAt(mRedoStrokes.size - 1))
        render()
    }

    fun setBrushVisibility(visible: Boolean) {
        mBrushVisible = visible
        invalidate()
    }

    /** Shrinks to the fitted sticker, so the capture on Done has no margins around it. */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val b = mBitmap ?: return
        val s = minOf(measuredWidth.toFloat() / b.width, measuredHeight.toFloat() / b.height)
        setMeasuredDimension((b.width * s).toInt(), (b.height * s).toInt())
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fit()
    }

    private fun fit() {
        val b = mBitmap ?: return
        mMatrix.setRectToRect(RectF(0f, 0f, b.width.toFloat(), b.height.toFloat()),
            RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER)
        mMatrix.invert(mInverse)
        invalidate()
    }

    /** Redraws mResult: the sticker, then each stroke as a tinted copy of the sticker under its path. */
    private fun render() {
        val b = mBitmap ?: return
        val c = Canvas(mResult!!)
        c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        c.drawBitmap(b, 0f, 0f, null)
        for (s in mStrokes) {
            c.saveLayer(null, mAtopPaint)
            c.drawPath(s.path, mStrokePaint)
            mTintPaint.colorFilter = PorterDuffColorFilter(if (mMultiColorMode) s.color else mColor, PorterDuff.Mode.MULTIPLY)
            c.drawBitmap(b, 0f, 0f, mTintPaint)
            c.restore()
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val r = mResult ?: return
        canvas.drawBitmap(r, mMatrix, mBitmapPaint)
        if (mTouching && mBrushVisible) {
            canvas.drawCircle(mTouchX, mTouchY, mStrokePaint.strokeWidth * mMatrix.mapRadius(1f) / 2, mCirclePaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (mBitmap == null) return false
        mTouchX = event.x
        mTouchY = event.y
        val p = floatArrayOf(event.x, event.y)
        mInverse.mapPoints(p)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mTouching = true
                // lineTo the same point so a tap paints a dot.
                val path = Path().apply { moveTo(p[0], p[1]); lineTo(p[0], p[1]) }
                mStrokes.add(Stroke(path, mColor))
                mRedoStrokes.clear()
            }
            MotionEvent.ACTION_MOVE -> mStrokes.lastOrNull()?.path?.lineTo(p[0], p[1])
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> mTouching = false
        }
        render()
        return true
    }
}
