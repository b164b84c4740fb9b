package com.telrania.sixpack;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telrania.sixpack.activities.BodyStylesActivity;
import com.telrania.sixpack.activities.FinalActivity;
import com.telrania.sixpack.utils.SaveUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 12 and 14: the two stages of the editor's save button, and the slim view's tools. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BodyShapeTest {

    /** The editor on a white 320x160 photo with a black band at x 40..79, a Packs sticker added, save pressed once. */
    private static BodyStylesActivity shapingEditor() {
        Bitmap photo = Bitmap.createBitmap(320, 160, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        for (int y = 0; y < 160; y++) for (int x = 40; x < 80; x++) photo.setPixel(x, y, Color.BLACK);
        new SaveUtils(RuntimeEnvironment.getApplication()).saveImageToInternalStorage(photo, "MyImage");
        Host.start();
        BodyStylesActivity a = Robolectric.buildActivity(BodyStylesActivity.class).setup().get();
        Host.await(() -> ((ImageView) a.findViewById(R.id.finalImage)).getDrawable() != null);
        click(a, R.id.ll_packs);
        click(a, R.id.ll_subcateg1);
        ViewGroup rv = a.findViewById(R.id.rv_images);
        rv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 320, 400);
        rv.getChildAt(0).findViewById(R.id.image_rv_images).performClick();
        Host.await(() -> ((ViewGroup) a.findViewById(R.id.fl_stickers)).getChildCount() > 0);
        shadowOf(Looper.getMainLooper()).idle(); // the frame that lays the sticker out
        click(a, R.id.image_save);
        return a;
    }

    private static void click(BodyStylesActivity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap shot(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** A finger drag from (x0, y0) to (x1, y1) in steps of about 4 px. */
    private static void drag(View v, float x0, float y0, float x1, float y1) {
        int n = (int) Math.max(1, Math.hypot(x1 - x0, y1 - y0) / 4);
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= n; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / n, y0 + (y1 - y0) * i / n, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x1, y1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Black pixels in row y left of the sticker (x < 96): the band's width there. */
    private static int band(Bitmap b, int y) {
        int n = 0;
        for (int x = 0; x < 96; x++) if (Color.red(b.getPixel(x, y)) < 60) n++;
        return n;
    }

    @Test
    public void firstSaveFlattensIntoSlimViewWhoseToolsWarp() {
        BodyStylesActivity a = shapingEditor();
        View slim = a.findViewById(R.id.slim_view);
        assertEquals(View.VISIBLE, slim.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.finalImage).getVisibility());
        assertNull(a.findViewById(R.id.fl_stickers)); // stickers are pixels now, not drawn twice
        Bitmap flat = shot(slim);
        int sticker = flat.getPixel(160, 80);
        assertTrue(Integer.toHexString(sticker), Color.red(sticker) > 150 && Color.blue(sticker) < 130);
        assertEquals(Color.WHITE, flat.getPixel(300, 80));
        assertEquals(40, band(flat, 80));

        // Refine: a stroke down the band narrows it; the fixed top row keeps it.
        click(a, R.id.ll_subcateg1);
        drag(slim, 60, 20, 60, 140);
        Bitmap refined = shot(slim);
        assertTrue(band(refined, 80) < 20);
        assertEquals(40, band(refined, 0));

        // Restore: strokes over the area bring the original pixels back.
        click(a, R.id.ll_subcateg3);
        for (int i = 0; i < 4; i++) drag(slim, 60, 10, 60, 150);
        Bitmap restored = shot(slim);
        int diff = 0;
        for (int y = 0; y < 160; y++) for (int x = 0; x < 320; x++) if (restored.getPixel(x, y) != flat.getPixel(x, y)) diff++;
        assertTrue("differing pixels " + diff, diff < 100);

        // Reshape: a drag to the right pushes the band's edge along with the finger, not far rows.
        click(a, R.id.ll_subcateg2);
        drag(slim, 60, 80, 110, 80);
        Bitmap reshaped = shot(slim);
        assertEquals(Color.WHITE, flat.getPixel(95, 80));
        assertEquals(Color.BLACK, reshaped.getPixel(95, 80));
        assertEquals(40, band(reshaped, 5));

        // Mode 4 (set when a main category opens): a drag changes nothing.
        click(a, R.id.ll_packs);
        drag(slim, 60, 80, 110, 80);
        assertTrue(reshaped.sameAs(shot(slim)));
    }

    @Test
    public void secondSaveStoresShapedPictureThenFinal() {
        BodyStylesActivity a = shapingEditor();
        View slim = a.findViewById(R.id.slim_view);
        click(a, R.id.ll_subcateg2);
        drag(slim, 60, 80, 110, 80);
        Bitmap shaped = shot(slim);
        click(a, R.id.image_save);
        Host.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(FinalActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        // FinalActivity loads "MyImage": the shaped picture, pixel for pixel.
        assertTrue(new SaveUtils(a).loadBitmapFromInternalStorage("MyImage").sameAs(shaped));
    }
}
