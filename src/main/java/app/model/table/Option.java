/*
 * Reads an option table holding int priority and limit values, a boolean enabled flag and an
 * indexed list of Note entries. getRootAsOption places it at a buffer's root.
 */
package app.model.table;

import d.f.b.b;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import support.RootOffsets;

public final class Option extends b {
    public boolean isEnabled() {
        int o = b(8);
        // Returns false when the slot is missing; otherwise any nonzero value read by b.get is
        // true.
        return o != 0 && b.get(o + a_3) != 0;
    }

    public int getPriority() {
        int o = b(4);
        if (o != 0) {
            return b.getInt(o + a_3);
        }
        return 0;
    }

    public int getLimit() {
        int o = b(10);
        if (o != 0) {
            return b.getInt(o + a_3);
        }
        return 0;
    }

    public Note getNote(int i) {
        Note obj = new Note();
        int o = b(12);
        if (o != 0) {
            // i is scaled by 4 with no check here, so i = 4 adds 16. getNoteLength queries the
            // same slot 12.
            obj.c(a(i * 4 + e(o)), b);
            return obj;
        }
        return null;
    }

    public int getNoteLength() {
        int o = b(12);
        return o != 0 ? f(o) : 0;
    }

    public static Option getRootAsOption(ByteBuffer bb) {
        Option obj = new Option();
        int rootOffset = RootOffsets.readRootOffset(bb, ByteOrder.LITTLE_ENDIAN);
        obj.c(bb.position() + rootOffset, bb);
        return obj;
    }
}
