package cn.pelnolio.android.websocket;

import android.os.Handler;
import android.os.Looper;

import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.UserBean;
import cn.pelnolio.android.bean.WebSocketDataBean;
import cn.pelnolio.android.interfaces.websocket.WebWatcher;
import cn.pelnolio.android.tools.Const;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.WebSocket;

import java.net.URLEncoder;

/**
 * The app's link to the farm server's websocket (Const.BASE_URL + "/ws", with the user's access_token).
 * Each message {method, data} goes to the watcher on the main thread. A heartbeat pings every 10 s; a link
 * that drops or answers no ping for 30 s is opened again, and then a local "reconnection" message is sent.
 */
public class WebSocketManage {
    private static final long BEAT = 10000, TIMEOUT = 30000;
    private final WebWatcher watcher;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WebSocket socket;
    private boolean running, dropped;
    private long lastPong;
    private int linkId;

    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            if (socket == null) {
                open();
            } else if (System.currentTimeMillis() - lastPong > TIMEOUT) {
                drop(linkId);
                open();
            } else {
                socket.ping("");
            }
            handler.postDelayed(this, BEAT);
        }
    };

    public WebSocketManage(WebWatcher watcher) {
        this.watcher = watcher;
    }

    /** Opens the link with the current user's token, closing any link there was. */
    public void connect() {
        close();
        running = true;
        open();
        handler.postDelayed(beat, BEAT);
    }

    //token变了，重新连接
    public void changeToKen() {
        connect();
    }

    public void close() {
        running = false;
        dropped = false;
        handler.removeCallbacks(beat);
        linkId++;
        if (socket != null) socket.close();
        socket = null;
    }

    private void open() {
        String token = UserBean.getUser().access_token;
        if (token == null || token.equals("")) return;
        final int id = ++linkId;
        String url = Const.BASE_URL.replaceFirst("^http", "ws") + "/ws?access_token=" + URLEncoder.encode(token);
        AsyncHttpClient.getDefaultInstance().websocket(url, (String) null, (ex, ws) -> {
            // Set at once on the socket's thread, so no message sent right after the handshake is missed.
            if (ws != null) {
                ws.setPongCallback(s -> handler.post(() -> lastPong = System.currentTimeMillis()));
                ws.setStringCallback(s -> handler.post(() -> message(id, s)));
                ws.setClosedCallback(e -> handler.post(() -> drop(id)));
            }
            handler.post(() -> opened(id, ex, ws));
        });
    }

    private void opened(final int id, Exception ex, WebSocket ws) {
        if (id != linkId || !running) {
            if (ws != null) ws.close();
            return;
        }
        if (ex != null) {
            dropped = true;
            return;
        }
        socket = ws;
        lastPong = System.currentTimeMillis();
        if (dropped) {
            dropped = false;
            WebSocketDataBean bean = new WebSocketDataBean();
            bean.method = WebSocketDataBean.RECONNECTION;
            watcher.notifyWatcher(bean);
        }
    }

    private void message(int id, String text) {
        WebSocketDataBean bean = new HttpJsonBean<>(text, WebSocketDataBean.class).getBean();
        if (id == linkId && socket != null && bean != null && bean.method != null) watcher.notifyWatcher(bean);
    }

    private void drop(int id) {
        if (id != linkId || socket == null) return;
        WebSocket old = socket;
        socket = null;
        linkId++;
        dropped = running;
        old.close();
    }
}
