/*
 * Tests the result screen, which saves the edited picture to the gallery, shares it, links to the
 * store and other apps, and asks for a rating. setUp stores a plain green 600x600 picture as
 * "MyImage" and routes the first MediaStore image URI to an in-memory stream, so whatever the
 * screen writes as its gallery save can be decoded back. visit waits until the save has set
 * finalImagePath. click idles the main looper after each tap, so started intents and dialogs are
 * in place for the assertions.
 */
package com.telrania.sixpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrania.sixpack.activities.FinalActivity;
import com.telrania.sixpack.utils.SaveUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinalActivityTest {
    /**
     * In the bounding-box scan, every saved pixel that differs from this fill colour is counted as
     * watermark.
     */
    private static final int GREEN = 0xFF00C000;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects the bytes the screen writes for its gallery insert; setUp replays them as that
     * URI's input.
     */
    private final ByteArrayOutputStream gallery = new ByteArrayOutputStream();

    /** The editor's second save ("MyImage"), and the gallery Android's MediaStore would keep. */
    @Before
    public void setUp() {
        Host.start();
        Bitmap photo = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(GREEN);
        new SaveUtils(app).saveImageToInternalStorage(photo, "MyImage");
        Uri first = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        // Writes to the first image URI land in gallery, and each read of it gets a fresh stream
        // over everything written so far, so a decode after the save sees the whole PNG.
        shadowOf(app.getContentResolver()).registerOutputStream(first, gallery);
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(first,
                () -> new ByteArrayInputStream(gallery.toByteArray()));
    }

    private static FinalActivity visit() {
        FinalActivity activity = Robolectric.buildActivity(FinalActivity.class).setup().get();
        // finalImagePath is set once the save is done, so every test that uses visit starts from a
        // saved image.
        Host.await(() -> Host.field(activity, "finalImagePath") != null);
        return activity;
    }

    private static void click(FinalActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The saved PNG carries the watermark at a third of the width, flush bottom-right, and is shared. */
    @Test
    public void savesWatermarkedImageToGalleryAndShares() throws Exception {
        FinalActivity activity = visit();
        String path = (String) Host.field(activity, "finalImagePath");
        // The path is a content URI string, read back through the resolver from the bytes the
        // screen wrote.
        Bitmap saved = BitmapFactory.decodeStream(app.getContentResolver().openInputStream(Uri.parse(path)));
        assertEquals(600, saved.getWidth());
        Bitmap mark = BitmapFactory.decodeResource(app.getResources(), R.drawable.image_water_mark);
        // The mark is scaled to a third of the 600 width, 200 pixels, keeping its aspect: a
        // 300x150 resource would give 200 * 150 / 300 = 100 rows.
        int markHeight = 200 * mark.getHeight() / mark.getWidth();
        // The bounding box of all non-green pixels starts inverted, so the first hit sets every
        // side.
        int left = 600, right = 0, top = 600, bottom = 0;
        for (int x = 0; x < 600; x++)
            for (int y = 0; y < 600; y++)
                if (saved.getPixel(x, y) != GREEN) {
                    left = Math.min(left, x); right = Math.max(right, x);
                    top = Math.min(top, y); bottom = Math.max(bottom, y);
                }
        // The mark fills its 200 x markHeight box at (400, 600 - markHeight), give or take its edge pixels.
        assertTrue(left >= 400 && left <= 402 && top >= 600 - markHeight && top <= 602 - markHeight);
        // Right and bottom within three pixels of the last column and row, 599, show the mark sits
        // flush in the corner.
        assertTrue(right >= 597 && bottom >= 597);

        click(activity, R.id.ll_Share_final);
        // Share goes through a chooser that wraps a PNG send intent whose stream is the saved URI.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", share.getType());
        assertEquals(Uri.parse(path), share.getParcelableExtra(Intent.EXTRA_STREAM));

        click(activity, R.id.ll_playStore);
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // The gallery button ends this screen.
        click(activity, R.id.ll_gallery);
        assertTrue(activity.isFinishing());
    }

    /** No saved image: a note, the load bar goes, and the store button still works. */
    @Test
    public void missingImageLeavesStoreButtonWorking() {
        // Removing the stored picture leaves the screen nothing to load.
        app.deleteFile("MyImage");
        FinalActivity activity = Robolectric.buildActivity(FinalActivity.class).setup().get();
        Host.await(() -> "unable to load image...".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.finalloadbaritem).getVisibility());
        click(activity, R.id.ll_playStore);
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** The gallery refuses the write: the saving dialog closes, and share says it cannot. */
    @Test
    public void failedGallerySaveClosesDialogAndShareSaysSo() {
        // Every write to the gallery stream throws, so the save fails on its first write.
        shadowOf(app.getContentResolver()).registerOutputStream(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), new OutputStream() {
                    @Override
                    public void write(int b) throws IOException {
                        throw new IOException("disk full");
                    }
                });
        FinalActivity activity = Robolectric.buildActivity(FinalActivity.class).setup().get();
        // Waits until the save task exists and has finished, so its progress dialog has had its
        // chance to close.
        Host.await(() -> Host.field(activity, "mSaveFinalBitmapTask") != null
                && ((AsyncTask<?, ?, ?>) Host.field(activity, "mSaveFinalBitmapTask")).getStatus() == AsyncTask.Status.FINISHED);
        Dialog saving = ShadowDialog.getLatestDialog();
        assertTrue(saving instanceof ProgressDialog);
        assertFalse(saving.isShowing());
        click(activity, R.id.ll_Share_final);
        assertEquals("Unable to Share!", ShadowToast.getTextOfLatestToast());
        // No share chooser was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Apps of refCode 1529 but this one; a tap opens its store page. Back asks, and Yes leaves. */
    @Test
    public void moreAppsGridAndBackDialog() {
        FinalActivity activity = visit();
        RecyclerView grid = activity.findViewById(R.id.rv_moreapps_final);
        // Three apps from that list fill the grid once it has loaded.
        Host.await(() -> grid.getChildCount() == 3);
        assertEquals("Suit Photo Montage", ((TextView) grid.getChildAt(0).findViewById(R.id.apptext)).getText());
        for (int i = 0; i < 3; i++)
            assertFalse(((TextView) grid.getChildAt(i).findViewById(R.id.apptext)).getText().toString().startsWith("Six Pack"));
        grid.getChildAt(0).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.quillbyte.suitmontage",
                shadowOf(activity).getNextStartedActivity().getDataString());

        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No only closes the dialog and keeps the screen running.
        dialog.findViewById(R.id.cv_no).performClick();
        assertFalse(dialog.isShowing() || activity.isFinishing());
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.cv_yes).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Shown on the 1st and 4th visit; after "already given" not on the 7th. */
    @Test
    public void ratingDialogOnFirstAndFourthVisitUntilAlreadyGiven() {
        for (int n = 1; n <= 7; n++) {
            FinalActivity activity = visit();
            // Each visit builds a new activity, so the visit count that decides the dialog has to
            // persist between instances.
            Dialog rating = (Dialog) Host.field(activity, "ratingDialog");
            // The dialog is expected only on visits 1 and 4: cancelling on the first does not stop
            // it from coming back, while already-given on the fourth keeps it away through the
            // seventh.
            assertEquals("visit " + n, n == 1 || n == 4, rating.isShowing());
            if (n == 1) rating.findViewById(R.id.bt_cancel).performClick();
            if (n == 4) rating.findViewById(R.id.btAlreadyGiven).performClick();
            assertFalse(rating.isShowing());
        }
    }
}
