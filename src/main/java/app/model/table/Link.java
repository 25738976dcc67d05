/*
 * Reads a link table with two ints, code and fav, and an optional message string. getRootAsLink
 * places it at a buffer's root.
 */
package app.model.table;

import d.f.b.b;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import support.RootOffsets;

public final class Link extends b {
    public String getMessage() {
        // A missing message gives null, while missing ints give 0, so only the string needs a null
        // check.
        int o = b(6);
        return o != 0 ? d(o + a_3) : null;
    }

    public int getCode() {
        int o = b(4);
        if (o != 0) {
            return b.getInt(o + a_3);
        }
        return 0;
    }

    public int getFav() {
        int o = b(8);
        if (o != 0) {
            return b.getInt(o + a_3);
        }
        return 0;
    }

    public static Link getRootAsLink(ByteBuffer bb) {
        Link obj = new Link();
        int rootOffset = RootOffsets.readRootOffset(bb, ByteOrder.LITTLE_ENDIAN);
        obj.c(bb.position() + rootOffset, bb);
        return obj;
    }
}
