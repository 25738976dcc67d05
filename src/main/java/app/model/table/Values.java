package app.model.table;

import d.f.b.b;

/**
 * Offers no count accessor, so getValue alone does not bound i.
 */
public final class Values extends b {
    public Value getValue(int i) {
        Value obj = new Value();
        int o = b(8);
        if (o != 0) {
            obj.c(a(i * 4 + e(o)), b);
            return obj;
        }
        return null;
    }
}
