package app.model.table;

import com.google.flatbuffers.FlatBufferBuilder;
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

    // Writes a two-field table: the version int in slot 0 and the name offset in slot 1.
    public static int createRecord(FlatBufferBuilder builder, int version, int name) {
        builder.startTable(2);
        builder.addOffset(1, name, 0);
        builder.addInt(0, version, 0);
        return builder.endTable();
    }
}
