package app.net.interceptor;

import app.mapdata.db.User;
import com.jallelin.xqmap.db.XqDataBase;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the user's bearer token to account-bound endpoints and hands the user to the DAO
 * when the server answers 401 or 403.
 */
public final class AuthInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // Requests outside the listed paths, and all requests when no user is stored, go out
        // unchanged.
        Request request = chain.request();
        String path = request.url().encodedPath();
        if (!(path.contains("xq/fav") || path.contains("xq/fav_schools")
                || path.contains("xq/fav_communities") || path.contains("xq/sch_extra")
                || path.contains("xq/asset") || path.contains("xq/order")
                || path.contains("xq/orders") || path.contains("xq/community_extra"))) {
            return chain.proceed(request);
        }
        User.UserCompanion userCompanion = User.companion;
        User user = User.currentUser.getValue();
        if (user != null) {
            // The header value is "Bearer " followed by the stored token, for example "Bearer
            // abc". The rebuilt request keeps the original URL, method, body and tags. Only the
            // headers differ.
            Response response = chain.proceed(request.newBuilder()
                    .header("Authorization", "Bearer " + user.token).build());
            int code = response.code();
            // A 401 or 403 deletes the stored user, but the response still goes back to the caller
            // unchanged.
            if (code == 401 || code == 403) {
                XqDataBase.INSTANCE.entityDao().delete(user);
            }
            return response;
        }
        return chain.proceed(request);
    }
}
