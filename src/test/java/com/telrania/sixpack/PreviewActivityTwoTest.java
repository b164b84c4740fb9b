/*
 * Robolectric tests of PreviewActivityTwo's two image sources, camera and gallery. Each test
 * follows a button click through the runtime permission request to the activity started for a
 * result. The test then plays the other side: it writes a one-colour PNG from photo() where the
 * screen will read it and delivers RESULT_OK. assertEditorOpensWith, shared by both tests, waits
 * on the main looper through Host.await until the screen finishes, then checks that
 * BodyStylesActivity was started and that the saved "MyImage" file holds the photo's colour.
 */
package com.telrania.sixpack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.telrania.sixpack.activities.BodyStylesActivity;
import com.telrania.sixpack.activities.PreviewActivityTwo;

import modules.picker.core.PickerActivity;
import modules.picker.core.model.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewActivityTwoTest {
    /**
     * The Robolectric application; the tests change its package manager and granted permissions
     * through shadows.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Camera: asked for first, then the capture intent; the photo written to its address becomes "MyImage". */
    @Test
    public void cameraPhotoIsSavedAndOpensEditor() throws Exception {
        // A camera app answering ACTION_IMAGE_CAPTURE is registered so the capture intent has
        // something to resolve to; the filter needs CATEGORY_DEFAULT because implicit intents are
        // matched only against filters that carry it.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);
        PreviewActivityTwo activity = Robolectric.buildActivity(PreviewActivityTwo.class).setup().get();

        activity.findViewById(R.id.image_camera).performClick();
        // The click asks for CAMERA under request code 2.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        // Granting in the shadow does not call the activity back, so the answer is delivered by
        // hand, with the same code 2 and the request's own permission array.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(2, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The photo's address is a content Uri from the app's provider that ends in imagePath's
        // file name, so the camera writes to a file the activity already knows.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://com.telrania.sixpack.provider/pictures/" + new File(activity.imagePath).getName(),
                output.toString());
        // The camera's work is played here: a blue PNG is written to imagePath. The result carries
        // no data, so the activity must read the photo from that path.
        try (OutputStream out = new FileOutputStream(activity.imagePath)) {
            photo(Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEditorOpensWith(activity, Color.BLUE);

        // A fresh screen finishes on back.
        PreviewActivityTwo other = Robolectric.buildActivity(PreviewActivityTwo.class).setup().get();
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }

    /** Gallery: asks for the image permission of this SDK (READ_MEDIA_IMAGES), then the picker's image becomes "MyImage". */
    @Test
    public void galleryImageIsSavedAndOpensEditor() throws Exception {
        PreviewActivityTwo activity = Robolectric.buildActivity(PreviewActivityTwo.class).setup().get();
        // Without the permission, the click asks for READ_MEDIA_IMAGES under request code 3.
        activity.findViewById(R.id.image_gallery).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(3, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, asked.requestedPermissions);

        // Once the permission is granted, a second click starts PickerActivity for request code
        // 553.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        activity.findViewById(R.id.image_gallery).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(553, picker.requestCode);

        // The picked image is a green PNG in the cache. It is handed back as one ImageItem in
        // "selectedImages".
        File picked = new File(app.getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(picked)) {
            photo(Color.GREEN).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(new ImageItem(picked.getPath()));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("selectedImages", items));
        assertEditorOpensWith(activity, Color.GREEN);
    }

    /**
     * A 640x480 bitmap of one colour. PNG is lossless, so decoded pixels keep this colour exactly
     * and can be compared with assertEquals.
     */
    private static Bitmap photo(int color) {
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** "MyImage" is the photo at the screen's width, and the editor is opened in this screen's place. */
    private void assertEditorOpensWith(PreviewActivityTwo activity, int color) {
        // The screen has finished before the checks run, so the save and the start of the editor
        // are over.
        Host.await(activity::isFinishing);
        assertEquals(BodyStylesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(app.getFileStreamPath("MyImage").getPath());
        // The saved image is scaled to screenWidth, and a one-colour picture keeps its colour
        // under scaling. So the centre pixel, e.g. (360, h/2) for a width of 720, must equal the
        // photo's colour.
        assertEquals(activity.screenWidth, saved.getWidth());
        assertEquals(color, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }
}
