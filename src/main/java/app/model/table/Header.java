/*
 * Reads a header with an int revision and a nested Stats table. getRootAsHeader places it at a
 * buffer's root.
 */
package app.model.table;

import d.f.b.b;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import support.RootOffsets;

public final class Header extends b {
    public Stats getStats() {
        Stats obj = new Stats();
        int o = b(8);
        if (o != 0) {
            // The list getters scale an index, but here there is none: the single Stats comes from
            // a(o + a_3), and a new object is returned per call.
            obj.c(a(o + a_3), b);
            return obj;
        }
        return null;
    }

    public int getRevision() {
        int o = b(4);
        if (o != 0) {
            return b.getInt(o + a_3);
        }
        return 0;
    }

    public static Header getRootAsHeader(ByteBuffer bb) {
        Header obj = new Header();
        int rootOffset = RootOffsets.readRootOffset(bb, ByteOrder.LITTLE_ENDIAN);
        obj.c(bb.position() + rootOffset, bb);
        return obj;
    }
}
