/*
 * Screen that only inflates the activity_app_test layout on creation and defines no other
 * behaviour.
 */
package cn.pelnolio.android.ui.activity;

import android.os.Bundle;

import cn.pelnolio.android.R;

public class AppTestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_test);
    }
}
