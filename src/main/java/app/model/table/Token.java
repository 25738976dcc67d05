/*
 * Reads a reply table of ints, strings and one long. getRootAsToken places it at a buffer's root,
 * where missing numbers read as 0 and missing strings as null.
 */
package app.model.table;

import d.f.b.b;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import support.RootOffsets;

/**
 * The login reply: code, the user's id, name, token, avatar, trial end (ms), permanent and trial.
 */
public final class Token extends b {
    public int getCode() {
        int o = b(4);
        if (o != 0) {
            return b.getInt(o + a_3);
        }
        return 0;
    }

    public int getId() {
        int o = b(6);
        if (o != 0) {
            return b.getInt(o + a_3);
        }
        return 0;
    }

    public String getName() {
        int o = b(8);
        return o != 0 ? d(o + a_3) : null;
    }

    public String getToken() {
        int o = b(10);
        return o != 0 ? d(o + a_3) : null;
    }

    public String getAvatar() {
        int o = b(12);
        return o != 0 ? d(o + a_3) : null;
    }

    public long getTime() {
        // This is the only getter that calls b.getLong instead of b.getInt, which is why its
        // return type is long.
        int o = b(14);
        if (o != 0) {
            return b.getLong(o + a_3);
        }
        return 0;
    }

    public int getPermanent() {
        // Permanent and trial come back as ints, not booleans, so callers compare them themselves.
        // 0 also covers a missing field.
        int o = b(16);
        if (o != 0) {
            return b.getInt(o + a_3);
        }
        return 0;
    }

    public int getTrial() {
        int o = b(18);
        if (o != 0) {
            return b.getInt(o + a_3);
        }
        return 0;
    }

    public static Token getRootAsToken(ByteBuffer bb) {
        Token obj = new Token();
        // The root offset is read little-endian and added to bb.position(), so position 0 with
        // offset 12 places the table at 12.
        int rootOffset = RootOffsets.readRootOffset(bb, ByteOrder.LITTLE_ENDIAN);
        obj.c(bb.position() + rootOffset, bb);
        return obj;
    }
}
