/*
 * Declares Schema as a final subclass of b with no members of its own.
 */
package app.model;

import d.f.b.b;

public final class Schema extends b {
}
