/*
 * Reads a configuration table with an int timeout, a boolean flag and an indexed list of Item
 * entries. getRootAsConfig places it at a buffer's root.
 */
package app.model.table;

import d.f.b.b;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import support.RootOffsets;

public final class Config extends b {
    public Item getItem(int i) {
        Item obj = new Item();
        int o = b(10);
        if (o != 0) {
            // i times 4 is added to e(o) with no range check. getItemCount queries the same slot
            // 10.
            obj.c(a(i * 4 + e(o)), b);
            return obj;
        }
        return null;
    }

    public int getItemCount() {
        int o = b(10);
        return o != 0 ? f(o) : 0;
    }

    public int getTimeout() {
        int o = b(4);
        if (o != 0) {
            return b.getInt(o + a_3);
        }
        return 0;
    }

    public boolean hasMore() {
        int o = b(8);
        // A missing slot gives false; otherwise any nonzero value from b.get counts as true.
        return o != 0 && b.get(o + a_3) != 0;
    }

    public static Config getRootAsConfig(ByteBuffer bb) {
        Config obj = new Config();
        int rootOffset = RootOffsets.readRootOffset(bb, ByteOrder.LITTLE_ENDIAN);
        obj.c(bb.position() + rootOffset, bb);
        return obj;
    }
}
