package g.b.k;

import android.database.Cursor;
import androidx.room.util.CursorUtil;

/** Stand-in for the shortened name of Room's CursorUtil; hands on to the real one. */
public final class r {
    private r() {
    }

    /** getColumnIndexOrThrow */
    public static int F(Cursor cursor, String name) {
        return CursorUtil.getColumnIndexOrThrow(cursor, name);
    }
}
