/*
 * Shows the app's version name, prefixed with "V ", in two text views and starts an upgrade check
 * through the Beta library on demand; the title bar reads "版本更新".
 */
package cn.pelnolio.android.ui.activity.mine;

import android.view.View;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.ui.activity.TitleActivity;

import com.blankj.utilcode.util.AppUtils;
import com.tencent.bugly.beta.Beta;

public class VersionActivity extends TitleActivity {
    TextView version,version1;
    @Override
    public void init() {
        version = findViewById(R.id.version);
        version.setText("V " + AppUtils.getAppVersionName());
        version1 = findViewById(R.id.version1);
        version1.setText("V " + AppUtils.getAppVersionName());
    }
    /**
     * Runs a Beta upgrade check when called with the clicked view, passing the two flags as they
     * stand; v itself is not read.
     */
    public void test (View v){
        Beta.checkUpgrade(true,false);
    }
    @Override
    public void setTitle(TextView tv_title) {
        super.setTitle(tv_title);
        tv_title.setText("版本更新");
    }

    @Override
    public int setLayout() {
        return R.layout.activity_version;
    }
}
