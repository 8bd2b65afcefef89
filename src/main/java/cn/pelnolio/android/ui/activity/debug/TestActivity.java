/*
 * Debug screen that switches the server base URL held in Const.BASE_URL and saves the choice
 * through SPUtils under TAG, so that initBaseUrl can restore it on a later start.
 */
package cn.pelnolio.android.ui.activity.debug;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.tools.Const;
import cn.pelnolio.android.ui.activity.BaseActivity;

import com.blankj.utilcode.util.SPUtils;

public class TestActivity extends BaseActivity {
    public static final String TAG = "test_activity";
    public static final String TAG_H5 = "test_activity_h5";
    EditText et;
    TextView tv;
    SPUtils spUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        et=findViewById(R.id.et);
        tv=findViewById(R.id.tv);
        spUtils=SPUtils.getInstance();
        setShowUrl();
    }
    private void setShowUrl(){
        tv.setText("当前服务器："+Const.BASE_URL);
    }
    public void queding(View v){
        updateUrl(et.getText().toString());
    }
    public void zhengshi(View v){
        updateUrl("https://www.app.example");
    }

    /**
     * The URL is saved before it is applied, and the label reads back Const.BASE_URL, so the label
     * shows the value just applied.
     */
    private void updateUrl(String url) {
        spUtils.put(TAG,url);
        setUrl(url);
        setShowUrl();
    }
    public void test1(View v){
        updateUrl("https://test.app.example");
    }

    public void setUrl(String url){
        Const.BASE_URL=url;
    }

    /**
     * An empty stored value falls back to the production URL, whether nothing was ever saved or an
     * empty text field was confirmed.
     */
    public static void initBaseUrl(Context context){
        String url=SPUtils.getInstance().getString(TAG,"");
        if(url.equals("")){
            Const.BASE_URL="https://www.app.example";
        }else {
            Const.BASE_URL=url;
        }
    }
}
