package com.telrania.sixpack.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * One style picture laid over the photo. The view fills the sticker frame and draws its bitmap
 * through mMatrix: one finger drags it, two fingers scale and rotate it. Touches outside the
 * picture are not taken, so they reach the sticker below or the frame.
 */
public class NewStickerView extends View {

    /**
     * Told which sticker the user touched.
     */
    public interface OnStickerTouchListener {
        void onStickerTouch(NewStickerView view);
    }

    private Bitmap mBitmap;
    private final Matrix mMatrix = new Matrix();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mPaintBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mIsBorderVisible;
    // False until the first draw centres and fits the bitmap in the view.
    private boolean mIsPlaced;
    private OnStickerTouchListener mListener;
    private String mKeyValue;
    // Gesture state of the last event: focus point, finger distance and angle, pointer count
    // (0 makes the next move only record).
    private float mLastX;
    private float mLastY;
    private float mLastDist;
    private float mLastAngle;
    private int mLastCount;

    public NewStickerView(Context context) {
        super(context);
        init();
    }

    public NewStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaintBorder.setColor(Color.WHITE);
        mPaintBorder.setStyle(Paint.Style.STROKE);
        mPaintBorder.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * Sets the picture. Once placed, the sticker keeps its centre, rotation and on-screen width,
     * so an edited or replaced picture stays where the old one was.
     */
    public void setBitmap(Bitmap bitmap) {
        if (mIsPlaced) {
            float[] c = {mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f};
            mMatrix.mapPoints(c);
            float k = (float) mBitmap.getWidth() / bitmap.getWidth();
            mMatrix.preScale(k, k);
            float[] n = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
            mMatrix.mapPoints(n);
            mMatrix.postTranslate(c[0] - n[0], c[1] - n[1]);
        }
        mBitmap = bitmap;
        invalidate();
    }

    /**
     * The current picture, flipped if flipBitmap was used, without the view's transform.
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * Alpha 0 to 255 used when drawing the picture.
     */
    public void setBitmapAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidate();
    }

    public int getBitmapAlpha() {
        return mPaint.getAlpha();
    }

    /**
     * Mirrors the picture itself left to right, so getBitmap returns what is shown.
     */
    public void flipBitmap() {
        Matrix m = new Matrix();
        m.setScale(-1, 1);
        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true);
        invalidate();
    }

    public void setBorderVisibility(boolean visible) {
        mIsBorderVisible = visible;
        invalidate();
    }

    public void setListener(OnStickerTouchListener listener) {
        mListener = listener;
    }

    public void setKeyValue(String keyValue) {
        mKeyValue = keyValue;
    }

    public String getKeyValue() {
        return mKeyValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = mBitmap.getWidth();
        int h = mBitmap.getHeight();
        if (!mIsPlaced) {
            // Centred, scaled down only when larger than the view.
            float s = Math.min(1f, Math.min((float) getWidth() / w, (float) getHeight() / h));
            mMatrix.setScale(s, s);
            mMatrix.postTranslate((getWidth() - w * s) / 2, (getHeight() - h * s) / 2);
            mIsPlaced = true;
        }
        canvas.drawBitmap(mBitmap, mMatrix, mPaint);
        if (mIsBorderVisible) {
            // The four edges of the mapped picture, as start/end pairs.
            float[] p = {0, 0, w, 0, w, 0, w, h, w, h, 0, h, 0, h, 0, 0};
            mMatrix.mapPoints(p);
            canvas.drawLines(p, mPaintBorder);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Only a touch on the picture itself is taken.
            Matrix inverse = new Matrix();
            mMatrix.invert(inverse);
            float[] p = {event.getX(), event.getY()};
            inverse.mapPoints(p);
            if (p[0] < 0 || p[1] < 0 || p[0] > mBitmap.getWidth() || p[1] > mBitmap.getHeight()) {
                return false;
            }
            if (mListener != null) {
                mListener.onStickerTouch(this);
            }
        }
        // Focus is the first finger, or the midpoint of the first two.
        int count = Math.min(event.getPointerCount(), 2);
        float x = event.getX(0);
        float y = event.getY(0);
        float dist = 0;
        float angle = 0;
        if (count == 2) {
            float dx = event.getX(1) - x;
            float dy = event.getY(1) - y;
            dist = (float) Math.hypot(dx, dy);
            angle = (float) Math.toDegrees(Math.atan2(dy, dx));
            x += dx / 2;
            y += dy / 2;
        }
        if (action == MotionEvent.ACTION_MOVE && count == mLastCount) {
            mMatrix.postTranslate(x - mLastX, y - mLastY);
            if (count == 2 && mLastDist > 0) {
                mMatrix.postScale(dist / mLastDist, dist / mLastDist, x, y);
                mMatrix.postRotate(angle - mLastAngle, x, y);
            }
            invalidate();
        }
        mLastX = x;
        mLastY = y;
        mLastDist = dist;
        mLastAngle = angle;
        // A lifted finger restarts the gesture so the focus does not jump.
        mLastCount = action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP ? 0 : count;
        return true;
    }
}
