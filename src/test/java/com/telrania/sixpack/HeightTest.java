/*
 * Checks the height screen opened from the editor's body-shape menu. It takes the editor's current
 * picture through a file, lets two guide lines choose a horizontal band, stretches that band by a
 * factor set on a seek bar, and returns the taller picture. The editor is first reshaped in
 * slim_view, so the test can show that Height starts from the shaped picture. shot renders a view
 * to a bitmap, and diff compares rows of two bitmaps; these check both the picture handed over and
 * the result.
 */
package com.telrania.sixpack;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.telrania.sixpack.activities.BodyStylesActivity;
import com.telrania.sixpack.activities.HeightActivity;
import com.telrania.sixpack.utils.SaveUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Job 13: Height in the body-shape menu, through HeightActivity and AdjustHeightFragment. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeightTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Draws the view into a bitmap of its current laid-out size.
     */
    private static Bitmap shot(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    private static void touch(View v, int action, float x, float y) {
        // Unlike click, no looper idle follows, so posted work does not run here.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Largest colour difference between n rows of a from row ya and of b from row yb. */
    private static int diff(Bitmap a, int ya, Bitmap b, int yb, int n) {
        int m = 0;
        for (int y = 0; y < n; y++) for (int x = 0; x < a.getWidth(); x++) {
            int p = a.getPixel(x, ya + y), q = b.getPixel(x, yb + y);
            // Shifts 0, 8 and 16 take blue, green and red, and alpha is left out; for 0xFF102030
            // against 0xFF102838, blue and green each differ by 8, so the result is 8.
            for (int s = 0; s < 24; s += 8) m = Math.max(m, Math.abs((p >> s & 255) - (q >> s & 255)));
        }
        return m;
    }

    private static IntentForResult openHeight(BodyStylesActivity editor) {
        // ll_subcateg4 opens Height for a result; the request is returned so its intent can both
        // build the screen and carry the result back.
        click(editor, R.id.ll_subcateg4);
        IntentForResult req = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(HeightActivity.class.getName(), req.intent.getComponent().getClassName());
        return req;
    }

    @Test
    public void heightStretchesBandAndBackKeepsPicture() {
        // A 320x160 grid: black lines every 20 rows and every 40 columns on white.
        Bitmap photo = Bitmap.createBitmap(320, 160, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 160; y++)
            for (int x = 0; x < 320; x++) photo.setPixel(x, y, y % 20 < 4 || x % 40 < 4 ? Color.BLACK : Color.WHITE);
        new SaveUtils(RuntimeEnvironment.getApplication()).saveImageToInternalStorage(photo, "MyImage");
        Host.start();
        BodyStylesActivity editor = Robolectric.buildActivity(BodyStylesActivity.class).setup().get();
        Host.await(() -> ((ImageView) editor.findViewById(R.id.finalImage)).getDrawable() != null);
        click(editor, R.id.image_save);
        // image_save and then ll_subcateg2 lead to the slim view, where a 30-pixel horizontal drag
        // at row 80 reshapes the picture.
        click(editor, R.id.ll_subcateg2);
        View slim = editor.findViewById(R.id.slim_view);
        touch(slim, MotionEvent.ACTION_DOWN, 100, 80);
        touch(slim, MotionEvent.ACTION_MOVE, 130, 80);
        Bitmap shaped = shot(slim);

        // Height gets the shaped picture (a JPEG file).
        IntentForResult req = openHeight(editor);
        Bitmap src = BitmapFactory.decodeFile(req.intent.getStringExtra("srcPath"));
        // JPEG compression shifts pixels slightly, so a channel difference under 8 is accepted.
        assertTrue(diff(src, 0, shaped, 0, 160) < 8);

        HeightActivity height = Robolectric.buildActivity(HeightActivity.class, req.intent).setup().get();
        idle();
        View top = height.findViewById(R.id.line_top), bottom = height.findViewById(R.id.line_bottom);
        assertEquals(64, (int) top.getY());
        // Drag the bottom line from row 112 up to row 100, then bar to the top: band 64..100 x1.5.
        touch(bottom, MotionEvent.ACTION_DOWN, 5, 122);
        touch(bottom, MotionEvent.ACTION_MOVE, 5, 110);
        // The line moves by the drag's 12 pixels, from row 112 to row 100.
        assertEquals(100, (int) bottom.getY());
        ((SeekBar) height.findViewById(R.id.sb_height)).setProgress(100);
        click(height, R.id.btn_done);
        assertTrue(height.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(height).getResultCode());
        shadowOf(editor).receiveResult(req.intent, Activity.RESULT_OK, shadowOf(height).getResultIntent());
        idle();
        Bitmap taller = shot(slim);
        // The 36-row band 64..100 becomes 54 rows at x1.5, so the height is 160 - 36 + 54 = 178.
        assertEquals(160 - 36 + 54, taller.getHeight());
        // Rows above the band are copied unchanged from the source.
        assertEquals(0, diff(taller, 0, src, 0, 64));
        // Source rows 100..159 follow the stretched band, shifted down by 18 so they start at row
        // 118.
        assertEquals(0, diff(taller, 118, src, 100, 60));
        // Row 80 is 16 rows into the band, so it lands at 64 + 24 = 88, and its 4-row black line
        // becomes about 6 rows; row 90 lies inside.
        assertEquals(Color.BLACK, taller.getPixel(20, 64 + 16 * 3 / 2 + 2)); // the line at row 80, moved down

        // Back: no result, and the editor keeps its picture.
        req = openHeight(editor);
        height = Robolectric.buildActivity(HeightActivity.class, req.intent).setup().get();
        ((SeekBar) height.findViewById(R.id.sb_height)).setProgress(0);
        // Back with the bar at 0 finishes with RESULT_CANCELED, and handing that to the editor
        // leaves its view drawing the same pixels.
        height.onBackPressed();
        idle();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(height).getResultCode());
        shadowOf(editor).receiveResult(req.intent, shadowOf(height).getResultCode(), shadowOf(height).getResultIntent());
        idle();
        assertTrue(taller.sameAs(shot(slim)));

        // Turned, the screen keeps its one height fragment.
        height = Robolectric.buildActivity(HeightActivity.class, req.intent).setup().recreate().get();
        assertEquals(1, height.getSupportFragmentManager().getFragments().size());
    }
}
