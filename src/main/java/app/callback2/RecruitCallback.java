package app.callback2;

import d.f.c.c0.s;
import d.f.c.o;
import d.f.c.r;

import j.o.c.g_2;

import n.d0;

/**
 * Reads the remote "show_recruit" switch into {@link RecruitFlags}.
 */
public final class RecruitCallback implements n.d_2<r> {
    /**
     * A successful response with a show_recruit entry is the only way the flag changes. If
     * anything fails while reading it, the previous value stays.
     */
    @Override
    public void a(n.b<r> call, d0<r> response) {
        if (call == null) {
            g_2.f("call");
            throw null;
        } else if (response == null) {
            g_2.f("response");
            throw null;
        } else if (response.a()) {
            r body = response.b;
            if (body != null && body.a.c("show_recruit") != null) {
                try {
                    s.e node = body.a.c("show_recruit");
                    o element = (o) (node != null ? node.g : null);
                    g_2.b(element, "o[\"show_recruit\"]");
                    RecruitFlags.showRecruit = element.a();
                } catch (Exception ignored) {
                    // Leaving here keeps the value RecruitFlags already held, which is true unless
                    // set before.
                    return;
                }
            }
        }
    }

    /**
     * A failed request leaves RecruitFlags.showRecruit untouched.
     */
    @Override
    public void b(n.b<r> call, Throwable t) {
        if (call == null) {
            g_2.f("call");
            throw null;
        } else if (t == null) {
            g_2.f("t");
            throw null;
        }
    }
}
