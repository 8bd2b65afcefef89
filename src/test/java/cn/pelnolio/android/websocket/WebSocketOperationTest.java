/*
 * Drives ApplicationI's socket dispatch under Robolectric. A relay row is stored through
 * RelayDaoUtils, and a WebSocketView is registered to record every relay it receives. Two messages
 * then pass through notifyWatcher, and the test checks both the stored rows and the recorded
 * calls.
 */
package cn.pelnolio.android.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.pelnolio.android.ApplicationI;
import cn.pelnolio.android.bean.WebSocketDataBean;
import cn.pelnolio.android.bean.valve.RelayBean;
import cn.pelnolio.android.grenndao.RelayDaoUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** I01: a relays_change message updates the cached relay row and reaches the registered views. */
@RunWith(RobolectricTestRunner.class)
public class WebSocketOperationTest {

    /**
     * Builds a message in the shape notifyWatcher takes: method names the event, and data holds
     * the JSON payload as a string.
     */
    private static WebSocketDataBean message(String method, String data) {
        WebSocketDataBean bean = new WebSocketDataBean();
        bean.method = method;
        bean.data = data;
        return bean;
    }

    @Test
    public void relaysChangeUpdatesStoredRowAndSkipsUnknownIds() {
        RelayDaoUtils<RelayBean> dao = new RelayDaoUtils<>(ApplicationI.applicationContext, RelayBean.class);
        RelayBean stored = new RelayBean();
        stored.relays_id = 7;
        stored.relays_name = "阀门7";
        stored.relays_state = 1;
        dao.insertRelayBean(Collections.singletonList(stored));
        final List<RelayBean> seen = new ArrayList<>();
        ApplicationI.getInstance().addSocketView(new WebSocketView() {
            @Override public void relaysChange(RelayBean relayBean, String method) { seen.add(relayBean); }
            @Override public void loadLocalMsg(String str) { }
            @Override public void reconnection() { }
        });

        // The payload has no relays_name, so the name check below expects the stored name to be
        // kept rather than blanked.
        ApplicationI.getInstance().notifyWatcher(message("relays_change",
                "{\"relays_id\":7,\"relays_state\":2,\"start_time\":100,\"last_irrigation\":3.5}"));
        // Id 99 was never stored. The test expects no row to be created for it, yet still expects
        // the view to receive it.
        ApplicationI.getInstance().notifyWatcher(message("relays_state", "{\"relays_id\":99,\"relays_state\":2}"));

        RelayBean row = dao.queryRelayBeanById(7);
        assertEquals(2, row.relays_state);
        assertEquals(100, row.start_time);
        assertEquals("阀门7", row.relays_name);
        assertNull(dao.queryRelayBeanById(99));
        // One call per message, counting the unknown id 99.
        assertEquals(2, seen.size());
    }
}
