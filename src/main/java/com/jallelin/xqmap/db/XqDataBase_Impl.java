package com.jallelin.xqmap.db;

import app.mapdata.db.EntityDao;
import app.xq.map.db.EntityDaoImpl;
import app.mapdata.db.MapDao;
import app.xq.map.db.MapDaoImpl;

import java.util.List;

final public class XqDataBase_Impl extends XqDataBase {
	/**
	 * Volatile so that the unsynchronized fast-path read sees a fully constructed DAO.
	 */
	public volatile EntityDao entityDao;
	public volatile MapDao mapDao;

	public static List access$getCallbacks$p(XqDataBase_Impl impl) {
		return impl.h;
	}

	public static List access$getCallbacksCopy$p(XqDataBase_Impl impl) {
		return impl.h;
	}

	public static g.t.a.b access$setOpenHelper$p(XqDataBase_Impl impl, g.t.a.b db) {
		impl.a_3 = db;
		return db;
	}

	@Override
	public MapDao mapDao() {
		if (mapDao != null) {
			return mapDao;
		}
		// Locks on this database, so at most one DAO is created per instance, even with concurrent
		// first calls.
		synchronized (this) {
			if (mapDao == null) {
				mapDao = new MapDaoImpl(this);
			}
			return mapDao;
		}
	}

	@Override
	public EntityDao entityDao() {
		if (entityDao != null) {
			return entityDao;
		}
		synchronized (this) {
			if (entityDao == null) {
				entityDao = new EntityDaoImpl(this);
			}
			return entityDao;
		}
	}
}
