package d.f.b;

import com.google.flatbuffers.Table;
import java.nio.ByteBuffer;

/**
 * Stand-in for the shortened name of FlatBuffers' Table (flatbuffers-java): the app's table
 * classes extend it and read its members from outside, where the real ones are protected.
 * Every member hands on to the real Table.
 */
public class b extends Table {
    /** bb_pos */
    public int a_3;
    /** bb */
    public ByteBuffer b;
    public int bb_pos;
    public ByteBuffer bb;

    /** __reset: positions the table at i in buf. */
    public void c(int i, ByteBuffer buf) {
        __reset(i, buf);
        a_3 = bb_pos = i;
        b = bb = buf;
    }

    /** __offset */
    public int b(int vtableOffset) {
        return __offset(vtableOffset);
    }

    /** __indirect */
    public int a(int offset) {
        return __indirect(offset);
    }

    /** __string */
    public String d(int offset) {
        return __string(offset);
    }

    /** __vector */
    public int e(int offset) {
        return __vector(offset);
    }

    /** __vector_len */
    public int f(int offset) {
        return __vector_len(offset);
    }

    @Override
    public int __offset(int vtableOffset) {
        return super.__offset(vtableOffset);
    }

    @Override
    public int __indirect(int offset) {
        return super.__indirect(offset);
    }

    @Override
    public String __string(int offset) {
        return super.__string(offset);
    }

    @Override
    public int __vector(int offset) {
        return super.__vector(offset);
    }

    @Override
    public int __vector_len(int offset) {
        return super.__vector_len(offset);
    }
}
