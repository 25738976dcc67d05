package app.net2;

import com.google.gson.Gson;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds a Retrofit instance on the shared client and returns a proxy for the given API interface.
 */
public final class ApiFactory {

    /**
     * Every call builds a new instance on the one shared client, so the cache and interceptor are
     * common to all APIs.
     */
    public static final <T> T create(Class<T> cls) {
        HttpClientHolder holder = HttpClientHolder.INSTANCE;
        // The JSON converter is added after the scalars factory, so it is consulted later in
        // lookup order.
        Retrofit retrofit = new Retrofit.Builder()
                .client(HttpClientHolder.client)
                .baseUrl("https://api.service.example/xq/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(cls);
    }
}
