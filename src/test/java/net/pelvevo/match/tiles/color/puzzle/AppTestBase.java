package net.pelvevo.match.tiles.color.puzzle;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import net.pelvevo.match.tiles.color.puzzle.model.GameStore;
import net.pelvevo.match.tiles.color.puzzle.services.SoundPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs each test on a fresh app: the caches that outlive one test in the sandbox start empty. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void clearStaticCaches() throws Exception {
        for (Class<?> type : new Class<?>[]{GameStore.class, SoundPlayer.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /**
     * Lets the main looper, its animations and the app's background tasks run until the condition
     * holds, drawing the game view as a device's render loop would.
     */
    protected static void runUntil(BooleanSupplier condition, View... views) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            for (View view : views) {
                if (view.getWidth() > 0) {
                    view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** Runs 400 ms of app time, long enough for any slide or undo to land. */
    protected static void settle(View view) {
        long end = SystemClock.uptimeMillis() + 400;
        runUntil(() -> SystemClock.uptimeMillis() >= end, view);
    }
}
