package app.net;

import app.mapdata.db.User;

import androidx.lifecycle.Observer;

public final class ResultConsumer implements Observer {

    public static final ResultConsumer instance = new ResultConsumer();

    /**
     * A value that is not a User throws ClassCastException; null passes.
     */
    @Override
    public void onChanged(Object value) {
        // The value is only cast; nothing else is done with it.
        User user = (User) value;
    }
}
