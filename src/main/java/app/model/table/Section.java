/*
 * Reads a section table with an int kind and an indexed list of Record entries. getRootAsSection
 * places it at a buffer's root.
 */
package app.model.table;

import d.f.b.b;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import support.RootOffsets;

public final class Section extends b {
    public Record getRecord(int i) {
        Record obj = new Record();
        int o = b(8);
        if (o != 0) {
            // i is scaled by 4 with no check, so i = 3 adds 12. getSize queries the same slot 8 as
            // this getter.
            obj.c(a(i * 4 + e(o)), b);
            return obj;
        }
        return null;
    }

    public int getSize() {
        int o = b(8);
        return o != 0 ? f(o) : 0;
    }

    public int getKind() {
        int o = b(4);
        if (o != 0) {
            return b.getInt(o + a_3);
        }
        return 0;
    }

    public static Section getRootAsSection(ByteBuffer bb) {
        Section obj = new Section();
        int rootOffset = RootOffsets.readRootOffset(bb, ByteOrder.LITTLE_ENDIAN);
        obj.c(bb.position() + rootOffset, bb);
        return obj;
    }
}
