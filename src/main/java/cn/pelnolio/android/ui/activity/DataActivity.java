/*
 * Titled screen that shows the activity_new_data layout under the heading 土壤墒情.
 */
package cn.pelnolio.android.ui.activity;

import cn.pelnolio.android.R;

public class DataActivity  extends TitleActivity{

    @Override
    public int setLayout() {
        return  R.layout.activity_new_data;
    }

    @Override
    public void init() {
        setHead_title("土壤墒情");
    }
}
