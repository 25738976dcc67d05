/*
 * Declares one method with no arguments and no result, onDone, for implementers to supply.
 */
package app.callback;

public interface Callback {
    void onDone();
}
