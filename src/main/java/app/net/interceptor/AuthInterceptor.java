package app.net.interceptor;

import app.mapdata.db.User;
import app.mapdata.db.UserDaoImpl;

import com.jallelin.xqmap.db.XqDataBase;

import common.util.Outlined;

import j.o.c.g_2;
import j.s.e;

import java.util.LinkedHashMap;
import java.util.Map;

import k.d0;
import k.g0;
import k.h0;
import k.m0.b;
import k.v;
import k.w;
import k.x;

/**
 * Adds the user's bearer token to account-bound endpoints and hands the user to the DAO
 * when the server answers 401 or 403.
 */
public final class AuthInterceptor implements x {

    @Override
    public h0 a(x.a chain) {
        // Requests outside the listed paths, and all requests when no user is stored, go out
        // unchanged.
        d0 request = chain.S();
        String path = request.b_3.b();
        if (!(e.c(path, "xq/fav", false, 2) || e.c(path, "xq/fav_schools", false, 2)
                || e.c(path, "xq/fav_communities", false, 2) || e.c(path, "xq/sch_extra", false, 2)
                || e.c(path, "xq/asset", false, 2) || e.c(path, "xq/order", false, 2)
                || e.c(path, "xq/orders", false, 2) || e.c(path, "xq/community_extra", false, 2))) {
            return chain.d(request);
        }
        User.UserCompanion userCompanion = User.companion;
        User user = User.currentUser.d();
        if (user != null) {
            new LinkedHashMap<>();
            w url = request.b_3;
            String method = request.c;
            g0 body = request.e_3;
            LinkedHashMap tags;
            // Tags are copied into a mutable map so the request can be rebuilt with the same tags.
            if (request.f.isEmpty()) {
                tags = new LinkedHashMap<>();
            } else {
                Map requestTags = request.f;
                if (requestTags == null) {
                    g_2.f("$this$toMutableMap");
                    throw null;
                }
                tags = new LinkedHashMap<>(requestTags);
            }
            v.a headers = request.d_4.d();
            // The header value is "Bearer " followed by the stored token, for example "Bearer
            // abc".
            String authorization = Outlined.newBuilder("Bearer ").append(user.token).toString();
            if (authorization == null) {
                g_2.f("value");
                throw null;
            }
            headers.g("Authorization", authorization);
            if (url == null) {
                throw new IllegalStateException("url == null".toString());
            }
            v builtHeaders = headers.d();
            Map immutableTags = b.E(tags);
            // The rebuilt request keeps the original URL, method, body and tags. Only the headers
            // differ.
            h0 response = chain.d(new d0(url, method, builtHeaders, body, immutableTags));
            int code = response.e_3;
            // A 401 or 403 deletes the stored user, but the response still goes back to the caller
            // unchanged.
            if (code == 401 || code == 403) {
                XqDataBase.Companion companion = XqDataBase.companion;
                ((UserDaoImpl) XqDataBase.INSTANCE.secondaryDao()).delete(user);
            }
            return response;
        }
        return chain.d(request);
    }
}
