/*
 * Exercises the home screen: app start-up, the rotating promo button, the more-apps grid and its
 * cached list, the start buttons that ask for the image permission and open a picker, the saving
 * of the picked picture before the editor opens, the exit dialogs with and without network, and
 * the application's request-queue helpers. Every test builds MainActivity through home after
 * Host.start, and most of them wait with Host.await for lists the screen fills later. idle runs
 * posted main-looper work after a tap or back press. picker and assertViewed consume the intents
 * the activity started, in order.
 */
package com.telrania.sixpack;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.StringRequest;
import com.facebook.FacebookSdk;
import com.telrania.sixpack.activities.BodyStylesActivity;
import com.telrania.sixpack.activities.MainActivity;
import com.telrania.sixpack.model.DisplaySpecification;
import com.telrania.sixpack.utils.SaveJson;
import com.telrania.sixpack.utils.SaveUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {
    /**
     * This is the store page prefix; each app link is this prefix plus the app's id.
     */
    private static final String PLAY = "https://play.google.com/store/apps/details?id=";

    private static MainActivity home() {
        Host.start();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the top-left pixel of the shown bitmap, or 0 when the drawable is not a
     * BitmapDrawable; the icon check reads 0 as not red.
     */
    private static int pixel(ImageView view) {
        Drawable d = view.getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getPixel(0, 0) : 0;
    }

    /** The next picker launched, past the permission requests. */
    private static Intent picker(Activity activity) {
        // Takes started-for-result intents one at a time and discards the permission requests
        // until a GET_CONTENT picker appears; it returns null once the queue is empty, and every
        // intent it reads is consumed.
        for (IntentForResult r; (r = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (Intent.ACTION_GET_CONTENT.equals(r.intent.getAction())) return r.intent;
        }
        return null;
    }

    private static void assertViewed(Activity activity, String url) {
        // Takes the next started activity, so each call checks a fresh launch.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    /** Jobs 1 and 2: the app starts and the promo button rotates the backend's apps, without this one. */
    @Test
    public void startAndPromoButton() {
        MainActivity activity = home();
        // The activity's application is the app's singleton instance.
        assertSame(SixPackApplication.getInstance(), activity.getApplication());
        assertTrue(FacebookSdk.isInitialized());
        TextView text = activity.findViewById(R.id.btn_promo_text);
        ImageView icon = activity.findViewById(R.id.btn_promo);
        // The promo list arrives later, and the text rotates only after that.
        Host.await(() -> Host.field(activity, "mALPromoBtnList") != null);
        String[] names = {"Neon Photo Frames", "Beard Booth Studio", "Collage Lab", "Neon Photo Frames"};
        for (String name : names) {
            // Each 3-second step of the looper clock shows the next name; the fourth step brings
            // back the first, so three apps rotate in a loop.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(name, text.getText().toString());
        }
        // icon1.png (Neon Photo Frames) is red; the others are blue, green and orange
        Host.await(() -> Color.red(pixel(icon)) > 200 && Color.green(pixel(icon)) < 100);
        // After the fourth step the first app is shown again, and the icon links to it.
        icon.performClick();
        idle();
        assertViewed(activity, PLAY + "com.quillbyte.neonframes");
    }

    /** Job 3: refCode 1592 fills the grid (without this app); a tap opens the app's link. */
    @Test
    public void moreAppsGrid() {
        MainActivity activity = home();
        RecyclerView grid = activity.findViewById(R.id.rvMoreApps);
        // The grid shows four tiles once the list and adapter are set.
        Host.await(() -> grid.getAdapter() != null && grid.getChildCount() == 4);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_banner_main).getVisibility());
        View second = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Tattoo Try On", ((TextView) second.findViewById(R.id.tv_exit)).getText().toString());
        assertEquals("Hair Style Salon", ((TextView) grid.getChildAt(2).findViewById(R.id.tv_exit)).getText().toString());
        second.performClick();
        idle();
        assertViewed(activity, PLAY + "com.quillbyte.tattootry");
    }

    /** Job 4: permission, picker, the picked image saved at the screen's width, then the editor. */
    @Test
    public void startPicksResizesAndOpensEditor() throws Exception {
        MainActivity activity = home();
        activity.findViewById(R.id.cv_start).performClick();
        idle();
        String[] perms = {Manifest.permission.READ_MEDIA_IMAGES};
        // The first start tap asks for READ_MEDIA_IMAGES with request code 3 and opens no picker
        // yet.
        assertArrayEquals(perms, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(picker(activity));
        // Granting in the shadow and then replaying the callback with the same code 3 makes the
        // screen open the picker.
        shadowOf(activity.getApplication()).grantPermissions(perms);
        activity.onRequestPermissionsResult(3, perms, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = picker(activity);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // An 80x40 picture is narrower than the screen, so it is scaled up to the screen's width.
        pickAndCheckSaved(activity, pick, 80, 40); // scaled up
        // btn_men_start opens the same picker; a picture over twice the screen's width is
        // decoded at a reduced size first, then scaled to the width
        activity.findViewById(R.id.btn_men_start).performClick();
        idle();
        pick = picker(activity);
        assertEquals("image/*", pick.getType());
        // The large picture takes the reduced-decode path, and the saved result must still match
        // the same checks.
        pickAndCheckSaved(activity, pick, 1280, 640);
    }

    /** Picks a w x h picture (left half red, right half blue, bottom quarter green), then checks "MyImage". */
    private static void pickAndCheckSaved(MainActivity activity, Intent pick, int w, int h) throws Exception {
        Bitmap src = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The picture is filled green, then red goes into the top three quarters; the second clip
        // intersects the first, so blue covers only the right half of those top three quarters,
        // and the bottom quarter stays green across the width.
        src.eraseColor(Color.GREEN);
        Canvas canvas = new Canvas(src);
        canvas.clipRect(0, 0, w, h * 3 / 4);
        canvas.drawColor(Color.RED);
        canvas.clipRect(w / 2, 0, w, h);
        canvas.drawColor(Color.BLUE);
        File file = new File(activity.getCacheDir(), "picked" + w + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            src.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Deleting the old file first ensures the check reads the save made for this pick.
        activity.deleteFile("MyImage");
        // Returning the file URI to the picker request starts the load and save.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The loop discards other started intents until the editor's launch shows up.
        Host.await(() -> { // past the permission requests
            Intent next = shadowOf(activity).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(BodyStylesActivity.class.getName());
        });
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        Bitmap saved = new SaveUtils(activity).loadBitmapFromInternalStorage("MyImage");
        assertEquals(width, saved.getWidth());
        // Scaling keeps the 2:1 aspect, so the height is half the width whatever the source size.
        assertEquals(width / 2, saved.getHeight());
        // With q = width / 8 every sample sits well inside its region: for a width of 320, q = 40,
        // and the green sample is at row 160 - 20 = 140, inside the bottom quarter 120..159.
        int q = width / 8;
        assertEquals(Color.RED, saved.getPixel(q, q));
        assertEquals(Color.BLUE, saved.getPixel(width - q, q));
        assertEquals(Color.GREEN, saved.getPixel(width - q, width / 2 - q / 2));
    }

    /** Job 5: back shows the cached grid once the list has come; a tap opens the link; Exit closes. */
    @Test
    public void backShowsExitGrid() {
        MainActivity activity = home();
        RecyclerView grid = exitGrid(activity, "Glow Text Editor", "Tattoo Try On", "Hair Style Salon", "Muscle Body Camera");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        first.performClick();
        idle();
        assertViewed(activity, PLAY + "com.quillbyte.glowtext");
        // Cancel closes the dialog and leaves the screen running.
        dialog.findViewById(R.id.bt_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        idle();
        // The dialog object from the first back is used again for OK, which finishes the screen.
        dialog.findViewById(R.id.bt_ok).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Job 5 without network: a toast at start, and back shows the Yes/No dialog. */
    @Test
    public void noNetworkToastAndPlainExitDialog() {
        Context app = RuntimeEnvironment.getApplication();
        // Before the screen starts there is no active network, so it shows the enable-internet
        // toast and, on back, a plain AlertDialog instead of the grid dialog.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity activity = home();
        assertEquals(app.getString(R.string.enable_internet), ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you really want to exit?", shadowOf(dialog).getMessage().toString());
        // No dismisses the dialog and keeps the screen; Yes on a second dialog finishes it.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    /** Issue 3: the saved "moreapps" json is reused while the backend's tag is the same, else fetched again. */
    @Test
    public void moreAppsCacheFollowsChangeTag() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // This one-app list's name, Marker, shows whether the saved copy or a fresh download fills
        // the grid.
        JSONObject marker = new JSONObject("{\"iconUrl\":\"i/\",\"appUrl\":\"a/\",\"promoAds\":"
                + "[{\"name\":\"Marker\",\"icon\":\"m.png\",\"appId\":\"com.marker\"}]}");
        SaveJson saveJson = new SaveJson();
        // Saved under tag ma1, which matches the backend's tag, the cached list is used as it is.
        saveJson.saveJsonToInternalStorage("moreapps", "ma1", marker, app);
        exitGrid(home(), "Marker");

        // Under a different tag the cache is stale, so the list is fetched again, and both the tag
        // and the stored json are replaced.
        saveJson.saveJsonToInternalStorage("moreapps", "old", marker, app);
        exitGrid(home(), "Glow Text Editor", "Tattoo Try On", "Hair Style Salon", "Muscle Body Camera");
        assertTrue(saveJson.checkJsonChangeTag("moreapps", "ma1", app));
        assertEquals("Glow Text Editor", saveJson.getJsonFromInternalStorage("moreapps", app)
                .getJSONArray("promoAds").getJSONObject(0).getString("name"));
    }

    /** Back, once the more-apps list has come: the exit dialog's grid shows these names. */
    private static RecyclerView exitGrid(MainActivity activity, String... names) {
        // Back shows the grid dialog only once the list has loaded, so the test waits for it.
        Host.await(() -> ((List<?>) Host.field(activity, "mAlMoreApps")).size() > 0);
        activity.onBackPressed();
        idle();
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.rv_exit);
        // The child count must equal the number of expected names before the names are compared
        // position by position.
        Host.await(() -> grid.getChildCount() == names.length);
        for (int i = 0; i < names.length; i++) {
            TextView name = grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_exit);
            assertEquals(names[i], name.getText().toString());
        }
        return grid;
    }

    /** Job 18: request-queue tag fallback, no queue made by a cancel, the display width. */
    @Test
    public void appHelpers() throws Exception {
        SixPackApplication app = SixPackApplication.getInstance();
        // Cancelling before any request is added does not create the queue.
        app.cancelPendingRequests(SixPackApplication.TAG);
        assertNull(Host.field(app, "mRequestQueue"));
        StringRequest request = new StringRequest("http://127.0.0.1:1337/", r -> {}, e -> {});
        // An empty tag falls back to SixPackApplication.TAG.
        app.addToRequestQueue(request, "");
        assertEquals(SixPackApplication.TAG, request.getTag());
        app.cancelPendingRequests(SixPackApplication.TAG);
        // Cancelling by TAG marks the queued request as cancelled.
        assertTrue(request.isCanceled());
        DisplayMetrics metrics = new DisplayMetrics();
        app.getSystemService(WindowManager.class).getDefaultDisplay().getMetrics(metrics);
        // DisplaySpecification reports the same width as the default display's metrics.
        assertEquals(metrics.widthPixels, new DisplaySpecification(app).getDisplayWidth());
    }
}
