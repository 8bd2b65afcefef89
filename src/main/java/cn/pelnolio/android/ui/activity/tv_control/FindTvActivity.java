/*
 * Lists the devices that a network search finds. init binds the adapter and starts the search, and
 * the listener empties the list when a search starts and appends each reported device.
 */
package cn.pelnolio.android.ui.activity.tv_control;

import android.util.Log;
import android.widget.ListView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.tv_contorl.Device;
import cn.pelnolio.android.tv_contorl.DeviceSearcher;
import cn.pelnolio.android.ui.activity.TitleActivity;
import cn.pelnolio.android.ui.adatper.tv_control.FindTvAdapter;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class FindTvActivity extends TitleActivity {
    FindTvAdapter adapter;
    ListView listview;
    List<Device> data = new ArrayList<>();
    @Override
    public void init() {
        listview = (ListView) findViewById(R.id.listview);
        adapter = new FindTvAdapter(this,data);
        listview.setAdapter(adapter);
        findDevice();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Unlike the search in ControlActivity, repeats are not filtered here. Each reported device is
     * appended, and onSearchStart clears the list so rows from an earlier search are dropped.
     */
    private void findDevice(){

        // The dialog stays up until the first device is reported or the search finishes.
        progressDialog.setMessage("寻找设备中...");
        progressDialog.show();
        DeviceSearcher.search(new DeviceSearcher.OnSearchListener() {
            @Override
            public void onSearchStart() {
                Log.e("yjzzzz","onSearchStart");
                data.clear();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSearchedNewOne(Device device) {
                Log.e("yjzzzz","onSearchedNewOne:"+JSON.toJSONString(device));
                data.add(device);
                adapter.notifyDataSetChanged();
                progressDialog.dismiss();
            }

            @Override
            public void onSearchFinish() {
                Log.e("yjzzzz","onSearchFinish");
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public int setLayout() {
        return R.layout.activity_find_tv;
    }
}
