/*
 * Decides which database file SQLiteOpenHelper opens and copies the bundled one out of the assets
 * when needed. The constructor chooses the path once, so a copy that appears in the files folder
 * later is only used by a helper built after it. createDataBase must run before the first open,
 * because onCreate creates no tables.
 */
package com.app.kolkata.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens one of the app's read-only databases. The bundled copy in the assets is copied to the
 * databases folder on first use; a copy that a timetable update unpacked into the files folder is
 * read in its place.
 */
public class DataHelper extends SQLiteOpenHelper {
    private final Context mContext;

    public DataHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, path(context, name), factory, version);
        mContext = context;
    }

    /**
     * An absolute path makes the helper open that file where it lies. A bare name falls back to
     * the app's databases folder.
     */
    private static String path(Context context, String name) {
        File updated = new File(context.getFilesDir(), name);
        return updated.exists() ? updated.getAbsolutePath() : name;
    }

    public void createDataBase() throws IOException {
        File database = mContext.getDatabasePath(getDatabaseName());
        if (database.exists()) {
            return;
        }
        // The databases folder may not exist yet on a fresh install, so it is created before the
        // output stream opens a file inside it.
        database.getParentFile().mkdirs();
        try (InputStream in = mContext.getAssets().open(getDatabaseName());
             OutputStream out = new FileOutputStream(database)) {
            // Copies in 8 KB chunks until read signals the end of the asset.
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
        }
    }

    /**
     * Opens the helper's cached connection; DataAdapter.open closes it at once and then opens a
     * fresh one.
     */
    public void openDataBase() {
        getReadableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Empty, so raising the version number leaves the copied data as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
