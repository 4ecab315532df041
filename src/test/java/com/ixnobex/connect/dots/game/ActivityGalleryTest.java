/*
 * Robolectric tests of the gallery screen. With no finished level, the loading text turns to
 * "Empty". With level 2 stored, two tiles appear only once the activity runs past create, and a
 * tile's save button writes one PNG into the Dots folder. The waitFor and assertSavedPng helpers
 * come from ActivityPlayTest.
 */
package com.ixnobex.connect.dots.game;

import static com.ixnobex.connect.dots.game.ActivityPlayTest.assertSavedPng;
import static com.ixnobex.connect.dots.game.ActivityPlayTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnobex.connect.dots.game.until.MyShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ActivityGalleryTest {

    @Test
    public void noFinishedLevelShowsEmpty() throws Exception {
        ActivityGallery activity = Robolectric.buildActivity(ActivityGallery.class).setup().get();
        View loading = activity.findViewById(R.id.tv_loading);
        // The shown text is read from the loading view's private shownText field by reflection;
        // getDeclaredField throws NoSuchFieldException if that view's class does not declare it.
        Field shownText = loading.getClass().getDeclaredField("shownText");
        shownText.setAccessible(true);
        waitFor(() -> {
            try {
                // The "Empty" text arrives after a load, so waitFor keeps idling the main looper
                // until the field holds it.
                return "Empty".equals(shownText.get(loading));
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(View.VISIBLE, loading.getVisibility());
    }

    @Test
    public void finishedLevelsShowAsTilesThatSave() throws InterruptedException {
        // A stored level of 2 is expected to give two finished levels, hence two tiles below.
        new MyShare(RuntimeEnvironment.getApplication()).putLevel(2);
        // With the permission already granted, the tile's save writes at once instead of asking,
        // as the play screen's save test shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<ActivityGallery> controller = Robolectric.buildActivity(ActivityGallery.class).create();
        RecyclerView rv = controller.get().findViewById(R.id.rv);
        // the loaded levels reach the grid's list only when the main thread takes them
        Thread.sleep(500);
        assertEquals(0, rv.getAdapter().getItemCount());
        // Running the rest of the lifecycle lets the main looper hand over the list; waitFor then
        // idles until the loading view hides.
        ActivityGallery activity = controller.start().postCreate(null).resume().visible().get();
        waitFor(() -> activity.findViewById(R.id.tv_loading).getVisibility() == View.GONE);
        assertEquals(2, rv.getAdapter().getItemCount());
        // Both tiles are laid out as child views, so getChildAt(1) is the second tile's view.
        assertEquals(2, rv.getChildCount());

        rv.getChildAt(1).findViewById(R.id.tv_save).performClick();
        // The toast is polled because the save completes only after the click returns.
        waitFor(() -> "Save complete".equals(ShadowToast.getTextOfLatestToast()));
        assertSavedPng(new File(Environment.getExternalStorageDirectory(), "Dots"));
    }
}
