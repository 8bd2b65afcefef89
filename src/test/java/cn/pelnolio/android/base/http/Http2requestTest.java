/*
 * Calls Http2request directly against a FarmServer that is started fresh before each test. Every
 * callback is recorded in one shared list: ok adds the reply's HttpBean and error adds its int
 * code. Tests idle the main looper until the expected number of entries has arrived, then inspect
 * them. The websocket test logs in, stores the session, registers a listener and connects, then
 * sends a relay command and waits for the matching change to be pushed back.
 */
package cn.pelnolio.android.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.pelnolio.android.ApplicationI;
import cn.pelnolio.android.TestApp;
import cn.pelnolio.android.bean.UserBean;
import cn.pelnolio.android.bean.mine.UserBaseBean;
import cn.pelnolio.android.bean.valve.RelayBean;
import cn.pelnolio.android.websocket.WebSocketView;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The network layer against the farm server stand-in: replies, errors, and a relay command back over the websocket. */
@RunWith(RobolectricTestRunner.class)
public class Http2requestTest {
    /**
     * Filled in arrival order by every record() callback. Success entries are HttpBean and failure
     * entries are Integer, so tests tell them apart with instanceof.
     */
    private final List<Object> results = new ArrayList<>();
    private Http2request http;

    /**
     * Each request gets its own callback, but all of them write to results, so list order follows
     * the order replies arrive, not the order of the calls.
     */
    private Http2Interface record() {
        return new Http2Interface() {
            @Override public void ok(String response, HttpBean bean) { results.add(bean); }
            @Override public void error(int code, String msg) { results.add(code); }
        };
    }

    @Before
    public void setUp() throws Exception {
        // Resets the server, the saved user and the saved base URL before the Http2request below
        // is built, so it talks to this server.
        TestApp.startServer();
        http = new Http2request(ApplicationI.getInstance());
    }

    @After
    public void tearDown() {
        // Closes the socket opened by the relay test so its connection does not carry into the
        // next test.
        ApplicationI.getInstance().webSocketManage.close();
    }

    @Test
    public void loginParsesReplyAndRefusesWrongPassword() {
        http.login("farmer", "farm1234", record());
        http.login("farmer", "wrong", record());
        TestApp.waitFor("two replies", () -> results.size() == 2);
        // The two logins are in flight together, so the successful reply may be at index 0 or
        // index 1.
        HttpBean ok = (HttpBean) results.get(results.get(0) instanceof HttpBean ? 0 : 1);
        UserBaseBean.UserBean user = new HttpJsonBean<>(ok.user, UserBaseBean.UserBean.class).getBean();
        assertEquals(1, user.getUser_id());
        assertTrue(ok.access_token.length() > 0);
        // The refused password reaches error with code 401, which is autoboxed to Integer for
        // contains.
        assertTrue(results.contains(401));
    }

    @Test
    public void serverDownReachesError() {
        // With the server stopped before the request, the connection fails, and that failure must
        // arrive through error rather than ok.
        TestApp.server.stop();
        http.login("farmer", "farm1234", record());
        TestApp.waitFor("an error", () -> results.size() == 1);
        assertTrue(results.get(0) instanceof Integer);
    }

    @Test
    public void relayCommandComesBackOverWebsocket() {
        http.login("farmer", "farm1234", record());
        TestApp.waitFor("login", () -> results.size() == 1);
        // The login reply is stored as the current user before connect() is called below.
        UserBean.getUser().setUser((HttpBean) results.get(0));
        final List<RelayBean> changes = new ArrayList<>();
        ApplicationI.getInstance().addSocketView(new WebSocketView() {
            @Override public void relaysChange(RelayBean relayBean, String method) { changes.add(relayBean); }
            @Override public void loadLocalMsg(String str) { }
            @Override public void reconnection() { }
        });
        ApplicationI.getInstance().webSocketManage.connect();
        // Relay 1003 with state 2 must come back as a pushed relaysChange. The HTTP reply alone
        // only adds to results and does not satisfy the wait.
        http.farmRelays(1003, 2, record());
        TestApp.waitFor("relay 1003 open pushed", () -> {
            for (RelayBean relay : changes) {
                if (relay.relays_id == 1003 && relay.relays_state == 2) {
                    return true;
                }
            }
            return false;
        });
    }
}
