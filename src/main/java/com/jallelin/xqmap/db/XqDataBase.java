package com.jallelin.xqmap.db;

import android.app.ActivityManager;
import android.content.Context;

import com.jallelin.xqmap.App;

import app.mapdata.db.DbSchemaCallback;
import app.mapdata.db.EntityDao;
import app.mapdata.db.MapDao;

import g.r.h_2;
import g.r.i_2;
import g.r.j_2;
import g.r.m_2;
import g.r.o;
import g.t.a.f.d_2;

import java.util.concurrent.Executor;

/**
 * INSTANCE is built once, when the class is first used. It needs App.inst to be set already, or
 * getSystemService throws a NullPointerException.
 */
public abstract class XqDataBase extends i_2 {
	public static final XqDataBase.Companion Companion = new XqDataBase.Companion(null);
	public static final XqDataBase INSTANCE;

	static {
		Context context = App.inst;
		i_2.c migrations = new i_2.c();
		i_2.b writeAheadLogging = i_2.b.WRITE_AHEAD_LOGGING;
		Executor ioExecutor = g.c.a.a.a.d;
		d_2 factory = new d_2();
		ActivityManager activityManager;
		// WAL unless the device is low on RAM
		g.r.a config = new g.r.a(context, "xqmap-db", factory, migrations, null, false,
				(activityManager = (ActivityManager) context.getSystemService("activity")) != null
				&& !activityManager.isLowRamDevice() ? writeAheadLogging : i_2.b.TRUNCATE, ioExecutor, ioExecutor, false, true, false, null, null, null);
		// The implementation name is the canonical name without the package, with dots replaced by
		// underscores, plus "_Impl". For example, com.jallelin.xqmap.db.XqDataBase becomes
		// XqDataBase_Impl, loaded as com.jallelin.xqmap.db.XqDataBase_Impl.
		String packageName = XqDataBase.class.getPackage().getName();
		String canonicalName = XqDataBase.class.getCanonicalName();
		boolean empty = packageName.isEmpty();
		boolean walEnabled = true;
		String implName = (!empty ? canonicalName.substring(packageName.length() + 1) : canonicalName).replace('.', '_') + "_Impl";
		Object instance;
		try {
			// Found by reflection, so renaming or moving either class turns this into a
			// RuntimeException at first use.
			instance = Class.forName(packageName.isEmpty() ? implName : packageName + "." + implName).newInstance();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(new StringBuilder("cannot find implementation for ")
					.append(XqDataBase.class.getCanonicalName()).append(". ").append(implName).append(" does not exist")
					.toString());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(new StringBuilder("Cannot access the constructor")
					.append(XqDataBase.class.getCanonicalName()).toString());
		} catch (InstantiationException e) {
			throw new RuntimeException(new StringBuilder("Failed to create an instance of ")
					.append(XqDataBase.class.getCanonicalName()).toString());
		}
		i_2 database = (i_2) instance;
		// Any class other than XqDataBase_Impl fails here with a ClassCastException.
		XqDataBase_Impl impl = (XqDataBase_Impl) database;
		j_2 roomOpenHelper = new j_2(config, new DbSchemaCallback(impl, 1), "f3d92e5e2b27eaa851d008786e509d9c",
				"93a9fa291564ff372578f8278b278009");
		Context configContext = config.b;
		String configName = config.c;
		if (configContext == null) {
			throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
		}
		g.t.a.c.b helperConfig = new g.t.a.c.b(configContext, configName, roomOpenHelper);
		g.t.a.c openHelper = config.a.a(helperConfig);
		database.d_4 = openHelper;
		if (openHelper instanceof m_2) {
			((m_2) openHelper).f = config;
		}
		// False whenever the journal mode is not WAL, for example TRUNCATE on a low-RAM device.
		// The same flag goes to the open helper and the database.
		if (config.g != writeAheadLogging) {
			walEnabled = false;
		}
		database.d_4.a(walEnabled);
		database.h = config.e;
		database.b_3 = config.h;
		database.c = new o(config.i);
		database.f = config.f;
		database.g_3 = walEnabled;
		if (config.j) {
			g.r.g_2 tracker = database.e;
			Context trackerContext = config.b;
			String trackerName = config.c;
			new h_2(trackerContext, trackerName, tracker, tracker.d_4.b_3);
		}
		INSTANCE = (XqDataBase) database;
	}

	public abstract MapDao mapDao();

	public abstract EntityDao entityDao();

	public static final class Companion {
		public Companion(j.o.c.f_2 marker) {}
	}
}
