/*
 * Takes the Retrofit result of a JSON request and copies its boolean "show_recruit" field into the
 * static RecruitFlags.showRecruit. Null arguments are rejected before anything else. A failed
 * request, a non-success status, a missing body or key, or a value that cannot be read as a
 * boolean leaves the flag as it was.
 */
package app.callback2;

import com.google.gson.JsonObject;

import j.o.c.g_2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reads the remote "show_recruit" switch into {@link RecruitFlags}.
 */
public final class RecruitCallback implements Callback<JsonObject> {
    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        if (call == null) {
            g_2.f("call");
            throw null;
        } else if (response == null) {
            g_2.f("response");
            throw null;
        } else if (response.isSuccessful()) {
            JsonObject body = response.body();
            if (body != null && body.has("show_recruit")) {
                try {
                    // getAsBoolean throws for a JSON null, object or array value. The catch
                    // swallows that and keeps the previous flag.
                    RecruitFlags.showRecruit = body.get("show_recruit").getAsBoolean();
                } catch (Exception ignored) {
                    return;
                }
            }
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        if (call == null) {
            g_2.f("call");
            throw null;
        } else if (t == null) {
            g_2.f("t");
            throw null;
        }
    }
}
