package support;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Reads a FlatBuffers root offset: the int at the buffer's position, without moving it. */
public final class RootOffsets {
    private RootOffsets() {
    }

    public static int readRootOffset(ByteBuffer bb, ByteOrder order) {
        bb.order(order);
        return bb.getInt(bb.position());
    }
}
