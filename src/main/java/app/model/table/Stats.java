/*
 * Reads two ints, width and length, and a long timestamp, each reading 0 when absent.
 * Header.getStats places the instances.
 */
package app.model.table;

import d.f.b.b;

public final class Stats extends b {
    public int getWidth() {
        int o = b(6);
        if (o != 0) {
            return b.getInt(o + a_3);
        }
        return 0;
    }

    public int getLength() {
        int o = b(4);
        if (o != 0) {
            return b.getInt(o + a_3);
        }
        return 0;
    }

    public long getTimestamp() {
        int o = b(8);
        if (o != 0) {
            return b.getLong(o + a_3);
        }
        return 0;
    }
}
