/*
 * Shows the options of one data entry passed as "bean", then returns the tapped option's id with
 * the entry's position as result 200 and closes. Leaving without a tap sets no result, so the
 * caller's 200 check ignores it.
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
import cn.pelnolio.android.ui.adatper.capital.ElementDataChildrenAdapter;

import com.alibaba.fastjson.JSON;

public class ElementChildrenActivity extends TitleActivity implements AdapterView.OnItemClickListener {
    ListView listView;
    TypeItemBean.CapitalTypeBean.DefaultElementBean.DataBean bean;

    @Override
    public void init() {
        listView = findViewById(R.id.listView);
        bean = (TypeItemBean.CapitalTypeBean.DefaultElementBean.DataBean) getIntent().getSerializableExtra("bean");
        Log.e("dbg", ">>>>" + JSON.toJSONString(bean));
        // Without an entry nothing is bound, so no taps can occur.
        if (bean == null) {
            return;
        }
        setHead_title(bean.name);

        ElementDataChildrenAdapter adapter = new ElementDataChildrenAdapter(this, bean.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int p, long l) {
        TypeItemBean.CapitalTypeBean.DefaultElementBean.DataBean.ListBean listBean = bean.list.get(p);
        // The position is not used here; it is passed through from ElementActivity so the choice
        // lands on the right entry.
        setResult(200, new Intent().putExtra("id", listBean.id).putExtra("position", getIntent().getIntExtra("position", -1)));
        finish();
    }

    @Override
    public int setLayout() {
        return R.layout.activity_listview_no_refresh;
    }
}
