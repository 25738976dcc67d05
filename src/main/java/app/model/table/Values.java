/*
 * Reads a values table with an int code and an indexed list of Value entries. getRootAsValues
 * places it at a buffer's root.
 */
package app.model.table;

import d.f.b.b;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import support.RootOffsets;

public final class Values extends b {
    public Value getValue(int i) {
        Value obj = new Value();
        int o = b(8);
        if (o != 0) {
            // i is scaled by 4, so i = 1 adds 4 to e(o). i is not checked, and getValueCount
            // queries the same slot 8.
            obj.c(a(i * 4 + e(o)), b);
            return obj;
        }
        return null;
    }

    public int getCode() {
        int o = b(4);
        if (o != 0) {
            return b.getInt(o + a_3);
        }
        return 0;
    }

    public int getValueCount() {
        int o = b(8);
        return o != 0 ? f(o) : 0;
    }

    public static Values getRootAsValues(ByteBuffer bb) {
        Values obj = new Values();
        int rootOffset = RootOffsets.readRootOffset(bb, ByteOrder.LITTLE_ENDIAN);
        obj.c(bb.position() + rootOffset, bb);
        return obj;
    }
}
