/*
 * Receives the adapter position of a newly snapped item, or -1 for none.
 */
package app.community;

public interface SnapPositionListener {
    void onSnapPositionChanged(int position);
}
