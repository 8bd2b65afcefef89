/*
 * Wraps one websocket message and dispatches it by its method string to each WebSocketView in a
 * list. Relay updates are first copied into the locally stored relay record and then passed on.
 * Full relay lists, instrument data and program changes are parsed from the message's data and
 * forwarded to the matching callback. A reconnection message only triggers the reconnection
 * callback, and unknown methods are ignored.
 */
package cn.pelnolio.android.websocket;

import cn.pelnolio.android.ApplicationI;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.WebSocketDataBean;
import cn.pelnolio.android.bean.irrigation.WebSocketProgramChangeBean;
import cn.pelnolio.android.bean.status.DataBean;
import cn.pelnolio.android.bean.valve.RelayBean;
import cn.pelnolio.android.bean.valve.RelayListBean;
import cn.pelnolio.android.grenndao.RelayDaoUtils;

import java.util.List;

public class WebSocketOperation {
    //继电器状态改变
    public static final String RELAYS_CHANGE="relays_change";
    //继电器状态
    public static final String RELAYS_STATUS="relays_state";
    //继电器完整数据状态
    public static final String RELAYS_STATUS_ALL="relays_status";
    //程序状态
    public static final String PROGRAM_CHANGE="program_change";

    //仪器数据
    public static final String INSTRUMENT_CHANGE = "instrument_change";

    private WebSocketDataBean bean;
    public WebSocketOperation(WebSocketDataBean bean){
        this.bean=bean;
    }

    public String getMethod(){
        return bean.method;
    }
    /**
     * Parses the message's data JSON into the given class through HttpJsonBean; PROGRAM_CHANGE
     * checks this result for null before using it.
     */
    public<T> T getBean(Class<T> tClass){
        HttpJsonBean<T> httpJsonBean=new HttpJsonBean<T>(bean.data,tClass);
        return httpJsonBean.getBean();
    }

    public void sendMsg(List<WebSocketView> list){
        // A switch on a null string throws NullPointerException, so the message must carry a
        // method.
        switch (getMethod()){
            case RELAYS_CHANGE:
            case RELAYS_STATUS:
            {
                //继电器状态改变了
                RelayDaoUtils relayDaoUtils=new RelayDaoUtils<>(ApplicationI.applicationContext,RelayBean.class);
                RelayBean relayBean=getBean(RelayBean.class);
                // The stored record is found by the incoming relay id. Only pressure, voltage,
                // start and end time, state and last irrigation are copied over, so its other
                // fields keep their stored values.
                RelayBean findRelayBean=(RelayBean)relayDaoUtils.queryRelayBeanById(relayBean.getRelays_id());
                if(findRelayBean!=null) {
                    findRelayBean.relays_pressure = relayBean.relays_pressure;
                    findRelayBean.relays_voltage = relayBean.relays_voltage;
                    findRelayBean.start_time = relayBean.start_time;
                    findRelayBean.end_time = relayBean.end_time;
                    findRelayBean.relays_state = relayBean.relays_state;
                    findRelayBean.last_irrigation = relayBean.last_irrigation;
                    relayDaoUtils.updateRelayBean(findRelayBean);
                }
                // Listeners get the parsed message bean, not the stored record, along with the
                // method so they can tell a change from a status.
                for (int i=0;i<list.size();i++){
                    list.get(i).relaysChange(relayBean,getMethod());
                }
                break;
            }
            case RELAYS_STATUS_ALL:
            {
                RelayListBean relayListBean=getBean(RelayListBean.class);
                for (int i=0;i<list.size();i++){
                    list.get(i).relaysStatus(relayListBean.relays);
                }
                break;
            }
            case INSTRUMENT_CHANGE:
            {
                DataBean.InstrumentsBean instrumentsBean=getBean(DataBean.InstrumentsBean.class);
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).instrumentChange(instrumentsBean);
                }
                break;
            }
            case "reconnection":
            {
                for (int i=0;i<list.size();i++){
                    list.get(i).reconnection();
                }
                break;
            }
            case PROGRAM_CHANGE:{
                WebSocketProgramChangeBean programBean=getBean(WebSocketProgramChangeBean.class);
                // A program message whose data gives no bean stops dispatch, so no listener is
                // called.
                if(programBean==null){
                    return;
                }

                for (int i=0;i<list.size();i++){
                    list.get(i).program_change(programBean);
                }
            }
            default:
            {
                break;
            }
        }
    }



}
