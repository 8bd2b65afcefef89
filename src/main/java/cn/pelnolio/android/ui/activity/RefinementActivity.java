/*
 * Screen that only sets its title and layout, with no other behaviour.
 */
package cn.pelnolio.android.ui.activity;

import cn.pelnolio.android.R;

public class RefinementActivity extends TitleActivity{
    @Override
    public void init() {
        setHead_title("精细化");
    }

    @Override
    public int setLayout() {
        return R.layout.activity_refinement;
    }
}
