package com.calralix.app.view;

import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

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
        Bitmap bitmap = Bitmap.createBitmap(216, 120, Bitmap.Config.ARGB_8888);
        timer.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void tap(WorkoutTimer timer) {
        long t = SystemClock.uptimeMillis();
        timer.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 60, 0));
        timer.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 60, 0));
    }

    @Test
    public void drawsEachState() {
        WorkoutTimer timer = new WorkoutTimer(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        Bitmap idle = draw(timer);
        tap(timer);
        draw(timer);
        tap(timer);
        Bitmap paused = draw(timer);
        // the flag is drawn beside the paused button
        assertNotEquals(idle.getPixel(200, 60), paused.getPixel(200, 60));
    }
}
