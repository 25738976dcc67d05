/*
 * Reads an account table holding an int id and an indexed list of Detail entries. getRootAsAccount
 * places the object at the buffer's root.
 */
package app.model.table;

import d.f.b.b;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import support.RootOffsets;

public final class Account extends b {
    public int getAccountId() {
        int o = b(4);
        if (o != 0) {
            return b.getInt(o + a_3);
        }
        return 0;
    }

    public Detail getDetailAt(int i) {
        Detail obj = new Detail();
        int o = b(10);
        if (o != 0) {
            // Index i is scaled by 4, so i = 3 adds 12 to e(o). i is not checked here, and
            // getDetailCount queries the same slot 10.
            obj.c(a(i * 4 + e(o)), b);
            return obj;
        }
        return null;
    }

    public int getDetailCount() {
        int o = b(10);
        return o != 0 ? f(o) : 0;
    }

    public static Account getRootAsAccount(ByteBuffer bb) {
        Account obj = new Account();
        // The root offset is read little-endian and added to bb.position(), so position 16 with
        // offset 24 places the table at 40.
        int rootOffset = RootOffsets.readRootOffset(bb, ByteOrder.LITTLE_ENDIAN);
        obj.c(bb.position() + rootOffset, bb);
        return obj;
    }
}
