/*
 * Reads an item entry with an int id, two float coordinates and several optional strings.
 * Instances are placed through Config.getItem or Profile.getRecordAt.
 */
package app.model.table;

import d.f.b.b;

public final class Item extends b {
    public String getSummaryText() {
        int o = b(20);
        return o != 0 ? d(o + a_3) : null;
    }

    public int getId() {
        int o = b(4);
        if (o != 0) {
            return b.getInt(o + a_3);
        }
        return 0;
    }

    public String getKey() {
        int o = b(6);
        return o != 0 ? d(o + a_3) : null;
    }

    public String getDetailText() {
        int o = b(18);
        return o != 0 ? d(o + a_3) : null;
    }

    public float getLongitude() {
        int o = b(14);
        if (o != 0) {
            // The float getters fall back to 0.0f, so a missing longitude or latitude cannot be
            // told apart from a stored zero.
            return b.getFloat(o + a_3);
        }
        return 0.0f;
    }

    public float getLatitude() {
        int o = b(16);
        if (o != 0) {
            return b.getFloat(o + a_3);
        }
        return 0.0f;
    }

    public String getName() {
        int o = b(6);
        return o != 0 ? d(o + a_3) : null;
    }

    public String getAddress() {
        int o = b(18);
        return o != 0 ? d(o + a_3) : null;
    }
}
