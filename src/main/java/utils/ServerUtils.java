/*
 * Fetches the server's version JSON and timetable archive with blocking calls on the networking
 * library's shared OkHttp client. fetchVersionJson reads the base address from resources and keeps
 * it in serverUrl, and fetchTimetableZip reuses that field, so it must run after fetchVersionJson
 * in the same process. File names are appended straight to the setting, so its value must end with
 * the path separator.
 */
package utils;

import android.content.Context;

import com.androidnetworking.internal.InternalNetworking;
import com.app.kolkata.R;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/** Requests to the timetable data server, whose address is the data_server_url setting. */
public class ServerUtils {
    static String serverUrl;

    /** The body of the server's version JSON, such as {"train_verison": "36"}. */
    public static String fetchVersionJson(Context context) throws IOException {
        serverUrl = context.getString(R.string.data_server_url);
        return get(serverUrl + "version.json").body().string();
    }

    /** A GET through the client that the application handed to the networking library. */
    static Response get(String url) throws IOException {
        Response response = InternalNetworking.getClient().newCall(new Request.Builder().url(url).build()).execute();
        // A failed response is closed here and turned into an IOException with its status, so
        // callers only ever get successful responses, which stay open for them to close.
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("HTTP " + response.code() + " for " + url);
        }
        return response;
    }

    /** The timetable archive, from the server last asked for its version. */
    public static Response fetchTimetableZip() throws IOException {
        return get(serverUrl + "timetable.zip");
    }
}
