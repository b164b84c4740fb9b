package com.telrania.sixpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.telrania.sixpack.activities.BodyStylesActivity;
import com.telrania.sixpack.activities.StickerPaintActivity;
import com.telrania.sixpack.utils.SaveUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The editor as the home screen opens it: a 320x240 photo saved as "MyImage". Stickers are laid
 * from the real grids and handled with real touches; results are read from drawn pixels of
 * fl_save (the photo with its stickers), where a 160x200 abs sticker first sits at 80..240 x 20..220.
 * A tall screen keeps the photo at full size when the tool strips open.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h800dp")
public class EditorTest {
    private static final int PHOTO = Color.rgb(40, 90, 200);
    private static final int ABS4 = Color.rgb(198, 134, 66);
    private static final int[] MAIN = {R.id.ll_packs, R.id.ll_body, R.id.ll_chest, R.id.ll_arms, R.id.ll_manly};
    private static final int[] SUB = {R.id.ll_subcateg1, R.id.ll_subcateg2, R.id.ll_subcateg3,
            R.id.ll_subcateg4, R.id.ll_subcateg5, R.id.ll_subcateg6};

    @Test
    public void showsPhotoAndOpensSubCategoryStrips() {
        BodyStylesActivity a = open();
        Bitmap shown = shot(a.findViewById(R.id.fl_save));
        assertEquals(320, shown.getWidth());
        assertEquals(PHOTO, shown.getPixel(0, 0));
        assertEquals(PHOTO, shown.getPixel(319, 239));
        assertEquals(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) a.findViewById(R.id.iv_packs)).getColorFilter());
        String[] strips = {"4Abs 6Abs 8Abs 10Abs More", "Wrestler Dark Manly Thin White More",
                "Dark White More", "Dark White More", "Refine Reshape Restore Height"};
        // Chest before Body: a strip that hid slots must show them again.
        for (int m : new int[]{0, 2, 1, 3, 4}) {
            a.findViewById(MAIN[m]).performClick();
            StringBuilder labels = new StringBuilder();
            for (int id : SUB) {
                ViewGroup slot = a.findViewById(id);
                if (slot.getVisibility() == View.VISIBLE) labels.append(' ').append(((TextView) slot.getChildAt(1)).getText());
            }
            assertEquals(strips[m], labels.toString().trim());
        }
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_subcategory_main).getVisibility());
        a.findViewById(R.id.image_back).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.ll_subcategory_main).getVisibility());
    }

    /** Each local grid: its size, and the picture its first cell lays (checked on that sticker). */
    @Test
    public void localGridTapAddsOrReplacesSticker() {
        BodyStylesActivity a = open();
        ViewGroup stickers = a.findViewById(R.id.fl_stickers);
        // main, slot, cells, colour, index of the sticker it sets, stickers after
        int[][] grids = {{0, 1, 8, ABS4, 0, 1}, {0, 2, 8, 0xb5703a, 0, 1}, {0, 3, 8, 0xa0522d, 0, 1},
                {0, 4, 12, 0x8d5524, 0, 1}, {1, 1, 9, 0xd2a679, 1, 2}, {1, 2, 8, 0x5c3a21, 1, 2},
                {1, 3, 9, 0xc08050, 1, 2}, {1, 4, 7, 0xe0ac69, 1, 2}, {1, 5, 8, 0xf1c27d, 1, 2},
                {2, 1, 6, 0xe8b98a, 2, 3}, {2, 2, 9, 0x7a4a2a, 2, 3}, {3, 1, 9, 0x6b3e26, 3, 4},
                {3, 2, 6, 0xf3cfa5, 4, 5}};
        for (int[] g : grids) {
            RecyclerView rv = grid(a, g[0], g[1]);
            assertEquals(g[2], rv.getAdapter().getItemCount());
            tapFirstCell(a, rv);
            assertEquals(g[5], stickers.getChildCount());
            near(g[3] & 0xffffff | 225 << 24, shot(stickers.getChildAt(g[4])).getPixel(160, 120));
        }
    }

    /** "More" slots: the backend list for 73, 65, 1326, 1325; a tap lays its first picture. */
    @Test
    public void moreGridsLoadFromBackend() {
        BodyStylesActivity a = open();
        ViewGroup stickers = a.findViewById(R.id.fl_stickers);
        int[][] more = {{0, 5, 0x8d5524}, {1, 6, ABS4}, {2, 3, 0x6d4c41}, {3, 3, 0x3e2723}};
        for (int i = 0; i < more.length; i++) {
            RecyclerView rv = grid(a, more[i][0], more[i][1]);
            assertEquals(3, rv.getAdapter().getItemCount());
            assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the progress dialog came and went
            tapFirstCell(a, rv);
            assertEquals(i + 1, stickers.getChildCount());
            near(more[i][2] & 0xffffff | 225 << 24, shot(stickers.getChildAt(i)).getPixel(160, 120));
        }
    }

    @Test
    public void stickerTools() {
        BodyStylesActivity a = open();
        View save = a.findViewById(R.id.fl_save);
        tapFirstCell(a, grid(a, 0, 1));
        touch(save, MotionEvent.ACTION_DOWN, 160, 120);
        touch(save, MotionEvent.ACTION_UP, 160, 120);
        idle();
        // Selected: border on the picture's edge, alpha bar at the sticker's alpha.
        near(Color.WHITE, shot(save).getPixel(80, 120));
        SeekBar bar = a.findViewById(R.id.sb_alpha);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_sb).getVisibility());
        assertEquals(225, bar.getProgress());
        bar.setProgress(100);
        near(blend(ABS4, 100), shot(save).getPixel(160, 120));
        // A touch beside the sticker clears the border.
        touch(save, MotionEvent.ACTION_DOWN, 300, 120);
        touch(save, MotionEvent.ACTION_UP, 300, 120);
        assertEquals(PHOTO, shot(save).getPixel(80, 120));

        // A painted picture with only its left half filled comes back from the paint screen.
        Bitmap half = Bitmap.createBitmap(160, 200, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(half);
        c.clipRect(0, 0, 80, 200);
        c.drawColor(Color.RED);
        a.findViewById(R.id.ll_paint).performClick();
        Intent paint = shadowOf(a).getNextStartedActivity();
        StickerPaintActivity.sBitmap = half;
        shadowOf(a).receiveResult(paint, Activity.RESULT_OK, null);
        Bitmap b = shot(save);
        assertTrue(b.getPixel(120, 120) != PHOTO && b.getPixel(200, 120) == PHOTO);
        a.findViewById(R.id.ll_flip).performClick();
        b = shot(save);
        assertTrue(b.getPixel(120, 120) == PHOTO && b.getPixel(200, 120) != PHOTO);

        // Two fingers: scale 1.5 and a quarter turn about (160,120); the filled half then lies
        // at x 10..310, y 120..240.
        touch(save, MotionEvent.ACTION_DOWN, 140, 120);
        touch(save, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 140, 120, 180, 120);
        touch(save, MotionEvent.ACTION_MOVE, 160, 90, 160, 150);
        touch(save, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 160, 90, 160, 150);
        touch(save, MotionEvent.ACTION_UP, 160, 90);
        b = shot(save);
        assertTrue(b.getPixel(20, 180) != PHOTO && b.getPixel(200, 60) == PHOTO && b.getPixel(5, 180) == PHOTO);
        // One finger drags it 60 px left.
        touch(save, MotionEvent.ACTION_DOWN, 160, 180);
        touch(save, MotionEvent.ACTION_MOVE, 100, 180);
        touch(save, MotionEvent.ACTION_UP, 100, 180);
        b = shot(save);
        assertTrue(b.getPixel(5, 180) != PHOTO && b.getPixel(280, 180) == PHOTO);

        a.findViewById(R.id.ll_delete).performClick();
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.fl_stickers)).getChildCount());
        assertEquals(PHOTO, shot(save).getPixel(5, 180));
        assertEquals(View.GONE, a.findViewById(R.id.ll_sticker).getVisibility());
    }

    @Test
    public void infoLinkNetworkOffAndBack() {
        BodyStylesActivity a = open();
        a.findViewById(R.id.imageinfo).performClick();
        Intent link = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://youtu.be/GMyUrBgCQHg", link.getDataString());

        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        a.findViewById(R.id.imageinfo).performClick();
        assertEquals("Plz Enable Internet Connection First!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        // A "More" slot sends no request: no progress dialog, no grid.
        a.findViewById(R.id.ll_packs).performClick();
        a.findViewById(R.id.ll_subcateg5).performClick();
        assertEquals("Plz Check your network connection!", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        View grid = a.findViewById(R.id.fl_rv_images);
        assertEquals(View.GONE, grid.getVisibility());

        // Back closes an open grid first, then asks; Exit finishes.
        grid(a, 0, 1);
        a.onBackPressed();
        assertEquals(View.GONE, grid.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        a.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing() && !a.isFinishing());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    private static BodyStylesActivity open() {
        Host.start();
        Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        new SaveUtils(RuntimeEnvironment.getApplication()).saveImageToInternalStorage(photo, "MyImage");
        BodyStylesActivity a = Robolectric.buildActivity(BodyStylesActivity.class).setup().get();
        ImageView image = a.findViewById(R.id.finalImage);
        Host.await(() -> image.getDrawable() != null);
        idle();
        return a;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens main category m, slot s, and waits for its grid's cells. */
    private static RecyclerView grid(Activity a, int m, int s) {
        a.findViewById(MAIN[m]).performClick();
        a.findViewById(SUB[s - 1]).performClick();
        View frame = a.findViewById(R.id.fl_rv_images);
        RecyclerView rv = a.findViewById(R.id.rv_images);
        Host.await(() -> frame.getVisibility() == View.VISIBLE && rv.getChildCount() > 0);
        idle();
        return rv;
    }

    /** Taps the first cell and waits until its picture is laid (the grid closes). */
    private static void tapFirstCell(Activity a, RecyclerView rv) {
        ((ViewGroup) rv.getChildAt(0)).getChildAt(0).performClick();
        System.gc(); // as Android may do while the picture loads: Picasso holds its Target weakly
        View frame = a.findViewById(R.id.fl_rv_images);
        Host.await(() -> frame.getVisibility() == View.GONE);
        idle();
    }

    private static Bitmap shot(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** colour drawn with alpha over the photo */
    private static int blend(int c, int alpha) {
        int[] s = {16, 8, 0};
        int r = 0xff000000;
        for (int k : s) r |= (((c >> k & 255) * alpha + (PHOTO >> k & 255) * (255 - alpha)) / 255) << k;
        return r;
    }

    private static void near(int expected, int actual) {
        for (int k = 0; k < 32; k += 8) {
            if (Math.abs((expected >> k & 255) - (actual >> k & 255)) > 8) {
                throw new AssertionError(Integer.toHexString(expected) + " != " + Integer.toHexString(actual));
            }
        }
    }

    /** One touch event to v, xy holding each finger's x and y. */
    private static void touch(View v, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}
