/*
 * Runs the app's XqApi calls against the server from TestServer.start. It checks the recruit
 * switch, the asset reply, which paths get the bearer token, and what happens on a 401. signIn
 * logs in with a code and stores the user through the DAO off the main thread. It then waits until
 * User.currentUser shows that user, so later calls carry its token. tearDown deletes the current
 * user and turns the recruit flag back on, because the database row and the server state outlive a
 * test.
 */
package app.net;

import static app.mapdata.db.DataLayerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import app.callback2.RecruitCallback;
import app.callback2.RecruitFlags;
import app.callback2.SchoolSaveObserver;
import app.mapdata.db.User;
import app.model.table.Token;
import app.net.api.XqApi;
import app.net2.ApiFactory;
import app.net2.HttpClientHolder;

import com.jallelin.xqmap.TestServer;
import com.jallelin.xqmap.db.XqDataBase;

import io.reactivex.schedulers.Schedulers;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.HttpException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.XqServer;

/** XqApi as the app builds it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private XqServer server;
    private XqApi api;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // The API is built exactly as the app builds it, with its interceptors.
        api = ApiFactory.create(XqApi.class);
    }

    @After
    public void tearDown() throws Exception {
        // Put back on so a test that switched it off does not affect the next test.
        server.setShowRecruit(true);
        User user = User.currentUser.getValue();
        if (user != null) {
            // Room forbids main-thread writes, so the delete runs on a thread that is joined
            // before the next test.
            Thread thread = new Thread(() -> XqDataBase.INSTANCE.entityDao().delete(user));
            thread.start();
            thread.join();
        }
    }

    /** Signs in with a code at the server and stores the user, as sign-in does. */
    private User signIn(String code) throws Exception {
        // execute() runs the login call synchronously on the test thread.
        Token token = Token.getRootAsToken(ByteBuffer.wrap(api.login(code).execute().body().bytes()));
        User user = new User();
        user.id = token.getId();
        user.token = token.getToken();
        user.time = token.getTime();
        Thread thread = new Thread(() -> XqDataBase.INSTANCE.entityDao().insert(user));
        thread.start();
        thread.join();
        // Matching the token ensures the current user is this sign-in, not an earlier row.
        await(() -> User.companion.hasUser() && user.token.equals(User.currentUser.getValue().token));
        return user;
    }

    @Test
    public void recruitSwitchFollowsXJson() throws Exception {
        server.setShowRecruit(false);
        // enqueue answers later, so the flag is polled with await instead of checked at once.
        api.getXJson().enqueue(new RecruitCallback());
        await(() -> !RecruitFlags.showRecruit);
        server.setShowRecruit(true);
        api.getXJson().enqueue(new RecruitCallback());
        await(() -> RecruitFlags.showRecruit);
    }

    @Test
    public void assetReplyRefreshesTheUserRow() throws Exception {
        User user = signIn("net-asset");
        // The server is told that this token's trial ends one day from now.
        long until = System.currentTimeMillis() + 86_400_000L;
        server.setTrial(user.token, until);
        api.getAsset().subscribeOn(Schedulers.io()).subscribe(new SchoolSaveObserver());
        // The asset reply reaches the user row through SchoolSaveObserver and Room, so the test
        // waits for the LiveData.
        await(() -> User.companion.isTrialActive());
        assertEquals(until, User.currentUser.getValue().time);
        // Both the end time and a trial of 1 come from the server's reply.
        assertEquals(1, User.currentUser.getValue().trial);
    }

    @Test
    public void tokenGoesOnlyToListedPaths() throws Exception {
        User user = signIn("net-token");
        List<String> seen = new ArrayList<>();
        // A network interceptor records each request as it goes out, after any headers the client
        // adds.
        OkHttpClient client = HttpClientHolder.client.newBuilder()
                .addNetworkInterceptor(chain -> {
                    // Each entry is path=header, or path=null when Authorization is missing;
                    // encodedPath leaves out the query.
                    seen.add(chain.request().url().encodedPath() + "=" + chain.request().header("Authorization"));
                    return chain.proceed(chain.request());
                }).build();
        // Requests run one after another, so seen.get(i) belongs to path i.
        for (String path : new String[]{"orders", "sch_extra?school_id=1", "hot_sch?city_id=1", "search?city_id=1&keyword=a&type=0"}) {
            client.newCall(new Request.Builder().url("https://api.service.example/xq/" + path).build()).execute().close();
        }
        assertEquals("/xq/orders=Bearer " + user.token, seen.get(0));
        assertEquals("/xq/sch_extra=Bearer " + user.token, seen.get(1));
        // hot_sch and search carry no token, even with a user signed in.
        assertEquals("/xq/hot_sch=null", seen.get(2));
        assertEquals("/xq/search=null", seen.get(3));
    }

    @Test
    public void unauthorizedOnTokenPathDeletesStoredUser() throws Exception {
        User user = signIn("net-401");
        // Storing a token the server does not know makes the next token path answer 401.
        user.token = "revoked";
        Thread thread = new Thread(() -> XqDataBase.INSTANCE.entityDao().update(user));
        thread.start();
        thread.join();
        // Waits until the changed token is current, so getOrders sends it.
        await(() -> "revoked".equals(User.currentUser.getValue().token));
        try {
            // blockingFirst raises the error on this thread as an HttpException.
            api.getOrders().subscribeOn(Schedulers.io()).blockingFirst();
            fail("401 expected");
        } catch (HttpException e) {
            assertEquals(401, e.code());
        }
        // The stored user is removed asynchronously after the 401, so the test polls for it.
        await(() -> !User.companion.hasUser());
        assertNull(User.currentUser.getValue());
    }
}
