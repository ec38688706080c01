/*
 * Downloads the timetable archive and unpacks it in two separate calls, which the caller runs in
 * order. download writes the archive file, and extract reads it back and writes each entry into
 * the archive's own folder. Both report failure by printing the stack trace and returning false;
 * they never throw.
 */
package download;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Response;
import utils.ServerUtils;

/** Fetches the data server's timetable archive and unpacks it beside itself. */
public class ZipDownloader {

    /** Saves the archive at zipPath; false on failure. */
    public static boolean download(String zipPath) {
        // try-with-resources closes the response, and the body stream with it, even when the copy
        // fails.
        try (Response response = ServerUtils.fetchTimetableZip()) {
            copy(response.body().byteStream(), new File(zipPath));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Unpacks the archive at zipPath into its folder; false on failure. */
    public static boolean extract(String zipPath) {
        File folder = new File(zipPath).getParentFile();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                // Entry names are used as paths relative to the folder. A file entry overwrites
                // any file already there under that name.
                File file = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // Reading from the zip stream stops at the end of the current entry, so the
                    // loop then moves on to the next one.
                    copy(zip, file);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void copy(InputStream in, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
        }
    }
}
