/*
 * When the dialog button is pressed, dismisses the dialog, starts the dashboard anew and finishes
 * the current one. CLEAR_TOP removes any screens above an existing dashboard in the task.
 */
package com.example.kolkatametroapp;

import android.content.DialogInterface;
import android.content.Intent;

/** Restarts the dashboard, so that the screens read the new timetable. */
final class RestartClickListener implements DialogInterface.OnClickListener {
    private final MainDashboard activity;

    RestartClickListener(MainDashboard activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.startActivity(new Intent(activity, MainDashboard.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
        activity.finish();
    }
}
