/*
 * Callback base for websocket events. Most hooks have empty bodies, so a subclass overrides only
 * what it needs, while loadLocalMsg and reconnection must be implemented.
 * WebSocketOperation.sendMsg calls these hooks on each view in its list.
 */
package cn.pelnolio.android.websocket;

import cn.pelnolio.android.bean.WebSocketDataBean;
import cn.pelnolio.android.bean.irrigation.WebSocketProgramChangeBean;
import cn.pelnolio.android.bean.status.DataBean;
import cn.pelnolio.android.bean.valve.RelayBean;

import java.util.List;

public abstract class WebSocketView {
    //收到程序的改变
    public void program_change(WebSocketProgramChangeBean changeBean){}
    //收到继电器的改变
    public void relaysChange(RelayBean relayBean,String method){}

    //所有的继电器信息
    public void relaysStatus(List<RelayBean> beanList){}

    //有新消息
    public void newMsg(WebSocketDataBean bean){}

    //收到之前的消息
    public abstract void loadLocalMsg(String str);
    public void warnMsg(){}

    //收到重新连接标志
    public abstract void reconnection();


    /**
     * 当仪器变化
     */
    public void instrumentChange(DataBean.InstrumentsBean bean) {

    }
}
