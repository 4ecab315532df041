/*
 * Robolectric launch tests of the start screen. The button row stays hidden until the name
 * animation ends, and its first two buttons start the play and gallery screens. The remove-ads
 * button gets the billing stub's unpaid toast. Back shows the rate dialog, which finishes the
 * screen on either button, until "Rate" has been chosen once; after that, back finishes with no
 * dialog.
 */
package com.ixnobex.connect.dots.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Starts the app as Android does at launch: `mvn -q test -Dtest=MainActivityTest`.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void buttonsFadeInOnceTheLogoIsWholeAndOpenPlayAndGallery() {
        MainActivity activity = start();
        ViewGroup ll = activity.findViewById(R.id.ll);
        // The buttons start hidden, before any looper time passes.
        assertEquals(View.GONE, ll.getVisibility());
        // 1 s before the first letter, 150 ms between letters, 1 s holding the whole name
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, ll.getVisibility());

        ll.getChildAt(0).performClick();
        // getNextStartedActivity removes the intent it returns, so each check sees only the
        // activity its own click started.
        assertEquals(ActivityPlay.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ll.getChildAt(1).performClick();
        assertEquals(ActivityGallery.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void removeAdsAnswersUnpaid() {
        MainActivity activity = start();
        // onPay reaches the BillingKha stub, which always toasts "Not purchased".
        activity.onPay(null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Not purchased"));
    }

    @Test
    public void backAsksForARatingUntilTheUserRates() {
        MainActivity activity = start();
        // The first back press shows the dialog and does not finish the screen.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        // AlertDialog delivers button clicks through a handler message, so the looper must run
        // before the close callback finishes the screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        activity = start();
        activity.onBackPressed();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // Resetting clears the latest dialog, so the null check below proves that no new dialog
        // was shown once the rating was stored.
        ShadowDialog.reset();
        activity = start();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
