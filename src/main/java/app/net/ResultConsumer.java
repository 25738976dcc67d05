package app.net;

import app.mapdata.db.User;

import g.m.o;

public final class ResultConsumer<T> implements o {

    public static final ResultConsumer instance = new ResultConsumer<>();

    /**
     * A value that is not a User throws ClassCastException; null passes.
     */
    @Override
    public void p(Object value) {
        // The value is only cast; nothing else is done with it.
        User user = (User) value;
    }
}
