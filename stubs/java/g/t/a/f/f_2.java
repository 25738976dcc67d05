package g.t.a.f;

import androidx.sqlite.db.SupportSQLiteStatement;

/** Stand-in for the shortened name of the framework statement wrapper; `a` is the statement bound. */
public final class f_2 {
    public final SupportSQLiteStatement a;

    public f_2(SupportSQLiteStatement statement) {
        this.a = statement;
    }
}
