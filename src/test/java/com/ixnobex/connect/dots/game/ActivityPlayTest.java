/*
 * Robolectric tests of the play screen, driven through touches on the board and read back through
 * MyShare. They cover the order of dots and resuming from a saved step, finishing a level and
 * moving on, the cap on the level number, saving the finished picture, and how one line is split
 * into animation points. Each test expects nothing stored at its start, so the step begins at 2
 * and the level at 0. The static helpers waitFor and assertSavedPng are also used by
 * ActivityGalleryTest.
 */
package com.ixnobex.connect.dots.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixnobex.connect.dots.game.custom.DotView;
import com.ixnobex.connect.dots.game.until.MyShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ActivityPlayTest {

    // the dots of data/data0.json, data1.json and data2.json
    private static final float[] LEVEL0 = {160, 640, 160, 320, 360, 120, 560, 320, 560, 640};
    /**
     * Dots are flat x, y pairs, and a stored step indexes this flat list: step 4 points at
     * LEVEL0[4], LEVEL0[5], the dot (360, 120).
     */
    private static final float[] LEVEL1 = {120, 480, 600, 480, 460, 640, 250, 640};
    private static final float[] LEVEL2 = {80, 560, 240, 240, 400, 480, 560, 160, 680, 560};

    private final Application app = RuntimeEnvironment.getApplication();
    private final MyShare myShare = new MyShare(app);

    /** Runs the main looper until the condition holds, while the app's own threads work. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The loop fails with "timed out" after 10 s of real time; it ends as soon as the
        // condition is true.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each pass advances the main looper's clock by 50 ms, then sleeps 20 ms of real time
            // so the app's other threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private ActivityPlay open() throws InterruptedException {
        ActivityPlay activity = Robolectric.buildActivity(ActivityPlay.class).setup().get();
        View loading = activity.findViewById(R.id.tv_loading);
        waitFor(() -> loading.getVisibility() == View.GONE);
        return activity;
    }

    /** A tap lifted at (x, y) on the board, then the line's animation. */
    private void tap(ActivityPlay activity, float x, float y) {
        DotView dotView = activity.findViewById(R.id.dot_view);
        // Only the lift is sent, with no preceding ACTION_DOWN; the board reacts to the lift
        // alone.
        dotView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // A second of looper time lets the line animation end before the next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void tapFrom(ActivityPlay activity, float[] dots, int dot) {
        for (int i = dot * 2; i < dots.length; i += 2) {
            // Each tap lands 30 px right of and 30 px above its dot, so a touch near a dot must
            // count.
            tap(activity, dots[i] + 30, dots[i + 1] - 30);
        }
    }

    private View panel(ActivityPlay activity) {
        return activity.findViewById(R.id.ll);
    }

    @Test
    public void tapNearTheNextDotDrawsTheLineAndIsResumed() throws InterruptedException {
        ActivityPlay activity = open();
        // (560, 640) is the last dot of LEVEL0, not the next one, so the step stays at 2.
        tap(activity, 560, 640);
        assertEquals(2, myShare.getStep());
        // (190, 300) is within 30 px of the next dot (160, 320), so the step moves two floats on,
        // from 2 to 4.
        tap(activity, 190, 300);
        assertEquals(4, myShare.getStep());

        // A fresh screen resumes at step 4, so tapping (160, 320) again changes nothing, and (360,
        // 120) moves the step to 6.
        activity = open();
        tap(activity, 160, 320);
        assertEquals(4, myShare.getStep());
        tap(activity, 360, 120);
        assertEquals(6, myShare.getStep());

        activity.onBack(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lastDotFinishesThePictureAndNextOpensTheNextLevel() throws InterruptedException {
        ActivityPlay activity = open();
        // Dot 0 counts as reached, so tapping starts at dot 1. Finishing moves the level to 1,
        // resets the step to 2, shows the panel and leaves the finished picture in the board's
        // bitmap.
        tapFrom(activity, LEVEL0, 1);
        assertEquals(1, myShare.getLevel());
        assertEquals(2, myShare.getStep());
        assertEquals(View.VISIBLE, panel(activity).getVisibility());
        assertNotNull(((DotView) activity.findViewById(R.id.dot_view)).getBm());

        // count 0: through the full-screen ad
        ((ViewGroup) panel(activity)).getChildAt(0).performClick();
        // The ad stub closes at once, so the next level is loaded and the panel hidden before
        // performClick returns.
        assertEquals(View.GONE, panel(activity).getVisibility());
        // the new board is drawn only when the main thread runs, ahead of the first tap
        Thread.sleep(200);
        // A null bitmap shows the board was reset for level 1.
        assertNull(((DotView) activity.findViewById(R.id.dot_view)).getBm());
        tapFrom(activity, LEVEL1, 1);
        assertEquals(2, myShare.getLevel());

        // count 1: straight on, and data2.json is the last file
        activity.next(null);
        // Level 2 is data2.json; finishing it stores level 3.
        tapFrom(activity, LEVEL2, 1);
        assertEquals(3, myShare.getLevel());
        activity.next(null);
        // No data3.json exists, so moving on past level 3 only shows the "Done Game" toast.
        assertEquals("Done Game", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void levelNeverGoesPast244() {
        // Opening the screen at level 243 goes straight to "Done Game", because no level file
        // exists for it.
        myShare.putLevel(243);
        myShare.putStep(8);
        ActivityPlay activity = Robolectric.buildActivity(ActivityPlay.class).setup().get();
        assertEquals("Done Game", ShadowToast.getTextOfLatestToast());
        // From 243, onDoneGame stores level 244 and resets the step to 2. Called again at 244, it
        // changes neither value, so the step 6 stays.
        activity.onDoneGame();
        assertEquals(244, myShare.getLevel());
        assertEquals(2, myShare.getStep());
        myShare.putStep(6);
        activity.onDoneGame();
        assertEquals(244, myShare.getLevel());
        assertEquals(6, myShare.getStep());
    }

    @Test
    public void saveAsksForPermissionThenWritesThePicture() throws InterruptedException {
        ActivityPlay activity = open();
        tapFrom(activity, LEVEL0, 1);
        File folder = new File(Environment.getExternalStorageDirectory(), "Dots");

        // Without the permission, save only requests WRITE_EXTERNAL_STORAGE and makes no folder.
        activity.save(null);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(folder.exists());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.save(null);
        waitFor(() -> "Save complete".equals(ShadowToast.getTextOfLatestToast()));
        assertSavedPng(folder);
    }

    /**
     * Expects exactly one file, named Dot_ plus digits plus .png, with some content. If the folder
     * was never made, listFiles gives null and the length check throws.
     */
    static void assertSavedPng(File folder) {
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("Dot_\\d+\\.png"));
        assertTrue(files[0].length() > 0);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void lineIsSplitIntoEightStepsAlongTheMovingAxis() throws Exception {
        ActivityPlay activity = open();
        DotView dotView = activity.findViewById(R.id.dot_view);
        // The private arr field holds the points a line is animated through.
        Field arr = DotView.class.getDeclaredField("arr");
        arr.setAccessible(true);

        dotView.dot(160, 320);  // vertical, from (160, 640)
        // From (160, 640) to (160, 320), y changes by -320 / 8 = -40 per step, which gives 600
        // down to 320.
        assertEquals(Arrays.asList(600f, 560f, 520f, 480f, 440f, 400f, 360f, 320f), arr.get(dotView));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dotView.dot(360, 120);  // sloped: y moves, x follows
        // From (160, 320) to (360, 120), both spans are 200. The list holds the y values, stepping
        // by -200 / 8 = -25: 295, 270, and so on down to 120.
        assertEquals(Arrays.asList(295f, 270f, 245f, 220f, 195f, 170f, 145f, 120f), arr.get(dotView));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dotView.dot(200, 120);  // horizontal, leftwards
        // From x = 360 to 200, each step is -160 / 8 = -20, so the list runs 340 down to 200.
        assertEquals(Arrays.asList(340f, 320f, 300f, 280f, 260f, 240f, 220f, 200f), arr.get(dotView));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dotView.dot(200, 120);  // no length
        // A line of zero length keeps only its end value.
        assertEquals(Arrays.asList(200f), arr.get(dotView));
    }
}
