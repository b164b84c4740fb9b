package com.telrania.sixpack;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helper for Android as the host: what Android does at an app's start that Robolectric leaves
 * out, and running the main looper while answers from the local backend and Picasso arrive.
 */
public final class Host {
    private Host() {}

    /** Android creates the manifest's providers at start; Picasso.get() takes its context there. */
    public static void start() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.telrania.sixpack.com.squareup.picasso");
    }

    /** A private field of the app's, read as the screen holds it. */
    public static Object field(Object target, String name) {
        try {
            java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper until done holds. Android's clock moves with each 20 ms step, no faster
     * than real time, so delayed messages (such as Picasso's 200 ms batch of finished loads) arrive.
     */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
