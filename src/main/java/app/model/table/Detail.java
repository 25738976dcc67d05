/*
 * Reads one detail entry made of an int serial and eight optional strings. Instances are placed by
 * Account.getDetailAt, not from a buffer root.
 */
package app.model.table;

import d.f.b.b;

public final class Detail extends b {
    public int getSerial() {
        // Returns 0 when the slot lookup gives 0, so a stored 0 and a missing serial look the same
        // to callers.
        int o = b(4);
        if (o != 0) {
            return b.getInt(o + a_3);
        }
        return 0;
    }

    /**
     * Each string getter returns null, not an empty string, when its slot is absent, so callers
     * must null-check before use.
     */
    public String getHandle() {
        int o = b(6);
        return o != 0 ? d(o + a_3) : null;
    }

    public String getUrl() {
        int o = b(16);
        return o != 0 ? d(o + a_3) : null;
    }

    public String getDescription() {
        int o = b(28);
        return o != 0 ? d(o + a_3) : null;
    }

    public String getOwner() {
        int o = b(30);
        return o != 0 ? d(o + a_3) : null;
    }

    public String getEmail() {
        int o = b(32);
        return o != 0 ? d(o + a_3) : null;
    }

    public String getPhone() {
        int o = b(34);
        return o != 0 ? d(o + a_3) : null;
    }

    public String getAddress() {
        int o = b(36);
        return o != 0 ? d(o + a_3) : null;
    }

    public String getCity() {
        int o = b(38);
        return o != 0 ? d(o + a_3) : null;
    }
}
