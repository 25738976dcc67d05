package app.callback2;

import app.model.table.Profile;
import app.model.table.Range;

import common.util.Outlined;

import j.o.c.g_2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import k.i0;

/**
 * Decodes a school detail reply and forwards it to the listener.
 */
public final class SchoolDetailObserver implements i.a.f_2 {
    public final SchoolDetailListener listener;

    @Override
    public void c(Throwable e) {
        if (e == null) {
            g_2.f("e");
            throw null;
        }
        listener.onError(e);
    }

    @Override
    public void a() {
        listener.onComplete();
    }

    @Override
    public void e(i.a.j.b disposable) {
        if (disposable == null) {
            g_2.f("d");
            throw null;
        }
    }

    /**
     * Only status 100 reaches onSuccess. Any other code ends here with no callback at all.
     */
    @Override
    public void f(Object o) {
        i0 body = (i0) o;
        Profile detail = null;
        if (body == null) {
            g_2.f("t");
            throw null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(body.c());
        d.f.b.b table = new Range();
        // The root table starts at the offset held in the first four little-endian bytes, counted
        // from the position after that read. For example, position 4 plus offset 12 gives 16.
        int rootOffset = Outlined.orderAndReadInt(buffer, ByteOrder.LITTLE_ENDIAN);
        table.c(buffer.position() + rootOffset, buffer);
        // Field at vtable offset 4 holds the status code, offset 8 the school detail table.
        int codeOffset = table.b(4);
        if ((codeOffset != 0 ? table.b.getInt(codeOffset + table.a_3) : 0) == 100) {
            SchoolDetailListener target = this.listener;
            Profile candidate = new Profile();
            int detailOffset = table.b(8);
            // When field 8 is absent, detail stays null and that null goes on to the check below.
            if (detailOffset != 0) {
                candidate.c(table.a(detailOffset + table.a_3), table.b);
                detail = candidate;
            }
            g_2.b(detail, "schoolDetailRes.schoolDetail()");
            target.onSuccess(detail);
        }
    }

    public SchoolDetailObserver(SchoolDetailListener schoolDetailListener) {
        this.listener = schoolDetailListener;
    }
}
