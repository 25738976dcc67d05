/*
 * Declares Span as a final subclass of b, adding no fields or methods.
 */
package app.model.table;

import d.f.b.b;

public final class Span extends b {
}
