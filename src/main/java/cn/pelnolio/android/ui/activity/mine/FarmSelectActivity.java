/*
 * Lists the user's farms, filters them by name and switches the current farm. init loads the farms
 * with userFarm, marks the current one through isSelect, and keeps the full list in loadData.
 * testBean rebuilds the shown list, data, from loadData, keeping farms whose name contains the
 * search text str; the EditText watcher updates str on every keystroke. Tapping a farm that is not
 * current asks for confirmation, then calls changeFarm. On success it moves the isSelect mark to
 * that farm and passes the response to UserBean.farmChange.
 */
package cn.pelnolio.android.ui.activity.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelnolio.android.ApplicationI;
import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.UserBean;
import cn.pelnolio.android.bean.mine.FarmBean;
import cn.pelnolio.android.bean.mine.select_farm.FarmLoadBean;
import cn.pelnolio.android.ui.activity.TitleActivity;
import cn.pelnolio.android.ui.adatper.mine.FarmSelectAdapter;

import java.util.ArrayList;
import java.util.List;

public class FarmSelectActivity extends TitleActivity implements AdapterView.OnItemClickListener, TextWatcher {

    /**
     * Rows shown by the adapter are a filtered subset of loadData and hold the same FarmBean
     * objects, so an isSelect change through one list is seen in the other.
     */
    private List<FarmBean> data = new ArrayList<>();
    FarmSelectAdapter adapter;
    Http2request http2request;
    ArrayList<FarmBean> loadData = new ArrayList<>();
    EditText et;
    private ListView listView;

    @Override
    public void init() {
        et = (EditText) findViewById(R.id.et);
        et.addTextChangedListener(this);
        listView = (ListView) findViewById(R.id.listview);
        adapter = new FarmSelectAdapter(this,data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        http2request = new Http2request(this);
        http2request.userFarm(new Http2Interface(){
            @Override
            public void ok(String url, HttpBean httpBean) {
                FarmLoadBean bean = new HttpJsonBean<>(httpBean.data, FarmLoadBean.class).getBean();
                // Sets 1 on the farm whose id equals now_farm and stops there; farms before it get
                // 0. Example: now_farm 7 with ids 3, 5, 7 gives 3→0, 5→0, 7→1.
                for(int i = 0;i < bean.farms.size();i++){
                    if(bean.now_farm == bean.farms.get(i).farm_id){
                        bean.farms.get(i).isSelect = 1;
                        break;
                    }else {
                        bean.farms.get(i).isSelect = 0;
                    }
                }
                // The full list is kept apart so each later search filters from every farm, not
                // from an already filtered result.
                loadData.clear();
                loadData.addAll(bean.farms);
                data.clear();
                testBean();

            }

            @Override
            public void error(int id, String msg) {
                super.error(id, msg);
            }
        });


    }

    /**
     * Clears data and keeps only farms whose farm_name contains str. An empty str is contained in
     * every string, so before the user types, every farm is shown.
     */
    private void testBean() {
        data.clear();
        for(int i= 0; i < loadData.size();i++){
            if(loadData.get(i).farm_name.contains(str)){
                data.add(loadData.get(i));
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public int setLayout() {
        return R.layout.activity_farm_select;
    }

    @Override
    public void setTitle(TextView head_title_tv) {
        head_title_tv.setText("农场切换");
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Tapping the farm that is already current does nothing.
        if(data.get(position).isSelect == 1){
            return;
        }
        new AlertDialog.Builder(this).setTitle("提示").setMessage("是否切换农场")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The switch request is sent only after the user confirms; cancel just closes the
                // dialog.
                dialogInterface.dismiss();
                FarmBean farmBean = data.get(position);
                http2request.changeFarm(farmBean.farm_id, new Http2Interface(){
                    @Override
                    public void ok(String url, HttpBean httpBean) {
                        // After the server accepts, every visible row's mark is cleared and then
                        // set on the chosen farm before the list is redrawn.
                        for(int i = 0; i < data.size();i++){
                            data.get(i).isSelect = 0;
                        }
                        farmBean.isSelect = 1;
                        adapter.notifyDataSetChanged();
                        // Passes the response to UserBean.farmChange with the application context
                        // instead of this activity.
                        UserBean.farmChange(httpBean,ApplicationI.getInstance().getApplicationContext());
                    }
                });
            }
        }).create().show();

    }

    /**
     * Current search text. It starts empty, so testBean shows every farm until the user types.
     */
    String str = "";
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Filters on every change as the user types; afterTextChanged does nothing.
        str = s.toString();
        testBean();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
