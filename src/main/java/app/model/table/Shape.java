package app.model.table;

import d.f.b.b;

/**
 * Declares nothing itself; every member comes from b.
 */
public final class Shape extends b {
}
