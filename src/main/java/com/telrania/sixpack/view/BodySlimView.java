package com.telrania.sixpack.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the flattened photo through a mesh that the finger shapes: 1 Refine pulls the picture in
 * toward the brush centre, 2 Reshape pushes it along the drag, 3 Restore brings it back to its
 * original place, 4 leaves it untouched. Shaping adds up until the next setWarpBitmap.
 */
public class BodySlimView extends View {

    private static final int MESH_W = 40;
    private static final int MESH_H = 40;

    private Bitmap mBitmap;
    // Vertex pairs (x, y), row by row: mOrig is the unshaped grid, mVerts the shaped one.
    private final float[] mOrig = new float[(MESH_W + 1) * (MESH_H + 1) * 2];
    private final float[] mVerts = new float[(MESH_W + 1) * (MESH_H + 1) * 2];
    private int mMode = 4;
    private float mRadius;
    private float mLastX;
    private float mLastY;

    public BodySlimView(Context context) {
        super(context);
    }

    public BodySlimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BodySlimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Sets the picture to shape and lays an unshaped mesh over its full size. */
    public void setWarpBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        // The brush radius is a sixth of the picture width, e.g. 180 px on a 1080-wide picture.
        mRadius = w / 6;
        int i = 0;
        for (int y = 0; y <= MESH_H; y++) {
            for (int x = 0; x <= MESH_W; x++) {
                mOrig[i++] = w * x / MESH_W;
                mOrig[i++] = h * y / MESH_H;
            }
        }
        System.arraycopy(mOrig, 0, mVerts, 0, mOrig.length);
        invalidate();
    }

    /** 1 Refine, 2 Reshape, 3 Restore; any other value turns shaping off. */
    public void setMode(int mode) {
        mMode = mode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null || mMode < 1 || mMode > 3)
            return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mMode != 2)
                    warp(x, y, 0, 0);
                break;
            case MotionEvent.ACTION_MOVE:
                // Reshape is centred on the previous point so the picture under the finger
                // follows it; Refine and Restore work under the current point.
                if (mMode == 2)
                    warp(mLastX, mLastY, x - mLastX, y - mLastY);
                else
                    warp(x, y, 0, 0);
                break;
            default:
                break;
        }
        mLastX = x;
        mLastY = y;
        invalidate();
        return true;
    }

    /** Moves every inner vertex within the brush around (cx, cy) by the current mode. */
    private void warp(float cx, float cy, float dx, float dy) {
        for (int y = 1; y < MESH_H; y++) {
            for (int x = 1; x < MESH_W; x++) {
                // Border vertices stay put so the picture keeps its outline.
                int i = (y * (MESH_W + 1) + x) * 2;
                float ox = mVerts[i] - cx;
                float oy = mVerts[i + 1] - cy;
                float d = (float) Math.sqrt(ox * ox + oy * oy);
                if (d >= mRadius)
                    continue;
                float f = 1 - d / mRadius;
                if (mMode == 1) {
                    mVerts[i] -= ox * 0.1f * f;
                    mVerts[i + 1] -= oy * 0.1f * f;
                } else if (mMode == 2) {
                    mVerts[i] += dx * f * f;
                    mVerts[i + 1] += dy * f * f;
                } else {
                    mVerts[i] += (mOrig[i] - mVerts[i]) * 0.3f * f;
                    mVerts[i + 1] += (mOrig[i + 1] - mVerts[i + 1]) * 0.3f * f;
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null)
            canvas.drawBitmapMesh(mBitmap, MESH_W, MESH_H, mVerts, 0, null, 0, null);
    }
}
