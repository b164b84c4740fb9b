/*
 * Drives the sticker erase/crop screen under Robolectric with native graphics. editorWithSticker
 * builds an editor holding one sticker, and openEraseCrop captures the for-result intent that the
 * erase control starts. Each test builds the crop activity from that intent, draws on its
 * free_crop_view with synthetic touches and presses its buttons. Where the editor should see the
 * outcome, the test hands the crop activity's result back through receiveResult. touch idles the
 * main looper after every event, so work the views post has run before the next step or assertion.
 */
package com.telrania.sixpack;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.telrania.sixpack.activities.BodyStylesActivity;
import com.telrania.sixpack.activities.EraseCropActivity;
import com.telrania.sixpack.utils.SaveUtils;
import com.telrania.sixpack.view.NewStickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Job 10: erase/crop of the selected sticker, opened from the editor's ll_erase. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraseCropTest {
    @Test
    public void lassoAndCropMakeTheStickerTransparentOutsideTheLasso() {
        BodyStylesActivity editor = editorWithSticker();
        NewStickerView sticker = (NewStickerView) Host.field(editor, "mStickerView");
        Bitmap before = sticker.getBitmap();
        Intent intent = openEraseCrop(editor);
        EraseCropActivity crop = Robolectric.buildActivity(EraseCropActivity.class, intent).setup().get();
        View view = crop.findViewById(R.id.free_crop_view);
        // The crop view holds the sticker's own bitmap instance, so later sameness checks on the
        // sticker compare against exactly what was edited.
        assertSame(before, Host.field(view, "mBitmapOriginal"));
        // The sticker (160x200) is fitted to 320x400 at (0, 7) in the view. A tap hides the
        // instruction, then a lasso around bitmap (80,100)-(240,300).
        touch(view, MotionEvent.ACTION_DOWN, 160, 200);
        touch(view, MotionEvent.ACTION_UP, 160, 200);
        lasso(view, 80, 107, 240, 307);
        // Once a lasso is drawn, the screen prompts for the crop button; this toast differs from
        // the one the crop button gives when no lasso exists.
        assertEquals("Click on Crop Button...", ShadowToast.getTextOfLatestToast());
        crop.findViewById(R.id.btn_crop).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The result is delivered under the same intent, so the editor can match its request and
        // put the cropped bitmap on the sticker.
        shadowOf(editor).receiveResult(intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        Bitmap after = sticker.getBitmap();
        assertSame(EraseCropActivity.finalbitmap, after);
        // The output keeps the 2x fitted scale: output point (160, 200) is view point (160, 207)
        // less the 7-pixel offset, which is original pixel (80, 100).
        assertEquals(before.getPixel(80, 100), after.getPixel(160, 200));
        // Outside the lasso, past the blurred edge, the opaque sticker has turned transparent.
        assertEquals(0, Color.alpha(after.getPixel(20, 20)));
        assertEquals(0, Color.alpha(after.getPixel(300, 380)));
    }

    @Test
    public void cropWithoutLassoStaysOpenAndBackKeepsTheSticker() {
        BodyStylesActivity editor = editorWithSticker();
        NewStickerView sticker = (NewStickerView) Host.field(editor, "mStickerView");
        Bitmap before = sticker.getBitmap();
        Intent intent = openEraseCrop(editor);
        EraseCropActivity crop = Robolectric.buildActivity(EraseCropActivity.class, intent).setup().get();
        View view = crop.findViewById(R.id.free_crop_view);
        // The first gesture only hides the instruction; it draws no lasso.
        touch(view, MotionEvent.ACTION_DOWN, 80, 107);
        touch(view, MotionEvent.ACTION_MOVE, 240, 307);
        touch(view, MotionEvent.ACTION_UP, 80, 307);
        // The instruction is gone, so a further gesture would draw, but the crop button is pressed
        // before any lasso exists.
        assertEquals(View.GONE, crop.findViewById(R.id.image_instruction).getVisibility());
        crop.findViewById(R.id.btn_crop).performClick();
        assertEquals("Please Crop the Image...", ShadowToast.getTextOfLatestToast());
        assertFalse(crop.isFinishing());
        // Back finishes without a cropped bitmap, and feeding its result to the editor leaves the
        // sticker's bitmap instance as it was.
        crop.onBackPressed();
        assertTrue(crop.isFinishing());
        shadowOf(editor).receiveResult(intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertSame(before, sticker.getBitmap());
    }

    @Test
    public void resetRotateAndBlurShapeTheCrop() {
        BodyStylesActivity editor = editorWithSticker();
        Intent intent = openEraseCrop(editor);
        EraseCropActivity crop = Robolectric.buildActivity(EraseCropActivity.class, intent).setup().get();
        View view = crop.findViewById(R.id.free_crop_view);
        touch(view, MotionEvent.ACTION_DOWN, 160, 200);
        touch(view, MotionEvent.ACTION_UP, 160, 200);
        lasso(view, 80, 107, 240, 307);
        // Reset clears the lasso just drawn, so the following crop is refused just as when nothing
        // was drawn.
        crop.findViewById(R.id.btn_reset).performClick();
        crop.findViewById(R.id.btn_crop).performClick();
        assertEquals("Please Crop the Image...", ShadowToast.getTextOfLatestToast());
        // Turned a quarter, the sticker fits as 320x256 at (0, 79); a blur of 0 is taken as 1.
        crop.findViewById(R.id.btn_rotate).performClick();
        // In output terms this lasso spans (80, 48)-(240, 208), because view rows 127 and 287 lose
        // the 79-pixel offset.
        lasso(view, 80, 127, 240, 287);
        ((SeekBar) crop.findViewById(R.id.sb_blur)).setProgress(0);
        crop.findViewById(R.id.btn_crop).performClick();
        assertTrue(crop.isFinishing());
        Bitmap out = EraseCropActivity.finalbitmap;
        // The output is at the fitted scale of the turned sticker, so it is 256 rows high.
        assertEquals(256, out.getHeight());
        // With a blur of 1 the edge is sharp: on row 128, x = 70 lies 10 pixels left of the lasso
        // side at 80 and is fully transparent, while x = 90, 10 pixels inside, stays fully opaque.
        assertEquals(0, Color.alpha(out.getPixel(70, 128)));
        assertEquals(255, Color.alpha(out.getPixel(90, 128)));
    }

    /** Draws a rectangular lasso with the finger, corner by corner, in view coordinates. */
    private static void lasso(View view, float l, float t, float r, float b) {
        // The finger starts at the top-left corner, runs clockwise through top-right and
        // bottom-right, and lifts at bottom-left.
        touch(view, MotionEvent.ACTION_DOWN, l, t);
        touch(view, MotionEvent.ACTION_MOVE, r, t);
        touch(view, MotionEvent.ACTION_MOVE, r, b);
        touch(view, MotionEvent.ACTION_MOVE, l, b);
        touch(view, MotionEvent.ACTION_UP, l, b);
    }

    /**
     * Clicks the editor's erase control and checks that the started intent targets the crop
     * screen; callers pass this intent to receiveResult so the editor can match its request.
     */
    private static Intent openEraseCrop(BodyStylesActivity editor) {
        editor.findViewById(R.id.ll_erase).performClick();
        Intent intent = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(EraseCropActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static void touch(View view, int action, float x, float y) {
        // Each event has zero down and event times, no meta state and one pointer at (x, y) in the
        // view's own coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        // Idling the main looper runs whatever the view posted in response, so callers can assert
        // right after the call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The editor on a saved photo with one abs sticker from the first grid cell, as the user adds it. */
    static BodyStylesActivity editorWithSticker() {
        // This 320x400 gray photo, saved as "MyImage", is the picture the editor loads at start.
        Bitmap photo = Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GRAY);
        new SaveUtils(RuntimeEnvironment.getApplication()).saveImageToInternalStorage(photo, "MyImage");
        Host.start();
        BodyStylesActivity editor = Robolectric.buildActivity(BodyStylesActivity.class).setup().get();
        // The picture loads later, so the test waits until the main image view holds a drawable.
        Host.await(() -> ((ImageView) editor.findViewById(R.id.finalImage)).getDrawable() != null);
        editor.findViewById(R.id.ll_packs).performClick();
        editor.findViewById(R.id.ll_subcateg1).performClick();
        RecyclerView rv = editor.findViewById(R.id.rv_images);
        // A RecyclerView that is not attached has no children until it is measured and laid out;
        // forcing a 320x400 layout creates the first cell so it can be clicked.
        rv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 320, 400);
        rv.getChildAt(0).findViewById(R.id.image_rv_images).performClick();
        FrameLayout stickers = editor.findViewById(R.id.fl_stickers);
        // The sticker appears later, so the editor is returned only once the sticker layer has a
        // child.
        Host.await(() -> stickers.getChildCount() > 0);
        return editor;
    }
}
