/*
 * Profile tab: a list with a header showing the user's avatar, nickname and farm, followed by the
 * menu rows built by getData. The inflated view and header are kept across onCreateView calls,
 * while the menu list and adapter are rebuilt each time. The member row appears only when the
 * user's menu grants "setting_user". initUpdate marks the version row when an upgrade is
 * available, setHeadView refreshes the header on each resume, and taps are routed by list
 * position, counting the header as position 0.
 */
package cn.pelnolio.android.ui.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.bean.UserBean;
import cn.pelnolio.android.bean.find.ListViewItemBean;
import cn.pelnolio.android.bean.mine.UserBaseBean;
import cn.pelnolio.android.ui.activity.mine.AboutActivity;
import cn.pelnolio.android.ui.activity.mine.FarmSelectActivity;
import cn.pelnolio.android.ui.activity.mine.SettingActivity;
import cn.pelnolio.android.ui.activity.mine.UserDataActivity;
import cn.pelnolio.android.ui.activity.mine.VersionActivity;
import cn.pelnolio.android.ui.activity.user_management.UserListActivity;
import cn.pelnolio.android.ui.adatper.MenuAdapter;
import cn.pelnolio.android.ui.fragment.BaseFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;

import java.util.ArrayList;
import java.util.List;

public class MainMyFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    View view;
    ListView listview;
    MenuAdapter adapter;
    List<ListViewItemBean> list;
    Http2request http2request;
    ImageView headIcon;
    TextView nameTv, farmName;
    UserBaseBean bean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated once and then reused. If it still sits in an old parent, it is
        // detached first so it can be returned again.
        if (view == null) {
            view = inflater
                    .inflate(R.layout.fragment_main_my, container, false);
        }

        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        listview = (ListView) this.view.findViewById(R.id.listview);
        // The header is added only on the first pass, so reusing the view never stacks headers.
        // headIcon, nameTv and farmName are bound at that point and stay valid because the view is
        // kept.
        if (listview.getHeaderViewsCount() == 0) {
            View header=inflater.inflate(R.layout.main_head_view,null);

            headIcon=header.findViewById(R.id.headIcon);
            nameTv=header.findViewById(R.id.nameTv);
            farmName=header.findViewById(R.id.farmName);
            listview.addHeaderView(header);
        }

        // getData also fills the list field, which initUpdate and onItemClick read. initUpdate
        // must run after the adapter is set, because it notifies that adapter.
        adapter = new MenuAdapter(getContext(), getData());
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        initUpdate();
        http2request = new Http2request(getContext());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so changes to the name, avatar or farm made on other screens show
        // up on return.
        setHeadView();
    }
    private void setHeadView() {

        UserBean userBean=UserBean.getUser();
        Glide.with(this).load(userBean.head_img_url).apply(RequestOptions
                .bitmapTransform(new CircleCrop())
                .error(R.drawable.my_head_img_icon)
                .placeholder(R.drawable.my_head_img_icon))
                .into(headIcon);
        nameTv.setText(userBean.nickname);
        farmName.setText(userBean.farmName);
    }

    private void initUpdate() {
        UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();
        // With no upgrade info, index 2 is the version row in the list built by getData, and its
        // badge is cleared.
        if (upgradeInfo == null) {
            list.get(2).isShowWarn = false;
        } else {
            for (int i = 0; i < list.size(); i++) {
                ListViewItemBean item = list.get(i);
                // Finds the version row by its label and notifies the adapter so the badge is
                // drawn.
                if (item.name.equals("版本更新")) {
                    item.isShowWarn = true;
                    adapter.notifyDataSetChanged();// 会调用getview
                }
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position 0 为头部视图
        switch (position) {

            // A header tap opens user data; positions 1 to 3 are list rows 0 to 2 (farm switch,
            // about, version).
            case 0:
                startActivity(new Intent(getContext(), UserDataActivity.class));
                break;
            case 1:
                startActivity(new Intent(getContext(), FarmSelectActivity.class));
                break;
            case 2://关于我们
                startActivity(new Intent(getContext(), AboutActivity.class));
                break;
            case 3://版本更新
                startActivity(new Intent(getContext(), VersionActivity.class));
                break;
            case 4://成员管理，无该权限时此位置为设置
                // The list holds 5 rows when the member row is present and 4 otherwise, so this
                // check chooses member management or settings for position 4.
                if (list.size() > 4) {
                    startActivity(new Intent(getContext(), UserListActivity.class));
                } else {
                    startActivity(new Intent(getContext(), SettingActivity.class));
                }
                break;
            case 5://设置
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
        }

    }

    public List<ListViewItemBean> getData() {

        list = new ArrayList<ListViewItemBean>();
        ListViewItemBean item = new ListViewItemBean();
        item.group = 0;
        item.name = "农场切换";
        item.iconId = R.drawable.menu_nongchang;
        item.isShow = true;
        list.add(item);

        ListViewItemBean item1 = new ListViewItemBean();
        item1.name = "关于我们";
        item1.group = 2;
        item1.iconId = R.drawable.menu_guanyuwomen;
        item1.isShow = true;
        list.add(item1);
        ListViewItemBean item2 = new ListViewItemBean();
        item2.group = 2;
        item2.name = "版本更新";
        item2.iconId = R.drawable.menu_banbenggengxing;
        item2.isShow = true;
        list.add(item2);

        // A missing "setting_user" entry counts as false, so only an explicit true adds the member
        // row.
        Boolean flag=UserBean.getUser().menu.get("setting_user");
        if (flag!=null&&flag==true){
            ListViewItemBean item4 = new ListViewItemBean();
            item4.name = "成员管理";
            item4.group = 3;
            item4.iconId = R.drawable.menu_user_setting;
            item4.isShow = true;
            list.add(item4);

        }
        ListViewItemBean item5 = new ListViewItemBean();
        item5.name = "设置";
        item5.group = 3;
        item5.iconId = R.drawable.menu_shezhi;
        item5.isShow = true;
        list.add(item5);

        return list;
    }
}
