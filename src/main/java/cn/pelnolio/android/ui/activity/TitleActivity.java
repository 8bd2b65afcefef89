/*
 * Gives every subclass a title bar. The layout from setLayout is inflated first and, when it lacks
 * head_title, wrapped under the shared title_activity bar. The header views are then looked up and
 * the back icon is routed to mFinish. After that setTitle, setEdit and init run in that order, so
 * all three can use the header views and progressDialog.
 */
package cn.pelnolio.android.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelnolio.android.R;

/**
 * 带标题栏的界面基类。界面布局里没有标题栏(head_title)时，在布局上方加上 title_activity 标题栏。
 * 顺序：setLayout() 的布局 → setTitle → setEdit → init()
 */
public abstract class TitleActivity extends BaseActivity {
    protected TextView head_title;
    protected ImageView head_back_iv;
    protected TextView head_btn_tv;
    public ProgressDialog progressDialog;

    public abstract int setLayout();

    public abstract void init();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View content = LayoutInflater.from(this).inflate(setLayout(), null);
        // A layout that brings its own head_title keeps its own bar, and it must then also hold
        // head_back_iv, which gets a listener below.
        if (content.findViewById(R.id.head_title) == null) {
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            LayoutInflater.from(this).inflate(R.layout.title_activity, root, true);
            // Height 0 with weight 1 lets the content fill the height the bar leaves.
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            content = root;
        }
        setContentView(content);
        head_title = findViewById(R.id.head_title);
        head_back_iv = findViewById(R.id.head_back_iv);
        head_btn_tv = findViewById(R.id.head_btn_tv);
        head_back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFinish();
            }
        });
        // Created before the hooks run, so setTitle, setEdit and init can already show it.
        progressDialog = new ProgressDialog(this);
        setTitle(head_title);
        setEdit(head_btn_tv);
        init();
    }

    public void setHead_title(String title) {
        head_title.setText(title);
    }

    /**
     * 标题文字，子类重写来设置
     */
    public void setTitle(TextView head_title) {
    }

    /**
     * 标题栏右侧按钮，子类重写来设置文字和点击
     */
    public void setEdit(TextView head_btn_tv) {
    }

    /**
     * 标题栏返回
     */
    public void mFinish() {
        finish();
    }
}
