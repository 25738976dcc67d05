/*
 * Reads a binary response body as a Header root table. When its revision is 100, it copies the
 * Stats timestamp, width and length into the current user's time, permanent and trial fields. It
 * then saves that user on a new thread through SaveSchoolTask. Any other revision, no current
 * user, or a body read failure changes nothing, and errors and completion are otherwise ignored.
 */
package app.callback2;

import app.mapdata.db.User;
import app.model.table.Header;
import app.model.table.Stats;

import j.o.c.g_2;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.nio.ByteBuffer;

import okhttp3.ResponseBody;

public final class SchoolSaveObserver implements Observer<Object> {
    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable e) {
        if (e == null) {
            g_2.f("e");
            throw null;
        }
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        if (disposable == null) {
            g_2.f("d");
            throw null;
        }
    }

    @Override
    public void onNext(Object o) {
        ResponseBody body = (ResponseBody) o;
        if (body == null) {
            g_2.f("t");
            throw null;
        }
        Header rootAsHeader;
        try {
            rootAsHeader = Header.getRootAsHeader(ByteBuffer.wrap(body.bytes()));
        } catch (IOException e) {
            onError(e);
            return;
        }
        if (rootAsHeader.getRevision() == 100) {
            Stats stats = rootAsHeader.getStats();
            User.UserCompanion userCompanion = User.companion;
            User user = User.currentUser.getValue();
            if (user != null) {
                user.time = stats.getTimestamp();
                user.permanent = stats.getWidth();
                user.trial = stats.getLength();
                // The database write runs on its own thread rather than on the thread delivering
                // onNext.
                new Thread(new SaveSchoolTask(user)).start();
            }
        }
    }
}
