package com.telrania.sixpack;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrania.sixpack.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command: the app started from its launcher activity, as Android starts it,
 * and the home screen written to target/home-screen.png once the promo button shows an app and
 * the more-apps grid has slid in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Host.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView promo = activity.findViewById(R.id.btn_promo_text);
        // The promo list arrives within the 3 s before the first rotation tick.
        Host.await(() -> Host.field(activity, "mALPromoBtnList") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        RecyclerView grid = activity.findViewById(R.id.rvMoreApps);
        Host.await(() -> grid.getChildCount() > 0);
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Frames as Android's clock moves: the first starts the grid's slide-in (650 ms for four cells).
        for (int i = 0; i <= 10; i++) {
            frame(root, bitmap);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("home screen: target/home-screen.png, promo app: " + promo.getText());
    }

    /**
     * Draws the screen as a frame of Android's, stamped with the clock that animations run by.
     * Robolectric has no surface, so its frames never draw and that stamp stays at 0.
     */
    private static void frame(View root, Bitmap bitmap) {
        ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        root.draw(new Canvas(bitmap));
    }
}
