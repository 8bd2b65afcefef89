/*
 * Lets an irrigation program setting appear in ResultAdapterView lists, using its program name as
 * the label and its program id as the id.
 */
package cn.pelnolio.android.bean.auto;

import cn.pelnolio.android.bean.irrigation.setting.IrrigationSettingBean;
import cn.pelnolio.android.interfaces.auto.ResultAdapterView;

public class AutoIrrigationSettingBean extends  IrrigationSettingBean implements ResultAdapterView {


    @Override
    public String getShowName() {
        return getProgram_name();
    }

    @Override
    public long getId() {
        return getProgram_id();
    }
}
