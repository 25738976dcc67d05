/*
 * Reads a single int tally from a table placed at a buffer's root by getRootAsCounter; a missing
 * field reads as 0.
 */
package app.model.table;

import d.f.b.b;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import support.RootOffsets;

public final class Counter extends b {
    public int getTally() {
        int o = b(4);
        if (o != 0) {
            return b.getInt(o + a_3);
        }
        return 0;
    }

    public static Counter getRootAsCounter(ByteBuffer bb) {
        Counter obj = new Counter();
        int rootOffset = RootOffsets.readRootOffset(bb, ByteOrder.LITTLE_ENDIAN);
        obj.c(bb.position() + rootOffset, bb);
        return obj;
    }
}
