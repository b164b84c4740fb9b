/*
 * Runs a finger-painting view whose strokes are drawn onto a caller-supplied bitmap, with pinch
 * zoom. setmainbitmap must supply the bitmap before layout, because onSizeChanged scales it and
 * wraps it in drawCanvas. Touch events go through onTouchEvent, which maps each point into canvas
 * coordinates and then calls touchStart, touchMove or touchUp. Those methods build drawPath and
 * write it into the bitmap through drawCanvas, so finished strokes stay in the bitmap. onDraw
 * shows that bitmap and draws the live path on top. setbackgroundbitmap swaps the brush to a
 * bitmap shader, so strokes paint pixels taken from that image.
 */
package com.telrania.sixpack.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;

public class DrawingViewnew extends View {

    Paint p = new Paint();
    private Canvas drawCanvas;
    private Bitmap canvasBitmap;
    private Paint drawPaint, canvasPaint;
    private  int paintColor = 0xFFFFFF;

    /**
     * Stroke width in pixels. It is copied into drawPaint on every touch event, so a setstrokesize
     * call takes effect on the next touch.
     */
    int brushsize=20;
    int MoveToZeroPosition=0;

    private float mX,mY;
    /**
     * Minimum move, in pixels on either axis, before touchMove extends the path.
     */
    private static final float TOUCH_TOLERANCE = 2f;

    private ScaleGestureDetector mScaleDetector;

    /**
     * Kept between 1 and 10 by ScaleListener. Touch coordinates are divided by it.
     */
    private float mScaleFactor = 1.f;
    /**
     * Static, so every instance shares it, and each setupDrawing or setbackgroundbitmap call
     * replaces it. It holds the first path plus one new empty path for each finished stroke.
     */
    public static ArrayList<Path> drawPathList;

    Shader shader;
    Matrix matrix;
    Bitmap zoomedBitmap;
    int originalwidth,originalheight;
    Rect clipBounds_canvas;

    int touchX=-100,touchY=-100;//out of margin
   Path drawPath=new Path();
    public DrawingViewnew(Context context) {
        super(context);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        setupDrawing();
    }

    public DrawingViewnew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        setupDrawing();
    }

    public DrawingViewnew(Context context, AttributeSet attrs) {
        this(context,attrs,0);
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        setupDrawing();

    }
    /**
     * Records the bitmap's size. onSizeChanged later scales the bitmap to that size plus one
     * pixel.
     */
    public void setmainbitmap(Bitmap bitmap)

    {
        if(canvasBitmap!=null)
        {
            canvasBitmap=null;
        }
        canvasBitmap =bitmap;

        originalheight = canvasBitmap.getHeight();
        originalwidth=canvasBitmap.getWidth();
    }

    public void setupDrawing() {
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);


        drawPath = new Path();
        drawPaint = new Paint();
        drawPaint.setColor(paintColor);
        drawPaint.setAntiAlias(true);
        drawPaint.setStrokeWidth(brushsize);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
         canvasPaint = new Paint();
         drawPathList = new ArrayList<Path>();
         drawPathList.add(drawPath);
    }

    /**
     * Rebuilds the brush and path list. The brush gets a clamped BitmapShader, so a stroke at (x,
     * y) shows the background's pixel at (x, y). Edge pixels are stretched beyond its bounds.
     */
    public void setbackgroundbitmap(Bitmap background)
    {
        try{



            drawPath = new Path();
            drawPaint = new Paint();
            drawPaint.setAntiAlias(true);
            drawPaint.setStrokeWidth(brushsize);
            drawPaint.setStyle(Paint.Style.STROKE);
            drawPaint.setStrokeJoin(Paint.Join.ROUND);
            drawPaint.setStrokeCap(Paint.Cap.ROUND);
            canvasPaint = new Paint();
            drawPathList = new ArrayList<Path>();
            drawPathList.add(drawPath);
            drawPaint.setColor(paintColor);
            BitmapShader shader = new BitmapShader (background, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // The colour is fully opaque, so the shader's pixels are drawn at full alpha.
            drawPaint.setColor(0xFFFFFFFF);
            drawPaint.setShader(shader);
        }
        catch (NullPointerException nullPointer){

            nullPointer.printStackTrace();
        }
        catch (Exception e){

            e.printStackTrace();
        }



    }
    public void setstrokesize(int size)
    {
        brushsize=size;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Uses the stored original size, not the new w and h. From here on drawCanvas writes
        // strokes into this scaled copy.
        canvasBitmap = Bitmap.createScaledBitmap(canvasBitmap, originalwidth+1,
                originalheight+1, true);
        drawCanvas = new Canvas(canvasBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        canvas.save();
        // Zoom is applied only while a pinch is under way, about its focal point. Otherwise the
        // bitmap is drawn 1:1.
        if (mScaleDetector.isInProgress()) {


        canvas.scale(mScaleFactor, mScaleFactor, mScaleDetector.getFocusX(), mScaleDetector.getFocusY());
    }

        canvas.drawBitmap(canvasBitmap,0, 0, canvasPaint);


        // Saved for onTouchEvent, which needs it to shift touch points into canvas coordinates.
        clipBounds_canvas = canvas.getClipBounds();
        if (MoveToZeroPosition==1)
        {
            canvas.drawBitmap(canvasBitmap, clipBounds_canvas.left, clipBounds_canvas.top, null);
        }


        // The stroke in progress is drawn live. Finished strokes are already part of canvasBitmap.
        canvas.drawPath(drawPath,drawPaint);
        canvas.restore();


    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The scale detector sees every event before any drawing happens, so a pinch updates
        // mScaleFactor too.
        mScaleDetector.onTouchEvent(event);
        try {
            if (mScaleFactor==1)
            {
                touchX = (int) event.getX() ;
                touchY = (int) event.getY() ;
            }
            else
            {
                touchX = (int) (event.getX()/mScaleFactor) ;
                touchY = (int) (event.getY()/mScaleFactor) ;
            }
            // Overrides the branches above. A touch at x = 300 with scale 2 and clip left 50 maps
            // to 300/2 + 50 = 200. Before the first onDraw, clipBounds_canvas is null, so the
            // caught exception leaves the unshifted values from above.
            touchX = (int) (event.getX()/mScaleFactor +clipBounds_canvas.left) ;
            touchY = (int) (event.getY()/mScaleFactor + clipBounds_canvas.top) ;



            drawPaint.setStrokeWidth(brushsize);
        }catch (NullPointerException nullPointer){
            nullPointer.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        int actionMask = event.getActionMasked ();
        switch (actionMask & MotionEvent.ACTION_MASK ) {
            case MotionEvent.ACTION_DOWN:
                touchStart(touchX, touchY);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touchMove(touchX, touchY);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touchUp();
                invalidate();
                break;

            default:
                break;


        }
         return true;
       }

    /**
     * Starts a fresh path at the touch point and remembers that point as the last position for
     * touchMove.
     */
    private void touchStart(float x, float y) {
        try {
            drawPath = new Path();
            drawPath.reset();
            drawPath.moveTo(x, y);
            mX = x;
            mY = y;
            drawCanvas.drawPath(drawPath, drawPaint);
        }catch (NullPointerException nullPointer){
            nullPointer.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void touchMove(float x, float y) {
        try {
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);

            // Moves under 2 px on both axes are ignored, so jitter adds no segments.
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                // A curve goes from the last point to the midpoint, then a line to the new point.
                // From mX = 10 to x = 14, the curve ends at 12 and the line reaches 14.
                drawPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
                mX = x;
                mY = y;
                drawPath.lineTo(x,y);
                drawCanvas.drawPath(drawPath, drawPaint);
            }
        }catch (NullPointerException nullPointer){
            nullPointer.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void touchUp() {
        try {
            // Ends the stroke, burns it into the bitmap, then starts an empty path so onDraw stops
            // drawing the old one on top.
            drawPath.lineTo(mX, mY);

            drawCanvas.drawPath(drawPath, drawPaint);

            drawPath = new Path();
            drawPathList.add(drawPath);

            drawPath.reset();
        }catch (NullPointerException nullPointer){
            nullPointer.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private class ScaleListener
            extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor compounds across pinch steps. For example 8 × 1.5 = 12 is clamped to 10.
            mScaleFactor *= detector.getScaleFactor();

            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(1.0f, Math.min(mScaleFactor, 10.0f));

            invalidate();
            return true;
        }
    }

    public void rescalecanvas()
    {
        try{
            // Sets the zoom to the reciprocal of the detector's last step factor, then redraws.
            mScaleFactor = 1/mScaleDetector.getScaleFactor();
            invalidate();

            }catch (NullPointerException nullPointer){
            nullPointer.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
