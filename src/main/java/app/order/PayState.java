/*
 * Static, process-wide fields: a payment info string, empty at first, and a paying flag that
 * starts false.
 */
package app.order;

public final class PayState {
    public static String payInfo = "";
    public static boolean paying;
}
