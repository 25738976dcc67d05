package app.net2;

import d.f.c.j_2;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import k.w;

import n.a0;
import n.e0;
import n.f0;
import n.j0;
import n.k0.a.h_2;
import n.l0.b.k_2;

/**
 * Builds a Retrofit instance on the shared client and returns a proxy for the given API interface.
 */
public final class ApiFactory {

    /**
     * Every call builds a new instance on the one shared client, so the cache and interceptor are
     * common to all APIs.
     */
    public static final <T> T create(Class<T> cls) {
        a0 platform = a0.a;
        ArrayList converterFactories = new ArrayList<>();
        ArrayList callAdapterFactories = new ArrayList<>();
        HttpClientHolder holder = HttpClientHolder.INSTANCE;
        k.a0 client = HttpClientHolder.client;
        j0.b(client, "client == null");
        j0.b(client, "factory == null");
        j0.b("https://api.service.example/xq/", "baseUrl == null");
        w.a urlBuilder = new w.a();
        urlBuilder.d(null, "https://api.service.example/xq/");
        w baseUrl = urlBuilder.a();
        j0.b(baseUrl, "baseUrl == null");
        List<String> pathSegments = baseUrl.g;
        // The base URL has to end in "/". Its last path segment is then empty, and relative
        // endpoint paths resolve under /xq/ instead of replacing it.
        if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
            String message = "baseUrl must end in /: " + baseUrl;
            throw new IllegalArgumentException(message);
        }
        k_2 converterFactory = new k_2();
        j0.b(converterFactory, "factory == null");
        converterFactories.add(converterFactory);
        j_2 gson = new j_2();
        // The JSON converter is added after the first factory, so it is consulted later in lookup
        // order.
        n.l0.a.a jsonConverterFactory = new n.l0.a.a(gson);
        j0.b(jsonConverterFactory, "factory == null");
        converterFactories.add(jsonConverterFactory);
        h_2 callAdapterFactory = new h_2(null, false);
        j0.b(callAdapterFactory, "factory == null");
        callAdapterFactories.add(callAdapterFactory);
        Executor executor = platform.b();
        // Factories added here come before the platform defaults, which keeps them ahead in lookup
        // order.
        ArrayList adapterFactories = new ArrayList<>(callAdapterFactories);
        adapterFactories.addAll(platform.a(executor));
        // The + 1 makes room for the entry added first below. With two factories here, that gives
        // 3 plus the platform's count.
        int converterCount = converterFactories.size() + 1;
        int capacity = platform.d() + converterCount;
        ArrayList allConverterFactories = new ArrayList<>(capacity);
        // This one goes at the front, ahead of every converter added here and of the platform
        // converters.
        allConverterFactories.add(new n.a());
        allConverterFactories.addAll(converterFactories);
        allConverterFactories.addAll(platform.c());
        List converters = Collections.unmodifiableList(allConverterFactories);
        List adapters = Collections.unmodifiableList(adapterFactories);
        f0 retrofit = new f0(client, baseUrl, converters, adapters, executor, false);
        // A dynamic proxy can only implement interfaces. Also, only methods declared directly on
        // cls get loaded below, so inherited ones are rejected.
        if (!cls.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        if (cls.getInterfaces().length > 0) {
            throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
        }
        // Eagerly load every service method when validation is enabled.
        if (retrofit.f) {
            a0 currentPlatform = a0.a;
            for (Method method : cls.getDeclaredMethods()) {
                // Methods the platform flags are skipped, as are static ones. Only instance
                // service methods get loaded early.
                if (!currentPlatform.f(method) && !Modifier.isStatic(method.getModifiers())) {
                    retrofit.b(method);
                }
            }
        }
        return (T) Proxy.newProxyInstance(cls.getClassLoader(), new Class[]{cls}, new e0(retrofit, cls));
    }
}
