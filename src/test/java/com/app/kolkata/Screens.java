/*
 * Test helpers shared by the bus, metro and train tests. They start activities through
 * Robolectric, run searches, wait for background loading and flatten list rows and dialog items
 * into text. They also report DataAdapter resources that Robolectric's close guard saw being
 * opened and never closed. Every method is static and acts on the main looper and on the latest
 * toast or dialog that the shadows recorded.
 */
package com.app.kolkata;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts screens as the app does and reads what they show. */
public final class Screens {
    private Screens() {
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, resume and becoming visible, so its
        // views are ready when this returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the screen that the activity asked for last. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Takes the next intent the activity started and asserts its target before starting it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    /** Fills a search screen's two fields, taps its search button and returns the latest toast. */
    public static String search(AutoCompleteTextView source, AutoCompleteTextView destination, Button button, String from, String to) {
        source.setText(from);
        destination.setText(to);
        button.performClick();
        // If the click shows no toast, the text returned is that of an earlier toast, so callers
        // only trust it for searches that fail a check.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper until the background work a screen started has shown its result. */
    public static void waitFor(BooleanSupplier done) {
        // The wait is capped at 15 seconds, and a timeout fails the test with an AssertionError.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs the results that background threads have posted to the main thread, and
            // the short sleep gives those threads time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The text of every view below a list row, in layout order. */
    public static String text(View view) {
        // Each text view adds its text and a space, so a row holding "Esplanade" and "Garia" gives
        // "Esplanade Garia ". A hidden view group adds nothing, and any other kind of view adds
        // nothing either.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** The rows a list view's adapter shows, as text. */
    public static List<String> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        // A list with no adapter yields an empty list. Each row is inflated fresh, with no view to
        // recycle.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(text(adapter.getView(i, null, list)).trim());
        }
        return rows;
    }

    /** The items of the list dialog on screen. */
    public static List<String> dialogItems() {
        // The latest dialog must be an androidx AlertDialog; any other kind fails the cast.
        return rows(((AlertDialog) ShadowDialog.getLatestDialog()).getListView());
    }

    public static void pickDialogItem(int position) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(null, position, 0);
        // Idling lets work posted by the click, such as starting a screen, happen before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a button of the dialog on screen: DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE. */
    public static void clickDialogButton(int which) {
        Dialog dialog = dialog();
        // Supports both the androidx AlertDialog and the framework one.
        Button button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which) : ((android.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Database connections and cursors that a data adapter opened and nothing has closed yet. */
    public static List<String> unclosed() {
        List<String> open = new ArrayList<>();
        for (Throwable opened : ShadowCloseGuard.getErrors()) {
            for (StackTraceElement frame : opened.getStackTrace()) {
                // Only the first DataAdapter frame in each trace is reported, so every open
                // resource appears once with the place it was opened.
                if (frame.getClassName().endsWith(".DataAdapter")) {
                    open.add(opened.getMessage() + " at " + frame);
                    break;
                }
            }
        }
        return open;
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }
}
