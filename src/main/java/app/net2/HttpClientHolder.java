package app.net2;

import android.app.Application;

import app.net.interceptor.AuthInterceptor;

import com.jallelin.xqmap.App;

import j.o.c.g_2;

import java.io.File;
import java.util.concurrent.TimeUnit;

import k.a0;
import k.d_2;

/**
 * Shared OkHttp client with the auth interceptor, an on-disk response cache and 10 second timeouts.
 */
public final class HttpClientHolder {
    public static final HttpClientHolder INSTANCE = new HttpClientHolder();
    public static final a0 client;

    static {
        // Runs on first use of the class. App.instance has to be set by then, or class
        // initialisation fails and the class stays unusable afterwards.
        a0.a builder = new a0.a();
        builder.h = true;
        AuthInterceptor authInterceptor = new AuthInterceptor();
        // The interceptor is added before the client is built, so every call made through the
        // client passes through it.
        builder.c_3.add(authInterceptor);
        Application application = App.instance;
        if (application == null) {
            g_2.g("inst");
            throw null;
        }
        File cacheDir = application.getCacheDir();
        File file = new File(cacheDir, "response_cache");
        // 10485760 bytes is 10 * 1024 * 1024, so 10 MiB under the app cache directory.
        builder.k_4 = new d_2(file, 10485760L);
        TimeUnit unit = TimeUnit.SECONDS;
        if (unit == null) {
            g_2.f("unit");
            throw null;
        }
        // The three timeouts are each set to 10 seconds.
        builder.t = k.m0.b.d("timeout", 10L, unit);
        TimeUnit unit2 = TimeUnit.SECONDS;
        if (unit2 == null) {
            g_2.f("unit");
            throw null;
        }
        builder.v = k.m0.b.d("timeout", 10L, unit2);
        TimeUnit unit3 = TimeUnit.SECONDS;
        if (unit3 == null) {
            g_2.f("unit");
            throw null;
        }
        builder.u = k.m0.b.d("timeout", 10L, unit3);
        client = new a0(builder);
    }
}
