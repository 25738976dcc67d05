package app.model.table;

import d.f.b.b;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import support.RootOffsets;

/**
 * The createOrder reply: code, the order id and the pay info (Alipay orderInfo or WeChat prepay id).
 */
public final class Shape extends b {
    public int getCode() {
        int o = b(4);
        if (o != 0) {
            return b.getInt(o + a_3);
        }
        return 0;
    }

    public String getOrderId() {
        int o = b(6);
        return o != 0 ? d(o + a_3) : null;
    }

    public String getPayInfo() {
        int o = b(8);
        return o != 0 ? d(o + a_3) : null;
    }

    public static Shape getRootAsShape(ByteBuffer bb) {
        Shape obj = new Shape();
        int rootOffset = RootOffsets.readRootOffset(bb, ByteOrder.LITTLE_ENDIAN);
        obj.c(bb.position() + rootOffset, bb);
        return obj;
    }
}
