package g.r;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import g.t.a.f.f_2;

/** Stand-in for the shortened name of Room's EntityInsertionAdapter; hands on to the real one. */
public abstract class c<T> extends EntityInsertionAdapter<T> {
    public c(RoomDatabase database) {
        super(database);
    }

    /** bind */
    public abstract void d(f_2 statement, T entity);

    /** createQuery */
    public abstract String b();

    @Override
    protected void bind(SupportSQLiteStatement statement, T entity) {
        d(new f_2(statement), entity);
    }

    @Override
    protected String createQuery() {
        return b();
    }
}
