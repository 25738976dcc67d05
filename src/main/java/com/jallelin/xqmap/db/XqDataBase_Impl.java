/*
 * Concrete Room database behind XqDataBase. It builds the SQLite open helper, tracks changes to
 * the user, school and community tables, empties those tables in one transaction, and hands out
 * lazily created DAOs. Its static helpers expose the callback list, the database field and
 * invalidation-tracker setup.
 */
package com.jallelin.xqmap.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.mapdata.db.DbSchemaCallback;
import app.mapdata.db.MapDao;
import app.mapdata.db.UserDao;

import java.util.List;

final public class XqDataBase_Impl extends XqDataBase {
	public volatile UserDao entityDao;
	public volatile MapDao mapDao;

	public static List<RoomDatabase.Callback> getCallbacks(XqDataBase_Impl impl) {
		return impl.mCallbacks;
	}

	public static List<RoomDatabase.Callback> access$getCallbacksCopy$p(XqDataBase_Impl impl) {
		return impl.mCallbacks;
	}

	public static SupportSQLiteDatabase setDatabase(XqDataBase_Impl impl, SupportSQLiteDatabase db) {
		impl.mDatabase = db;
		return db;
	}

	public static void initInvalidationTracker(XqDataBase_Impl impl, SupportSQLiteDatabase db) {
		impl.internalInitInvalidationTracker(db);
	}

	@Override
	protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
		// RoomOpenHelper takes these two strings as the current and legacy schema identity hashes
		// and checks the opened database against them.
		RoomOpenHelper openHelper = new RoomOpenHelper(config, new DbSchemaCallback(this, 1),
				"f3d92e5e2b27eaa851d008786e509d9c", "93a9fa291564ff372578f8278b278009");
		return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
				.name(config.name).callback(openHelper).build());
	}

	@Override
	protected InvalidationTracker createInvalidationTracker() {
		return new InvalidationTracker(this, "user", "school", "community");
	}

	@Override
	public void clearAllTables() {
		// Room rejects this call on the main thread. The three deletes commit together, or none of
		// them do if one fails.
		assertNotMainThread();
		SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
		try {
			beginTransaction();
			db.execSQL("DELETE FROM `user`");
			db.execSQL("DELETE FROM `school`");
			db.execSQL("DELETE FROM `community`");
			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
	}

	@Override
	public MapDao mapDao() {
		// The volatile field lets the fast path skip the lock. The recheck under the lock ensures
		// that concurrent first calls create only one MapDao.
		if (mapDao != null) {
			return mapDao;
		}
		synchronized (this) {
			if (mapDao == null) {
				mapDao = new MapDao(this);
			}
			return mapDao;
		}
	}

	@Override
	public UserDao entityDao() {
		// This uses the same lazy single-instance pattern as mapDao, here for UserDao.
		if (entityDao != null) {
			return entityDao;
		}
		synchronized (this) {
			if (entityDao == null) {
				entityDao = new UserDao(this);
			}
			return entityDao;
		}
	}
}
