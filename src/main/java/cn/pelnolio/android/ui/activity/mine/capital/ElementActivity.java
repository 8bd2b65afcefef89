/*
 * Lists the data entries of one element passed in as the "bean" extra, and lets each be set by
 * picking an option in ElementChildrenActivity. A pick comes back with the entry's position and
 * option id and is written into that entry's selectId. Leaving by the back key or the title back
 * button returns the whole, possibly changed, element with result 200 and the position it was
 * opened with.
 */
package cn.pelnolio.android.ui.activity.mine.capital;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.bean.capital.TypeItemBean;
import cn.pelnolio.android.ui.activity.TitleActivity;
import cn.pelnolio.android.ui.adatper.capital.ElementDataAdapter;

import com.alibaba.fastjson.JSON;

public class ElementActivity extends TitleActivity implements AdapterView.OnItemClickListener {
    ListView listView;
    TypeItemBean.CapitalTypeBean.DefaultElementBean bean;
    ElementDataAdapter adapter;

    @Override
    public void init() {
        listView = findViewById(R.id.listView);
        bean = (TypeItemBean.CapitalTypeBean.DefaultElementBean) getIntent().getSerializableExtra("bean");
        Log.e("dbg", ">>>>" + JSON.toJSONString(bean));
        // Without an element the screen stays empty, and adapter is never created.
        if (bean == null) {
            return;
        }
        setHead_title(bean.element_name);

        adapter =new ElementDataAdapter(this, bean.data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != 200) return;
        //        处理元素数据返回的数据
        switch (requestCode) {
            case 1:
                int p = data.getIntExtra("position", -1);
                int id = data.getIntExtra("id", -1);

                // Only a real position and id are written. The adapter shares bean.data, so
                // notifying shows the new choice.
                if (p != -1 && id != -1) {
                    bean.data.get(p).selectId = id;
                    adapter.notifyDataSetChanged();
                }
                break;
        }


    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int p, long l) {
       TypeItemBean.CapitalTypeBean.DefaultElementBean.DataBean bean1 = bean.data.get(p);
        // Entries without options have nothing to pick, so taps on them are ignored.
        if (bean1.list == null || bean1.list.size() == 0) {
            return;
        }
        startActivityForResult(new Intent(this, ElementChildrenActivity.class).putExtra("bean", bean1).putExtra("position", p), 1);

    }

    @Override
    public void onBackPressed() {//点击返回键
        // The incoming position is echoed back so the caller knows which element to replace.
        setResult(200, new Intent().putExtra("bean", bean).putExtra("position", getIntent().getIntExtra("position", -1)));
        super.onBackPressed();
    }

    @Override
    public void mFinish() {//点击返回按钮
        // Same result as the back key, so both exits carry the edits back.
        setResult(200, new Intent().putExtra("bean", bean).putExtra("position", getIntent().getIntExtra("position", -1)));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public int setLayout() {
        return R.layout.activity_listview_no_refresh;
    }
}
