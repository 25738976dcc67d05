/*
 * Runs process-wide setup at startup: initializes Fresco and Umeng analytics, and stores two
 * private SharedPreferences files in static fields of Settings and MapStore. It publishes the
 * Application in inst and keeps ResultConsumer.instance observing User.currentUser for the life of
 * the process.
 */
package com.jallelin.xqmap;

import android.app.Application;
import android.content.SharedPreferences;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import app.net.ResultConsumer;
import app.mapdata.db.User;
import app.xq.map.settings.Settings;
import app.xq.map.storage.MapStore;

public final class App extends Application {

    public static Application inst;

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        SharedPreferences settingsPreferences = getSharedPreferences("xqmap_settings", MODE_PRIVATE);
        Settings.prefs = settingsPreferences;
        // This must be set before XqDataBase is first used, because its static initializer passes
        // App.inst to Room.
        inst = this;
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        // Observe the current user for the whole app lifetime
        User.currentUser.observeForever(ResultConsumer.instance);
        SharedPreferences mapPreferences = getSharedPreferences("xq_map_sp", MODE_PRIVATE);
        MapStore.sp = mapPreferences;
    }
}
