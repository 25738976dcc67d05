/*
 * Receives the outcome of a school detail request: a Profile, an error or completion.
 * EmptyListener ignores all three.
 */
package app.callback2;

import app.model.table.Profile;

public interface SchoolDetailListener {

    void onComplete();

    void onError(Throwable t);

    void onSuccess(Profile profile);

    class EmptyListener implements SchoolDetailListener {
        @Override
        public void onComplete() {
        }

        @Override
        public void onError(Throwable t) {
        }

        @Override
        public void onSuccess(Profile profile) {
        }
    }
}
