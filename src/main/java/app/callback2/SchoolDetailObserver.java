package app.callback2;

import app.model.table.Profile;
import app.model.table.Range;

import j.o.c.g_2;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import okhttp3.ResponseBody;

import support.RootOffsets;

/**
 * Decodes a school detail reply and forwards it to the listener.
 */
public final class SchoolDetailObserver implements Observer<Object> {
    public final SchoolDetailListener listener;

    @Override
    public void onError(Throwable e) {
        if (e == null) {
            g_2.f("e");
            throw null;
        }
        listener.onError(e);
    }

    @Override
    public void onComplete() {
        listener.onComplete();
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        if (disposable == null) {
            g_2.f("d");
            throw null;
        }
    }

    /**
     * Only status 100 reaches onSuccess. Any other code goes to onError.
     */
    @Override
    public void onNext(Object o) {
        ResponseBody body = (ResponseBody) o;
        Profile detail = null;
        if (body == null) {
            g_2.f("t");
            throw null;
        }
        ByteBuffer buffer;
        try {
            buffer = ByteBuffer.wrap(body.bytes());
        } catch (IOException e) {
            onError(e);
            return;
        }
        d.f.b.b table = new Range();
        // The root table starts at the offset held in the first four little-endian bytes, counted
        // from the buffer's position. For example, position 0 plus offset 12 gives 12.
        int rootOffset = RootOffsets.readRootOffset(buffer, ByteOrder.LITTLE_ENDIAN);
        table.c(buffer.position() + rootOffset, buffer);
        // Field at vtable offset 4 holds the status code, offset 8 the school detail table.
        int codeOffset = table.b(4);
        if ((codeOffset != 0 ? table.b.getInt(codeOffset + table.a_3) : 0) == 100) {
            SchoolDetailListener target = this.listener;
            Profile candidate = new Profile();
            int detailOffset = table.b(8);
            // When field 8 is absent, detail stays null and that null goes on to the check below.
            if (detailOffset != 0) {
                candidate.c(table.a(detailOffset + table.a_3), table.b);
                detail = candidate;
            }
            g_2.b(detail, "schoolDetailRes.schoolDetail()");
            target.onSuccess(detail);
        } else {
            listener.onError(new IllegalStateException("school detail code " + (codeOffset != 0 ? table.b.getInt(codeOffset + table.a_3) : 0)));
        }
    }

    public SchoolDetailObserver(SchoolDetailListener schoolDetailListener) {
        this.listener = schoolDetailListener;
    }
}
