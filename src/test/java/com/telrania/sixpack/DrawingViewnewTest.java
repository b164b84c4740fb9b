package com.telrania.sixpack;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.telrania.sixpack.view.DrawingViewnew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingViewnewTest {

    /** A stroke along y = 50 paints the background's own pixels there; the rest stays the main image. */
    @Test
    public void strokePaintsBackgroundOntoMainBitmap() {
        Bitmap main = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        main.eraseColor(Color.RED);
        Bitmap background = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 100; x++)
            for (int y = 0; y < 100; y++) background.setPixel(x, y, Color.rgb(2 * x, 2 * y, 200));

        DrawingViewnew view = new DrawingViewnew(RuntimeEnvironment.getApplication());
        view.setmainbitmap(main);
        view.setbackgroundbitmap(background);
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        screen(view);

        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 50, 0));
        for (int x = 20; x <= 90; x += 10)
            view.dispatchTouchEvent(MotionEvent.obtain(0, x, MotionEvent.ACTION_MOVE, x, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 90, 50, 0));

        Bitmap shown = screen(view);
        for (int x = 15; x <= 85; x++) {
            for (int y = 45; y <= 55; y += 5) assertEquals(background.getPixel(x, y), shown.getPixel(x, y));
            assertEquals(Color.RED, shown.getPixel(x, 20));
            assertEquals(Color.RED, shown.getPixel(x, 80));
        }
    }

    private static Bitmap screen(View view) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
