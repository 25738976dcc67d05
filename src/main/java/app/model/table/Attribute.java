/*
 * Reads and writes a two-field table made of an int ordinal and a string label. createAttribute
 * builds one with FlatBufferBuilder, and getRootAsAttribute reads one back from a buffer's root.
 */
package app.model.table;

import com.google.flatbuffers.FlatBufferBuilder;
import d.f.b.b;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import support.RootOffsets;

public final class Attribute extends b {
    public int getOrdinal() {
        // The constants 4 and 6 used here match slots 0 and 1 in createAttribute under the
        // FlatBuffers vtable rule 4 + 2 × slot.
        int o = b(4);
        if (o != 0) {
            return b.getInt(o + a_3);
        }
        return 0;
    }

    public String getLabel() {
        int o = b(6);
        return o != 0 ? d(o + a_3) : null;
    }

    public static Attribute getRootAsAttribute(ByteBuffer bb) {
        Attribute obj = new Attribute();
        int rootOffset = RootOffsets.readRootOffset(bb, ByteOrder.LITTLE_ENDIAN);
        obj.c(bb.position() + rootOffset, bb);
        return obj;
    }

    // Writes a two-field table: the ordinal int in slot 0 and the label offset in slot 1.
    public static int createAttribute(FlatBufferBuilder builder, int ordinal, int label) {
        builder.startTable(2);
        // label must be an offset to a string finished before startTable, because the builder
        // rejects nested objects. Slot index, not call order, fixes the layout.
        builder.addOffset(1, label, 0);
        // FlatBuffers skips a value equal to its default, so ordinal 0 is not stored and
        // getOrdinal's fallback still returns 0.
        builder.addInt(0, ordinal, 0);
        return builder.endTable();
    }
}
