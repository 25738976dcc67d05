package g.r;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import g.t.a.f.f_2;

/** Stand-in for the shortened name of Room's EntityDeletionOrUpdateAdapter; hands on to the real one. */
public abstract class b<T> extends EntityDeletionOrUpdateAdapter<T> {
    public b(RoomDatabase database) {
        super(database);
    }

    /** bind */
    public abstract void d(f_2 statement, T entity);

    /** createQuery */
    public abstract String b();

    /** handle */
    public final int e(T entity) {
        return handle(entity);
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, T entity) {
        d(new f_2(statement), entity);
    }

    @Override
    protected String createQuery() {
        return b();
    }
}
