/*
 * Reads a group table holding an int count and an indexed list of Attribute entries.
 * getRootAsGroup places it at a buffer's root.
 */
package app.model.table;

import d.f.b.b;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import support.RootOffsets;

public final class Group extends b {
    public Attribute getMember(int i) {
        Attribute attr = new Attribute();
        int o = b(8);
        if (o != 0) {
            // Element i sits i × 4 past e(o), so i = 5 adds 20. i is not checked, and each call
            // returns a fresh Attribute.
            attr.c(a(i * 4 + e(o)), b);
            return attr;
        }
        return null;
    }

    public int getCount() {
        int o = b(4);
        if (o != 0) {
            return b.getInt(o + a_3);
        }
        return 0;
    }

    public int getFlags() {
        int o = b(8);
        return o != 0 ? f(o) : 0;
    }

    public static Group getRootAsGroup(ByteBuffer bb) {
        Group obj = new Group();
        int rootOffset = RootOffsets.readRootOffset(bb, ByteOrder.LITTLE_ENDIAN);
        obj.c(bb.position() + rootOffset, bb);
        return obj;
    }
}
