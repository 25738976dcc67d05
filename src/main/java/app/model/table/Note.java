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

    public String getTitle() {
        int o = b(6);
        return o != 0 ? d(o + a_3) : null;
    }

    public String getImage() {
        int o = b(8);
        return o != 0 ? d(o + a_3) : null;
    }

    public String getAddress() {
        int o = b(12);
        return o != 0 ? d(o + a_3) : null;
    }

    public String getInfo() {
        int o = b(14);
        return o != 0 ? d(o + a_3) : null;
    }

    public String getTags() {
        int o = b(16);
        return o != 0 ? d(o + a_3) : null;
    }

    public String getTotalPrice() {
        int o = b(18);
        return o != 0 ? d(o + a_3) : null;
    }

    public String getUnitPrice() {
        int o = b(20);
        return o != 0 ? d(o + a_3) : null;
    }

    public String getUrl() {
        int o = b(22);
        return o != 0 ? d(o + a_3) : null;
    }
}
