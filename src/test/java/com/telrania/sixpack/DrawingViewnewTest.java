/*
 * Drives DrawingViewnew with real touch events under Robolectric's native graphics and checks the
 * result in drawn pixels or in its scale field. The first test gives the view a main and a
 * background bitmap, draws a one-finger stroke, and compares a band of pixels with the background.
 * The second test spreads two fingers and reads mScaleFactor. Both tests measure and lay the view
 * out before any touch.
 */
package com.telrania.sixpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        // Each pixel gets its own colour, rgb(2x, 2y, 200), so (15, 45) is (30, 90, 200); a match
        // shows the pixel came from that exact spot of the background.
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

        // The stroke runs from x 10 to 90 along y 50 in 10 px moves, with event times rising
        // alongside x and the up event last at 100.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 50, 0));
        for (int x = 20; x <= 90; x += 10)
            view.dispatchTouchEvent(MotionEvent.obtain(0, x, MotionEvent.ACTION_MOVE, x, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 90, 50, 0));

        Bitmap shown = screen(view);
        // Columns 15..85 keep a 5 px margin inside the stroke's ends; rows 45, 50 and 55 require a
        // stroke at least 5 px wide each side, while rows 20 and 80 must stay red.
        for (int x = 15; x <= 85; x++) {
            for (int y = 45; y <= 55; y += 5) assertEquals(background.getPixel(x, y), shown.getPixel(x, y));
            assertEquals(Color.RED, shown.getPixel(x, 20));
            assertEquals(Color.RED, shown.getPixel(x, 80));
        }
    }

    /** Two fingers spreading apart zoom the view in while the pinch goes on. */
    @Test
    public void pinchZooms() {
        DrawingViewnew view = new DrawingViewnew(RuntimeEnvironment.getApplication());
        view.setmainbitmap(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        // The moves take left from 150 down to 30, so the finger gap grows from 100 px to 340 px,
        // 3.4 times the first gap.
        view.dispatchTouchEvent(pinch(MotionEvent.ACTION_DOWN, 1, 150));
        view.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 150));
        for (int d = 150; d >= 30; d -= 20) view.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 2, d));
        assertTrue((float) Host.field(view, "mScaleFactor") > 1.5f);
    }

    /** Fingers at x = 200 -/+ (200 - left), one or two of them. */
    private static MotionEvent pinch(int action, int count, int left) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? left : 400 - left;
            coords[i].y = 200;
        }
        // The event time is 200 - left, so it rises as the fingers spread, from 50 at left 150 to
        // 170 at left 30.
        return MotionEvent.obtain(0, 200 - left, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * The canvas is fixed at 100x100 and fits only the first test's view.
     */
    private static Bitmap screen(View view) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
