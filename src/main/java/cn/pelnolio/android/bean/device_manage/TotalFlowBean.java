/*
 * A flow meter offered for choosing; getShowName returns its name as display text. Its
 * instrument_id is the value a relay saves in ins_flow_id.
 */
package cn.pelnolio.android.bean.device_manage;

import cn.pelnolio.android.interfaces.DialogName;

/**
 * A main-pipe flow meter that a relay's ins_flow_id can point at.
 */
public class TotalFlowBean implements DialogName {
    /**
     * int, matching RelaysBean.ins_flow_id.
     */
    private int instrument_id;
    private String instrument_name;

    @Override
    public String getShowName() {
        return instrument_name;
    }

    public int getInstrument_id() {
        return instrument_id;
    }

    public void setInstrument_id(int instrument_id) {
        this.instrument_id = instrument_id;
    }

    public String getInstrument_name() {
        return instrument_name;
    }

    public void setInstrument_name(String instrument_name) {
        this.instrument_name = instrument_name;
    }
}
