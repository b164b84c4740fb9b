/*
 * Robolectric tests of StickerPaintActivity as the editor uses it. openPaint clicks ll_paint,
 * checks that the sticker's bitmap is handed over through the static sBitmap, and builds the paint
 * screen from the started intent. Strokes are sent as a down, a move and an up along one row
 * through EraseCropTest.touch, and swatches are tapped in the colour list. Results are read either
 * from the view drawn into a bitmap or from the sticker once the editor has been given the result.
 */
package com.telrania.sixpack;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.telrania.sixpack.activities.BodyStylesActivity;
import com.telrania.sixpack.activities.StickerPaintActivity;
import com.telrania.sixpack.view.NewStickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 11: hair-colour paint of the selected sticker, opened from the editor's ll_paint. The abs
 * sticker is 160x200, one colour inside a 4 px transparent margin; the paint view fits it to 236x296.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerPaintTest {
    /**
     * ORIG is the sticker's one colour. The asserts expect BROWN from a stroke before any swatch
     * is tapped, and COFFEE and MOCHA from swatches 1 and 2.
     */
    private static final int ORIG = 0xffc68642, BROWN = 0xff964b00, COFFEE = 0xff6f4e37, MOCHA = 0xff967969;

    @Test
    public void strokeTintsTheOpaquePixelsAndDoneGivesTheStickerThePaintedPicture() {
        BodyStylesActivity editor = EraseCropTest.editorWithSticker();
        NewStickerView sticker = (NewStickerView) Host.field(editor, "mStickerView");
        StickerPaintActivity paint = openPaint(editor, sticker);
        View view = paint.findViewById(R.id.sticker_paint_view);
        colour(paint, 1);
        // From the transparent margin across the sticker.
        stroke(view, 1, 230, 148);
        paint.findViewById(R.id.ll_done).performClick();
        assertTrue(paint.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(paint).getResultCode());
        // The editor is handed the paint screen's result intent, as Android would on return, so it
        // can take the painted picture.
        shadowOf(editor).receiveResult(paint.getIntent(), Activity.RESULT_OK, shadowOf(paint).getResultIntent());
        Bitmap shown = sticker.getBitmap();
        // The sticker shows the very bitmap left in sBitmap, at the paint view's 236 px width
        // rather than its own 160.
        assertSame(StickerPaintActivity.sBitmap, shown);
        assertEquals(236, shown.getWidth());
        // Only the opaque part is tinted. The row's centre takes COFFEE, the margin pixel at x = 1
        // stays 0 though the stroke began there, and row 60, away from the stroke, keeps ORIG.
        assertTint(COFFEE, shown.getPixel(118, 148));
        assertEquals(0, shown.getPixel(1, 148));
        assertEquals(ORIG, shown.getPixel(118, 60));
    }

    @Test
    public void undoRedoAndSingleAndMultiColourModes() {
        BodyStylesActivity editor = EraseCropTest.editorWithSticker();
        StickerPaintActivity paint = openPaint(editor, (NewStickerView) Host.field(editor, "mStickerView"));
        View view = paint.findViewById(R.id.sticker_paint_view);
        // No swatch has been tapped, so this stroke along row 80 paints BROWN; undo brings back
        // ORIG and redo the brown.
        stroke(view, 20, 210, 80);
        assertTint(BROWN, pixel(view, 118, 80));
        paint.findViewById(R.id.ll_undo).performClick();
        assertEquals(ORIG, pixel(view, 118, 80));
        paint.findViewById(R.id.ll_redo).performClick();
        assertTint(BROWN, pixel(view, 118, 80));
        // Single mode: a new colour recolours the earlier stroke.
        colour(paint, 2);
        assertTint(MOCHA, pixel(view, 118, 80));
        // Multi mode: strokes keep their colours.
        paint.findViewById(R.id.ll_multi_mode).performClick();
        colour(paint, 1);
        stroke(view, 20, 210, 220);
        assertTint(MOCHA, pixel(view, 118, 80));
        assertTint(COFFEE, pixel(view, 118, 220));
    }

    private static StickerPaintActivity openPaint(BodyStylesActivity editor, NewStickerView sticker) {
        editor.findViewById(R.id.ll_paint).performClick();
        Intent intent = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(StickerPaintActivity.class.getName(), intent.getComponent().getClassName());
        assertSame(sticker.getBitmap(), StickerPaintActivity.sBitmap);
        StickerPaintActivity paint = Robolectric.buildActivity(StickerPaintActivity.class, intent).setup().get();
        // Idling runs the work the new screen posted to the main looper before the test touches
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return paint;
    }

    /** Taps swatch i of the 20 hair colours. */
    private static void colour(StickerPaintActivity paint, int i) {
        ((ViewGroup) paint.findViewById(R.id.rv_hair_colors)).getChildAt(i).performClick();
        // Idling lets the swatch's posted work finish before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A straight stroke along row y from x1 to x2; the up comes where the move ended.
     */
    private static void stroke(View view, float x1, float x2, float y) {
        EraseCropTest.touch(view, MotionEvent.ACTION_DOWN, x1, y);
        EraseCropTest.touch(view, MotionEvent.ACTION_MOVE, x2, y);
        EraseCropTest.touch(view, MotionEvent.ACTION_UP, x2, y);
    }

    /**
     * Reads what the view shows by drawing it into a new bitmap of its size.
     */
    private static int pixel(View view, int x, int y) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b.getPixel(x, y);
    }

    /** The sticker's colour multiplied by the brush colour, which keeps its shading. */
    private static void assertTint(int colour, int actual) {
        // Each channel is ORIG's value times the brush's over 255, within 2, at full alpha. For
        // COFFEE: red 198 * 111 / 255 gives about 86.2, green 134 * 78 / 255 about 41.0, and blue
        // 66 * 55 / 255 about 14.2.
        assertEquals(255, Color.alpha(actual));
        assertEquals(Color.red(ORIG) * Color.red(colour) / 255f, Color.red(actual), 2);
        assertEquals(Color.green(ORIG) * Color.green(colour) / 255f, Color.green(actual), 2);
        assertEquals(Color.blue(ORIG) * Color.blue(colour) / 255f, Color.blue(actual), 2);
    }
}
