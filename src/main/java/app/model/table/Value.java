/*
 * Reads a value entry with two ints and two strings. Values.getValue places its instances, and
 * there is no root accessor.
 */
package app.model.table;

import d.f.b.b;

/**
 * Title and subtitle return null when absent; score and id return 0.
 */
public final class Value extends b {
    public String getTitle() {
        // Slot 8 belongs to title and slot 6 to subtitle, the reverse of the order their getters
        // appear in.
        int o = b(8);
        return o != 0 ? d(o + a_3) : null;
    }

    public String getSubtitle() {
        int o = b(6);
        return o != 0 ? d(o + a_3) : null;
    }

    public int getScore() {
        int o = b(10);
        if (o != 0) {
            return b.getInt(o + a_3);
        }
        return 0;
    }

    public int getId() {
        int o = b(4);
        if (o != 0) {
            return b.getInt(o + a_3);
        }
        return 0;
    }
}
