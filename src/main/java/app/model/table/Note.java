/*
 * Reads a note entry made of nine optional strings, including caption, title, image, address and
 * price text. Each getter returns null when its slot is missing.
 */
package app.model.table;

import d.f.b.b;

/**
 * A house row; Option.getNote positions instances.
 */
public final class Note extends b {
    public String getCaption() {
        int o = b(10);
        return o != 0 ? d(o + a_3) : null;
    }

    public String title() {
        int o = b(6);
        return o != 0 ? d(o + a_3) : null;
    }

    public String image() {
        int o = b(8);
        return o != 0 ? d(o + a_3) : null;
    }

    public String address() {
        int o = b(12);
        return o != 0 ? d(o + a_3) : null;
    }

    public String info() {
        int o = b(14);
        return o != 0 ? d(o + a_3) : null;
    }

    public String tags() {
        int o = b(16);
        return o != 0 ? d(o + a_3) : null;
    }

    /**
     * Both prices come back as raw strings, so any numeric parsing or validation falls to the
     * caller, as does handling null when the slot is absent.
     */
    public String totalPrice() {
        int o = b(18);
        return o != 0 ? d(o + a_3) : null;
    }

    public String unitPrice() {
        int o = b(20);
        return o != 0 ? d(o + a_3) : null;
    }

    public String url() {
        int o = b(22);
        return o != 0 ? d(o + a_3) : null;
    }
}
