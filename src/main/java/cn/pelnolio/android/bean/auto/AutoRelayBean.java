/*
 * Relay record holding farmland, pressure, output, state and timing fields. It is shown through
 * ResultAdapterView with relays_name as the label and relays_id as the id.
 */
package cn.pelnolio.android.bean.auto;

import cn.pelnolio.android.interfaces.auto.ResultAdapterView;

public class AutoRelayBean implements ResultAdapterView{


    public long farm_id;

    public int design_pressure;

    public long end_time;

    public int farmland_id;

    public String farmland_name;

    public int ins_flow_id;

    public float last_irrigation;

    public int overload_pressure;

    public int pressure_range;

    public long relays_id;

    public String relays_name;

    public int relays_order;

    public float relays_output;

    public float relays_pressure;

    public int relays_state;
    public int relays_type;
    public int channel_id;
    public int relays_voltage;
    /**
     * rtu_id is an int here, whereas relays_id and farm_id are long.
     */
    public int rtu_id;

    public long start_time;

    @Override
    public String getShowName() {
        return relays_name;
    }

    @Override
    public long getId() {
        return relays_id;
    }
}
