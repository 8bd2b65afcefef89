/*
 * Screen for adding an irrigation program; it only supplies the title text and the layout resource
 * to TitleActivity, and its init step does no setup.
 */
package cn.pelnolio.android.ui.activity.irrigation;

import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.ui.activity.TitleActivity;
import cn.pelnolio.android.ui.adatper.control.irrigation.IrrigationListAdapter;

public class IrrigationAddActivity extends TitleActivity {
    IrrigationListAdapter adapter;
    @Override
    public void init() {

    }

    @Override
    public void setTitle(TextView head_edit) {
        head_edit.setText("添加程序");
    }

    @Override
    public int setLayout() {
        return R.layout.activity_irrigation_add;
    }
}
