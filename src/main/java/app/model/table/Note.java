package app.model.table;

import d.f.b.b;

/**
 * Holds only a caption getter; Option.getNote positions instances.
 */
public final class Note extends b {
    public String getCaption() {
        int o = b(10);
        return o != 0 ? d(o + a_3) : null;
    }
}
