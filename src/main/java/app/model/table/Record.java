package app.model.table;

import d.f.b.a;
import d.f.b.b;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import support.RootOffsets;

/**
 * Instances are positioned by c, either from getRootAsRecord or from Section.getRecord.
 */
public final class Record extends b {
    public int getVersion() {
        int offset = b(4);
        // An offset of 0 yields version 0, so an absent field and a stored 0 read the same.
        return offset != 0 ? b.getInt(offset + a_3) : 0;
    }

    public String getName() {
        int offset = b(6);
        // Null, not an empty string, when the offset is 0.
        return offset != 0 ? d(offset + a_3) : null;
    }

    // Positions a new table at the root offset stored at the buffer's current position.
    public static Record getRootAsRecord(ByteBuffer bb) {
        Record obj = new Record();
        int rootOffset = RootOffsets.readRootOffset(bb, ByteOrder.LITTLE_ENDIAN);
        // Position 8 with root offset 24 places the table at 32.
        obj.c(bb.position() + rootOffset, bb);
        return obj;
    }

    // Writes a two-field table: the version int and, unless it is zero, the name offset.
    public static int createRecord(a builder, int name, int version) {
        builder.k(2);
        builder.b(1, version, 0);
        // With name 0 and builder.l unset, neither a(name) nor the d_4[0] store runs.
        if (builder.l || name != 0) {
            builder.a(name);
            builder.d_4[0] = builder.h();
        }
        return builder.f();
    }
}
