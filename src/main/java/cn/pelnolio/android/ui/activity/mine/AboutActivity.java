/*
 * Shows the about screen: it sets the title, fills the version label with "V " plus the running
 * app's version name, and has a click handler taking a View that starts a call to a fixed number
 * through CallPhoneUtils.
 */
package cn.pelnolio.android.ui.activity.mine;

import android.view.View;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.tools.CallPhoneUtils;
import cn.pelnolio.android.ui.activity.TitleActivity;

import com.blankj.utilcode.util.AppUtils;

public class AboutActivity extends TitleActivity {
    @Override
    public void init() {

    }

    @Override
    public void setTitle(TextView head_title_tv) {
        super.setTitle(head_title_tv);
        head_title_tv.setText("关于我们");
        ((TextView)findViewById(R.id.version1)).setText("V " + AppUtils.getAppVersionName());

    }

    @Override
    public int setLayout() {
        return R.layout.activity_about;
    }

    public void test(View view) {
        CallPhoneUtils.call("4000000000",this);
    }
}
