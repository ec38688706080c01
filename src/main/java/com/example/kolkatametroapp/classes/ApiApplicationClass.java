/*
 * Application setup: MultiDex is installed when the base context is attached, then an OkHttp
 * client with connection retry, 10-second timeouts and a 10 MB disk cache is built and handed to
 * the Android Networking library before its request queue and image loader are initialized.
 */
package com.example.kolkatametroapp.classes;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.androidnetworking.internal.ANImageLoader;
import com.androidnetworking.internal.ANRequestQueue;
import com.androidnetworking.internal.InternalNetworking;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class ApiApplicationClass extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing in attachBaseContext loads the secondary dex files before onCreate or any
        // other app code runs.
        MultiDex.install(this);
    }


    @Override
    public void onCreate() {

        super.onCreate();
        try{
            Context ctx = getApplicationContext();
            OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder();
            clientBuilder.retryOnConnectionFailure(true);
            long timeout = 10;
            clientBuilder.connectTimeout(timeout, TimeUnit.SECONDS);
            clientBuilder.readTimeout(timeout, TimeUnit.SECONDS);
            clientBuilder.writeTimeout(timeout, TimeUnit.SECONDS);
            OkHttpClient client = clientBuilder.build();
            // Give the client a disk cache when it has none
            if (client.cache() == null) {
                OkHttpClient.Builder cacheClient = client.newBuilder();
                // 10485760 bytes is 10 × 1024 × 1024, a 10 MB cache in the "cache_an" folder under
                // the app cache directory.
                cacheClient.cache(new Cache(new File(ctx.getApplicationContext().getCacheDir(), "cache_an"), 10485760));
                client = cacheClient.build();
            }
            // The client is set before the request queue and image loader are initialized. Any
            // exception in this block is swallowed, so the steps after a failing one are skipped
            // without notice.
            InternalNetworking.setClient(client);
            ANRequestQueue.initialize();
            ANImageLoader.initialize();
        } catch (Exception e) {
        }
    }
}
