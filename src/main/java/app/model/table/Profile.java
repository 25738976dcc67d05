/*
 * Reads a profile entry made of an int code, several optional strings and two indexed lists, one
 * of Item records and one of Event entries. It has no root accessor, so instances are placed by
 * callers.
 */
package app.model.table;

import d.f.b.b;

public final class Profile extends b {
    public int getCode() {
        int o = b(4);
        if (o != 0) {
            return b.getInt(o + a_3);
        }
        return 0;
    }

    public String getSlug() {
        int o = b(6);
        return o != 0 ? d(o + a_3) : null;
    }

    public String getAlias() {
        int o = b(10);
        return o != 0 ? d(o + a_3) : null;
    }

    public String getDetail() {
        int o = b(16);
        return o != 0 ? d(o + a_3) : null;
    }

    public String getHeadline() {
        int o = b(18);
        return o != 0 ? d(o + a_3) : null;
    }

    public String getSummary() {
        int o = b(44);
        return o != 0 ? d(o + a_3) : null;
    }

    public Item getRecordAt(int i) {
        Item obj = new Item();
        int o = b(62);
        if (o != 0) {
            // Element i lies i × 4 past e(o), so i = 2 adds 8. i is not checked here, and a new
            // Item is created on every call.
            obj.c(a(i * 4 + e(o)), b);
            return obj;
        }
        return null;
    }

    public int getTotal() {
        int o = b(60);
        return o != 0 ? f(o) : 0;
    }

    public Event getEventAt(int i) {
        Event obj = new Event();
        // Uses the same scaling as getRecordAt. Returns a new Event on each call, or null when the
        // slot lookup gives 0.
        int o = b(60);
        if (o != 0) {
            obj.c(a(i * 4 + e(o)), b);
            return obj;
        }
        return null;
    }
}
