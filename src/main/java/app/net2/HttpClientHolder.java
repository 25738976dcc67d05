package app.net2;

import android.app.Application;

import app.net.interceptor.AuthInterceptor;

import com.jallelin.xqmap.App;

import j.o.c.g_2;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Shared OkHttp client with the auth interceptor, an on-disk response cache and 10 second timeouts.
 */
public final class HttpClientHolder {
    public static final HttpClientHolder INSTANCE = new HttpClientHolder();
    public static final OkHttpClient client;

    static {
        // Runs on first use of the class. App.inst has to be set by then, or class
        // initialisation fails and the class stays unusable afterwards.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().followRedirects(true);
        // The interceptor is added before the client is built, so every call made through the
        // client passes through it.
        builder.addInterceptor(new AuthInterceptor());
        // The setting xq.server (e.g. http://127.0.0.1:8089) sends every request to that origin,
        // keeping its own path and query.
        String server = System.getProperty("xq.server");
        if (server != null) {
            HttpUrl origin = HttpUrl.get(server);
            builder.addInterceptor(chain -> chain.proceed(chain.request().newBuilder().url(chain.request().url()
                    .newBuilder().scheme(origin.scheme()).host(origin.host()).port(origin.port()).build()).build()));
        }
        Application application = App.inst;
        if (application == null) {
            g_2.g("inst");
            throw null;
        }
        File cacheDir = application.getCacheDir();
        File file = new File(cacheDir, "response_cache");
        // 10485760 bytes is 10 * 1024 * 1024, so 10 MiB under the app cache directory.
        builder.cache(new Cache(file, 10485760L));
        // The three timeouts are each set to 10 seconds.
        builder.connectTimeout(10L, TimeUnit.SECONDS).readTimeout(10L, TimeUnit.SECONDS).writeTimeout(10L, TimeUnit.SECONDS);
        client = builder.build();
    }
}
