/*
 * Tests WorkoutTimer on a natively rendered canvas: taps at the view's centre step it from idle to
 * running to paused, and pixels of the drawings are compared. It also counts postInvalidate calls
 * in a subclass to check that reset, or removal from its parent, ends the redraws asked for while
 * it runs.
 */
package com.calralix.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The timer draws itself idle, running and paused (with its flag) on a real canvas. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorkoutTimerTest {

    private static Bitmap draw(WorkoutTimer timer) {
        // 216 × 120 pixels at ARGB_8888, so colours can be compared per pixel.
        Bitmap bitmap = Bitmap.createBitmap(216, 120, Bitmap.Config.ARGB_8888);
        timer.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void tap(WorkoutTimer timer) {
        long t = SystemClock.uptimeMillis();
        // A down then an up 50 ms later at (100, 60), the middle of the drawn area.
        timer.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 60, 0));
        timer.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 60, 0));
    }

    @Test
    public void drawsEachState() {
        WorkoutTimer timer = new WorkoutTimer(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        Bitmap idle = draw(timer);
        tap(timer);
        // The running drawing is not checked; drawing it lets the timer render that state before
        // the second tap pauses it.
        draw(timer);
        tap(timer);
        Bitmap paused = draw(timer);
        // the flag is drawn beside the paused button
        assertNotEquals(idle.getPixel(200, 60), paused.getPixel(200, 60));
    }

    /** Redraws asked for since a moment after the call; a stopped Timer asks for none. */
    private static int redrawsAfter(Runnable call, AtomicInteger redraws) throws InterruptedException {
        call.run();
        // The first 100 ms let redraws already in flight finish; only those counted in the 200 ms
        // after are returned.
        Thread.sleep(100);
        int before = redraws.get();
        Thread.sleep(200);
        return redraws.get() - before;
    }

    @Test
    public void resetOrDetachStopsTheSpinsRedraws() throws Exception {
        AtomicInteger redraws = new AtomicInteger();
        // postInvalidate is overridden to count redraw requests instead of making them.
        WorkoutTimer timer = new WorkoutTimer(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build()) {
            @Override
            public void postInvalidate() {
                redraws.incrementAndGet();
            }
        };
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        screen.setContentView(timer);
        // setContentView attaches the timer, and idling lets the attach work run before the first
        // tap.
        shadowOf(Looper.getMainLooper()).idle();
        tap(timer);
        // The first tap starts the timer; reset must stop its redraws.
        assertEquals(0, redrawsAfter(timer::reset, redraws));
        tap(timer);
        // Removing the view detaches it, which must also stop the redraws after the second tap
        // restarts it.
        assertEquals(0, redrawsAfter(() -> ((ViewGroup) timer.getParent()).removeView(timer), redraws));
    }
}
