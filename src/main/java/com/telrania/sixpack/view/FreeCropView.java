/*
 * Shows a bitmap centred in the display area (screen height minus action bar) and lets the user
 * trace one freehand outline over it. The first gestures only report to the listener until it says
 * the instruction image is GONE. A down inside the bitmap starts the outline, moves extend it
 * while showing a 2× magnifier above the finger, and the up closes it and locks input. onCropClick
 * masks the bitmap with the traced points, feathered by mBlurRadius, and hands the result to
 * EraseCropActivity.bitmapinformation. Reset, flip and rotate clear the outline and unlock input.
 * mBitmapTemp holds the fitted, unmasked image that these and blurEdges restore from.
 */
package com.telrania.sixpack.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.telrania.sixpack.activities.EraseCropActivity;

import java.util.ArrayList;
import java.util.List;

public final class FreeCropView extends View {

    private Path mPath;
    private Paint mPaintPath;
    private Paint mPaintBitmapTouch;
    private Bitmap mBitmap;
    private Bitmap mBitmapTemp;
    private Context mContext;
    private float mXTouch;
    private float mYTouch;
    private Bitmap mBitmapOriginal;
    /**
     * Feather width for BlurMaskFilter in getBitmap. setBlur replaces it.
     */
    private float mBlurRadius = 40;
    private Bitmap mBitmapTouch;
    /**
     * Top-left of the bitmap in view coordinates, set by setBitmap to centre it. It is subtracted
     * from touch points when building the mask.
     */
    private float mXOffsetBitmap;
    private float mYOffsetBitmap;
    private float mXStart;
    private float mYStart;
    /**
     * One of 0, 90, 180 or 270. It grows by 90 on each rotate and picks the flip axis.
     */
    private int mRotation;
    /**
     * Outline points in view coordinates. A non-empty list is what counts as a cropped image.
     */
    private List<Point> mListPoints = new ArrayList<>();
    /**
     * True until a touch-up happens while the listener reports its instruction image as GONE.
     */
    private boolean mIsImageInstructionVisible = true;
    /**
     * Cleared when an outline is closed, so only one outline can be drawn until reset, flip or
     * rotate.
     */
    private boolean mIsTouchable = true;
    /**
     * True only for a gesture whose down landed inside the bitmap. Moves and the up are ignored
     * otherwise.
     */
    private boolean mIsInBounds = false;
    private ImageTouchListener mImageTouchListener;
    private float mDisplayWidth;
    private float mDisplayHeight;

    public FreeCropView(Context context) {
        super(context);
        init(context);
    }

    public FreeCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FreeCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        mContext = context;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        mDisplayWidth = displayMetrics.widthPixels;
        // mContext must be set before this call, because getActionBarHeight reads its theme.
        mDisplayHeight = displayMetrics.heightPixels - getActionBarHeight();

        mPaintPath = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintPath.setColor(Color.BLACK);
        mPaintPath.setStrokeWidth(15);
        mPaintPath.setStyle(Paint.Style.STROKE);
        // Dashes of 10 px with gaps of 20 px outline the selection.
        mPaintPath.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));

        mPath = new Path();

        mPaintBitmapTouch = new Paint(Paint.ANTI_ALIAS_FLAG);

    }

    /**
     * Resolves the theme's action bar size to pixels. It returns 0 when the theme does not define
     * it.
     */
    private int getActionBarHeight(){

        TypedValue tv = new TypedValue();

        if (mContext.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            return TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());

        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Every touch while the instruction is showing is reported, and nothing is drawn until it
        // is dismissed.
        if (mIsImageInstructionVisible && mImageTouchListener != null) {
            mImageTouchListener.onImageTouch();
        }

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN: {
                try {
                    if(!mIsImageInstructionVisible){
                        if(mIsTouchable){
                            // Bounds are strict, so a down on the bitmap's exact edge does not
                            // start an outline.
                            if(event.getX() > mXOffsetBitmap && event.getX() < mXOffsetBitmap + mBitmap.getWidth() && event.getY() > mYOffsetBitmap && event.getY() < mYOffsetBitmap + mBitmap.getHeight()){
                                mXStart = event.getX();
                                mYStart = event.getY();
                                mListPoints.clear();
                                mListPoints.add(new Point((int) (event.getX()), (int) (event.getY())));
                                mIsInBounds = true;
                                mPath.moveTo(event.getX(), event.getY());
                            }
                        } else
                            showToastMessage("Click on Crop Button...");
                    }
                } catch(IllegalArgumentException e) {
                    e.printStackTrace();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                try {
                    if (!mIsImageInstructionVisible) {
                        if (mIsInBounds) {
                            if (event.getX() > mXOffsetBitmap && event.getX() < mXOffsetBitmap + mBitmap.getWidth() && event.getY() > mYOffsetBitmap && event.getY() < mYOffsetBitmap + mBitmap.getHeight()) {
                                mPath.lineTo(event.getX(), event.getY());

                                // Cleared each move, so the magnifier disappears when the finger
                                // is within 50 px of a view edge.
                                mBitmapTouch = null;

                                // The magnifier is taken only at least 50 px from the view's
                                // edges, so the 100x100 cut from the drawing cache stays inside
                                // it.
                                if (event.getX() > 50 && event.getX() < getWidth() - 50 && event.getY() > 50 && event.getY() < getHeight() - 50) {
                                    setDrawingCacheEnabled(true);
                                    // A 100×100 square centred on the finger is cut from the
                                    // rendered view and enlarged to 200×200, giving a 2×
                                    // magnifier.
                                    mBitmapTouch = Bitmap.createBitmap(getDrawingCache(), ((int) event.getX()) - 50, ((int) event.getY()) - 50, 100, 100);
                                    mBitmapTouch = Bitmap.createScaledBitmap(mBitmapTouch, 200, 200, false);
                                    setDrawingCacheEnabled(false);
                                    mXTouch = event.getX();
                                    mYTouch = event.getY();
                                }

                                // Points outside the bitmap are skipped, so the polygon only joins
                                // samples that fell inside it.
                                mListPoints.add(new Point((int) (event.getX()), (int) (event.getY())));

                            }
                        }
                    }
                } catch(IllegalArgumentException e) {
                    e.printStackTrace();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

                break;

            case MotionEvent.ACTION_UP: {
                try {
                    mBitmapTouch = null;

                    if(!mIsImageInstructionVisible) {
                        if (mIsInBounds) {
                            // Closes the outline back to its first point and locks further
                            // tracing.
                            mPath.lineTo(mXStart, mYStart);
                            mIsTouchable = false;
                            mIsInBounds = false;
                            showToastMessage("Click on Crop Button...");
                        }
                    }

                    // Dismissal happens on the up, so the gesture that hides the instruction never
                    // draws.
                    if(mIsImageInstructionVisible && mImageTouchListener != null && mImageTouchListener.getVisibilityOfImageInstruction() == View.GONE) {
                        mIsImageInstructionVisible = false;
                    }
                } catch(IllegalArgumentException e) {
                    e.printStackTrace();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

                break;

            default:
                // ignore
                break;

        }

        invalidate();
        return true;

    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, mXOffsetBitmap, mYOffsetBitmap, null);
            canvas.drawPath(mPath, mPaintPath);
        }

        if(mBitmapTouch != null)
            canvas.drawBitmap(mBitmapTouch, mXTouch - 100, mYTouch - 300, mPaintBitmapTouch);

    }

    private void showToastMessage(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a same-sized bitmap and fills the outline polygon with a blurred default FILL paint,
     * shifted into bitmap space. A point (260, 400) with offsets (20, 100) becomes (240, 300).
     * SRC_IN then draws mBitmap only where that mask has alpha, so outside pixels stay transparent
     * and the border fades over mBlurRadius.
     */
    private Bitmap getBitmap() {

        Bitmap bitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), mBitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setMaskFilter(new BlurMaskFilter(mBlurRadius, BlurMaskFilter.Blur.NORMAL));

        Path path = new Path();
        for (int i = 0; i < mListPoints.size(); i++) {
            if (i == 0) {
                path.moveTo((mListPoints.get(i).x - mXOffsetBitmap), (mListPoints.get(i).y - mYOffsetBitmap));
            } else {
                path.lineTo((mListPoints.get(i).x - mXOffsetBitmap), (mListPoints.get(i).y - mYOffsetBitmap));
            }
        }
        canvas.drawPath(path, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(mBitmap, 0, 0, paint);

        return bitmap;

    }

    /**
     * Landscape images fit the display width, portrait images fit the available height, and square
     * images fit the width. The image is then centred.
     */
    private void setBitmap(Bitmap bitmap) {
        if(bitmap.getWidth() > bitmap.getHeight()){
            float scale = mDisplayWidth / bitmap.getWidth();
            mBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), false);
        } else if(bitmap.getHeight() > bitmap.getWidth()){
            float scale = mDisplayHeight / bitmap.getHeight();
            mBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), false);
        } else {
            float scale = mDisplayWidth / bitmap.getWidth();
            mBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), false);
        }

        mXOffsetBitmap = (mDisplayWidth - mBitmap.getWidth()) / 2;
        mYOffsetBitmap = (mDisplayHeight - mBitmap.getHeight()) / 2;

        // A negative offset means the fitted image overflows one side.
        if(mXOffsetBitmap < 0 || mYOffsetBitmap < 0){

            float w = mBitmap.getWidth();
            float h = mBitmap.getHeight();

            // shrink proportionally so the overflowing side fits the display
            if(mXOffsetBitmap < 0){
                // Shrinks both sides by the same ratio so the overflowing side equals the display.
                // A 1080×1080 image in a 1080×900 area has yOffset −90, and becomes 900×900.
                int w_updated = (int)(w - (-mXOffsetBitmap * 2));
                int h_updated = (int)(h - (-(h / (w / mXOffsetBitmap)) * 2));
                mBitmap = Bitmap.createScaledBitmap(mBitmap, w_updated, h_updated, false);
            } else if(mYOffsetBitmap < 0){
                int w_updated = (int)(w - (-(w / (h / mYOffsetBitmap)) * 2));
                int h_updated = (int)(h - (-mYOffsetBitmap * 2));
                mBitmap = Bitmap.createScaledBitmap(mBitmap, w_updated, h_updated, false);
            }

            mXOffsetBitmap = (mDisplayWidth - mBitmap.getWidth()) / 2;
            mYOffsetBitmap = (mDisplayHeight - mBitmap.getHeight()) / 2;

        }

        // The fitted, unmasked image that reset, flip and blurEdges go back to.
        mBitmapTemp = mBitmap;

        invalidate();
    }

    /**
     * Rebuilds the mask from the unmasked image using the current mListPoints and blur radius, and
     * clears the dashed outline.
     */
    private void blurEdges(){
        mPath.reset();
        mBitmap = mBitmapTemp;
        mBitmap = getBitmap();
        invalidate();
    }

    //*************************************************//
    //******************Public Methods*****************//
    //*************************************************//

    public void setListener(ImageTouchListener imageTouchListener){
        mImageTouchListener = imageTouchListener;
    }

    /**
     * Keeps the unfitted source so each rotate works from full resolution.
     */
    public void setOriginalBitmap(Bitmap bitmap){
        mBitmapOriginal = bitmap;
        setBitmap(bitmap);
    }

    public void onResetClick() {
        mIsTouchable = true;
        mPath.reset();
        mListPoints.clear();
        mBitmap = mBitmapTemp;
        invalidate();
    }

    public void onFlipClick() {
        try {

            if (mBitmapTemp != null) {
                mIsTouchable = true;
                mPath.reset();
                mListPoints.clear();

                Matrix matrix = new Matrix();

                float x;
                float y;
                // At 0 or 180 degrees the image is mirrored left to right. At 90 or 270 it is
                // mirrored top to bottom.
                if (mRotation == 90 || mRotation == 270) {
                    x = 1;
                    y = -1;
                } else {
                    x = -1;
                    y = 1;
                }

                matrix.postScale(x, y, mBitmapTemp.getWidth() / 2, mBitmapTemp.getHeight() / 2);
                // Flips accumulate on mBitmapTemp. The size is unchanged, so the offsets stay
                // valid.
                mBitmapTemp = Bitmap.createBitmap(mBitmapTemp, 0, 0, mBitmapTemp.getWidth(), mBitmapTemp.getHeight(), matrix, true);
                mBitmap = mBitmapTemp;

                invalidate();
            }
        }catch (NullPointerException nullPointer){
            nullPointer.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onRotateClick() {
        try {
            if (mBitmapOriginal != null) {
                mIsTouchable = true;
                mPath.reset();
                mListPoints.clear();

                Matrix matrix = new Matrix();
                // The angle is the running total, and rotation starts from the original each time.
                // A later setBitmap replaces mBitmapTemp, so earlier flips are dropped.
                mRotation += 90;
                matrix.postRotate(mRotation, mBitmapOriginal.getWidth() / 2, mBitmapOriginal.getHeight() / 2);
                if (mRotation == 360)
                    mRotation = 0;
                // With a matrix, createBitmap returns the rotated bounding box. setBitmap then
                // refits and recentres it.
                mBitmap = Bitmap.createBitmap(mBitmapOriginal, 0, 0, mBitmapOriginal.getWidth(), mBitmapOriginal.getHeight(), matrix, true);
                setBitmap(mBitmap);
                invalidate();
            }
        }catch (NullPointerException nullPointer){
            nullPointer.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing but show a toast until an outline exists. Otherwise it publishes the masked
     * bitmap, then notifies the listener.
     */
    public void onCropClick(){

        if(mListPoints.size() > 0) {

          EraseCropActivity.bitmapinformation(getBitmap());



            if(mImageTouchListener != null){
                mImageTouchListener.onCompleted();
            }


        } else {
            showToastMessage("Please Crop the Image...");
        }

    }

    public boolean isImageCropped(){
        return mListPoints.size() > 0;
    }

    public void setBlur(int blur){
        mBlurRadius = blur;
        blurEdges();
    }

    //*************************************************//
    //*************Listener Interface****************//
    //***********************************************//

    public interface ImageTouchListener {
        void onImageTouch();
        int getVisibilityOfImageInstruction();
        void onCompleted();
    }

}
