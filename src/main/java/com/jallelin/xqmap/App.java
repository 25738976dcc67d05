package com.jallelin.xqmap;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.soloader.SoLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import app.net.ResultConsumer;
import app.mapdata.db.User;
import app.xq.map.settings.Settings;
import app.xq.map.storage.MapStore;

import d.e.d.e.a;
import d.e.g.b.a.e;
import d.e.i.e.j_2;
import d.e.i.e.l_2;
import d.e.i.q.b;

import java.io.IOException;

/**
 * Startup order matters: App.inst and the preference stores are static fields that other classes
 * read, so they are assigned here before anything touches them.
 */
public final class App extends Application {

    /**
     * Assigned only in onCreate. XqDataBase's static initializer reads it, so the database must
     * not be touched before onCreate runs.
     */
    public static Application inst;

    @Override
    public void onCreate() {
        super.onCreate();
        // Fresco setup: warn on a second initialization
        b.b();
        // A repeated setup only logs this warning; the rest of the setup below still runs.
        if (d.e.g.b.a.b.c) {
            a.l(d.e.g.b.a.b.a,
                    "Fresco has already been initialized! `Fresco.initialize(...)` should only be called 1 single time to avoid memory leaks!");
        } else {
            d.e.g.b.a.b.c = true;
        }
        try {
            if (false) {
                throw (IOException) null;
            }
            b.b();
            // A failure here aborts startup as a RuntimeException, before the image pipeline is
            // built.
            SoLoader.c(this, 0);
            b.b();
        } catch (IOException e) {
            b.b();
            throw new RuntimeException("Could not initialize SoLoader", e);
        }
        Context applicationContext = getApplicationContext();
        // Image pipeline with the default configuration
        synchronized (l_2.class) {
            b.b();
            j_2.a builder = new j_2.a(applicationContext, null);
            l_2.i(new j_2(builder, null));
            b.b();
        }
        b.b();
        // The same instance is stored in both static fields.
        SimpleDraweeView.h = d.e.g.b.a.b.b = new e(applicationContext);
        b.b();
        b.b();
        SharedPreferences settingsPreferences = getSharedPreferences("xqmap_settings", 0);
        Settings.prefs = settingsPreferences;
        inst = this;
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        User.Companion companion = User.Companion;
        LiveData currentUser = User.currentUser;
        ResultConsumer observer = ResultConsumer.INSTANCE;
        // Observe the current user for the whole app lifetime
        LiveData.a("observeForever");
        LiveData.c wrapper = currentUser.new b(observer);
        // A lifecycle-bound registration of this observer is rejected. Only a null result
        // activates the new wrapper, so registering again does not activate it twice.
        LiveData.c existing = (LiveData.c) currentUser.b_3.d(observer, wrapper);
        if (existing instanceof LiveData.LifecycleBoundObserver) {
            throw new IllegalArgumentException("Cannot add the same observer with different lifecycles");
        }
        if (existing == null) {
            wrapper.h(true);
        }
        SharedPreferences mapPreferences = getSharedPreferences("xq_map_sp", 0);
        // Set last, after the user observer is attached.
        MapStore.sp = mapPreferences;
    }
}
