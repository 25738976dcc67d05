/*
 * Reads an event entry with an int position and two optional strings. It has no root accessor, and
 * Profile.getEventAt places its instances.
 */
package app.model.table;

import d.f.b.b;

public final class Event extends b {
    public int getPosition() {
        int o = b(4);
        if (o != 0) {
            return b.getInt(o + a_3);
        }
        return 0;
    }

    public String getKindName() {
        int o = b(6);
        return o != 0 ? d(o + a_3) : null;
    }

    public String getBody() {
        int o = b(16);
        return o != 0 ? d(o + a_3) : null;
    }
}
