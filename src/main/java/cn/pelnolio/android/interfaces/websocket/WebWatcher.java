/*
 * Observer contract: watchers receive socket data beans and register or unregister socket views,
 * with registration returning a string.
 */
package cn.pelnolio.android.interfaces.websocket;

import cn.pelnolio.android.bean.WebSocketDataBean;
import cn.pelnolio.android.websocket.WebSocketView;

/**
 * 观察者
 */
public interface WebWatcher {
    //通知观察者要更新界面了
     void notifyWatcher(WebSocketDataBean bean);

    String addSocketView(WebSocketView webSocketView);

     void removeSocketView(WebSocketView webSocketView);
}
