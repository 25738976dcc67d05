package app.model.table;

import d.f.b.b;

/**
 * Declares no members; all behaviour is inherited from b.
 */
public final class Token extends b {
}
