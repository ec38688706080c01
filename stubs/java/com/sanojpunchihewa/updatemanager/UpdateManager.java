/*
 * Stand-in for the UpdateManager wrapper of Play's in-app updates, an app-store service that no
 * registry here serves. No store answers, so it never finds an update. Only the members the app calls.
 */
package com.sanojpunchihewa.updatemanager;

import android.app.Activity;

public final class UpdateManager {
    private UpdateManager() {
    }

    public static UpdateManager Builder(Activity activity) {
        return new UpdateManager();
    }

    /** The update mode (UpdateManagerConstant) only matters once an update is found. */
    public UpdateManager mode(int updateMode) {
        return this;
    }

    /** Asks the store for an update: there is none, so nothing is started. */
    public void start() {
    }
}
