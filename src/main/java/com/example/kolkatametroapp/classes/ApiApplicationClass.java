package com.example.kolkatametroapp.classes;

import T1.c_2;
import T1.v_2;

import android.app.Application;
import android.content.Context;

import java.io.File;

import o0.a_2;
import o0.b_2;

public class ApiApplicationClass extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs before onCreate.
        M.a_2.e(this);
    }


    @Override
    public void onCreate() {

        super.onCreate();
        // Any failure while building the client is swallowed, so application startup continues
        // without it.
        try{
            Context ctx = getApplicationContext();
            v_2.b_2 client = new v_2().l();
            client.e();
            long timeout = 10;
            client.c(timeout);
            client.d(timeout);
            client.f(timeout);
            v_2 clientl = client.a();
            // Give the client a disk cache when it has none
            if (clientl.c() == null) {
                v_2.b_2 cacheClient = clientl.l();
                // 10485760 = 10 × 1024 × 1024.
                cacheClient.b(new c_2(new File(ctx.getApplicationContext().getCacheDir(), "cache_an"), 10485760));
                clientl = cacheClient.a();
            }
            o0.c_2.a = clientl;
            b_2.c();
            a_2.a();
        } catch (Exception e) {
        }
    }
}
