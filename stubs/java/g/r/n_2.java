package g.r;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/** Stand-in for the shortened name of Room's SharedSQLiteStatement; hands on to the real one. */
public abstract class n_2 extends SharedSQLiteStatement {
    public n_2(RoomDatabase database) {
        super(database);
    }

    /** createQuery */
    public abstract String b();

    @Override
    protected String createQuery() {
        return b();
    }
}
