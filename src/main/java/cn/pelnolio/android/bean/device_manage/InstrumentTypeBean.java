/*
 * One instrument type that a channel can be given; getShowName returns its name as display text.
 * The chosen instrument_type_id is what an instrument channel stores, and 0 stands for none.
 */
package cn.pelnolio.android.bean.device_manage;

import cn.pelnolio.android.interfaces.DialogName;

/**
 * An instrument type offered for a channel; id 0 stands for "无".
 */
public class InstrumentTypeBean implements DialogName {
    /**
     * int, like InstrumentsBean.instrument_type_id, so it can be copied across directly.
     */
    private int instrument_type_id;
    private String instrument_type_name;

    @Override
    public String getShowName() {
        return instrument_type_name;
    }

    public int getInstrument_type_id() {
        return instrument_type_id;
    }

    public void setInstrument_type_id(int instrument_type_id) {
        this.instrument_type_id = instrument_type_id;
    }

    public String getInstrument_type_name() {
        return instrument_type_name;
    }

    public void setInstrument_type_name(String instrument_type_name) {
        this.instrument_type_name = instrument_type_name;
    }
}
