/*
 * Declares the app's Room database and builds its one shared instance in a static initializer when
 * the class is first loaded. Because the build reads App.inst, App.onCreate must run before any
 * use, and queries and transactions run on the architecture components' IO executor.
 */
package com.jallelin.xqmap.db;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.jallelin.xqmap.App;

import app.mapdata.db.MapDao;
import app.mapdata.db.UserDao;

public abstract class XqDataBase extends RoomDatabase {
	public static final XqDataBase.Companion Companion = new XqDataBase.Companion(null);
	public static final XqDataBase INSTANCE;

	static {
		// WAL unless the device is low on RAM
		INSTANCE = Room.databaseBuilder(App.inst, XqDataBase.class, "xqmap-db")
				.setJournalMode(RoomDatabase.JournalMode.AUTOMATIC)
				.setQueryExecutor(ArchTaskExecutor.getIOThreadExecutor())
				.setTransactionExecutor(ArchTaskExecutor.getIOThreadExecutor())
				.build();
	}

	public abstract MapDao mapDao();

	public abstract UserDao entityDao();

	public static final class Companion {
		public Companion(Object marker) {}
	}
}
